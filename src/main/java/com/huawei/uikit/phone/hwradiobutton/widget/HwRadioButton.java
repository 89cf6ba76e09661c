/*
 * Phone radio button that adds no behaviour and only forwards the two-argument constructor to its
 * parent.
 */
package com.huawei.uikit.phone.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RadioButton
 *
 */
public class HwRadioButton extends com.huawei.uikit.hwradiobutton.widget.HwRadioButton {
    /**
     * HwRadioButton
     *
     */
    public HwRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
