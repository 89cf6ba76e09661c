/*
 * Lays out its TextView children as a pair of buttons, side by side when both labels fit in half
 * the width and stacked otherwise. Each measure pass collects the TextViews into mButtons and
 * removes every child. It then re-adds the buttons through setHorizontalLayout or
 * setVerticalLayout, which set new widths, margins and orientation, and measures normally. The
 * button whose text equals the string resource allow_always gets its own position and margins in
 * both layouts.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The custom linear layout
 *
 */
public class CustomLinearLayout extends LinearLayout {
    /**
     * Holds the TextView children only during one onMeasure call: it is cleared at the start and
     * end of that call and read by the two layout setters in between.
     */
    public final List<View> mButtons = new ArrayList<>(2);

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mButtons.clear();
        // Each button gets half the width left after ui_48_dp is taken off, e.g. a 1080 width and
        // a 144 value for ui_48_dp give (1080 - 144) / 2 = 468.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getDimension(R.dimen.ui_48_dp);
        width = width / 2;
        boolean isFirstShow = false;
        boolean isSecondShow = false;
        int childViewCount = getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            View childView = getChildAt(i);
            if (childView instanceof TextView) {
                TextView buttonView = (TextView) childView;
                boolean isTextShowCompletely = isTextShowCompletely(width, buttonView);
                // With no allow_always child, isFirstShow stays false and the vertical layout is
                // chosen; with several other TextViews, isSecondShow keeps the result of the last
                // one.
                if (TextUtils.equals(buttonView.getText(), getString(R.string.allow_always))) {
                    isFirstShow = isTextShowCompletely;
                } else {
                    isSecondShow = isTextShowCompletely;
                }
                mButtons.add(childView);
            }
        }
        // Every child is removed and only the TextViews in mButtons are added back, so any other
        // child does not survive a measure pass.
        removeAllViews();

        if (isFirstShow && isSecondShow) {
            int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
            setHorizontalLayout(width, direction);
        } else {
            setVerticalLayout();
        }

        mButtons.clear();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Appends the allow_always button and inserts every other button at index 0, so allow_always
     * ends last in child order. In LTR, allow_always gets 8 on its left and the other button 8 on
     * its right, putting both gaps between the buttons with 0 on the outer edges. Other directions
     * swap the left and right values.
     */
    public final void setHorizontalLayout(int width, int direction) {
        int size = mButtons.size();
        for (int i = 0; i < size; i++) {
            View child = mButtons.get(i);
            if (!(child instanceof TextView)) {
                continue;
            }
            child.getLayoutParams().width = width;
            if (TextUtils.equals(((TextView) child).getText().toString(), getString(R.string.allow_always))) {
                addView(child);
                if (direction == View.LAYOUT_DIRECTION_LTR) {
                    updateLayoutParams(
                            child, getDimension(R.dimen.ui_8_dp), getDimension(R.dimen.ui_8_dp),
                            getDimension(R.dimen.ui_0_dp), getDimension(R.dimen.ui_8_dp));
                } else {
                    updateLayoutParams(
                            child, getDimension(R.dimen.ui_0_dp), getDimension(R.dimen.ui_8_dp),
                            getDimension(R.dimen.ui_8_dp), getDimension(R.dimen.ui_8_dp));
                }
            } else {
                addView(child, 0);
                if (direction == View.LAYOUT_DIRECTION_LTR) {
                    updateLayoutParams(
                            child, getDimension(R.dimen.ui_0_dp), getDimension(R.dimen.ui_8_dp),
                            getDimension(R.dimen.ui_8_dp), getDimension(R.dimen.ui_8_dp));
                } else {
                    updateLayoutParams(
                            child, getDimension(R.dimen.ui_8_dp), getDimension(R.dimen.ui_8_dp),
                            getDimension(R.dimen.ui_0_dp), getDimension(R.dimen.ui_8_dp));
                }
            }
        }
        setOrientation(HORIZONTAL);
    }

    /**
     * Stacks the buttons at full width with allow_always inserted at index 0 so it comes first; it
     * gets only an 8 top margin, while the others get 8 above and below.
     */
    public final void setVerticalLayout() {
        int size = mButtons.size();
        for (int i = 0; i < size; i++) {
            View child = mButtons.get(i);
            if (!(child instanceof TextView)) {
                continue;
            }
            child.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (TextUtils.equals(((TextView) child).getText().toString(), getString(R.string.allow_always))) {
                addView(child, 0);
                updateLayoutParams(
                        child, getDimension(R.dimen.ui_0_dp), getDimension(R.dimen.ui_8_dp),
                        getDimension(R.dimen.ui_0_dp), getDimension(R.dimen.ui_0_dp));
            } else {
                addView(child);
                updateLayoutParams(
                        child, getDimension(R.dimen.ui_0_dp), getDimension(R.dimen.ui_8_dp),
                        getDimension(R.dimen.ui_0_dp), getDimension(R.dimen.ui_8_dp));
            }
        }
        setOrientation(VERTICAL);
    }

    /**
     * Despite the parameter names, the values reach setMargins as left, top, right, bottom; params
     * that are not margin params are left unchanged.
     */
    public final void updateLayoutParams(View child, int startMargin, int topMargin,
            int endMargin, int bottomMargin) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(startMargin, topMargin, endMargin, bottomMargin);
            child.setLayoutParams(layoutParams);
        }
    }

    /**
     * Compares the drawn text width plus an 8dp allowance with maxLength less this layout's start
     * and end padding, e.g. text measuring 300 plus an allowance of 24 fits in 468 with no
     * padding.
     */
    public final boolean isTextShowCompletely(int maxLength, TextView view) {
        Paint textView = view.getPaint();
        return (int) textView.measureText(view.getText().toString())
                + ResourceUtil.dp2Px(ResourceUtil.getDimension(R.dimen.ui_8_dp))
                <= maxLength - getPaddingStart() - getPaddingEnd();
    }

    public final int getDimension(int resDimId) {
        return (int) ResourceUtil.getDimension(resDimId);
    }

    public final String getString(int resId) {
        return ResourceUtil.getString(resId, "");
    }
}
