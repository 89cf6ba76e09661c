/*
 * Intercepts horizontal drags when the layout is right-to-left, so the pager takes swipes that
 * would otherwise reach its children; in left-to-right it defers to ViewPager.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Custom search viewpager
 *
 */
public class CustomSearchViewPager extends ViewPager {
    public int mStartX;

    public int mStartY;

    public int mLayoutDirection = LAYOUT_DIRECTION_LTR;

    public CustomSearchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean isRtl() {
        return mLayoutDirection == LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // Any direction other than RTL is stored as LTR, so isRtl is true only for RTL.
        mLayoutDirection = layoutDirection == LAYOUT_DIRECTION_RTL
                ? LAYOUT_DIRECTION_RTL
                : LAYOUT_DIRECTION_LTR;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the origin for judging the move direction.
                mStartX = (int) ev.getX();
                mStartY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                int distanceX = Math.abs(endX - mStartX);
                int distanceY = Math.abs(endY - mStartY);
                // A move counts as horizontal when its x travel from the down point exceeds its y
                // travel, e.g. 40 across and 10 down.
                if (isRtl() && distanceX > distanceY) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
