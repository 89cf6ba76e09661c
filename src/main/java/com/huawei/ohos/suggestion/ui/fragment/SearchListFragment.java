/*
 * Shows one category of default search data, chosen by the "dataType" argument, as a list with an
 * alphabet indexer, loading it through a presenter it creates. Loading is lazy: loadData asks the
 * presenter only once the view exists, the page is visible to the user and nothing was loaded yet,
 * while reloadData and the retry click ask again regardless. The presenter calls back through
 * showLoading, showLoadingError, showLoadingEmpty and showDefaultData; the loading overlay appears
 * only after a 500 ms delay and is cancelled when data arrives. Lifecycle and visibility callbacks
 * tell the presenter when the page is visible, invisible, hidden or exited, and item clicks and
 * scroll exposure are reported to it as well.
 */
package com.huawei.ohos.suggestion.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.mvp.contract.SearchDefaultContract$Presenter;
import com.huawei.ohos.suggestion.mvp.contract.SearchDefaultContract$View;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.SearchDefaultData;
import com.huawei.ohos.suggestion.mvp.presenter.SearchDefaultPresenter;
import com.huawei.ohos.suggestion.ui.adapter.SearchItemAdapter;
import com.huawei.ohos.suggestion.ui.customui.ListExposeHelper;
import com.huawei.ohos.suggestion.ui.customui.LoadingView;
import com.huawei.ohos.suggestion.utils.AbilityHelper;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView;
import com.huawei.uikit.hwalphaindexerlistview.widget.HwQuickIndexController;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class SearchListFragment extends Fragment implements SearchDefaultContract$View,
        SearchItemAdapter.OnChildItemClickListener, ListExposeHelper.OnScrollStatusListener {
    private static final String TAG = "SearchListFragment";

    /**
     * Kept across view recreation so the layout is inflated once; the views found in it are
     * rebound on each onCreateView.
     */
    public View mRootView;

    public Context mContext;

    public FrameLayout mRootContainer;

    public RelativeLayout mListContainer;

    public ListView mListView;

    public HwAlphaIndexerListView mAlphaIndexer;

    public LoadingView mLoadingView;

    public SearchDefaultContract$Presenter mPresenter;

    /**
     * Read from the "dataType" argument, defaulting to 1, and passed to both the presenter and the
     * adapter so each instance handles one category.
     */
    public int mDataType;

    public SearchItemAdapter mSearchItemAdapter;

    /**
     * Attached to the loading view only in the error and empty states, so tapping the message
     * retries the request.
     */
    public final View.OnClickListener mRetryOnClickListener = view -> retryToGetDataToShow();

    /**
     * This flag, isViewInitiated and isLoaded together gate loadData: all three must line up
     * before data is requested.
     */
    public boolean isVisibleToUser;

    public boolean isViewInitiated;

    public boolean isLoaded;

    // wait load loading view
    public Runnable mShowLoadingAction;

    // Determine whether the user has exposed data
    public final ListExposeHelper mHelper = new ListExposeHelper();

    // Is it hidden
    public boolean isParentHidden;

    /**
     * mContext is later passed to the presenter's adapter, the loading view and the column system,
     * so it must be set before onCreateView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.info(TAG, "onAttach -> " + context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Objects.isNull(mRootView)) {
            mRootView = inflater.inflate(R.layout.fragment_search_list, container, false);
        }
        // Order matters: initView finds the list that initEvent hooks, initData creates the
        // presenter, and adaptPage sizes the views found by initView.
        initView();
        initEvent();
        initData();
        adaptPage();
        return mRootView;
    }

    /**
     * Without arguments mPresenter stays null, and every presenter call in this class is then
     * skipped through Optional.
     */
    public final void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            LogUtil.warn(TAG, "initData -> arguments is null");
            return;
        }
        mDataType = bundle.getInt("dataType", 1);
        LogUtil.info(TAG, "initData dataType: " + mDataType);
        mPresenter = new SearchDefaultPresenter(this, mDataType);
    }

    public final void initEvent() {
        // Every scroll change makes the helper check which rows are exposed; the helper reports
        // back through this fragment as its listener.
        mHelper.setOnScrollStatusListener(this);
        mListView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY)
                -> mHelper.checkLvExpose(mListView));
    }

    public final void initView() {
        mRootContainer = mRootView.findViewById(R.id.root_container);
        mListContainer = mRootView.findViewById(R.id.list_container);
        mListView = mRootView.findViewById(R.id.hw_list_view);
        mAlphaIndexer = mRootView.findViewById(R.id.hw_indexer_list_view);
        // The indexer is built right-handed only in landscape orientation.
        boolean isRightHanded = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mAlphaIndexer.buildIndexer(isRightHanded, false);
        // The loading view is created once per fragment; when the root view is reused it is
        // already in the container and is not added again.
        if (Objects.nonNull(mLoadingView)) {
            return;
        }
        mLoadingView = new LoadingView(mContext);
        mLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingView.setIcon(R.drawable.ic_loading);
        mLoadingView.setVisibility(View.GONE);
        mRootContainer.addView(mLoadingView);
    }

    /**
     * Two layouts: on devices not matched by isTabletOrTahitiExpand the list gets a 16 dp start
     * padding and a 24 dp indexer flush against the end; otherwise the list is centered in a
     * column and the indexer moves inward by the same side padding.
     */
    public final void adaptPage() {
        if (!DeviceUtils.isTabletOrTahitiExpand()) {
            RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int listPadding = getResources().getDimensionPixelSize(R.dimen.ui_16_dp);
            mListView.setPaddingRelative(listPadding, 0, 0, 0);
            mListView.setLayoutParams(listParams);
            RelativeLayout.LayoutParams alphaIndeederParams = new RelativeLayout.LayoutParams(
                    getContext().getResources().getDimensionPixelSize(R.dimen.ui_24_dp),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            alphaIndeederParams.setMarginEnd(0);
            alphaIndeederParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mAlphaIndexer.setLayoutParams(alphaIndeederParams);
            return;
        }

        // The indexer popup is turned off while the layout changes and turned back on once the new
        // parameters are set.
        mAlphaIndexer.setShowPopup(false);
        mAlphaIndexer.dismissPopup();
        int realWidth = ScreenUiUtils.getRealScreenWidth();
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        HwColumnSystem hwColumnSystem = new HwColumnSystem(mContext);
        boolean isSplitScreen = ScreenUiUtils.isSplitMode(getActivity());
        int columnWidth = SizeFitUtil.getParentLayoutWidth(hwColumnSystem, isSplitScreen);
        // For example a real width of 2400 and a column width of 1800 give 300 pixels of padding
        // on each side and a 300 pixel end margin for the indexer.
        int padding = (realWidth - columnWidth) / 2;
        mListView.setPadding(padding, 0, padding, 0);
        mListView.setLayoutParams(listParams);
        RelativeLayout.LayoutParams alphaIndeederParams = new RelativeLayout.LayoutParams(
                getContext().getResources().getDimensionPixelSize(R.dimen.ui_24_dp),
                ViewGroup.LayoutParams.MATCH_PARENT);
        alphaIndeederParams.setMarginEnd(padding);
        alphaIndeederParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        mAlphaIndexer.setLayoutParams(alphaIndeederParams);
        mAlphaIndexer.setShowPopup(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adaptPage();
    }

    /**
     * Marks the view as ready and retries loading, which covers a page that became visible before
     * its view existed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewInitiated = true;
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.info(TAG, "setUserVisibleHint -> isVisible = " + isVisibleToUser + ", dataType = " + mDataType);
        this.isVisibleToUser = isVisibleToUser;
        loadData();
        if (isVisibleToUser) {
            Optional.ofNullable(mPresenter).ifPresent(SearchDefaultContract$Presenter::pageVisible);
        } else {
            Optional.ofNullable(mPresenter).ifPresent(SearchDefaultContract$Presenter::pageInvisible);
        }
    }

    public final void loadData() {
        // Example: visible and view ready but already loaded, so nothing is requested; isLoaded is
        // set even when no presenter exists, so a later loadData does not retry.
        if (isVisibleToUser && !isLoaded && isViewInitiated) {
            Optional.ofNullable(mPresenter).ifPresent(SearchDefaultContract$Presenter::getDefaultDataToShow);
            isLoaded = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.info(TAG, "onDestroyView -> dataType = " + mDataType);
        // Cancels a pending overlay so it does not touch the old view; isLoaded stays true, so a
        // recreated view does not request again through loadData.
        mLoadingView.removeCallbacks(mShowLoadingAction);
        isViewInitiated = false;
    }

    @Override
    public void showLoading() {
        LogUtil.info(TAG, "showLoading -> dataType = " + mDataType);
        // No click listener is passed, so the plain loading state has no retry action.
        showLoadingView(R.string.loading, null);
    }

    @Override
    public void showLoadingError() {
        LogUtil.info(TAG, "showLoadingError -> dataType = " + mDataType);
        showLoadingView(R.string.loading_failed, mRetryOnClickListener);
    }

    @Override
    public void showLoadingEmpty() {
        LogUtil.info(TAG, "showLoadingEmpty -> dataType = " + mDataType);
        // The empty result uses the same text and retry action as a failure.
        showLoadingView(R.string.loading_failed, mRetryOnClickListener);
    }

    /**
     * A null result is handled as a failure; otherwise the adapter is built inside runOnUiThread
     * so the list is updated on the main thread, whichever thread delivers the data.
     */
    @Override
    public void showDefaultData(SearchDefaultData searchDefaultData) {
        if (Objects.isNull(searchDefaultData)) {
            LogUtil.warn(TAG, "showDefaultData -> data is invalid, dataType = " + mDataType);
            showLoadingError();
            return;
        }
        runOnUiThread(() -> {
            mSearchItemAdapter = new SearchItemAdapter(mContext, searchDefaultData.getDataList(), mDataType);
            mSearchItemAdapter.setOnChildItemClickListener(this);
            mListView.setAdapter(mSearchItemAdapter);
            mAlphaIndexer.setVisibility(View.VISIBLE);
            mAlphaIndexer.clearAnimation();
            mAlphaIndexer.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.item_alpha_show));
            // Binds the indexer to the list so touching a letter moves the list.
            new HwQuickIndexController(mListView, mAlphaIndexer).setOnListen();
            // Also cancels any overlay still waiting its 500 ms, so it cannot cover the list just
            // shown.
            hideLoadingView();
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.info(TAG, "onHiddenChanged -> dataType = " + mDataType + ", " + hidden);
        isParentHidden = hidden;
        if (hidden) {
            Optional.ofNullable(mPresenter).ifPresent(SearchDefaultContract$Presenter::pageHidden);
        } else {
            if (isVisibleToUser) {
                Optional.ofNullable(mPresenter).ifPresent(SearchDefaultContract$Presenter::pageVisible);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.info(TAG, "onResume -> dataType = " + mDataType + ", " + isParentHidden);
        // Reports visibility only for the current tab whose parent is not hidden; onPause reports
        // invisibility without those checks.
        if (isVisibleToUser && !isParentHidden) {
            Optional.ofNullable(mPresenter).ifPresent(SearchDefaultContract$Presenter::pageVisible);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info(TAG, "onPause -> dataType = " + mDataType);
        Optional.ofNullable(mPresenter).ifPresent(SearchDefaultContract$Presenter::pageInvisible);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.info(TAG, "onDetach -> dataType = " + mDataType);
        // pageExit is sent once the fragment leaves its host.
        Optional.ofNullable(mPresenter).ifPresent(SearchDefaultContract$Presenter::pageExit);
    }

    @Override
    public void onItemViewClicked(RecommendServiceInfo recommendServiceInfo) {
        if (recommendServiceInfo == null) {
            LogUtil.warn(TAG, "onItemViewClicked -> recommendServiceInfo is null");
            return;
        }
        int type = recommendServiceInfo.getType();
        if (type == 1) {
            handleAppClickEvent(recommendServiceInfo.getAppInfo());
        } else if (type == 2) {
            handleAbilityClickEvent(recommendServiceInfo.getAbilityInfo());
        } else {
            LogUtil.warn(TAG, "onItemViewClicked -> unknown type = " + type);
        }
        Optional.ofNullable(mPresenter).ifPresent(presenter -> presenter.clickService(recommendServiceInfo));
    }

    public final void handleAppClickEvent(RecommendAppInputInfo appInfo) {
        if (Objects.isNull(appInfo)) {
            LogUtil.warn(TAG, "handleAppClickEvent -> appInfo is invalid");
            return;
        }
        // Launches the app by its package name and uid.
        ActivityUtils.startActivityInLauncher(getContext(), appInfo.getPackageName(), appInfo.getUid());
    }

    public final void handleAbilityClickEvent(RecommendChildAbilityInputInfo abilityInfo) {
        if (Objects.isNull(abilityInfo)) {
            LogUtil.warn(TAG, "handleAbilityClickEvent -> abilityInfo is invalid");
            return;
        }
        // The ability receives its form intent info as a string under the "formIntentInfo" key.
        Bundle bundle = new Bundle();
        bundle.putString("formIntentInfo", abilityInfo.getFormIntentInfo());
        AbilityHelper.startAbility(getContext(), new AbilityHelper.AbilityInfo()
                .setBundleName(abilityInfo.getBundleName())
                .setModuleName(abilityInfo.getModuleName())
                .setAbilityName(abilityInfo.getAbilityName())
                .setExtraParams(bundle));
    }

    /**
     * When the fragment has no activity the runnable is dropped, not run later.
     */
    public final void runOnUiThread(Runnable runnable) {
        Optional.ofNullable(getActivity()).ifPresent(e -> e.runOnUiThread(runnable));
    }

    @Override
    public void onItemEnter(int position) {
        List<RecommendServiceInfo> list = Optional.ofNullable(mSearchItemAdapter)
                .map(SearchItemAdapter::getDataList)
                .filter(e -> !e.isEmpty())
                .filter(e -> position >= 0 && position < e.size())
                .orElse(null);
        RecommendServiceInfo serviceInfo = Optional.ofNullable(list).map(e -> e.get(position)).orElse(null);
        Optional.ofNullable(mPresenter).ifPresent(presenter -> presenter.serviceExposed(serviceInfo));
    }

    /**
     * Each call cancels the previous pending overlay and posts a new one 500 ms later, so the
     * latest state wins; if data arrives within that time, for example at 300 ms, hideLoadingView
     * cancels it and no overlay appears.
     */
    public final void showLoadingView(int text, View.OnClickListener clickListener) {
        if (mShowLoadingAction != null) {
            mLoadingView.removeCallbacks(mShowLoadingAction);
        }
        mShowLoadingAction = () -> {
            // loading or error
            mLoadingView.setText(text);
            mListContainer.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setOnClickListener(clickListener);
        };
        mLoadingView.postDelayed(mShowLoadingAction, 500L);
    }

    public final void retryToGetDataToShow() {
        // Repeated taps inside the fast-click window are ignored so the request is not sent
        // several times.
        if (SettingUtils.isFastClick()) {
            LogUtil.warn(TAG, "retryToGetDataToShow -> is fast click, dataType = " + mDataType);
            return;
        }
        Optional.ofNullable(mPresenter).ifPresent(SearchDefaultContract$Presenter::getDefaultDataToShow);
    }

    /**
     * Cancels the pending overlay before hiding, since a later-running action would otherwise hide
     * the list again.
     */
    public final void hideLoadingView() {
        mLoadingView.removeCallbacks(mShowLoadingAction);
        mLoadingView.setVisibility(View.GONE);
        mListContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Requests data regardless of the isLoaded gate; SearchDefaultFragment.updateData calls this
     * on each list page.
     */
    public void reloadData() {
        LogUtil.info(TAG, "reloadData -> dataType = " + mDataType);
        Optional.ofNullable(mPresenter).ifPresent(SearchDefaultContract$Presenter::getDefaultDataToShow);
    }
}
