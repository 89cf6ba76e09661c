/*
 * A ScrollView meant to sit inside another scrolling parent. It claims the gesture on touch down
 * and takes it over once the finger moves more than 10 pixels vertically. It hands the gesture
 * back to the parent when its content fits and there is nothing to scroll. setIntercept(false)
 * stops it from intercepting at all.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * Rewrite the scroll view, set the function to distribute the event, and solve the problem of multiple sliding
 *
 */
public class InnerScrollView extends ScrollView {
    public int mOldY;

    public boolean mIsIntercept = true;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (!mIsIntercept) {
            // Called on this view, the request is passed on to the parents, clearing any earlier
            // claim.
            requestDisallowInterceptTouchEvent(false);
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOldY = (int) event.getY();
                // Blocking the parent on down keeps an outer scroller from taking the gesture
                // before the distance check below.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - mOldY > 10 || mOldY - event.getY() > 10) {
                    LogUtil.debug("InnerScrollView", "onInterceptTouchEvent--ACTION_MOVE: return true");
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Content no taller than the view cannot scroll, so the parent may intercept again.
            if (getChildAt(0).getMeasuredHeight() <= getHeight()) {
                LogUtil.debug("InnerScrollView", "onTouchEvent--ACTION_MOVE: requestDisallowInterceptTouchEvent(false)");
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setIntercept(boolean isIntercept) {
        mIsIntercept = isIntercept;
    }
}
