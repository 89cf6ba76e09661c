// Stand-in for the UI kit widget com.huawei.uikit.hwviewpager.widget.HwViewPager: a plain androidx ViewPager (its OnPageChangeListener / SimpleOnPageChangeListener are ViewPager's own).
package com.huawei.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HwViewPager extends ViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
