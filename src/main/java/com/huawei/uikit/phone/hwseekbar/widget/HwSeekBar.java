/*
 * Phone seek bar that keeps the parent's construction and overrides the factory for its generic
 * event detector, so the parent receives the phone package's detector, built from this view's
 * context.
 */
package com.huawei.uikit.phone.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector;

/**
 * HwSeekBar
 *
 */
public class HwSeekBar extends com.huawei.uikit.hwseekbar.widget.HwSeekBar {

    /**
     * Constructor HwSeekBar
     *
     * @param context Context
     * @param attrs   attrs
     */
    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call returns a new detector instance.
     */
    @Override
    public HwGenericEventDetector createGenericEventDetector() {
        return new HwGenericEventDetector(getContext());
    }
}
