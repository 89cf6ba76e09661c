package com.huawei.uikit.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The HwPreferenceLayout which inherited from LinearLayout distributes
 * the available width between the title and summary texts.
 *
 */
public class HwPreferenceLayout extends LinearLayout {
    /**
     * These are set in addView when a child with the matching framework id is added. Width sharing
     * needs all four.
     */
    public View text1View;

    public View text2View;

    public View iconView;

    public View widgetFrameView;

    /**
     * HwPreferenceLayout constructor
     *
     * @param context context of relative LinearLayout
     * @param attrs the xml attributes of current linear layout
     */
    public HwPreferenceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean hasMissingViews() {
        return text1View == null || text2View == null || iconView == null || widgetFrameView == null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // The lookup runs after super.addView so the new child can be found. findViewById returns
        // the first match in the tree, which may be an earlier view with the same id.
        if (child == null) {
            return;
        }

        switch (child.getId()) {
            case android.R.id.text1:
                text1View = findViewById(android.R.id.text1);
                break;
            case android.R.id.text2:
                text2View = findViewById(android.R.id.text2);
                break;
            case android.R.id.icon:
                iconView = findViewById(android.R.id.icon);
                break;
            case android.R.id.widget_frame:
                widgetFrameView = findViewById(android.R.id.widget_frame);
                break;
            default:
                break;
        }
    }

    /**
     * Calculate the size of the view. When both texts are visible,
     * the first text gets up to two-thirds of the available width.
     *
     * @param widthSpec the width measure of this view
     * @param heightSpec the height measure of this view
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if (hasMissingViews()) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }

        // A width spec of 0 is UNSPECIFIED, so these give each text's natural unwrapped width.
        // They are read before super.onMeasure remeasures the children.
        text1View.measure(0, heightSpec);
        text2View.measure(0, heightSpec);

        int text1Width = text1View.getMeasuredWidth();
        int text2Width = text2View.getMeasuredWidth();
        int layoutWidth = MeasureSpec.getSize(widthSpec);

        super.onMeasure(widthSpec, heightSpec);

        final ViewGroup.LayoutParams text1Params = text1View.getLayoutParams();
        final ViewGroup.LayoutParams text2Params = text2View.getLayoutParams();
        if (text1Params instanceof LayoutParams && text2Params instanceof LayoutParams) {
            int text1HeightSpec = LinearLayout.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom() + ((LayoutParams) text1Params).topMargin
                            + ((LayoutParams) text1Params).bottomMargin, ((LayoutParams) text1Params).height);
            int text2HeightSpec = LinearLayout.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom() + ((LayoutParams) text2Params).topMargin
                            + ((LayoutParams) text2Params).bottomMargin, ((LayoutParams) text2Params).height);

            int iconWidth = iconView.getMeasuredWidth();
            int widgetFrameWidth = widgetFrameView.getMeasuredWidth();
            // Text space left after padding, icon and widget frame. Example: a 360px layout with
            // 32px padding, a 48px icon and a 40px frame leaves 240, so controlGold is 160 and the
            // rest is 80.
            int curWidth = layoutWidth - getPaddingStart() - getPaddingEnd() - iconWidth - widgetFrameWidth;
            // Integer division truncates: 100 gives 66.
            int controlGold = (curWidth * 2) / 3;

            // When either text is hidden, the measurement from super.onMeasure stands.
            if (text1View.getVisibility() == VISIBLE && text2View.getVisibility() == VISIBLE) {
                // Text1 is capped at two-thirds and text2 gets the remainder. distributeTextWidths
                // changes nothing in this case, so the cap stands.
                if (text1Width > controlGold) {
                    text1View.measure(MeasureSpec.makeMeasureSpec(controlGold, MeasureSpec.EXACTLY),
                            text1HeightSpec);
                    text2View.measure(MeasureSpec.makeMeasureSpec(curWidth - controlGold, MeasureSpec.EXACTLY),
                            text2HeightSpec);
                }

                if (text1Width + text2Width > curWidth) {
                    distributeTextWidths(text1Width, curWidth, controlGold, widthSpec);
                } else if (text2Width > (curWidth - controlGold)) {
                    text1View.measure(MeasureSpec.makeMeasureSpec(curWidth - text2Width, MeasureSpec.EXACTLY),
                            text1HeightSpec);
                    text2View.measure(MeasureSpec.makeMeasureSpec(text2Width, MeasureSpec.EXACTLY),
                            text2HeightSpec);
                }
            }
        }
    }

    /**
     * Distribute text widths based on available space
     *
     * @param text1Width width of text1View
     * @param curWidth current available width
     * @param controlGold width of text1View two-thirds of the available space
     * @param widthSpec the width measure of this view
     */
    public final void distributeTextWidths(int text1Width, int curWidth, int controlGold, int widthSpec) {
        // when text1View length is less than or equal to 2/3 curWidth and greater than the remaining 1/3
        if (text1Width > (curWidth - controlGold) && text1Width <= controlGold) {
            // Text1 between one and two thirds keeps its natural width and text2 gets what
            // remains.
            int otherWidth = curWidth - text1Width;
            measureTextViews(widthSpec, text1Width, otherWidth);
        }
        // when text1View length is less than or equal to the remaining 1/3 curWidth
        if (text1Width <= (curWidth - controlGold)) {
            int otherWidth = curWidth - controlGold;
            // Text1 at or below one third gets the third and text2 gets two-thirds.
            measureTextViews(widthSpec, otherWidth, controlGold);
        }
    }

    /**
     * Measure text1View and text2View with given widths
     *
     * @param widthSpec the width measure of this view
     * @param text1Width width of text1View
     * @param text2Width width of text2View
     */
    public final void measureTextViews(int widthSpec, int text1Width, int text2Width) {
        // A height spec of 0 lets each text take its natural height at the forced width.
        text1View.measure(MeasureSpec.makeMeasureSpec(text1Width, MeasureSpec.EXACTLY), 0);
        text2View.measure(MeasureSpec.makeMeasureSpec(text2Width, MeasureSpec.EXACTLY), 0);

        // On equal heights text2 is chosen.
        final View targetView = text1View.getMeasuredHeight() > text2View.getMeasuredHeight()
                ? text1View
                : text2View;
        final int textHeightSpec = MeasureSpec
                .makeMeasureSpec(targetView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        // The icon and widget frame are given exactly the taller text's height.
        iconView.measure(0, textHeightSpec);
        widgetFrameView.measure(0, textHeightSpec);
        setMeasuredDimension(widthSpec, textHeightSpec);
    }
}
