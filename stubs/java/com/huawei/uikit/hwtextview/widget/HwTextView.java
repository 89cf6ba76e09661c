// Stand-in for the UI kit widget com.huawei.uikit.hwtextview.widget.HwTextView: a platform TextView that can shrink its text to fit (platform auto-size).
package com.huawei.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class HwTextView extends TextView {
    private int mAutoMinSize;
    private int mAutoStepSize = 1;
    private int mAutoUnit = TypedValue.COMPLEX_UNIT_SP;

    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the smallest size, the step and the unit used when the text is shrunk to fit.
     */
    public void setAutoTextInfo(int minSize, int stepSize, int unit) {
        mAutoMinSize = minSize;
        mAutoStepSize = Math.max(1, stepSize);
        mAutoUnit = unit;
    }

    /**
     * Sets the text size; when a smaller minimum is set, the text shrinks step by step down to it
     * whenever it does not fit.
     */
    public void setAutoTextSize(int unit, float size) {
        setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_NONE);
        setTextSize(unit, size);
        int minPx = (int) TypedValue.applyDimension(mAutoUnit, mAutoMinSize, getResources().getDisplayMetrics());
        int stepPx = (int) TypedValue.applyDimension(mAutoUnit, mAutoStepSize, getResources().getDisplayMetrics());
        int maxPx = (int) getTextSize();
        if (mAutoMinSize > 0 && minPx < maxPx) {
            setAutoSizeTextTypeUniformWithConfiguration(minPx, maxPx, Math.max(1, stepPx), TypedValue.COMPLEX_UNIT_PX);
        }
    }
}
