/*
 * Bottom sheet that lets a nested ScrollView keep scrolling while the sheet is expanded. It has to
 * be registered as that ScrollView's scroll-change listener. onScrollChange records whether the
 * content sits at its top or bottom, and dispatchTouchEvent stores the finger's down Y.
 * onInterceptTouchEvent compares each move against that Y to decide whether the child keeps the
 * gesture.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet;

/**
 * 支持滚动的 bottomSheet
 *
 */
public class CustomBottomSheet extends HwBottomSheet implements View.OnScrollChangeListener {
    public float mDownY;
    public boolean isScrollTop = false;
    public boolean isScrollBottom = false;

    public CustomBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 在dispatchTouchEvent中记录down事件的落点
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ev.getX();
            // Only the down Y is kept. Every later move in the same gesture is measured against
            // it.
            mDownY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 当bottomSheet为展开状态，down事件截断，当上滑动时，上部元素一直滚动
        if (SheetState.EXPANDED == this.getSheetState() && ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A finger moving up while the content is at its top, or down while it is at its
            // bottom, is not intercepted and stays with the child. Any other move, or a sheet that
            // is not expanded, goes to the sheet's own handling.
            if (ev.getY() < mDownY && isScrollTop) {
                // 当上滑动时，上部元素一直滚动
                return false;
            } else if (ev.getY() > mDownY && isScrollBottom) {
                // 当下滑动时，上部元素一直滚动
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (view instanceof ScrollView) {
            ScrollView scrollView = ((ScrollView) view);
            // An empty ScrollView leaves both flags as they were.
            if (scrollView.getChildCount() == 0) {
                return;
            }
            View childView = scrollView.getChildAt(0);
            int height = childView.getHeight();
            if (scrollY == 0) {
                isScrollTop = true;
                isScrollBottom = false;
            } else if (scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingTop()
                - scrollView.getPaddingBottom() == height) {
                isScrollTop = false;
                isScrollBottom = true;
            } else {
                isScrollTop = false;
                isScrollBottom = false;
            }
        }
    }
}
