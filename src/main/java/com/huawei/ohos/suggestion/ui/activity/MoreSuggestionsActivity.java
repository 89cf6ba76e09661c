/*
 * Shows the "more suggestions" page: a blurred background, a title, a search entrance and a
 * ComposedView filled from MoreSuggestionsData supplied by a MoreSuggestionsPresenter. onCreate
 * builds the views, wires the listeners, turns the launching intent's query parameters into a
 * RequestInfo for the presenter and registers a permission-guarded broadcast receiver; onNewIntent
 * repeats only the data step. The presenter answers through showViews, which builds a fresh
 * composed view, or refreshComposedView, which updates the existing one. Lifecycle callbacks
 * report page enter, attach, detach, exit and render completion to the presenter. Tapping an app
 * item launches it for the current or sub user, a long press opens a dislike popup, and back
 * either closes popups or sends the task to the background.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.mvp.contract.MoreSuggestionsContract$Presenter;
import com.huawei.ohos.suggestion.mvp.contract.MoreSuggestionsContract$View;
import com.huawei.ohos.suggestion.mvp.model.entity.MoreSuggestionsData;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RequestInfo;
import com.huawei.ohos.suggestion.mvp.presenter.MoreSuggestionsPresenter;
import com.huawei.ohos.suggestion.ui.adapter.ComposedAdapter;
import com.huawei.ohos.suggestion.ui.customui.ComposedView;
import com.huawei.ohos.suggestion.ui.customui.ComposedViewHelper;
import com.huawei.ohos.suggestion.ui.customui.SearchAnimationHelper;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.BackgroundUtil;
import com.huawei.ohos.suggestion.utils.BlurUtil;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.FormHelper;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;
import com.huawei.ohos.suggestion.utils.PopUtils;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * More suggestion Activity, show data of more suggestion
 *
 */
public class MoreSuggestionsActivity extends BaseActivity
    implements MoreSuggestionsContract$View, ComposedAdapter.OnChildViewClickListener {
    private static final String TAG = "MoreSuggestionsActivity";

    // Title
    public TextView mTitle;

    // Search View
    public HwSearchView mSearchView;

    /**
     * Text field inside mSearchView; initView makes it non-focusable so a tap opens the search
     * activity instead of the soft keyboard.
     */
    public HwSearchView.HwSearchAutoComplete mSearchAutoComplete;

    /**
     * Set by initData from the current user id; handleAppClickEvent uses it to choose which uid an
     * app is launched with.
     */
    public boolean isMajorUser;

    /**
     * Only assigned when the current user is not the major user, as userId * 100000, so user 10
     * gives 1000000; it then replaces the app's own uid when launching apps.
     */
    public int subUserId;

    // P
    public MoreSuggestionsContract$Presenter mPresenter;

    // composed view
    public ComposedView mComposedView;

    // father layout who is the parent of composedView
    public FrameLayout mHostLayout;

    // root layout
    public LinearLayout mRootLayout;

    // view that holds ss module
    public LinearLayout mSearchViewContainer;

    // bg bit map
    public Bitmap mBgBitmap;

    /**
     * Set in onRestart and never reset here; once true, showViews skips the title and search-view
     * fade-in and passes true to ComposedView.setData.
     */
    public boolean mIsRestart;

    /**
     * Created in registerMoreSuggestionsReceiver and unregistered then nulled in onDestroy, so it
     * is unregistered at most once.
     */
    public MoreSuggestionBroadcastReceiver mMoreSuggestionBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "onCreate -> " + this);
        // Orientation is left free on tablets or expanded screens and locked to portrait
        // otherwise; onConfigurationChanged repeats the same check.
        if (DeviceUtils.isTabletOrTahitiExpand()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The presenter must exist before initData runs, because initData sends the request info
        // and the data request to it.
        mPresenter = new MoreSuggestionsPresenter(this);
        initView();
        initEvent();
        initData(getIntent());
        registerMoreSuggestionsReceiver();
    }

    /**
     * register MoreSuggestionBroadcastReceiver
     */
    public final void registerMoreSuggestionsReceiver() {
        mMoreSuggestionBroadcastReceiver = new MoreSuggestionBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.huawei.ohos.suggestion.more_suggestion_action");
        // Registered with a broadcast permission, so only senders holding that permission reach
        // the receiver; the null handler makes onReceive run on the main thread.
        this.registerReceiver(mMoreSuggestionBroadcastReceiver, filter,
            "com.huawei.ohos.suggestion.xiaoyirecommender.permission.MORE_SUGGESTION", null);
    }

    /**
     * set adapter and show Composed View
     */
    private void initView() {
        this.setActionBarReturn(false);
        // The blurred bitmap is kept in a field so startSearchActivity can hand the same
        // background to the search page.
        mBgBitmap = BlurUtil.getBlurBg(this);
        BackgroundUtil.setActivityWindowBg(this, mBgBitmap);

        mRootLayout = findViewById(R.id.root_layout);
        mTitle = findViewById(R.id.tv_title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, ComposedViewHelper.getTitleTextSize());
        mSearchViewContainer = findViewById(R.id.search_view_container);
        // Only needs mSearchViewContainer, which is already looked up, so it can run before
        // mSearchView is found.
        adaptSearchViewWidth();
        mSearchView = findViewById(R.id.search_view);
        LinearLayout searchBar = mSearchView.findViewById(R.id.hwsearchview_search_bar);
        searchBar.setPaddingRelative(0, 0, 0, 0);
        mSearchAutoComplete = mSearchView.findViewById(R.id.search_src_text);

        // do not return ss with soft key
        mSearchAutoComplete.setFocusable(false);
        mSearchAutoComplete.setFocusableInTouchMode(false);
        mHostLayout = findViewById(R.id.host_layout);
    }

    /**
     * adapt searchview width
     */
    public final void adaptSearchViewWidth() {
        // Width comes from ComposedViewHelper.setContentWidth and height wraps its content;
        // adaptScreen calls this again on every render so the width follows screen changes.
        LinearLayout.LayoutParams mSearchViewContainerParam = new LinearLayout.LayoutParams(
                ComposedViewHelper.setContentWidth(this), LinearLayout.LayoutParams.WRAP_CONTENT);
        mSearchViewContainer.setLayoutParams(mSearchViewContainerParam);
    }

    /**
     * set listener
     */
    public final void initEvent() {
        // Tapping the page background behaves like the back key.
        mRootLayout.setOnClickListener(v -> onBackPressed());

        mSearchView.setOnClickListener(v -> startSearchActivity());
        mSearchAutoComplete.setOnClickListener(v -> startSearchActivity());
        // When the search page's shared element arrives, the title and the host layout fade out,
        // with 380L passed to the helper for the host layout.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementsArrived(List<String> sharedElementNames, List<View> sharedElements,
                    OnSharedElementsReadyListener listener) {
                super.onSharedElementsArrived(sharedElementNames, sharedElements, listener);
                SearchAnimationHelper.getInstance().startTitleOutAnimation(mTitle, MoreSuggestionsActivity.this);
                SearchAnimationHelper.getInstance().startAlphaOutAnimation(mHostLayout, MoreSuggestionsActivity.this,
                    380L);
            }

            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements,
                    List<View> sharedElementSnapshots) {
                // Pending fades are cleared before the shared-element transition starts, so it
                // begins with no animation still running on these views.
                mTitle.clearAnimation();
                mHostLayout.clearAnimation();
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
            }
        });
    }

    /**
     * start SearchActivity
     */
    public final void startSearchActivity() {
        // Repeated quick taps are ignored so only one search page is started.
        if (SettingUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(this, SuggestionSearchActivity.class);
        intent.putExtra("background", mBgBitmap);
        // The transition name set on the view must equal the name in the Pair so the search view
        // is matched as the shared element.
        ViewCompat.setTransitionName(mSearchView, getString(R.string.tag_search_view));
        // 创建转场动画对象
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                new Pair<>(mSearchView, getString(R.string.tag_search_view)));
        startActivity(intent, options.toBundle());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.info(TAG, "onNewIntent -> " + this);
        // setIntent makes getIntent return the new intent, so initData rebuilds the request from
        // the latest launch.
        setIntent(intent);
        initData(getIntent());
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Every resource lookup on this activity passes through SizeFitUtil before being returned.
        SizeFitUtil.fitLauncherResources(res);
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.info(TAG, "onConfigurationChanged");
        if (DeviceUtils.isTabletOrTahitiExpand()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The presenter is told about the change after the orientation request is re-evaluated.
        Optional.ofNullable(mPresenter).ifPresent(MoreSuggestionsContract$Presenter::screenChanged);
    }

    /**
     * enter more suggestions Page
     *
     * @param intent intent
     */
    public final void initData(Intent intent) {
        LogUtil.info(TAG, "initData");
        // The user is checked on each call, so a new intent re-evaluates major versus sub user.
        int userId = PackageManagerUtils.getCurrentUser();
        isMajorUser = PackageManagerUtils.isMajorUser(userId);
        if (!isMajorUser) {
            // userId -> subUserId
            subUserId = userId * 100000;
        }
        RequestInfo requestInfo = new RequestInfo();
        // Query parameters are read only when the intent carries a data URI; otherwise the
        // RequestInfo goes out empty. getQueryParameter throws UnsupportedOperationException on
        // opaque URIs, which is logged and the request is still sent.
        if (Objects.nonNull(intent) && Objects.nonNull(intent.getData())) {
            Uri data = intent.getData();
            try {
                requestInfo.setRecId(data.getQueryParameter("recId"))
                    .setSubRecId(data.getQueryParameter("subRecId"))
                    .setFormId(data.getQueryParameter("formId"))
                    .setDimen(data.getQueryParameter("dimen"))
                    .setServiceId(getServiceId(data))
                    .setSource(data.getQueryParameter("source"));
            } catch (UnsupportedOperationException e) {
                LogUtil.error(TAG, "get query params occurs uoe");
            }
        }
        // pageEnter is called before getDataToShowViews, so the presenter has the request before
        // it loads data.
        Optional.ofNullable(mPresenter).ifPresent(p -> {
            // enter page
            p.pageEnter(requestInfo);
            p.getDataToShowViews();
        });
    }

    /**
     * 优先取serviceId,取不到再取menuItemEntranceService
     *
     * @param uri 详情页入口uri
     * @return serviceId
     */
    public final String getServiceId(Uri uri) {
        // A non-empty serviceId parameter wins. Otherwise menuItemEntranceService is parsed as a
        // JSON string map keyed by display type: with {"A":"s1"} and display type "A" the result
        // is "s1". A failed parse falls back to an empty map.
        String serviceId = uri.getQueryParameter("serviceId");
        if (!TextUtils.isEmpty(serviceId)) {
            return serviceId;
        }
        try {
            String menuItemEntranceService = uri.getQueryParameter("menuItemEntranceService");
            Map<String, String> servicesMap = GsonUtil.fromJson(menuItemEntranceService,
                new TypeToken<HashMap<String, String>>() {
                }).orElse(new HashMap<>());
            String displayType = ScreenUiUtils.getDisplayType();
            LogUtil.info(TAG, "menuItemEntranceService = " + menuItemEntranceService + ", displayType = " + displayType);
            if (servicesMap.containsKey(displayType)) {
                return servicesMap.get(displayType);
            }
        } catch (UnsupportedOperationException e) {
            // do not care
        }
        // Empty string when neither parameter yields a value.
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info(TAG, "onDestroy -> " + this);
        // page exit
        Optional.ofNullable(mPresenter).ifPresent(MoreSuggestionsContract$Presenter::pageExit);
        // unregist useless form
        FormHelper.deleteAllForms(this.toString());
        if (mMoreSuggestionBroadcastReceiver != null) {
            this.unregisterReceiver(mMoreSuggestionBroadcastReceiver);
            mMoreSuggestionBroadcastReceiver = null;
        }
    }

    @Override
    public void showViews(MoreSuggestionsData data) {
        // Null data is only logged; the current views stay as they are.
        if (Objects.isNull(data)) {
            LogUtil.warn(TAG, "showComposedView -> data is null");
            return;
        }
        LogUtil.info(TAG, "showComposedView -> "
                + new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(data));
        // 在UI线程更新UI
        runOnUiThread(() -> {
            if (!mIsRestart) {
                mTitle.setVisibility(View.VISIBLE);
                // start show animation
                mTitle.clearAnimation();
                mTitle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.item_alpha_show));
                // change ss's visibility
                if (data.isShowSearchEntrance()) {
                    mSearchView.setVisibility(View.VISIBLE);
                    mSearchView.clearAnimation();
                    mSearchView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.item_alpha_show));
                } else {
                    mSearchView.setVisibility(View.GONE);
                }
            }
            // create composedView
            mComposedView = new ComposedView(this);
            mComposedView.setOnChildViewClickListener(this);
            mComposedView.setData(data, mIsRestart);
            // add composedView hostLayout
            mHostLayout.removeAllViews();
            adaptScreen();
            mHostLayout.addView(mComposedView);
            Optional.ofNullable(mPresenter).ifPresent(MoreSuggestionsContract$Presenter::renderCompleted);
        });
    }

    /**
     * adapt screen
     */
    public final void adaptScreen() {
        // 1.adjust title parameters
        ViewGroup.LayoutParams layoutParams = mTitle.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams;
        // The title's existing margin params are reused when possible; otherwise they are wrapped
        // so a bottom margin can be set.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        marginParams.setMargins(0, 0, 0, ComposedViewHelper.getTitleMarginBottom(MoreSuggestionsActivity.this));
        mTitle.setLayoutParams(marginParams);

        // 2.adjust host layout width
        ViewGroup.LayoutParams hostLayoutParams = mHostLayout.getLayoutParams();
        // The host layout fills the width on phones and wraps the composed view on tablets or
        // expanded screens.
        if (!DeviceUtils.isTabletOrTahitiExpand()) {
            hostLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            hostLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        mHostLayout.setLayoutParams(hostLayoutParams);

        // 3.adjust searchview width
        adaptSearchViewWidth();
    }

    @Override
    public void refreshComposedView(MoreSuggestionsData data) {
        if (Objects.isNull(data)) {
            LogUtil.warn(TAG, "refreshComposedView -> data is null");
            return;
        }
        // Refreshes only apply once showViews has created a composed view; earlier data is
        // dropped.
        Optional.ofNullable(mComposedView).ifPresent(v -> {
            // 在UI线程更新UI
            runOnUiThread(() -> v.updateData(data));
        });
    }

    /**
     * app click event
     *
     * @param appInfo app info
     */
    public final void handleAppClickEvent(RecommendAppInputInfo appInfo) {
        if (Objects.isNull(appInfo)) {
            LogUtil.error(TAG, "handleAppClickEvent -> appInfo is invalid");
            return;
        }
        // A major user launches with the app's own uid, a sub user with subUserId.
        ActivityUtils.startActivityInLauncher(this, appInfo.getPackageName(),
            isMajorUser ? appInfo.getUid() : subUserId);
    }

    @Override
    public void onChildViewClicked(ComposedAdapter.ChildView childView) {
        if (Objects.isNull(childView) || Objects.isNull(childView.getInfo())) {
            LogUtil.error(TAG, "onChildViewClicked -> child view is invalid");
            return;
        }
        RecommendServiceInfo info = childView.getInfo();
        int type = info.getType();
        LogUtil.info(TAG, "onChildViewClicked -> type = " + type);
        // type 1: app
        if (type == 1) {
            handleAppClickEvent(info.getAppInfo());
        }
        // 上报点击事件
        Optional.ofNullable(mPresenter).ifPresent(p -> p.clickService(info));
    }

    @Override
    public void onChildViewLongClicked(ComposedAdapter.ChildView childView) {
        if (Objects.isNull(childView) || Objects.isNull(childView.getInfo())) {
            LogUtil.error(TAG, "onChildViewLongClicked -> child view is invalid");
            return;
        }
        View holdView = childView.getView();
        // The popup is anchored to the first child of the item view when it is a ViewGroup,
        // otherwise to null.
        View targetView = holdView instanceof ViewGroup ? ((ViewGroup) holdView).getChildAt(0) : null;
        PopUtils.createAndShowPopDialog(this, targetView, () -> mPresenter.clickDislikeService(childView.getInfo()));
    }

    @Override
    public void onBackPressed() {
        LogUtil.info(TAG, "onBackPressed -> " + this);
        // Back first closes any open popup. Otherwise moveTaskToBack keeps the activity alive
        // instead of finishing it, so a later return goes through onRestart.
        if (PopUtils.isOpen()) {
            PopUtils.destroyAllView();
            return;
        }
        this.moveTaskToBack(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // page detached
        Optional.ofNullable(mPresenter).ifPresent(MoreSuggestionsContract$Presenter::pageDetached);
        // Popups are closed whenever the page is paused.
        if (PopUtils.isOpen()) {
            PopUtils.destroyAllView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // page attached
        Optional.ofNullable(mPresenter).ifPresent(MoreSuggestionsContract$Presenter::pageAttached);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Marks that the page came back from the background, so the next showViews skips the entry
        // animations.
        mIsRestart = true;
        mTitle.clearAnimation();
        mHostLayout.clearAnimation();
        LogUtil.info(TAG, "onRestart -> " + this);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_more_suggestions;
    }

    /**
     * receive broadcast of more suggestion
     *
     */
    public class MoreSuggestionBroadcastReceiver extends BroadcastReceiver {
        private MoreSuggestionBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogUtil.info(TAG, "action=" + action);
                // Only this action is handled, and only when the presenter and extras exist and
                // rec_status is 0; a missing status reads as -1 and is ignored. The "extra" string
                // goes to updateDataAndView, and any RuntimeException is logged.
                if (TextUtils.equals("com.huawei.ohos.suggestion.more_suggestion_action", action)) {
                    Bundle bundle = intent.getExtras();
                    if (mPresenter != null && null != bundle) {
                        if (0 == bundle.getInt("rec_status", -1)) {
                            mPresenter.updateDataAndView(bundle.getString("extra"));
                        }
                    }
                }
            } catch (RuntimeException e) {
                LogUtil.error(TAG, "MoreSuggestionBroadcastReceiver onReceive exception");
            }
        }
    }
}
