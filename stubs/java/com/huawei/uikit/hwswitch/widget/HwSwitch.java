// Stand-in for the UI kit widget com.huawei.uikit.hwswitch.widget.HwSwitch: a platform Switch that exposes its track drawable and the focus outline colour.
package com.huawei.uikit.hwswitch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Switch;

public class HwSwitch extends Switch {
    private static final int DEFAULT_FOCUS_COLOR = 0xFF007DFF;

    /**
     * The track drawable in use (the platform keeps its own copy private).
     */
    protected Drawable mTrackDrawable;

    public HwSwitch(Context context) {
        this(context, null);
    }

    public HwSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr == 0 ? android.R.attr.switchStyle : defStyleAttr);
        mTrackDrawable = getTrackDrawable();
    }

    @Override
    public void setTrackDrawable(Drawable track) {
        super.setTrackDrawable(track);
        mTrackDrawable = track;
    }

    /**
     * Colour of the focus outline: the theme's accent colour.
     */
    public int getFocusedPathColor() {
        TypedArray ta = getContext().obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int color = ta.getColor(0, DEFAULT_FOCUS_COLOR);
        ta.recycle();
        return color;
    }
}
