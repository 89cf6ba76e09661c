/*
 * Builds a tabbed search page: on view creation it finds a pager and a tab container, wraps the
 * pager in a SearchTabView and places that widget in the container, rebuilding it on every
 * configuration change. The tab widget is the shared hub: adaptPage replaces it, while
 * onHiddenChanged and updateData walk its adapter's pages, passing hidden state to every page and
 * reload requests to SearchListFragment pages. initView must run before adaptPage, which uses the
 * pager and container that initView looks up.
 */
package com.huawei.ohos.suggestion.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.customui.CustomSearchViewPager;
import com.huawei.ohos.suggestion.ui.customui.SearchTabView;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.Objects;
import java.util.Optional;

public class SearchDefaultFragment extends Fragment {
    private static final String TAG = "SearchDefaultFragment";

    /**
     * Set only when the attached context is a FragmentActivity; otherwise it stays null and is
     * handed as null to SearchTabView and HwColumnSystem.
     */
    public FragmentActivity mContext;

    /**
     * Kept across view recreation, so onCreateView inflates the layout only once per fragment
     * instance.
     */
    public View mRootView;

    public CustomSearchViewPager mViewPager;

    public SearchTabView mTabWidget;

    public FrameLayout mTabContent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.info(TAG, "onAttach -> " + context);
        if (context instanceof FragmentActivity) {
            mContext = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.info(TAG, "onCreateView");
        if (Objects.isNull(mRootView)) {
            mRootView = inflater.inflate(R.layout.fragment_search_default, container, false);
        }
        // Runs on every onCreateView, including when the root view is reused, so the view
        // references and the tab widget are rebound each time.
        initView();
        return mRootView;
    }

    public final void initView() {
        mViewPager = mRootView.findViewById(R.id.view_pager);
        mTabContent = mRootView.findViewById(R.id.tab_content);
        adaptPage();
    }

    /**
     * Replaces the tab widget rather than updating it: the old widget's sub position is read
     * first, so the rebuilt widget opens on the same sub page, and the very first call starts at
     * 0. removeAllViews keeps widgets from stacking in the container.
     */
    public final void adaptPage() {
        mTabContent.removeAllViews();
        int subPosition = mTabWidget == null ? 0 : mTabWidget.getSubPosition();
        mTabWidget = new SearchTabView(mContext, mViewPager, subPosition);
        if (!DeviceUtils.isTabletOrTahitiExpand()) {
            LinearLayout.LayoutParams tabWidgetParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mTabWidget.setPadding(0, 0, 0, 0);
            mTabWidget.setLayoutParams(tabWidgetParams);
        }
        // Centers the tab content in a column on tablets; for example a real width of 2560 and a
        // column width of 1920 give (2560 - 1920) / 2 = 320 pixels on each side. If the branch
        // above also ran, these padding values replace its zero padding.
        if (DeviceUtils.isTablet()) {
            HwColumnSystem hwColumnSystem = new HwColumnSystem(mContext);
            int columnWidth = SizeFitUtil.getTableContentWidth(mContext, hwColumnSystem);
            int realWidth = ScreenUiUtils.getRealScreenWidth();
            LinearLayout.LayoutParams tabWidgetParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            int padding = (realWidth - columnWidth) / 2;
            mTabWidget.setPadding(padding, 0, padding, 0);
            mTabWidget.setLayoutParams(tabWidgetParams);
        }
        mTabContent.addView(mTabWidget);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adaptPage();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.info(TAG, "onDetach -> " + mContext);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tab widget exists only after the first onCreateView, so a hide or show before that
        // is logged and ignored.
        if (Objects.isNull(mTabWidget) || Objects.isNull(mTabWidget.getAdapter())) {
            LogUtil.warn(TAG, "onHiddenChanged -> mTabWidget is null or mAdapter is null");
            return;
        }
        int itemCount = mTabWidget.getAdapter().getCount();
        for (int i = 0; i < itemCount; i++) {
            // Every page in the adapter receives the same hidden flag; null pages are skipped.
            Optional.ofNullable(mTabWidget.getAdapter().getItem(i)).ifPresent(e -> e.onHiddenChanged(hidden));
        }
    }

    /**
     * Asks each SearchListFragment page to fetch its data again; pages of other types are left as
     * they are.
     */
    public void updateData() {
        if (Objects.isNull(mTabWidget) || Objects.isNull(mTabWidget.getAdapter())) {
            LogUtil.warn(TAG, "updateData -> mTabWidget is null or mAdapter is null");
            return;
        }
        int itemCount = mTabWidget.getAdapter().getCount();
        for (int i = 0; i < itemCount; i++) {
            Fragment item = mTabWidget.getAdapter().getItem(i);
            if (item instanceof SearchListFragment) {
                ((SearchListFragment) item).reloadData();
            }
        }
    }
}
