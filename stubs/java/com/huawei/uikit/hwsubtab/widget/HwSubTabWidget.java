// Stand-in for the UI kit widget com.huawei.uikit.hwsubtab.widget.HwSubTabWidget: a horizontal row of text tabs, one of them selected.
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HwSubTabWidget extends LinearLayout {
    private static final float TEXT_SIZE_SP = 16f;
    private static final int PADDING_HORIZONTAL_DP = 12;
    private static final int PADDING_VERTICAL_DP = 10;
    private static final int DEFAULT_SELECTED_COLOR = 0xFF007DFF;
    private static final int UNSELECTED_COLOR = 0x99000000;

    /**
     * Told when the user taps a tab.
     */
    public interface OnSubTabSelectedListener {
        void onSubTabSelected(int position);
    }

    private final ColorStateList mTextColors;
    private int mSelectedPosition = -1;
    private OnSubTabSelectedListener mOnSubTabSelectedListener;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // the theme's secondary text colour, readable on the page it is drawn on (attributes in ascending id order)
        TypedArray ta = context.obtainStyledAttributes(
                new int[] {android.R.attr.textColorSecondary, android.R.attr.colorAccent});
        int unselectedColor = ta.getColor(0, UNSELECTED_COLOR);
        int selectedColor = ta.getColor(1, DEFAULT_SELECTED_COLOR);
        ta.recycle();
        mTextColors = new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {selectedColor, unselectedColor});
    }

    public HwSubTab newSubTab(CharSequence text) {
        return new HwSubTab(text);
    }

    /**
     * Appends a tab; a selected tab (or the first one) becomes the selected tab.
     */
    public void addSubTab(HwSubTab subTab, boolean selected) {
        TextView tabView = new TextView(getContext());
        tabView.setText(subTab.getText());
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        tabView.setTextColor(mTextColors);
        tabView.setGravity(Gravity.CENTER);
        tabView.setSingleLine(true);
        float density = getResources().getDisplayMetrics().density;
        int horizontal = (int) (PADDING_HORIZONTAL_DP * density);
        int vertical = (int) (PADDING_VERTICAL_DP * density);
        tabView.setPadding(horizontal, vertical, horizontal, vertical);
        int position = getChildCount();
        tabView.setOnClickListener(view -> {
            setSubTabSelected(position);
            if (mOnSubTabSelectedListener != null) {
                mOnSubTabSelectedListener.onSubTabSelected(position);
            }
        });
        addView(tabView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (selected || mSelectedPosition < 0) {
            setSubTabSelected(position);
        } else {
            updateTabView(tabView, false);
        }
    }

    public void setOnSubTabSelectedListener(OnSubTabSelectedListener listener) {
        mOnSubTabSelectedListener = listener;
    }

    public void setSubTabSelected(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        mSelectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            updateTabView(getChildAt(i), i == position);
        }
    }

    private static void updateTabView(View view, boolean selected) {
        view.setSelected(selected);
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.create(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    public int getSelectedSubTabPostion() {
        return Math.max(mSelectedPosition, 0);
    }

    public int getSubTabCount() {
        return getChildCount();
    }

    public View getSubTabViewAt(int position) {
        return getChildAt(position);
    }
}
