/*
 * Phone linear layout that adds no behaviour and only forwards the two-argument constructor to its
 * parent.
 */
package com.huawei.uikit.phone.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Linear layout
 */
public class HwUrLinearLayout extends com.huawei.uikit.hwlistpattern.widget.HwUrLinearLayout {

    /**
     * HwUrLinearLayout
     */
    public HwUrLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
