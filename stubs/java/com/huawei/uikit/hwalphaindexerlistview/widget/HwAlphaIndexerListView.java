// Stand-in for the UI kit widget com.huawei.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView: a vertical "#, A-Z" index strip; touching a letter reports it and can show it in a popup.
package com.huawei.uikit.hwalphaindexerlistview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class HwAlphaIndexerListView extends View {
    private static final String DIGIT_SECTION = "#";
    private static final int DEFAULT_WIDTH_DP = 24;
    private static final int MAX_SLOT_HEIGHT_DP = 20;
    private static final int MAX_TEXT_SIZE_SP = 12;
    private static final int POPUP_SIZE_DP = 64;
    private static final int POPUP_GAP_DP = 16;
    private static final int POPUP_TEXT_SIZE_SP = 32;
    private static final int DEFAULT_SELECTED_COLOR = 0xFF007DFF;
    private static final int TEXT_COLOR = 0x99000000;
    private static final int POPUP_COLOR = 0xCC333333;

    /**
     * Told of the section the user touches.
     */
    public interface OnSectionSelectedListener {
        void onSectionSelected(String section);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final int mSelectedColor;
    private final int mTextColor;
    private String[] mSections = buildSections(false);
    private boolean mIsRightHanded;
    private boolean mShowPopup = true;
    private int mSelectedIndex = -1;
    private OnSectionSelectedListener mOnSectionSelectedListener;
    private PopupWindow mPopup;
    private TextView mPopupText;

    public HwAlphaIndexerListView(Context context) {
        this(context, null);
    }

    public HwAlphaIndexerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        // the theme's secondary text colour, readable on the page it is drawn on (attributes in ascending id order)
        TypedArray ta = context.obtainStyledAttributes(
                new int[] {android.R.attr.textColorSecondary, android.R.attr.colorAccent});
        mTextColor = ta.getColor(0, TEXT_COLOR);
        mSelectedColor = ta.getColor(1, DEFAULT_SELECTED_COLOR);
        ta.recycle();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    static String[] buildSections(boolean isDigitLast) {
        String[] sections = new String[27];
        int letterStart = isDigitLast ? 0 : 1;
        for (int i = 0; i < 26; i++) {
            sections[letterStart + i] = String.valueOf((char) ('A' + i));
        }
        sections[isDigitLast ? 26 : 0] = DIGIT_SECTION;
        return sections;
    }

    /**
     * Rebuilds the index: "#" first (or last when isDigitLast); a right-handed index shows its
     * popup beside the strip, otherwise in the middle of the window.
     */
    public void buildIndexer(boolean isRightHanded, boolean isDigitLast) {
        mIsRightHanded = isRightHanded;
        mSections = buildSections(isDigitLast);
        mSelectedIndex = -1;
        invalidate();
    }

    public void setShowPopup(boolean showPopup) {
        mShowPopup = showPopup;
        if (!showPopup) {
            dismissPopup();
        }
    }

    public void dismissPopup() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    public void setOnSectionSelectedListener(OnSectionSelectedListener listener) {
        mOnSectionSelectedListener = listener;
    }

    /**
     * Marks a section (e.g. the one at the top of the list) without reporting it.
     */
    public void setSelectedSection(String section) {
        for (int i = 0; i < mSections.length; i++) {
            if (mSections[i].equals(section)) {
                if (mSelectedIndex != i) {
                    mSelectedIndex = i;
                    invalidate();
                }
                return;
            }
        }
    }

    private float getSlotHeight() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(available / mSections.length, MAX_SLOT_HEIGHT_DP * mDensity));
    }

    private float getFirstSlotTop() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (available - getSlotHeight() * mSections.length) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (DEFAULT_WIDTH_DP * mDensity) + getPaddingLeft() + getPaddingRight();
        int height = (int) (MAX_SLOT_HEIGHT_DP * mDensity * mSections.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getSlotHeight();
        if (slot <= 0) {
            return;
        }
        float maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        mPaint.setTextSize(Math.min(slot * 0.8f, maxTextSize));
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float baselineOffset = slot / 2 - (metrics.ascent + metrics.descent) / 2;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float top = getFirstSlotTop();
        for (int i = 0; i < mSections.length; i++) {
            mPaint.setColor(i == mSelectedIndex ? mSelectedColor : mTextColor);
            mPaint.setFakeBoldText(i == mSelectedIndex);
            canvas.drawText(mSections[i], centerX, top + i * slot + baselineOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                onTouchAt(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dismissPopup();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onTouchAt(float y) {
        float slot = getSlotHeight();
        if (slot <= 0) {
            return;
        }
        int index = (int) ((y - getFirstSlotTop()) / slot);
        index = Math.max(0, Math.min(index, mSections.length - 1));
        if (index == mSelectedIndex && mPopup != null && mPopup.isShowing()) {
            return;
        }
        mSelectedIndex = index;
        invalidate();
        if (mOnSectionSelectedListener != null) {
            mOnSectionSelectedListener.onSectionSelected(mSections[index]);
        }
        if (mShowPopup) {
            showPopup(index, slot);
        }
    }

    private void showPopup(int index, float slot) {
        if (getWindowToken() == null) {
            return;
        }
        int size = (int) (POPUP_SIZE_DP * mDensity);
        if (mPopup == null) {
            mPopupText = new TextView(getContext());
            mPopupText.setGravity(Gravity.CENTER);
            mPopupText.setTextColor(0xFFFFFFFF);
            mPopupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, POPUP_TEXT_SIZE_SP);
            GradientDrawable background = new GradientDrawable();
            background.setColor(POPUP_COLOR);
            background.setCornerRadius(size / 4f);
            mPopupText.setBackground(background);
            mPopup = new PopupWindow(mPopupText, size, size, false);
            mPopup.setTouchable(false);
        }
        mPopupText.setText(mSections[index]);
        if (mIsRightHanded) {
            // Beside the strip, level with the touched letter.
            int[] location = new int[2];
            getLocationInWindow(location);
            int x = location[0] - size - (int) (POPUP_GAP_DP * mDensity);
            int y = location[1] + (int) (getFirstSlotTop() + index * slot + slot / 2) - size / 2;
            if (mPopup.isShowing()) {
                mPopup.update(x, y, size, size);
            } else {
                mPopup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
            }
        } else if (!mPopup.isShowing()) {
            mPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissPopup();
        super.onDetachedFromWindow();
    }
}
