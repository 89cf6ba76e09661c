/*
 * Arranges children left to right in rows, wrapping when the next child would pass the width
 * inside the padding, and can push each row to the right edge. onMeasure walks the children and
 * sizes the layout from the widest row and the summed row heights. onLayout groups children into
 * rows in mAllViews, with each row's height and width at the same index in mLineHeight and
 * mLineWidth, then onCalculate places each row. setAdapter fills the layout from an Adapter,
 * creating one ViewHolder per item.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * advanced layout
 *
 */
public class FlowLayout extends ViewGroup {
    /**
     * 0 aligns rows left and 1 aligns them right with their order reversed; other values are
     * logged in onCalculate.
     */
    public int mGravity;
    /**
     * adapter
     *
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        /**
         * onBindViewHolder
         */
        public abstract void onBindViewHolder(VH holder, int position);

        /**
         * onCreateViewHolder
         */
        public abstract VH onCreateViewHolder(ViewGroup parent);

        /**
         * getItemCount
         */
        public abstract int getItemCount();
    }

    /**
     * view holder
     */
    public abstract static class ViewHolder {
        /**
         * view
         */
        public View itemView;

        /**
         * constructor method
         *
         * @param itemView itemView
         */
        public ViewHolder(View itemView) {
            // With a null view the holder is still created, but its itemView stays null.
            if (itemView == null) {
                LogUtil.error("FlowLayout", "itemView may not be null");
                return;
            }
            this.itemView = itemView;
        }
    }

    /**
     * One list of children per row, filled by onLayout and read by onCalculate.
     */
    public List<List<View>> mAllViews = new ArrayList<List<View>>();

    public List<Integer> mLineHeight = new ArrayList<Integer>();

    public List<Integer> mLineWidth = new ArrayList<Integer>();

    /**
     * The row being filled in onLayout; onCalculate reassigns it to each stored row in turn.
     */
    public List<View> lineViews = new ArrayList<View>();

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a null context the attributes are not read and mGravity stays 0.
        if (context == null) {
            LogUtil.error("FlowLayout", "constant context is error");
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.flow_layout);
        mGravity = typedArray.getInt(R.styleable.flow_layout_flow_gravity, 0);
        int layoutDir = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if (layoutDir == View.LAYOUT_DIRECTION_RTL) {
            // In an RTL locale the XML gravity is mirrored: 0 becomes 1 and any other value
            // becomes 0.
            if (mGravity == 0) {
                mGravity = 1;
            } else {
                mGravity = 0;
            }
        }
        typedArray.recycle();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning margin params keeps margins declared on children in XML, which the measure and
        // layout math reads.
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = this.getChildCount();
        int width;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int measureWidth = 0;
        int measureHeight = 0;
        width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            // A skipped last child still has to close the final row, or the last row's width and
            // height would be left out.
            if (child == null || child.getVisibility() == View.GONE) {
                if (i == count - 1) {
                    measureWidth = Math.max(lineWidth, measureWidth);
                    height = height + lineHeight;
                    measureHeight = height;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            ViewGroup.MarginLayoutParams layoutParams = getMarginLayoutParams(child);
            int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            // A child wraps when it would overflow the inner width, e.g. an inner width of 300
            // with children 120, 120 and 100 wide puts the third on a second row, giving a
            // measured width of 240 plus padding.
            if (lineWidth + childWidth > width - this.getPaddingLeft() - this.getPaddingRight()) {
                measureWidth = Math.max(measureWidth, lineWidth);
                height = height + lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = lineWidth + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // Deal with the last line of data
            if (i == count - 1) {
                measureWidth = Math.max(lineWidth, measureWidth);
                height = height + lineHeight;
                measureHeight = height;
            }
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        measureWidth += this.getPaddingLeft() + this.getPaddingRight();
        measureHeight += this.getPaddingTop() + this.getPaddingBottom();
        // EXACTLY specs keep the given size; other modes use the content size plus padding, so
        // with no visible children the result is just the padding.
        this.setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : measureWidth, heightMode == MeasureSpec.EXACTLY ? heightSize : measureHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Row lists are rebuilt on every layout pass from the current children.
        this.onClear();
        int width = this.getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = this.getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = this.getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams layoutParams = getMarginLayoutParams(child);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A child wider than the inner width on an empty row still takes this branch, leaving
            // an empty row of height 0 before it.
            if (childWidth + lineWidth + layoutParams.leftMargin + layoutParams.rightMargin > width - getPaddingLeft()
                    - getPaddingRight()) {
                mLineHeight.add(lineHeight);
                // The row list is replaced rather than cleared below, so the row just stored keeps
                // its children.
                mAllViews.add(lineViews);
                mLineWidth.add(lineWidth);

                lineWidth = 0;
                lineHeight = childHeight + layoutParams.topMargin + layoutParams.bottomMargin;
                lineViews = new ArrayList<View>();
            }
            lineWidth = lineWidth + childWidth + layoutParams.leftMargin + layoutParams.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + layoutParams.topMargin + layoutParams.bottomMargin);
            lineViews.add(child);
        }
        // The last row is always stored, so there is at least one row even with no visible
        // children.
        mLineHeight.add(lineHeight);
        mLineWidth.add(lineWidth);
        mAllViews.add(lineViews);
        onCalculate(getWidth());
    }

    public final void onClear() {
        mAllViews.clear();
        mLineHeight.clear();
        mLineWidth.clear();
        lineViews.clear();
    }

    /**
     * Returns the child's layout params as margin layout params
     *
     * @param view child view
     * @return margin layout params
     */
    public final ViewGroup.MarginLayoutParams getMarginLayoutParams(View view) {
        // Params that are not margin params are copied into a new MarginLayoutParams that is not
        // set on the view, so their margins read as 0.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = (params instanceof ViewGroup.MarginLayoutParams)
                ? (ViewGroup.MarginLayoutParams) params : new ViewGroup.MarginLayoutParams(params);
        return marginLayoutParams;
    }

    public final void onCalculate(int width) {
        int left;
        // childLeft tracks the x position and childTop the y position, starting at the left and top
        // padding.
        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();
        int lineNum = mAllViews.size();
        for (int i = 0; i < lineNum; i++) {
            lineViews = mAllViews.get(i);
            int lineHeight = mLineHeight.get(i);
            int lineWidth = mLineWidth.get(i);
            switch (mGravity) {
                // align left
                case 0:
                    left = this.getPaddingLeft();
                    break;
                // align right
                case 1:
                    // E.g. width 400, line width 240 and 16 padding on each side give left = 144.
                    left = width - lineWidth - this.getPaddingRight();
                    // Reversing in place mirrors the row so its first child ends at the right
                    // edge; the stored row stays reversed until the next onLayout rebuilds it.
                    Collections.reverse(lineViews);
                    break;
                default:
                    LogUtil.error("FlowLayout", "onCalculate -> mGravity is error");
                    left = childLeft;
            }
            childLeft = left;
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                if (child == null || child.getVisibility() == View.GONE) {
                    continue;
                }
                ViewGroup.MarginLayoutParams layoutParams = getMarginLayoutParams(child);
                int layoutLeft = childLeft + layoutParams.leftMargin;
                int layoutTop = childTop + layoutParams.topMargin;
                int layoutRight = layoutLeft + child.getMeasuredWidth();
                int layoutBottom = layoutTop + child.getMeasuredHeight();
                child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
                childLeft = childLeft + child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            }
            // Rows advance by their stored height, which already includes the tallest child's
            // vertical margins.
            childTop = childTop + lineHeight;
        }

    }

    /**
     * Bind, add View, and call requestLayout to draw layout
     *
     * @param adapter Adapter
     */
    public void setAdapter(Adapter adapter) {
        // Old children are removed first, and a new holder is created for each position with no
        // reuse; each addView queues a new layout.
        this.removeAllViews();
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder viewHolder = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(viewHolder, i);
            addView(viewHolder.itemView);
        }
    }

}
