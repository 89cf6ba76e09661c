/*
 * Shows search results for a query taken from the fragment's arguments on first view creation and
 * from the hosting search activity afterward. The actual search is handed to a presenter built in
 * onAttach. The presenter calls back through showLoading, showLoadingError, showLoadingEmpty or
 * showSearchResult. Each callback posts UI work to the activity's UI thread and switches between a
 * LoadingView overlay and the scroll view holding a freshly built SearchComposedView. Scroll
 * changes and global layout passes re-run the composed view's exposure check, and exposures, app
 * clicks and ability clicks are forwarded to the presenter, which lifecycle callbacks also tell
 * when the page is visible, hidden, paused or exiting.
 */
package com.huawei.ohos.suggestion.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.mvp.contract.SearchResultContract$Presenter;
import com.huawei.ohos.suggestion.mvp.contract.SearchResultContract$View;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendComposedInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.mvp.presenter.SearchResultPresenter;
import com.huawei.ohos.suggestion.ui.activity.SuggestionSearchActivity;
import com.huawei.ohos.suggestion.ui.adapter.SearchAbilityAdapter;
import com.huawei.ohos.suggestion.ui.adapter.SearchAdapter;
import com.huawei.ohos.suggestion.ui.customui.InnerScrollView;
import com.huawei.ohos.suggestion.ui.customui.LoadingView;
import com.huawei.ohos.suggestion.ui.customui.SearchComposedView;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.FormHelper;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.Objects;
import java.util.Optional;

/**
 * 搜索默认结果显示界面
 */
public class SearchResultFragment extends Fragment implements SearchResultContract$View,
    SearchAdapter.OnChildViewClickListener, SearchAbilityAdapter.OnChildViewClickListener,
    SearchComposedView.OnChildViewExposedListener {
    private static final String TAG = "SearchResultFragment";

    /**
     * Created in onAttach; calls made before that are silently skipped by the Optional guards
     * around it.
     */
    public SearchResultContract$Presenter mPresenter;
    /**
     * Stays null when the host is not a SuggestionSearchActivity, in which case getCurrentQuery
     * yields an empty string.
     */
    public SuggestionSearchActivity mContext;

    // 背景区域
    public LinearLayout mRootContainer;
    public LinearLayout mHostLayout;

    // 滑动控件
    public InnerScrollView mScrollView;

    // 布局根视图
    public View mRootView;
    /**
     * Overlay added in code to mRootContainer by initView and shown instead of mScrollView while
     * loading, on error or when nothing is found.
     */
    public LoadingView mLoadingView;
    // 建议搜索结果展示控件
    public SearchComposedView mSearchComposedView;

    /**
     * Attached to the overlay only in the error state, so a tap re-runs the search with the
     * activity's current query.
     */
    public final View.OnClickListener mRetryOnClickListener = view -> getCurrentQueryToSearch();

    /**
     * Held in a field so the same listener instance can be passed to removeOnGlobalLayoutListener
     * in onDestroyView.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener =
        () -> Optional.ofNullable(mSearchComposedView).ifPresent(SearchComposedView::checkExpose);

    public SearchResultFragment() {
    }

    /**
     * The query travels in the arguments bundle under "query", which initData reads back when the
     * view is created.
     */
    public static SearchResultFragment newInstance(String query) {
        SearchResultFragment searchResultFragment = new SearchResultFragment();

        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        searchResultFragment.setArguments(bundle);
        return searchResultFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogUtil.info(TAG, "onAttach -> " + context);
        if (context instanceof SuggestionSearchActivity) {
            mContext = (SuggestionSearchActivity) context;
        }
        mPresenter = new SearchResultPresenter(this);
    }

    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.info(TAG, "onCreateView");
        // The inflated root is reused if onCreateView runs again on the same instance, so initView
        // looks up the same child views.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        }

        // Order matters: initView binds the views and the overlay that initEvent, initData and
        // adaptPage dereference, and initData may already trigger presenter callbacks that use
        // mLoadingView.
        initView();
        initEvent();
        initData();
        adaptPage();

        return mRootView;
    }

    public final void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            LogUtil.warn(TAG, "initData -> bundle is null");
            return;
        }

        // A missing key falls back to an empty query, which is still sent to the presenter.
        search(bundle.getString("query", ""));
    }

    public final void initEvent() {
        // Scrolling can bring result items into view, so exposure is rechecked on every scroll
        // change.
        mScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) ->
            Optional.ofNullable(mSearchComposedView).ifPresent(SearchComposedView::checkExpose));

        ViewTreeObserver viewTreeObserver = mHostLayout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener);
        } else {
            LogUtil.warn(TAG, "initEvent -> ViewTreeObserver is not alive");
        }
    }

    public final void initView() {
        mRootContainer = mRootView.findViewById(R.id.root_container);
        mHostLayout = mRootView.findViewById(R.id.host_layout);
        mScrollView = mRootView.findViewById(R.id.scroll_layout);
        mScrollView.setIntercept(true);

        // On a reused root view the previous overlay is removed first so repeated calls do not
        // stack several LoadingViews in the container.
        if (mLoadingView != null) {
            mRootContainer.removeView(mLoadingView);
        }
        mLoadingView = new LoadingView(mContext);
        mLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingView.setVisibility(View.GONE);
        mRootContainer.addView(mLoadingView);
    }

    public final void adaptPage() {
        // Outside tablet-style layouts the scroll view fills the width with no side padding.
        if (!DeviceUtils.isTabletOrTahitiExpand()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mScrollView.setPadding(0, 0, 0, 0);
            mScrollView.setLayoutParams(layoutParams);
            return;
        }

        // 获取系统建议宽度
        HwColumnSystem system = new HwColumnSystem(mContext);
        int viewWidth = SizeFitUtil.getTableContentWidth(mContext, system);
        int screenWidth = ScreenUiUtils.getRealScreenWidth();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centers the content column by splitting the leftover width evenly; for example, a 2560
        // px screen and a 1600 px content width give 480 px on each side, and integer division
        // drops an odd pixel.
        int padding = (screenWidth - viewWidth) / 2;
        mScrollView.setPadding(padding, 0,
            padding, 0);
        mScrollView.setLayoutParams(layoutParams);
    }

    @Override
    public void showLoading() {
        LogUtil.info(TAG, "showLoading");
        showLoadingView(R.string.searching, R.drawable.ic_loading, null);
    }

    @Override
    public void showLoadingError() {
        LogUtil.info(TAG, "showLoadingError");
        // Uses the same icon as the loading state, but the retry listener makes the overlay
        // tappable.
        showLoadingView(R.string.search_failed, R.drawable.ic_loading, mRetryOnClickListener);
    }

    @Override
    public void showLoadingEmpty() {
        LogUtil.info(TAG, "showLoadingEmpty");
        showLoadingView(R.string.search_no_result, R.drawable.ic_search_no_result, null);
    }

    @Override
    public void showSearchResult(RecommendComposedInputInfo result) {
        // A null result is shown as a failed search rather than an empty one.
        if (Objects.isNull(result)) {
            LogUtil.warn(TAG, "showSearchResult -> result is invalid");
            showLoadingError();
            return;
        }
        // Only fields marked with @Expose are serialized into the log line.
        LogUtil.info(
            TAG,
            "showSearchResult -> " + new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(result));
        runOnUiThread(
            () -> {
                // Each result discards the previous composed view and builds a new one for the
                // activity's current query, with this fragment registered for app clicks, ability
                // clicks and exposure callbacks.
                mHostLayout.removeAllViews();
                mSearchComposedView = new SearchComposedView(mContext, getCurrentQuery());
                mSearchComposedView.setOnChildViewClickListener(SearchResultFragment.this);
                mSearchComposedView.setAbilityViewClickListener(SearchResultFragment.this);
                mSearchComposedView.setOnChildViewExposedListener(SearchResultFragment.this);
                mSearchComposedView.setData(result);
                mHostLayout.addView(mSearchComposedView);
                // Runs in the same UI task as the view swap, so the overlay is hidden only after
                // the new content has been attached.
                hideLoadingView();
            });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.info(TAG, "onConfigurationChanged");
        // Recomputes the side padding, since screen width and column width can change with the
        // configuration.
        adaptPage();
        Optional.ofNullable(mPresenter).ifPresent(SearchResultContract$Presenter::screenChanged);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.info(TAG, "onHiddenChanged -> " + hidden);
        if (hidden) {
            Optional.ofNullable(mPresenter).ifPresent(SearchResultContract$Presenter::pageHidden);
        } else {
            // Becoming visible again re-runs the search with the activity's current query instead
            // of the one in the arguments.
            getCurrentQueryToSearch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.info(TAG, "onResume");
        // isVisible is false while the fragment is hidden, so a hidden fragment that resumes does
        // not report itself as visible.
        if (isVisible()) {
            Optional.ofNullable(mPresenter).ifPresent(SearchResultContract$Presenter::pageVisible);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info(TAG, "onPause");
        Optional.ofNullable(mPresenter).ifPresent(SearchResultContract$Presenter::pageInvisible);
    }

    @Override
    public void onDestroyView() {
        // The view is already detached here, so the listener is removed from the window's observer.
        Optional.ofNullable(getActivity())
            .map(activity -> activity.getWindow().getDecorView().getViewTreeObserver())
            .filter(ViewTreeObserver::isAlive)
            .ifPresent(observer -> observer.removeOnGlobalLayoutListener(mGlobalLayoutListener));
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.info(TAG, "onDetach");
        Optional.ofNullable(mPresenter).ifPresent(SearchResultContract$Presenter::pageExit);
        // Asks FormHelper to delete forms, using the activity's toString value as the identifier.
        FormHelper.deleteAllForms(mContext.toString());
    }

    @Override
    public void onChildViewClicked(SearchAdapter.ChildView view) {
        if (Objects.isNull(view) || Objects.isNull(view.getInfo())) {
            LogUtil.error(TAG, "onChildViewClicked -> child view is invalid");
            return;
        }

        RecommendAppInputInfo recommendAppInputInfo = view.getInfo();
        // App results launch the app by package name and uid, then report the click as type 1
        // together with the app info.
        ActivityUtils.startActivityInLauncher(
            getContext(),
            recommendAppInputInfo.getPackageName(),
            recommendAppInputInfo.getUid());
        RecommendServiceInfo recommendServiceInfo = new RecommendServiceInfo();
        recommendServiceInfo.setAppInfo(recommendAppInputInfo);
        recommendServiceInfo.setType(1);
        clickReport(recommendServiceInfo);
    }

    @Override
    public void onChildViewClicked(SearchAbilityAdapter.ChildView view) {
        // Ability results are only reported here, as type 2 with the ability info; this handler
        // starts nothing.
        if (Objects.isNull(view) || Objects.isNull(view.getInfo())) {
            LogUtil.error(TAG, "onChildViewClicked -> child view is invalid");
            return;
        }

        RecommendChildAbilityInputInfo recommendAbilityInputInfo = view.getInfo();
        RecommendServiceInfo recommendServiceInfo = new RecommendServiceInfo();
        recommendServiceInfo.setAbilityInfo(recommendAbilityInputInfo);
        recommendServiceInfo.setType(2);
        clickReport(recommendServiceInfo);
    }

    @Override
    public void onItemExposed(RecommendServiceInfo info) {
        // Exposure events from the composed view are passed straight to the presenter.
        Optional.ofNullable(mPresenter)
            .ifPresent(presenter -> presenter.serviceExposed(info));
    }

    public final void clickReport(RecommendServiceInfo info) {
        Optional.ofNullable(mPresenter).ifPresent(presenter -> presenter.clickService(info));
    }

    public void getCurrentQueryToSearch() {
        // 拉取当前查询结果
        search(getCurrentQuery());
    }

    /**
     * Reads the query from the hosting activity rather than the arguments bundle, so every search
     * after the first follows the activity's current value.
     */
    public final String getCurrentQuery() {
        return Optional.ofNullable(mContext)
            .map(SuggestionSearchActivity::getQuery)
            .orElse("");
    }

    public void search(String query) {
        Optional.ofNullable(mPresenter)
            .ifPresent(presenter -> presenter.search(query));
    }

    /**
     * text and icon are resource ids; a null listener clears any retry handler left over from an
     * earlier error state.
     */
    public final void showLoadingView(int text, int icon, View.OnClickListener listener) {
        runOnUiThread(
            () -> {
                mLoadingView.setText(text);
                mLoadingView.setIcon(icon);
                mScrollView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.setOnClickListener(listener);
            });
    }

    /**
     * Called from inside the UI-thread runnable in showSearchResult, so it changes the views
     * directly without posting.
     */
    public final void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
    }

    public final void runOnUiThread(Runnable runnable) {
        // When the fragment is detached, getActivity returns null and the runnable is dropped, so
        // late presenter callbacks change nothing.
        Optional.ofNullable(getActivity())
            .ifPresent(activity -> activity.runOnUiThread(runnable));
    }
}
