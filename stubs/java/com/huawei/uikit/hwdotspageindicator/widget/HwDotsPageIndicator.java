// Stand-in for the UI kit widget com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator: one dot per page of a ViewPager, following its page changes, with optional auto-play.
package com.huawei.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HwDotsPageIndicator extends View {
    private static final float DOT_DIAMETER_DP = 6f;
    private static final float DOT_GAP_DP = 8f;
    private static final int DEFAULT_SELECTED_COLOR = 0xFF007DFF;
    private static final int UNSELECTED_COLOR = 0x33000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final float mDotDiameter;
    private final float mDotGap;
    private final int mSelectedColor;
    private final Runnable mAutoPlayTask = this::showNextPage;
    private final ViewPager.OnAdapterChangeListener mAdapterListener = (pager, oldAdapter, newAdapter) -> {
        mCurrentPage = pager.getCurrentItem();
        requestLayout();
        invalidate();
    };

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int mCurrentPage;
    private int mAutoPlayInterval;
    private boolean mAutoPlaying;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
            invalidate();
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The user dragging holds auto-play; the interval starts again once the pager rests.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                mHandler.removeCallbacks(mAutoPlayTask);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                scheduleAutoPlay();
            }
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public HwDotsPageIndicator(Context context) {
        this(context, null);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mDotDiameter = DOT_DIAMETER_DP * density;
        mDotGap = DOT_GAP_DP * density;
        TypedArray ta = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        mSelectedColor = ta.getColor(0, DEFAULT_SELECTED_COLOR);
        ta.recycle();
    }

    /**
     * Listener that receives the page changes of the pager set with setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterListener);
        }
        mViewPager = viewPager;
        mCurrentPage = 0;
        if (viewPager != null) {
            mCurrentPage = viewPager.getCurrentItem();
            viewPager.addOnPageChangeListener(mPageListener);
            viewPager.addOnAdapterChangeListener(mAdapterListener);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Moves to the next page (after the last one: back to the first) every intervalMs milliseconds.
     */
    public void startAutoPlay(int intervalMs) {
        mAutoPlayInterval = intervalMs;
        mAutoPlaying = true;
        scheduleAutoPlay();
    }

    public void stopAutoPlay() {
        mAutoPlaying = false;
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    private void scheduleAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayTask);
        if (mAutoPlaying && mAutoPlayInterval > 0 && isAttachedToWindow()) {
            mHandler.postDelayed(mAutoPlayTask, mAutoPlayInterval);
        }
    }

    private void showNextPage() {
        int count = getPageCount();
        if (mViewPager != null && count > 1) {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
        }
        scheduleAutoPlay();
    }

    private int getPageCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        float dotsWidth = count == 0 ? 0 : count * mDotDiameter + (count - 1) * mDotGap;
        int width = (int) Math.ceil(dotsWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(mDotDiameter) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float dotsWidth = count * mDotDiameter + (count - 1) * mDotGap;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = mDotDiameter / 2;
        float startX = getPaddingLeft() + (contentWidth - dotsWidth) / 2 + radius;
        float centerY = getPaddingTop() + contentHeight / 2f;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < count; i++) {
            int slot = rtl ? count - 1 - i : i;
            mPaint.setColor(i == mCurrentPage ? mSelectedColor : UNSELECTED_COLOR);
            canvas.drawCircle(startX + slot * (mDotDiameter + mDotGap), centerY, radius, mPaint);
        }
    }
}
