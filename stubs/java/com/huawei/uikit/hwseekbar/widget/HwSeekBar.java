// Stand-in for the UI kit widget com.huawei.uikit.hwseekbar.widget.HwSeekBar: a platform SeekBar that also steps with the mouse wheel through a generic event detector.
package com.huawei.uikit.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.huawei.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector;

public class HwSeekBar extends SeekBar {
    private final HwGenericEventDetector mGenericEventDetector;

    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGenericEventDetector = createGenericEventDetector();
        if (mGenericEventDetector != null) {
            mGenericEventDetector.setOnScrollListener(delta -> {
                if (!isEnabled()) {
                    return false;
                }
                incrementProgressBy(delta > 0 ? getKeyProgressIncrement() : -getKeyProgressIncrement());
                return true;
            });
        }
    }

    /**
     * Creates the detector that turns scroll events into progress steps; subclasses may supply
     * their own.
     */
    public HwGenericEventDetector createGenericEventDetector() {
        return new HwGenericEventDetector(getContext());
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mGenericEventDetector != null && mGenericEventDetector.onGenericMotionEvent(event)) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }
}
