/*
 * Shows an agreement page in a WebView, loading it from a local HTML file during OOBE and
 * otherwise from a URL built from a TMS base URL, the intent extras "branchId" and "urlVersion",
 * and a content tag. The privacy page is loaded from its last-version source unless
 * PrivacyHelper.shouldShowLatestVersion is true. When there is no network, or a main-frame load
 * fails, a network-unavailable view is shown and a connectivity receiver reloads the page once the
 * network returns. The visibility of that view decides whether a finished page is shown, and the
 * static isFirstTimeOnReceive flag suppresses the first broadcast after an error registration.
 * Subclasses supply the title, the base URL, the file name and content tag, and the actual load
 * call.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.HtmlTextUtils;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.NetworkUtils;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

/**
 * BaseProtocolActivity
 *
 */
public abstract class BaseProtocolActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BaseProtocolActivity";

    public LinearLayout mNetWorkUnavailable;

    public WebView mWebView;

    /**
     * Taken from the "urlVersion" extra in initData and null if the extra is absent. It is passed
     * to SettingUtils.joinUrl together with mBranchId.
     */
    public String mUrlVersion;

    public String mBranchId;

    /**
     * Created only by addNetWorkListener, and kept after unregistering.
     */
    public NetworkChangeReceiver mNetWorkChangeReceive;

    /**
     * Guards against registering twice. It is cleared only when unRegisterNetWorkRegister actually
     * unregisters the receiver.
     */
    public boolean isRegisterNetWorkChangeReceiver = false;

    /**
     * Static, so the flag is shared by every instance of every subclass.
     */
    public static boolean isFirstTimeOnReceive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views come from the layout that the base onCreate sets, and initData must fill the
        // extras before initProtocol builds the URL.
        initProtocolView();
        initData();
        initProtocol();
    }

    @Override
    public int setLayoutId() {
        return R.layout.layout_base_protocol;
    }

    private void initProtocolView() {
        // ActionBarUi writes to the same ActionBar, so the title is cleared before getHeadTitle
        // sets it.
        setTitle("");
        initProtocolActionBar();
        // Below Android Q only the decor background is set to white. From Q on the action bar,
        // status bar, navigation bar and window background all use the toolbar colour, which
        // replaces the colours the base onCreate set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            getWindow().getDecorView().setBackgroundResource(R.color.emui_white);
        } else {
            if (mActionBarUi != null) {
                mActionBarUi.setActionBarBackground(getDrawable(R.color.emui_toolbar_bg));
            }
            // 设置状态栏颜色
            getWindow().setStatusBarColor(getResources().getColor( R.color.emui_toolbar_bg));
            // 设置导航栏颜色
            getWindow().setNavigationBarColor(getResources().getColor( R.color.emui_toolbar_bg));
            initWindowStatusBar(R.color.emui_toolbar_bg);
        }
        setColumn();
        setActionBarReturn(true);
        // Both views must exist before initProtocol, which uses them directly.
        initNetWorkUnAvailableView();
        initWebView();
    }

    private void initProtocolActionBar() {
        String title = getHeadTitle();
        // With an empty title neither the title nor the home-as-up display option is set here,
        // although onStart still enables the back arrow because of setActionBarReturn(true).
        if (TextUtils.isEmpty(title)) {
            return;
        }
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            LogUtil.error(TAG, "actionBar is null");
            return;
        }
        actionBar.setTitle(title);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
    }

    public final void initWebView() {
        mWebView = findViewById(R.id.protocal_webview);
        if (DeviceUtils.isInOobeStage()) {
            // Consuming every long click during OOBE stops the WebView's default long-press
            // handling.
            mWebView.setOnLongClickListener(v -> true);
        }
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mUrlVersion = intent.getStringExtra("urlVersion");
        mBranchId = intent.getStringExtra("branchId");
    }

    public final void initProtocol() {
        // OOBE always uses the local HTML and never shows the network-unavailable view. Otherwise,
        // with no network, that view is shown and a receiver waits for connectivity; only with a
        // network is the remote page requested.
        if (DeviceUtils.isInOobeStage()) {
            loadLocalProtocol();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())) {
            showNetWorkUnAvailableView();
            addNetWorkListener();
            return;
        }
        loadTmsProtocol();
    }

    public final void addNetWorkListener() {
        if (isRegisterNetWorkChangeReceiver) {
            return;
        }
        mNetWorkChangeReceive = new NetworkChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkChangeReceive, intentFilter);
        isRegisterNetWorkChangeReceiver = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DeviceUtils.isInOobeStage()) {
            ScreenUiUtils.hideNavigationBar(getWindow());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.info(TAG, "onConfigurationChanged");
        // The base class already refreshes the status bar; this recomputes the column grid and the
        // content width for the new configuration.
        setColumn();
    }

    public final void loadTmsProtocol() {
        // Both views are hidden until onPageFinished reveals the WebView, so a retry starts from a
        // blank screen.
        mNetWorkUnavailable.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        String webUrl;
        String contentTag = getContentTag();
        // The privacy page with shouldShowLatestVersion false uses the last-version URL, without
        // branch, version or tag. Every other case, including any non-privacy tag, uses the full
        // URL.
        if (!"privacy_page".equals(contentTag) || PrivacyHelper.shouldShowLatestVersion()) {
            webUrl = SettingUtils.joinUrl(
                    HtmlTextUtils.initUrlFromLocal(getTmsBaseUrl()), mBranchId, mUrlVersion, contentTag);
        } else {
            webUrl = SettingUtils.joinLastVersionUrl(
                    HtmlTextUtils.initUrlFromLocal(getTmsBaseUrl()));
        }
        // If no URL can be built, both views stay hidden and nothing is loaded.
        if (TextUtils.isEmpty(webUrl)) {
            LogUtil.warn(TAG, "initTmsProtocol error");
            return;
        }
        onLoadTmsProtocol(webUrl);
        // The client is attached after the subclass starts the load, so it must be in place before
        // the page's first callback to catch its errors.
        setWebViewClient();
    }

    public final void setWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            private String openUrl = null;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.info(TAG, "onPageFinished");
                // onPageFinished also fires after a failed load. In that case the unavailable view
                // is visible, so the WebView stays hidden and the receiver stays registered. On
                // success the receiver is dropped and the client is detached, so later errors and
                // link clicks are no longer handled here.
                if (mNetWorkUnavailable.getVisibility() == View.GONE) {
                    unRegisterNetworkRegister();
                    mWebView.setWebViewClient(null);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.info(TAG, "shouldOverrideUrlLoading");
                openUrl = url;
                // Every link the page opens is handed to ActivityUtils.startActivityByUrl instead
                // of loading inside this WebView.
                ActivityUtils.startActivityByUrl(BaseProtocolActivity.this, url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                WebResourceError error) {
                if (error != null) {
                    LogUtil.error(TAG, "onReceivedError = " + error.getDescription());
                }
                // Errors on sub-resources such as images are only logged; only a main-frame
                // failure, or one with no request, switches to the unavailable view.
                if (request != null && !request.isForMainFrame()) {
                    return;
                }
                // This is read before addNetWorkListener sets the registration flag. Example: on
                // the first error the flag is false, so a new receiver is registered and its first
                // broadcast is skipped; on a second error while it is still registered, nothing is
                // skipped.
                boolean isNewRegistration = !isRegisterNetWorkChangeReceiver;
                showNetWorkUnAvailableView();
                addNetWorkListener();
                // A fresh registration delivers the current sticky connectivity broadcast right
                // away. This flag stops that broadcast from triggering an instant reload.
                if (isNewRegistration) {
                    isFirstTimeOnReceive = true;
                }
            }
        });
    }

    public final void showNetWorkUnAvailableView() {
        // Only the error view is shown here; the WebView is hidden by loadTmsProtocol.
        if (mNetWorkUnavailable.getVisibility() != View.VISIBLE) {
            mNetWorkUnavailable.setVisibility(View.VISIBLE);
        }
    }

    public final void setColumn() {
        // Column type 0 is always used, and the protocol parent layout is then set to the width
        // the grid gives, with split mode taken into account.
        updateColumnSystem(true, 0);
        ViewGroup viewGroup = findViewById(R.id.layout_protocol_parent);
        setContentWidth(viewGroup, SizeFitUtil.getParentLayoutWidth(mColumnSystem, ScreenUiUtils.isSplitMode(this)));
    }

    public final void initNetWorkUnAvailableView() {
        mNetWorkUnavailable = findViewById(R.id.protocal_network_unavailable);
        // During OOBE the error view gets no click listeners, button sizing or font adaptation,
        // since initProtocol never shows it in that stage.
        if (DeviceUtils.isInOobeStage()) {
            return;
        }
        LinearLayout networkErrorLayout = findViewById(R.id.ll_network_error);
        Button networkErrorSettingBtn = findViewById(R.id.btn_settings_network);
        HwTextView networkErrorHintText = findViewById(R.id.tv_network_error_desc);
        networkErrorLayout.setOnClickListener(this);
        networkErrorSettingBtn.setOnClickListener(this);
        SizeFitUtil.setBtnWidth(mColumnSystem, networkErrorSettingBtn);
        adaptHugeFont(networkErrorSettingBtn, networkErrorHintText);
    }

    public final void adaptHugeFont(Button networkErrorSettingBtn, HwTextView networkErrorHintText) {
        // The hint text and button text are limited only in huge-font mode.
        if (!HugeFontUtils.isHugeFont()) {
            return;
        }
        HugeFontUtils.adaptBigButton(networkErrorSettingBtn);
        HugeFontUtils.limitTextSizeLevel2(networkErrorHintText);
        HugeFontUtils.limitTextSizeLevel2(networkErrorSettingBtn);
    }

    /**
     * 跳转到设置网络界面
     */
    public void jumpToSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        ActivityUtils.startActivity(BaseProtocolActivity.this, intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_settings_network:
                jumpToSettings();
                break;
            case R.id.ll_network_error:
                // Tapping the error area retries only when the click is not too fast and a network
                // is available; otherwise the tap is ignored.
                if (SettingUtils.isFastClick()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())) {
                    return;
                }
                loadTmsProtocol();
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered and the WebView's cache is cleared before it is destroyed;
        // a repeat unregister call does nothing because of the flag check.
        super.onDestroy();
        unRegisterNetworkRegister();
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.destroy();
        }
    }

    public final void unRegisterNetworkRegister() {
        // Safe to call from both onPageFinished and onDestroy: once the flag is cleared, a second
        // call returns at once.
        if (!isRegisterNetWorkChangeReceiver) {
            return;
        }
        if (null != mNetWorkChangeReceive) {
            unregisterReceiver(mNetWorkChangeReceive);
            isRegisterNetWorkChangeReceiver = false;
        }
    }

    public final void loadLocalProtocol() {
        // The WebView is made visible before the file is read, so an unreadable file leaves it
        // visible but empty.
        mWebView.setVisibility(View.VISIBLE);
        String fileName = getLocalHtmlFileName();
        String filePath;
        String contentTag = getContentTag();
        // The privacy page uses its copy under the "lastlocalhtml/" asset folder unless the latest
        // version should be shown; all other pages use the normal local path.
        if (!PrivacyHelper.shouldShowLatestVersion() && "privacy_page".equals(contentTag)) {
            filePath = SettingUtils.getAssetPath(this, "lastlocalhtml/", fileName);
        } else {
            filePath = SettingUtils.getLocalHtmlPath(this, fileName);
        }
        String htmlStr = SettingUtils.getStringFromHtmlFile(this, filePath);
        if (TextUtils.isEmpty(htmlStr)) {
            LogUtil.error(TAG, "loadLocalProtocol getStringFromHtmlFile error");
            return;
        }
        if (SettingUtils.isHonorBrand()) {
            // replaceAll treats the resource string as a regular expression, so any regex
            // characters in it take effect.
            htmlStr = htmlStr.replaceAll(getString(R.string.privacy_xiaoyi_recommender),
                    HtmlTextUtils.getSmartSuggestions(this));
        }
        // With a null base URL, relative links in the HTML do not resolve against any origin.
        mWebView.loadDataWithBaseURL(null, htmlStr, "text/html",
                "utf-8", null);
    }

    /**
     * 加载tms协议
     *
     * @param webUrl webUrl
     */
    public abstract void onLoadTmsProtocol(String webUrl);

    /**
     * 获取tms根目录url
     *
     * @return 根目录url
     */
    public abstract String getTmsBaseUrl();

    /**
     * 获取本地html名称
     *
     * @return 本地html名称
     */
    public abstract String getLocalHtmlFileName();

    /**
     * 获取actionbar标题
     *
     * @return actionbar标题
     */
    public abstract String getHeadTitle();

    /**
     * 获取tms标题
     *
     * @return tms标题
     */
    public abstract String getContentTag();

    /**
     * 广播接收类
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Held weakly so the registered receiver does not keep a destroyed activity alive.
         */
        public final WeakReference<BaseProtocolActivity> mWeakReference;

        /**
         * Private, so instances come only from addNetWorkListener inside this class.
         */
        private NetworkChangeReceiver(BaseProtocolActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // The flag is set only after a new registration caused by a load error, so only
                // that first broadcast is skipped. A receiver registered from initProtocol reloads
                // on its first broadcast if the network is already up.
                if (isFirstTimeOnReceive) {
                    // 加载出错后的第一次广播不重新加载
                    isFirstTimeOnReceive = false;
                    return;
                }
                BaseProtocolActivity baseProtocolActivity = mWeakReference.get();
                // The page reloads only if the network is available and the activity has not been
                // collected.
                if (NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext()) && baseProtocolActivity != null) {
                    LogUtil.info(TAG, "onReceive network connect");
                    baseProtocolActivity.loadTmsProtocol();
                }
            }
        }
    }

}
