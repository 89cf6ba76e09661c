// Stand-in for the UI kit class com.huawei.uikit.hwviewpager.widget.HwPagerAdapter: the androidx PagerAdapter.
package com.huawei.uikit.hwviewpager.widget;

import androidx.viewpager.widget.PagerAdapter;

public abstract class HwPagerAdapter extends PagerAdapter {
}
