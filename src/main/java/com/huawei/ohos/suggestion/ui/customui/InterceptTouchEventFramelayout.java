/*
 * Keeps all touch events from its children: onInterceptTouchEvent returns true for every event, so
 * they go to this frame's own onTouchEvent.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 拦截点击事件的FrameLayout
 *
 */
public class InterceptTouchEventFramelayout extends FrameLayout {

    public InterceptTouchEventFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
