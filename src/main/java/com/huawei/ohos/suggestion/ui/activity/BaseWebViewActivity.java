/*
 * Shows a web page in a SafeWebView and swaps in a network-error panel when loading cannot go
 * ahead. Subclasses supply the URL, the log tag and their own data setup; loadH5 either loads the
 * URL or shows the error panel and registers a connectivity receiver. A failed main-frame load
 * also shows the panel and registers the receiver, and a later connectivity broadcast with the
 * network up calls loadH5 again. When a page finishes while the panel is hidden, the receiver is
 * unregistered and the web view made visible; onDestroy also unregisters it.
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
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.NetworkUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.ohos.suggestion.utils.WebViewHelper;
import com.huawei.ohos.suggestion.utils.sensitive.ASensitive;
import com.huawei.secure.android.common.webview.SafeWebView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

/**
 * BaseWebViewActivity
 *
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    /**
     * 是否是第一个广播回调，用于忽略加载出错后注册监听时收到的首个网络广播
     */
    public static boolean isFirstTimeOnReceive = false;

    /**
     * mWebView
     */
    public SafeWebView mWebView;
    /**
     * 没有网络view
     */
    public LinearLayout mNetWorkUnavailable;
    /**
     * 是否注册网络监听
     */
    public boolean isRegisterNetWorkChangeReceiver = false;
    /**
     * 网络广播
     */
    public NetworkChangeReceiver mNetWorkChangeReceive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData runs before any view is bound, and the error panel is bound before the web view
        // because the web view client's callbacks read mNetWorkUnavailable.
        super.onCreate(savedInstanceState);
        initData();
        initNetWorkUnAvailableView();
        initWebView();
    }

    /**
     * 加载 h5
     */
    public void loadH5() {
        // Denied privacy access is handled like a missing network: the page is not requested, and
        // the error panel stays until a connectivity broadcast triggers another attempt.
        if (ASensitive.isAccessDeny() || !NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())) {
            showNetWorkUnAvailableView();
            addNetWorkListener();
        } else {
            // The panel is hidden before the load starts, so onPageFinished sees it gone and tears
            // down the receiver.
            mNetWorkUnavailable.setVisibility(View.GONE);
            String url = getLoadUrl();
            // A URL rejected by WebViewHelper leaves the panel hidden and loads nothing.
            if (WebViewHelper.validUrl(url)) {
                mWebView.loadUrl(url);
            }
        }
    }

    public final void initNetWorkUnAvailableView() {
        mNetWorkUnavailable = findViewById(R.id.complain_network_unavailable);
        LinearLayout refreshButton = findViewById(R.id.ll_network_error);
        Button settingButton = findViewById(R.id.btn_settings_network);
        HwTextView errorDesc = findViewById(R.id.tv_network_error_desc);

        // Refresh goes through reload, which drops fast repeated clicks and does nothing while the
        // device is offline.
        settingButton.setOnClickListener(view -> jumpToSettings());
        refreshButton.setOnClickListener(view -> reload());
        SizeFitUtil.setBtnWidth(mColumnSystem, settingButton);
        adaptHugeFont(settingButton, errorDesc);
    }

    /**
     * 进入设置界面
     */
    public final void jumpToSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        ActivityUtils.startActivity(this, intent);
    }

    /**
     * 重新加载
     */
    public final void reload() {
        if (SettingUtils.isFastClick()) {
            return;
        }
        // 如果网络不能用的话，不能刷新
        if (!NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())) {
            return;
        }
        // loadH5 still checks privacy access, so a refresh with the network up but access denied
        // shows the panel again.
        loadH5();
    }

    public final void adaptHugeFont(Button btn, HwTextView errorDesc) {
        if (!HugeFontUtils.isHugeFont()) {
            return;
        }
        HugeFontUtils.adaptBigButton(btn);
        HugeFontUtils.limitTextSizeLevel2(errorDesc);
        HugeFontUtils.limitTextSizeLevel2(btn);
    }

    /**
     * init webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        mWebView = findViewById(R.id.webview);
        WebSettings webViewSetting = mWebView.getSettings();
        webViewSetting.setSupportZoom(true);
        webViewSetting.setDisplayZoomControls(false);
        webViewSetting.setUseWideViewPort(true);
        // 设置显示为自适应
        webViewSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webViewSetting.setLoadWithOverviewMode(true);
        webViewSetting.setDomStorageEnabled(true);
        webViewSetting.setJavaScriptEnabled(true);
        // Cached content is used whenever a copy exists, even an expired one, and the network is
        // used only when there is no cached copy.
        webViewSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webViewSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSetting.setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient();
    }

    public final void setWebViewClient() {
        mWebView.setWebViewClient(
            new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LogUtil.info(getTag(), "onPageFinished");
                    // While the panel is visible, the receiver stays registered and the web view's
                    // visibility is left unchanged, so a later reconnect can still retry.
                    if (mNetWorkUnavailable.getVisibility() == View.GONE) {
                        unRegisterNetworkRegister();
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning true for a missing request or URL cancels that navigation instead
                    // of loading it.
                    if (request == null || request.getUrl() == null) {
                        LogUtil.error(getTag(), "shouldOverrideUrlLoading: request error");
                        return true;
                    }
                    LogUtil.debug(getTag(), "shouldOverrideUrlLoading " + request.getUrl());
                    Uri requestUrl = request.getUrl();
                    if (requestUrl == null) {
                        LogUtil.error(getTag(), "shouldOverrideUrlLoading: requestUrl is null");
                        return true;
                    }
                    // Only https stays inside the web view; http and every other scheme, for
                    // example a tel: link, are handed to ActivityUtils, and the web view does not
                    // load them.
                    if (TextUtils.equals(requestUrl.getScheme(), "http")) {
                        ActivityUtils.startActivityByUrl(BaseWebViewActivity.this, requestUrl.toString());
                        return true;
                    } else if (TextUtils.equals(requestUrl.getScheme(), "https")) {
                        return false;
                    } else {
                        ActivityUtils.startActivityByUrl(BaseWebViewActivity.this, requestUrl.toString());
                        return true;
                    }
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                                            WebResourceError webResourceError) {
                    // Failures of images, scripts and other subresources are ignored; only a
                    // failed main page shows the panel.
                    if (!webResourceRequest.isForMainFrame()) {
                        return;
                    }
                    if (webResourceError != null) {
                        LogUtil.debug(getTag(), "onReceivedError " + webResourceRequest.getUrl());
                        LogUtil.error(getTag(), "onReceivedError = " + webResourceError.getErrorCode());
                    }
                    // Read before addNetWorkListener, because that call sets the flag to true.
                    boolean isNewRegistration = !isRegisterNetWorkChangeReceiver;
                    showNetWorkUnAvailableView();
                    addNetWorkListener();
                    // Set only when a new registration delivers the sticky broadcast, so that first
                    // connectivity broadcast is skipped by NetworkChangeReceiver.
                    if (isNewRegistration) {
                        isFirstTimeOnReceive = true;
                    }
                }
            },
            false);
    }

    /**
     * 卸载网络监听
     */
    public final void unRegisterNetworkRegister() {
        // Unregistering a receiver the system does not know throws IllegalArgumentException, which
        // is caught; the flag is reset either way, so a later addNetWorkListener registers again.
        if (isRegisterNetWorkChangeReceiver && mNetWorkChangeReceive != null) {
            try {
                unregisterReceiver(mNetWorkChangeReceive);
            } catch (IllegalArgumentException e) {
                LogUtil.error(getTag(), "unRegisterNetworkRegister err");
            }
            isRegisterNetWorkChangeReceiver = false;
        }
    }

    /**
     * 添加网络监听
     */
    public final void addNetWorkListener() {
        // The flag keeps repeated calls from registering twice: one receiver is registered at a
        // time, and a fresh receiver object is created for each new registration.
        if (isRegisterNetWorkChangeReceiver) {
            return;
        }
        mNetWorkChangeReceive = new NetworkChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkChangeReceive, intentFilter);
        isRegisterNetWorkChangeReceiver = true;
    }

    /**
     * 断网显示
     */
    public final void showNetWorkUnAvailableView() {
        if (mNetWorkUnavailable.getVisibility() != View.VISIBLE) {
            mNetWorkUnavailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history and leaves the activity only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is dropped here as well, because a page that never finished leaves it
        // registered.
        unRegisterNetworkRegister();
        super.onDestroy();
    }

    /**
     * 初始化
     */
    public abstract void initData();

    /**
     * 获取页面需要加载的 url
     *
     * @return 页面需要加载的 url
     */
    public abstract String getLoadUrl();

    /**
     * 获取TAG
     *
     * @return TAG
     */
    public abstract String getTag();

    @Override
    public int setLayoutId() {
        return R.layout.activity_h5_web;
    }

    /**
     * BroadcastReceiver继承类，监听网络发生变化
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        // 持有对象的弱引用，如果在内存非常低的时候，GC回收的时候将这个弱引用对象干掉
        public final WeakReference<BaseWebViewActivity> mWeakReference;

        private NetworkChangeReceiver(BaseWebViewActivity reportActivity) {
            mWeakReference = new WeakReference<>(reportActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The flag is static, so all instances of this activity share it; loadH5 does not
                // set it, so the broadcast delivered on registration from that path is processed
                // and retries only if the network is up.
                if (isFirstTimeOnReceive) {
                    isFirstTimeOnReceive = false;
                    return;
                }
                // The activity may already have been collected, in which case the broadcast is
                // ignored.
                BaseWebViewActivity activity = mWeakReference.get();
                if (NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())
                    && activity != null) {
                    LogUtil.info("BaseWebViewActivity", "onReceive network connect");
                    activity.loadH5();
                }
            }
        }
    }
}
