/*
 * A frame view that inflates the sub-tab layout into itself and connects the given ViewPager and
 * the tab widget through an HwSubTabFragmentPagerAdapter. The tabs are not created in the
 * constructor: initTabs posts that work 300 ms later, so callers must not expect tabs right after
 * construction. Two tabs are then added, each backed by a new SearchListFragment whose arguments
 * bundle carries a dataType, and each tab view fades in.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.fragment.SearchListFragment;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;

/**
 * 搜索标签页
 */
public class SearchTabView extends FrameLayout {
    public final HwSubTabWidget mHwSubTabWidget;
    public final HwSubTabFragmentPagerAdapter mAdapter;
    public final FragmentActivity mContext;

    public SearchTabView(@NonNull FragmentActivity context, ViewPager viewPager, int selectedSubTabIndex) {
        super(context);
        mContext = context;
        // With this as the root, the layout is attached to this view and the call returns this, so
        // the lookup below searches inside it.
        View subTabView = View.inflate(context, R.layout.sub_tab_view, this);
        mHwSubTabWidget = subTabView.findViewById(R.id.subTabLayout);
        mAdapter = new HwSubTabFragmentPagerAdapter(context, viewPager, mHwSubTabWidget);
        initTabs(selectedSubTabIndex);
    }

    /**
     * 初始化标签
     *
     * @param selectedSubTabIndex 默认选中的子标签索引
     */
    public final void initTabs(int selectedSubTabIndex) {
        // Tab creation and the fade-in run on the view's message queue after a 300 ms delay.
        postDelayed(() -> {
            String appTabTitle = mContext.getString(R.string.search_app_title);
            // Index 0 selects the first tab; any other value, such as 1 or 5, selects the second.
            addTab(appTabTitle, 1, selectedSubTabIndex == 0);
            String fastAppTabTitle = mContext.getString(R.string.search_fa_title);
            addTab(fastAppTabTitle, 2, selectedSubTabIndex != 0);
            for (int i = 0; i < mHwSubTabWidget.getSubTabCount(); i++) {
                View view = mHwSubTabWidget.getSubTabViewAt(i);
                // Clears any animation already on the tab view before starting the fade-in.
                view.clearAnimation();
                Animation itemShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.item_alpha_show);
                view.startAnimation(itemShowAnim);
            }
        }, 300);
    }

    public final void addTab(String title, int dataType, boolean selected) {
        HwSubTab searchTabAppTitle = mHwSubTabWidget.newSubTab(title);

        Bundle tabBundle = new Bundle();
        // The dataType (1 for the first tab, 2 for the second, as passed by initTabs) reaches the
        // fragment only through this bundle given to addSubTab.
        tabBundle.putInt("dataType", dataType);

        SearchListFragment searchListFragment = new SearchListFragment();
        mAdapter.addSubTab(searchTabAppTitle, searchListFragment, tabBundle, selected);
    }

    /**
     * 返回选中的子标签索引
     *
     * @return int值 选中的子标签索引
     */
    public int getSubPosition() {
        // Returns whatever the tab widget reports as selected.
        return mHwSubTabWidget.getSelectedSubTabPostion();
    }

    public HwSubTabFragmentPagerAdapter getAdapter() {
        return mAdapter;
    }
}
