// Stand-in for the UI kit class com.huawei.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector: reports mouse-wheel scroll steps to a listener.
package com.huawei.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;

public class HwGenericEventDetector {
    /**
     * Receives one scroll step; delta is positive for scrolling up or right.
     */
    public interface OnScrollListener {
        boolean onScroll(float delta);
    }

    private OnScrollListener mOnScrollListener;

    public HwGenericEventDetector(Context context) {
        // Scroll steps need nothing from the context.
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * Handles an ACTION_SCROLL event from a pointing device; returns whether it was consumed.
     */
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mOnScrollListener == null || event == null || event.getActionMasked() != MotionEvent.ACTION_SCROLL
                || !event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
            return false;
        }
        float delta = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        if (delta == 0) {
            delta = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
        }
        return delta != 0 && mOnScrollListener.onScroll(delta);
    }
}
