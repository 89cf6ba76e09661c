/*
 * Phone preference layout that adds no behaviour and only forwards the two-argument constructor to
 * its parent.
 */
package com.huawei.uikit.phone.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PreferenceLayout
 *
 */

public class HwPreferenceLayout extends com.huawei.uikit.hwlistpattern.widget.HwPreferenceLayout {
    /**
     * HwPreferenceLayout
     *
     */
    public HwPreferenceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
