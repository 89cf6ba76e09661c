// Stand-in for the UI kit widget com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet: a FrameLayout whose last child is a sheet dragged or set between expanded, anchored (half height) and collapsed (hidden).
package com.huawei.uikit.hwbottomsheet.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The last child is the sheet; the other children fill the area behind it. Expanded shows the
 * whole sheet (its top at most at the top of this view), anchored shows it from half the height
 * of this view, collapsed moves it fully below the bottom edge. A released drag settles
 * (animated) at the nearest state or the one it was flung towards.
 */
public class HwBottomSheet extends FrameLayout {
    private static final float ANCHOR_RATIO = 0.5f;

    /**
     * Positions of the sheet.
     */
    public enum SheetState {
        EXPANDED,
        ANCHORED,
        COLLAPSED
    }

    /**
     * Told about every move of the sheet and every change of its state.
     */
    public interface SheetSlideListener {
        /**
         * slideOffset runs from 0 (collapsed) to 1 (expanded).
         */
        void onSheetSlide(View bottomSheet, float slideOffset);

        void onSheetStateChanged(View bottomSheet, SheetState oldState, SheetState newState);
    }

    private final List<SheetSlideListener> mSheetSlideListeners = new ArrayList<>();
    private final ViewDragHelper mViewDragHelper;
    private final float mMinFlingVelocity;
    private SheetState mSheetState = SheetState.COLLAPSED;
    private SheetState mTargetState = SheetState.COLLAPSED;
    private int mSheetTop = -1;
    private float mDownY;

    public HwBottomSheet(Context context) {
        this(context, null);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewDragHelper = ViewDragHelper.create(this, new DragCallback());
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void addSheetSlideListener(SheetSlideListener listener) {
        if (listener != null && !mSheetSlideListeners.contains(listener)) {
            mSheetSlideListeners.add(listener);
        }
    }

    public SheetState getSheetState() {
        return mSheetState;
    }

    /**
     * Puts the sheet at the state's position at once (a drag in progress is dropped) and tells the
     * listeners.
     */
    public void setSheetState(SheetState state) {
        if (state == null || state == mSheetState) {
            return;
        }
        mTargetState = state;
        mViewDragHelper.abort();
        updateState(state);
        View sheet = getSheetView();
        if (sheet != null && ViewCompat.isLaidOut(this)) {
            mSheetTop = getTopForState(state, sheet);
            sheet.offsetTopAndBottom(mSheetTop - sheet.getTop());
            dispatchSlide(sheet, mSheetTop);
        }
    }

    public ViewDragHelper getViewDragHelper() {
        return mViewDragHelper;
    }

    /**
     * The drag indicator animates only while system animations are on.
     */
    public boolean isIndicateAnimationDisabled() {
        return !ValueAnimator.areAnimatorsEnabled();
    }

    /**
     * A press on the drag indicator is ignored while the sheet is still settling.
     */
    public boolean shouldIgnoreIndicatePress() {
        return mViewDragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING;
    }

    private View getSheetView() {
        int count = getChildCount();
        return count == 0 ? null : getChildAt(count - 1);
    }

    private int getExpandedTop(View sheet) {
        return Math.max(getPaddingTop(), getHeight() - getPaddingBottom() - sheet.getHeight());
    }

    private int getCollapsedTop() {
        return getHeight();
    }

    private int getTopForState(SheetState state, View sheet) {
        switch (state) {
            case EXPANDED:
                return getExpandedTop(sheet);
            case ANCHORED:
                return Math.max(getExpandedTop(sheet), getHeight() - (int) (getHeight() * ANCHOR_RATIO));
            default:
                return getCollapsedTop();
        }
    }

    private void updateState(SheetState newState) {
        SheetState oldState = mSheetState;
        if (oldState == newState) {
            return;
        }
        mSheetState = newState;
        View sheet = getSheetView();
        for (SheetSlideListener listener : new ArrayList<>(mSheetSlideListeners)) {
            listener.onSheetStateChanged(sheet, oldState, newState);
        }
    }

    private void dispatchSlide(View sheet, int top) {
        int range = getCollapsedTop() - getExpandedTop(sheet);
        float offset = range <= 0 ? 1f : (getCollapsedTop() - top) / (float) range;
        for (SheetSlideListener listener : new ArrayList<>(mSheetSlideListeners)) {
            listener.onSheetSlide(sheet, offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View sheet = getSheetView();
        if (sheet == null) {
            return;
        }
        // While dragging or settling the sheet keeps its place; at rest it sits where its state says.
        if (mViewDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE || mSheetTop < 0) {
            mSheetTop = getTopForState(mSheetState, sheet);
        }
        sheet.offsetTopAndBottom(mSheetTop - sheet.getTop());
    }

    @Override
    public void computeScroll() {
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE && mSheetState == SheetState.EXPANDED
                && mViewDragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING) {
            // When expanded, content under the finger that can still scroll that way gets the drag.
            float dy = ev.getY() - mDownY;
            View sheet = getSheetView();
            if (sheet != null && dy != 0 && canScrollUnder(sheet, ev.getX(), ev.getY(), dy < 0 ? 1 : -1)) {
                return false;
            }
        }
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    private static boolean canScrollUnder(View view, float x, float y, int direction) {
        if (view.getVisibility() != VISIBLE || x < view.getLeft() || x >= view.getRight() || y < view.getTop()
                || y >= view.getBottom()) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float localX = x - view.getLeft() + view.getScrollX();
            float localY = y - view.getTop() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScrollUnder(group.getChildAt(i), localX, localY, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mViewDragHelper.processTouchEvent(ev);
        View sheet = getSheetView();
        return mViewDragHelper.getCapturedView() != null
                || (sheet != null && mViewDragHelper.isViewUnder(sheet, (int) ev.getX(), (int) ev.getY()));
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSheetView();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getCollapsedTop() - getExpandedTop(child);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(getExpandedTop(child), Math.min(top, getCollapsedTop()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mSheetTop = top;
            dispatchSlide(changedView, top);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            SheetState target;
            if (yvel < -mMinFlingVelocity) {
                target = mSheetState == SheetState.COLLAPSED ? SheetState.ANCHORED : SheetState.EXPANDED;
            } else if (yvel > mMinFlingVelocity) {
                target = mSheetState == SheetState.EXPANDED ? SheetState.ANCHORED : SheetState.COLLAPSED;
            } else {
                target = getNearestState(releasedChild);
            }
            mTargetState = target;
            mViewDragHelper.settleCapturedViewAt(releasedChild.getLeft(), getTopForState(target, releasedChild));
            ViewCompat.postInvalidateOnAnimation(HwBottomSheet.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                updateState(mTargetState);
            }
        }

        private SheetState getNearestState(View sheet) {
            SheetState nearest = SheetState.COLLAPSED;
            int minDistance = Integer.MAX_VALUE;
            for (SheetState state : SheetState.values()) {
                int distance = Math.abs(sheet.getTop() - getTopForState(state, sheet));
                if (distance < minDistance) {
                    minDistance = distance;
                    nearest = state;
                }
            }
            return nearest;
        }
    }
}
