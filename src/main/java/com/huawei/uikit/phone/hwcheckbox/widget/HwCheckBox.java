/*
 * Phone check box that reads an extra styled flag at construction and, on every draw, aligns its
 * content to the top or centres it vertically before the base class draws.
 */
package com.huawei.uikit.phone.hwcheckbox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;

import com.huawei.uikit.hwcheckbox.R$attr;
import com.huawei.uikit.hwcheckbox.R$styleable;

/**
 * CheckBox
 *
 */
public class HwCheckBox extends com.huawei.uikit.hwcheckbox.widget.HwCheckBox {
    /**
     * Whether the CheckBox need to be aligned with the top of the text
     *
     */
    public boolean autoTopEnabled;

    /**
     * HwCheckBox
     *
     */
    public HwCheckBox(Context context, AttributeSet attrs) {
        // Uses the library's hwCheckBoxStyle theme attribute as the default style, so themed
        // values apply when the layout sets none.
        this(context, attrs, R$attr.hwCheckBoxStyle);
    }

    /**
     * HwCheckBox
     *
     */
    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R$styleable.HwCheckBox, defStyleAttr, 0);
        autoTopEnabled = ta.getBoolean(R$styleable.HwCheckBox_hwAutoTopEnabled, false);
        ta.getBoolean(R$styleable.HwCheckBox_hwAuxiliaryEnabled, true);
        // The styled array is released once both flags are read.
        ta.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Changing autoTopEnabled takes effect at the next draw.
        if (autoTopEnabled) {
            setGravity(Gravity.START | Gravity.TOP);
        } else {
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        super.onDraw(canvas);
    }
}
