/*
 * Shows a guide page for an FA service in a WebView, with a bottom button bar where the user can
 * try the service, decline it or back out, and reports each outcome. onCreate reads the launching
 * Intent's data URI and fills the shared fields through getDataFromUri: page URL, FaInfo parsed
 * from JSON, service id, parent form id, pattern type and recommendation level. It then builds the
 * buttons, since initBottom picks weak or strong mode from mRecommendationLevel. The WebViewClient
 * records when a page finishes and sends main-frame load failures to NetworkUnavailableActivity,
 * reloading mCurrentUrl when that screen reports the network is back. Click and exposure reports
 * are built from the same fields on a worker thread and sent through XiaoyiManager.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.entity.FaInfo;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.CalendarUtils;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.FAGuideHelper;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.Optional;

public class FAGuideActivity extends BaseActivity {
    private static final String TAG = "FAGuideActivity";

    /**
     * Request code used when starting NetworkUnavailableActivity; onActivityResult reloads the
     * page only for results carrying this code.
     */
    private static final int REQUEST_CODE_DISCONNECT_TO_SETTING = 100;

    /**
     * Parsed from the "parentFormId" query parameter and passed to FAGuideHelper on try and
     * cancel; a value above zero marks the dislike event as a more-suggestion case.
     */
    public long mParentFormId;

    public String mPatternType;

    public FaInfo mFaInfo;

    public String mServiceId;

    /**
     * True in strong mode (no not-interested button), false in weak mode; sent as "stillPush" in
     * every report.
     */
    public boolean mStillPush;

    public String mRecommendationLevel;

    /**
     * Set in onPageFinished; stays empty if no page has finished loading before the exposure
     * report in onStop.
     */
    public String mStartExposeTime = "";

    /**
     * "0" until the WebView first scrolls, then "1" for the rest of this activity's life; reported
     * as "sliding" on exposure.
     */
    public String mSliding = "0";

    public WebView mWebView;

    /**
     * URL to load or reload: starts as the h5Url parameter and is replaced by the URL of a failed
     * main-frame request, so a reload after network recovery retries that page.
     */
    public String mCurrentUrl;

    @Override
    public int setLayoutId() {
        return R.layout.activity_fa_guide;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is locked before super.onCreate so the layout is first created in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // 初始化ActionBar，替代默认ActionBar
        this.initGuideActionBar();

        Intent iterator = getIntent();
        if (iterator == null) {
            LogUtil.error(TAG, "onCreate intent is null");
            finish();
            return;
        }
        Uri uri = iterator.getData();
        if (uri == null) {
            LogUtil.error(TAG, "onCreate uri is null");
            finish();
            return;
        }
        // Order matters: the WebView and its client exist before any load, getDataFromUri sets
        // mRecommendationLevel before initBottom reads it, and sets mCurrentUrl before loadUrl
        // uses it.
        initWebView();
        getDataFromUri(uri);
        initBottom((ViewGroup) findViewById(R.id.dialog_button_container));
        mWebView.loadUrl(mCurrentUrl);
        // Any scroll change sets mSliding to "1"; nothing resets it.
        mWebView.setOnScrollChangeListener(
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            mSliding = "1";
        });
    }

    private void initGuideActionBar() {
        setActionBarReturn(true);
        // Below Android Q only the decor background is painted white; from Q on, the action bar,
        // status bar and navigation bar take the toolbar colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            getWindow().getDecorView().setBackgroundResource(R.color.emui_white);
        } else {
            if (this.mActionBarUi != null) {
                this.mActionBarUi.setActionBarBackground(getDrawable(R.color.emui_toolbar_bg));
            }
            getWindow().setStatusBarColor(getResources().getColor(R.color.emui_toolbar_bg));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.emui_toolbar_bg));

            // 设置状态栏字体颜色
            initWindowStatusBar(R.color.emui_toolbar_bg);
        }
    }

    /**
     * Each required parameter (h5Url, faInfo as JSON, serviceId) that is missing, empty or
     * unparsable logs an error and calls finish(). The optional headText becomes an empty title
     * when absent.
     */
    public final void getDataFromUri(Uri uri) {
        try {
            mCurrentUrl = uri.getQueryParameter("h5Url");
            if (TextUtils.isEmpty(mCurrentUrl)) {
                LogUtil.error(TAG, "getDataFromUri mCurrentUrl is empty");
                finish();
                return;
            }
            String faInfoStr = uri.getQueryParameter("faInfo");
            if (TextUtils.isEmpty(faInfoStr)) {
                LogUtil.error(TAG, "getDataFromUri faInfoStr is  empty");
                finish();
                return;
            }
            Optional<FaInfo> optionalFaInfo = GsonUtil.fromJson(faInfoStr, FaInfo.class);
            if (!optionalFaInfo.isPresent()) {
                LogUtil.error(TAG, "getDataFromUri faInfo is empty");
                finish();
                return;
            }
            mFaInfo = optionalFaInfo.get();
            mServiceId = uri.getQueryParameter("serviceId");
            if (TextUtils.isEmpty(mServiceId)) {
                LogUtil.error(TAG, "getDataFromUri mServiceId is empty");
                finish();
                return;
            }
            String headText = uri.getQueryParameter("headText");
            setTitle(TextUtils.isEmpty(headText) ? "" : headText);
            mRecommendationLevel = uri.getQueryParameter("recommendationLevel");
            // With parentFormId "12" this gives 12. A missing or non-numeric value throws
            // NumberFormatException, which is caught below and leaves mParentFormId at 0 and
            // mPatternType null.
            mParentFormId = Long.parseLong(uri.getQueryParameter("parentFormId"));
            // String.valueOf turns a missing patternType into the text "null", not a null
            // reference.
            mPatternType = String.valueOf(uri.getQueryParameter("patternType"));
            LogUtil.info(TAG, "getDataFromUri mParentFormId = "
                    + mParentFormId + ", patternType = " + mPatternType);
        } catch (UnsupportedOperationException | NumberFormatException exception) {
            LogUtil.error(TAG, "getDataFromUri occur " + exception.getClass().getSimpleName());
        }
    }

    public final void initBottom(ViewGroup container) {
        if (container == null) {
            return;
        }
        View bottomView = null;
        // Huge font uses a separate layout variant of the same bar; both must provide
        // btn_negative, btn_positive and layout_divide.
        if (HugeFontUtils.isHugeFont()) {
            bottomView = LayoutInflater.from(this)
                    .inflate(R.layout.template_dialog_bottom_two_buttons_huge, null);
        } else {
            bottomView = LayoutInflater.from(this)
                    .inflate(R.layout.template_dialog_bottom_two_buttons, null);
        }
        if (bottomView == null) {
            return;
        }
        container.addView(bottomView);
        HwButton leftButton = bottomView.findViewById(R.id.btn_negative);
        HwButton rightButton = bottomView.findViewById(R.id.btn_positive);
        LinearLayout layoutDivide = bottomView.findViewById(R.id.layout_divide);
        // Only the exact value "weak" selects weak mode; null, empty or any other level gives
        // strong mode.
        if (TextUtils.equals(mRecommendationLevel, "weak")) {
            weakRecommend(leftButton, rightButton, layoutDivide);
            mStillPush = false;
        } else {
            strongRecommend(leftButton, rightButton, layoutDivide);
            mStillPush = true;
        }
        // The positive button works in both modes: it reports clickStatus "1", hands off to
        // FAGuideHelper.guideTryNow, then closes the activity.
        rightButton.setOnClickListener(v -> {
            reportGuideH5Click("1");
            FAGuideHelper.guideTryNow(mParentFormId, mFaInfo);
            this.finish();
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // An exposure report is sent on every stop, so leaving, returning and leaving again sends
        // two reports.
        reportGuideH5Expose();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back reports cancel to FAGuideHelper and sends clickStatus "3".
        FAGuideHelper.guideCancel(mParentFormId, mFaInfo);
        reportGuideH5Click("3");
    }

    /**
     * Fields are read when the worker runs, not when this is called; startTime is empty if no page
     * finished loading.
     */
    public final void reportGuideH5Expose() {
        AppExecutors.workerThread().execute(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("startTime", mStartExposeTime);
            bundle.putString("endTime", CalendarUtils.formatTime(System.currentTimeMillis()));
            bundle.putString("stillPush", String.valueOf(mStillPush));
            bundle.putString("guidanceStyle", "2");
            bundle.putString("sliding", mSliding);
            buildFaInfoBundle(bundle);
            bundle.putString("opType", "GUIDE_CARD_EXPOSE");
            XiaoyiManager.getInstance().reportGuideCardActions(bundle);
        });
    }

    /**
     * FaInfo fields are added only when mFaInfo was parsed, and both serviceName and formName take
     * getFormName(). serviceId is always put, even when null.
     */
    public final Bundle buildFaInfoBundle(Bundle bundle) {
        if (mFaInfo != null) {
            bundle.putString("dimension", mFaInfo.getDimensions());
            bundle.putString("serviceName", mFaInfo.getFormName());
            bundle.putString("moduleName", mFaInfo.getModuleName());
            bundle.putString("abilityName", mFaInfo.getAbilityName());
            bundle.putString("formName", mFaInfo.getFormName());
        }
        bundle.putString("serviceId", mServiceId);
        return bundle;
    }

    /**
     * Values passed here are "1" for try now, "2" for not interested and "3" for back.
     */
    public final void reportGuideH5Click(String clickStatus) {
        AppExecutors.workerThread().execute(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("clickTime", CalendarUtils.formatTime(System.currentTimeMillis()));
            bundle.putString("stillPush", String.valueOf(mStillPush));
            bundle.putString("guidanceStyle", "2");
            bundle.putString("clickStatus", clickStatus);
            buildFaInfoBundle(bundle);
            bundle.putString("opType", "GUIDE_CARD_CLICK");
            XiaoyiManager.getInstance().reportGuideCardActions(bundle);
        });
    }

    /**
     * Weak mode shows the not-interested button and divider next to the positive button.
     */
    public final void weakRecommend(HwButton leftButton, HwButton rightButton, LinearLayout layoutDivide) {
        leftButton.setVisibility(View.VISIBLE);
        if (layoutDivide != null) {
            layoutDivide.setVisibility(View.VISIBLE);
        }
        rightButton.setText(ResourceUtil.getString(R.string.experience_now, ""));
        leftButton.setText(ResourceUtil.getString(R.string.pop_menu_xiaoyi_not_interested, ""));
        leftButton.setText(ResourceUtil.getString(R.string.pop_menu_xiaoyi_not_interested, ""));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A parentFormId above zero counts as more-suggestion; 0, the default when parsing
                // fails, does not.
                boolean isMoreSuggestion = mParentFormId > 0;
                LogUtil.info(TAG, "weakRecommend isMoreSuggestion = " + isMoreSuggestion);
                XiaoyiManager.getInstance().guideCardDislikeClickEvent(
                        mServiceId,
                        isMoreSuggestion,
                        mPatternType,
                        "2");
                reportGuideH5Click("2");
                finish();
            }
        });
    }

    /**
     * Strong mode hides the left button and divider, leaving only the positive button with its own
     * text.
     */
    public final void strongRecommend(HwButton leftButton, HwButton rightButton, LinearLayout layoutDivide) {
        rightButton.setText(ResourceUtil.getString(R.string.not_bad_try_now, ""));
        leftButton.setVisibility(View.GONE);
        if (layoutDivide != null) {
            layoutDivide.setVisibility(View.GONE);
        }
    }

    /**
     * File and content access and geolocation are off; JavaScript and DOM storage are on.
     * LOAD_CACHE_ELSE_NETWORK serves a cached copy when one exists, even if it is stale.
     */
    public final void initWebView() {
        mWebView = findViewById(R.id.webview);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient();
    }

    public final void setWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (view == null || request == null) {
                    return false;
                }
                Uri uri = request.getUrl();
                if (uri != null && uri.getScheme() != null) {
                    return !TextUtils.equals(uri.getScheme(), "http")
                            && !TextUtils.equals(uri.getScheme(), "https");
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.error(TAG, "onReceivedError view error " + error.getDescription());
                if (view == null || request == null) {
                    return;
                }
                if (request.isForMainFrame() && request.getUrl() != null
                        && !TextUtils.isEmpty(request.getUrl().toString())) {
                    mCurrentUrl = request.getUrl().toString();
                }
                if (request.isForMainFrame()) {
                    loadNoNetworkView(view);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (view == null || request == null || !request.isForMainFrame()) {
                    return;
                }
                if (request.getUrl() != null && !TextUtils.isEmpty(request.getUrl().toString())) {
                    mCurrentUrl = request.getUrl().toString();
                }
                int code = errorResponse.getStatusCode();
                LogUtil.error(TAG, "onReceivedHttpError code: " + code);
                // Only 404 and 500 open the network screen; other codes, such as 403, are only
                // logged, though mCurrentUrl was still updated above.
                if (code == 404 || code == 500) {
                    loadNoNetworkView(view);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Overwritten on every finished load, including the about:blank load after an
                // error.
                mStartExposeTime = CalendarUtils.formatTime(System.currentTimeMillis());
            }
        });
    }

    /**
     * Loads a blank page to clear the failed one, then starts NetworkUnavailableActivity for a
     * result.
     */
    public final void loadNoNetworkView(WebView view) {
        view.loadUrl("about:blank");
        Intent intent = new Intent(ContextUtil.getGlobalContext(), NetworkUnavailableActivity.class);
        ActivityUtils.startActivityForResult(this, intent, REQUEST_CODE_DISCONNECT_TO_SETTING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with network_state 1 reloads mCurrentUrl. A missing extra reads as -1,
        // and any other value leaves the blank page.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_DISCONNECT_TO_SETTING && data != null) {
            int networkState = data.getIntExtra("network_state", -1);
            if (networkState == 1) {
                mWebView.loadUrl(mCurrentUrl);
            }
        }
    }

    /**
     * onOptionsItemSelected
     *
     * @param item item
     * @return result of the superclass handling
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home arrow reports cancel to FAGuideHelper like back does, but sends no
        // click report.
        if (item.getItemId() == android.R.id.home) {
            FAGuideHelper.guideCancel(mParentFormId, mFaInfo);
        }
        return super.onOptionsItemSelected(item);
    }
}
