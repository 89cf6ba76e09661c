/*
 * Shows a web page, whose address comes from the launching intent, in a portrait WebView, and
 * falls back to a network-error panel when there is no connectivity or the main frame fails to
 * load. onCreate runs initData, the panel setup, the WebView setup and loadH5 in that order, so
 * the URL and channel id are read before the JavaScript bridge is built and the page is requested.
 * While the panel is shown, a connectivity broadcast receiver is registered, and its broadcasts
 * call loadH5 again once the network returns. The receiver is unregistered when a page finishes
 * with the panel hidden, or on destroy, and the static isFirstTimeOnReceive flag makes it skip one
 * broadcast after a load error registers it.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BadParcelableException;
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
import com.huawei.ohos.suggestion.service.PushNotifyMessageJs;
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

public class H5WebViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "H5WebViewActivity";

    public LinearLayout mNetWorkUnavailable;

    public WebView mWebView;

    public String mCurrentUrl;

    /**
     * Guards addNetWorkListener and unRegisterNetworkRegister so the receiver is never registered
     * twice or unregistered when it is not registered.
     */
    public boolean isRegisterNetWorkChangeReceiver = false;

    public NetworkChangeReceiver mNetWorkChangeReceive;

    /**
     * Read from the "channelId" extra and handed to the JavaScript bridge; it stays null if the
     * extra is absent or reading the intent threw.
     */
    public String mChannelId;
    

    @Override
    public int setLayoutId() {
        return R.layout.activity_h5_web;
    }

    /**
     * 获取TAG
     *
     * @return TAG
     */
    public String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        // initData must run before initWebView because the bridge is built with mChannelId.
        // finish() inside initData only schedules closing, so the steps below still run.
        initData();
        initNetWorkUnAvailableView();
        initWebView();
        loadH5();
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.error(TAG, "initData intent is null");
            finish();
            return;
        }
        try {
            // The "h5_link" extra wins; only when it is empty is the same-named query parameter of
            // the intent's data URI used.
            mCurrentUrl = getUrl(intent);
            if (TextUtils.isEmpty(mCurrentUrl)) {
                LogUtil.error(TAG, "initData h5 is empty");
                finish();
                return;
            }
            mChannelId = intent.getStringExtra("channelId");
        } catch (BadParcelableException | ClassCastException e) {
            LogUtil.error(TAG, "initData getStringExtra BadParcelableException");
        }
    }

    public final void initNetWorkUnAvailableView() {
        mNetWorkUnavailable = findViewById(R.id.complain_network_unavailable);
        LinearLayout llNetWork = findViewById(R.id.ll_network_error);
        Button btnSetNetWork = findViewById(R.id.btn_settings_network);
        HwTextView tvNetWorkErrorDesc = findViewById(R.id.tv_network_error_desc);
        btnSetNetWork.setOnClickListener(this);
        llNetWork.setOnClickListener(this);
        SizeFitUtil.setBtnWidth(mColumnSystem, btnSetNetWork);
        adaptHugeFont(btnSetNetWork, tvNetWorkErrorDesc);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        mWebView = findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        // Page scripts reach PushNotifyMessageJs under the global name "xiaoyiSuggestion".
        mWebView.addJavascriptInterface(new PushNotifyMessageJs(this, mChannelId), "xiaoyiSuggestion");
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // The page gets no access to local files or content providers.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setJavaScriptEnabled(true);
        // Cached resources are used even when stale; the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient();
    }

    public final void loadH5() {
        // Offline, nothing is loaded: the panel is shown and the receiver waits, and either a
        // broadcast or a tap on the panel calls loadH5 again.
        if (!NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())) {
            showNetWorkUnAvailableView();
            addNetWorkListener();
            return;
        }
        // The panel must be hidden before loading, because onPageFinished treats a hidden panel as
        // a successful load.
        mNetWorkUnavailable.setVisibility(View.GONE);
        mWebView.loadUrl(mCurrentUrl);
    }

    /**
     * If the extra is empty and the intent has no data URI, the empty extra itself is returned,
     * which initData then treats as a missing address.
     */
    public final String getUrl(Intent intent) {
        String h5Link = intent.getStringExtra("h5_link");
        if (!TextUtils.isEmpty(h5Link)) {
            return h5Link;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            LogUtil.error(TAG, "getUrl data is null");
            return h5Link;
        }
        return LinkHelper.getQueryParameter(uri, "h5_link");
    }

    /**
     * Static, so it is shared by every instance of this activity and by all receivers.
     */
    public static boolean isFirstTimeOnReceive;

    public final void setWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.info(TAG, "onPageFinished");
                // With the panel hidden the load counts as successful: listening stops, the client
                // is removed so later loads skip these callbacks, and the WebView is shown. With
                // the panel visible the receiver is kept for a retry.
                if (mNetWorkUnavailable.getVisibility() == View.GONE) {
                    unRegisterNetworkRegister();
                    mWebView.setWebViewClient(null);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every link navigation inside this WebView.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (error != null) {
                    LogUtil.error(TAG, "onReceivedError = " + error.getDescription());
                }
                // Failed subresources are ignored; only a main-frame failure, or a null request,
                // shows the panel.
                if (request != null && !request.isForMainFrame()) {
                    return;
                }
                // Captured before addNetWorkListener sets the flag, so the skip is armed only when
                // this call is the one that registers the receiver.
                boolean isNewRegistration = !isRegisterNetWorkChangeReceiver;
                showNetWorkUnAvailableView();
                addNetWorkListener();
                if (isNewRegistration) {
                    isFirstTimeOnReceive = true;
                }
            }
        });
    }

    public final void unRegisterNetworkRegister() {
        // Both checks are needed, since unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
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

    public final void addNetWorkListener() {
        if (isRegisterNetWorkChangeReceiver) {
            return;
        }
        // A new receiver is created for each registration; it holds the activity only weakly.
        mNetWorkChangeReceive = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkChangeReceive, filter);
        isRegisterNetWorkChangeReceiver = true;
    }

    public static class NetworkChangeReceiver extends BroadcastReceiver {
        public final WeakReference<H5WebViewActivity> mWeakReference;

        private NetworkChangeReceiver(H5WebViewActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Consumes the one broadcast armed by onReceivedError without reloading.
                if (isFirstTimeOnReceive) {
                    isFirstTimeOnReceive = false;
                    return;
                }
                final H5WebViewActivity activity = mWeakReference.get();
                // Reloads only when the network is up and the activity has not been collected;
                // loadH5 checks the network again itself.
                if (NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext()) && activity != null) {
                    LogUtil.info(TAG, "onReceive network connect");
                    activity.loadH5();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and closes the activity only when there is
        // none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here covers the case where no page ever finished loading.
        unRegisterNetworkRegister();
        super.onDestroy();
    }

    public final void adaptHugeFont(Button btnSetNetWork, HwTextView tvNetWorkErrorDesc) {
        // Button and text sizing is adjusted only in huge-font mode.
        if (!HugeFontUtils.isHugeFont()) {
            return;
        }
        HugeFontUtils.adaptBigButton(btnSetNetWork);
        HugeFontUtils.limitTextSizeLevel2(tvNetWorkErrorDesc);
        HugeFontUtils.limitTextSizeLevel2(btnSetNetWork);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_settings_network:
                jumpToSettings();
                break;
            case R.id.ll_network_error:
                // A tap on the panel is debounced, ignored while still offline, and otherwise
                // retries the load.
                if (SettingUtils.isFastClick()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())) {
                    return;
                }
                loadH5();
                break;
            default:
                break;
        }
    }

    public final void jumpToSettings() {
        // Opens the main system Settings screen so the user can turn on a network.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        ActivityUtils.startActivity(this, intent);
    }
}
