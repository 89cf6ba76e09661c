// Stand-in for the UI kit class com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter: a FragmentPagerAdapter with one fragment per sub tab, keeping the tabs and the ViewPager in step and telling each page whether it is the one shown (setUserVisibleHint).
package com.huawei.uikit.hwsubtab.widget;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Item ids name the fragments in the FragmentManager; they stay unique across adapters, so a
     * new adapter on the same pager never picks up an earlier adapter's fragment.
     */
    private static long sNextItemId;

    private final ViewPager mViewPager;
    private final HwSubTabWidget mSubTabWidget;
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<Long> mItemIds = new ArrayList<>();

    public HwSubTabFragmentPagerAdapter(FragmentActivity activity, ViewPager viewPager, HwSubTabWidget subTabWidget) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_SET_USER_VISIBLE_HINT);
        mViewPager = viewPager;
        mSubTabWidget = subTabWidget;
        subTabWidget.setOnSubTabSelectedListener(position -> mViewPager.setCurrentItem(position, true));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mViewPager.getAdapter() == HwSubTabFragmentPagerAdapter.this) {
                    mSubTabWidget.setSubTabSelected(position);
                }
            }
        });
        viewPager.setAdapter(this);
    }

    /**
     * Adds the tab and its page (the fragment gets args as arguments); a selected tab also
     * becomes the current page.
     */
    public void addSubTab(HwSubTab subTab, Fragment fragment, Bundle args, boolean selected) {
        fragment.setArguments(args);
        mFragments.add(fragment);
        mItemIds.add(nextItemId());
        mSubTabWidget.addSubTab(subTab, selected);
        notifyDataSetChanged();
        if (selected) {
            mViewPager.setCurrentItem(mFragments.size() - 1, false);
        }
    }

    private static synchronized long nextItemId() {
        return sNextItemId++;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItemIds.get(position);
    }
}
