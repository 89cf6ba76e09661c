/*
 * Hosts a complaint web page in a WebView and falls back to an offline panel with a retry path
 * when the network is down. onCreate reads the page URL and two extras from the launching intent,
 * builds the panel and the WebView, then loadComplainH5 loads the page only if its scheme and host
 * match the complain_center_url resource and the network is up. When offline, or when a main-frame
 * load fails, the panel is shown and a connectivity receiver is registered. The receiver, the
 * retry row and the settings button all lead back into loadComplainH5. The receiver is
 * unregistered once a page finishes with the panel hidden, or in onDestroy.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.service.ComplainMessageJs;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LinkHelper;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.NetworkUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

public class ComplainH5WebViewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ComplainH5WebViewActivity";

    /**
     * Static, so it is shared by every instance of this activity and read by the receiver. It is
     * set only on the load-error path, so the first connectivity broadcast after that registration
     * is skipped.
     */
    public static boolean isFirstTimeOnReceive;

    public LinearLayout mNetWorkUnavailable;

    public NetworkChangeReceiver mNetWorkChangeReceive;

    /**
     * Stops a second registration and stops unregistering a receiver that was never registered.
     */
    public boolean isRegisterNetWorkChangeReceiver = false;

    public WebView mWebView;

    public String mCurrentUrl;

    public String mAppName;

    public String mOptionList;

    @Override
    public int setLayoutId() {
        return R.layout.activity_h5_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarReturn(true);
        setTitle(R.string.title_content_complain);
        setContentView(R.layout.activity_h5_web);
        // initData must run before initWebView, because the JavaScript bridge is built from
        // mAppName and mOptionList. A finish() inside initData does not stop the later steps. With
        // an empty URL, loadComplainH5 rejects it and calls finish() again.
        initData();
        initNetWorkUnAvailableView();
        initWebView();
        loadComplainH5();
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.error(TAG, "initData intent is null!");
            finish();
            return;
        }
        mCurrentUrl = getUrl(intent);
        // Returning here leaves mAppName and mOptionList null, so the bridge in initWebView is
        // then created with null values.
        if (TextUtils.isEmpty(mCurrentUrl)) {
            LogUtil.error(TAG, "initData h5 is empty!");
            finish();
            return;
        }
        mAppName = getString(intent, "appName");
        mOptionList = getString(intent, "optionList");
    }

    public final void initNetWorkUnAvailableView() {
        mNetWorkUnavailable = findViewById(R.id.complain_network_unavailable);
        LinearLayout llNetworkError = findViewById(R.id.ll_network_error);
        Button btnSettings = findViewById(R.id.btn_settings_network);
        HwTextView tvNetworkError = findViewById(R.id.tv_network_error_desc);
        btnSettings.setOnClickListener(this);
        llNetworkError.setOnClickListener(this);
        SizeFitUtil.setBtnWidth(mColumnSystem, btnSettings);
        adaptHugeFont(btnSettings, tvNetworkError);
    }

    public final void adaptHugeFont(Button btnSettings, HwTextView tvNetworkError) {
        if (!HugeFontUtils.isHugeFont()) {
            return;
        }
        HugeFontUtils.adaptBigButton(btnSettings);
        HugeFontUtils.limitTextSizeLevel2(tvNetworkError);
        HugeFontUtils.limitTextSizeLevel2(btnSettings);
    }

    /**
     * The "h5" string extra wins; otherwise the "h5" query parameter of the intent's data URI is
     * used. With neither an extra nor data, the null or empty extra value is returned, and
     * initData treats it as missing.
     */
    public final String getUrl(Intent intent) {
        String url = intent.getStringExtra("h5");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            LogUtil.error(TAG, "getUrl data is null!");
            return url;
        }
        return LinkHelper.getQueryParameter(uri, "h5");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        mWebView = findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        // Registered before any page loads; script in loaded pages reaches this object under the
        // name complainJSInterface.
        mWebView.addJavascriptInterface(
            new ComplainMessageJs(mAppName, mOptionList),
            "complainJSInterface");
        settings.setSupportZoom(true); // 支持缩放
        settings.setDisplayZoomControls(false);
        // Wide viewport together with overview mode lays the page out at its declared width and
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(false); // 禁止加载本地文件
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(false); // 禁止访问content provider内容
        settings.setGeolocationEnabled(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setJavaScriptEnabled(true); // 支持JS
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存，无缓存时从网络获取
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient();
    }

    /**
     * Entry point for the first load and for every retry. The host check comes first, so a
     * non-matching URL closes the activity even when offline. Otherwise, being offline shows the
     * panel and starts listening, while being online hides the panel before loading.
     */
    public final void loadComplainH5() {
        if (!isTrustedUrl(mCurrentUrl)) {
            LogUtil.error(TAG, "loadComplainH5 h5 is not the complaint center's");
            finish();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())) {
            showNetWorkUnAvailableView();
            addNetWorkListener();
            return;
        }
        mNetWorkUnavailable.setVisibility(View.GONE);
        mWebView.loadUrl(mCurrentUrl);
    }

    public final void setWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the navigation, so links whose scheme or host differ from
                // complain_center_url are dropped; matching links load in this WebView.
                return !isTrustedUrl(String.valueOf(request.getUrl()));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.info(TAG, "onPageFinished");
                // Runs only when the offline panel is hidden. Clearing the client means these
                // callbacks, including the error handling below, stop after this point, and the
                // connectivity receiver is no longer needed.
                if (mNetWorkUnavailable.getVisibility() == View.GONE) {
                    unRegisterNetworkRegister();
                    mWebView.setWebViewClient(null);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                WebResourceError error) {
                if (error != null) {
                    LogUtil.error(TAG, "onReceivedError = " + error.getDescription());
                }
                // Failures of subresources are ignored; only an error on the main document shows
                // the offline panel.
                if (webResourceRequest != null && !webResourceRequest.isForMainFrame()) {
                    return;
                }
                // Read before addNetWorkListener, which flips the flag. Only a call that actually
                // registers the receiver arms the skip of its first broadcast; a repeated error
                // while already registered does not.
                boolean isNewRegistration = !isRegisterNetWorkChangeReceiver;
                showNetWorkUnAvailableView();
                addNetWorkListener();
                if (isNewRegistration) {
                    isFirstTimeOnReceive = true;
                }
            }
        });
    }

    /**
     * The bridge is exposed only to pages on the complaint center's own scheme and host.
     */
    public final boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only scheme and host are compared, so path, port and query are ignored. A URL that
        // differs only in path passes, while one that differs in scheme, such as http against
        // https, fails.
        Uri trusted = Uri.parse(getString(R.string.complain_center_url));
        Uri uri = Uri.parse(url);
        return TextUtils.equals(uri.getScheme(), trusted.getScheme())
            && TextUtils.equals(uri.getHost(), trusted.getHost());
    }

    /**
     * Repeated calls from onPageFinished and onDestroy do nothing once the flag is cleared.
     */
    public final void unRegisterNetworkRegister() {
        if (isRegisterNetWorkChangeReceiver && mNetWorkChangeReceive != null) {
            unregisterReceiver(mNetWorkChangeReceive);
            isRegisterNetWorkChangeReceiver = false;
        }
    }

    public final void showNetWorkUnAvailableView() {
        if (mNetWorkUnavailable.getVisibility() != View.VISIBLE) {
            mNetWorkUnavailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new receiver is created for each registration; the flag keeps at most one registered at a
     * time.
     */
    public final void addNetWorkListener() {
        if (isRegisterNetWorkChangeReceiver) {
            return;
        }
        mNetWorkChangeReceive = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkChangeReceive, filter);
        isRegisterNetWorkChangeReceiver = true;
    }

    /**
     * Never returns null, because missing or empty extras become "". It overloads
     * Activity.getString(int) by parameter types.
     */
    public final String getString(Intent intent, String key) {
        String name = intent.getStringExtra(key);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // Walks back through the page history first, so back only leaves the activity from the
        // first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack(); // 退回上一个网页
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // A receiver still registered when the activity is destroyed is reported by the system as
        // leaked.
        unRegisterNetworkRegister();
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_settings_network:
                jumpToSettings();
                break;
            case R.id.ll_network_error:
                // 防止点击过快
                if (SettingUtils.isFastClick()) {
                    return;
                }
                // 网络连接有效时才重新加载数据
                if (!NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())) {
                    return;
                }
                loadComplainH5();
                break;
            default:
                break;
        }
    }

    public final void jumpToSettings() {
        Intent carrier = new Intent(Settings.ACTION_SETTINGS);
        ActivityUtils.startActivity(this, carrier);
    }

    public static class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Holds the activity weakly so the registered receiver does not keep it alive; a cleared
         * reference just skips the reload.
         */
        public final WeakReference<ComplainH5WebViewActivity> mWeakReference;

        private NetworkChangeReceiver(ComplainH5WebViewActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // 加载出错后注册监听时收到的第一次广播忽略
                if (isFirstTimeOnReceive) {
                    isFirstTimeOnReceive = false;
                    return;
                }
                ComplainH5WebViewActivity activity = mWeakReference.get();
                // Reloads only when connectivity is actually up; disconnect broadcasts fall
                // through and do nothing.
                if (NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())
                    && activity != null) {
                    LogUtil.info(TAG, "onReceive network connect");
                    activity.loadComplainH5();
                }
            }
        }
    }
}
