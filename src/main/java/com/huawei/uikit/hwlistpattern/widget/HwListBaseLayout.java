package com.huawei.uikit.hwlistpattern.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.uikit.hwlistpattern.R$id;
import com.huawei.uikit.hwresources.utils.AuxiliaryHelper;

import java.util.Locale;

/**
 * Base class for the list item layouts, support for auxiliary judge
 *
 */
public class HwListBaseLayout extends LinearLayout {
    /**
     * Font scale threshold for the auxiliary layout: adaptToAuxiliary uses it when the scale is
     * 1.75 or more, while adjustViewPadding matches 1.75, 2.0 and 3.2 exactly.
     */
    private static final float FONT_SIZE_SCALE_LEVEL2 = 1.75f;

    private static final float FONT_SIZE_SCALE_LEVEL3 = 2.0f;

    private static final float FONT_SIZE_SCALE_LEVEL4 = 3.2f;

    /**
     * Initializes the {@code HwListBaseLayout} object
     *
     * @param context current context
     * @param attrs   attribute set
     */
    public HwListBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Initializes the {@code HwListBaseLayout} object
     *
     * @param context  current context
     * @param attrs    attribute set
     * @param defStyle default style
     */
    public HwListBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Auxiliary judge and inflate view, needs to adjust the arrow icon direction in the layout under rtl
     * condition for auxiliary mode.
     *
     * @param context             current context
     * @param layoutIdAuxiliary   auxiliary mode view ID
     * @param layoutIdNormal      normal mode view ID
     */
    public void adaptToAuxiliary(Context context, int layoutIdAuxiliary, int layoutIdNormal) {
        if (context == null) {
            return;
        }
        // When applying Aux mode.
        if (Float.compare(AuxiliaryHelper.getFontSize(context), FONT_SIZE_SCALE_LEVEL2) >= 0
                && AuxiliaryHelper.isAuxiliaryDevice(context)) {
            // With this as the root the layout is attached here, so the arrow lookup searches the
            // children just inflated.
            View rootView = LayoutInflater.from(context).inflate(layoutIdAuxiliary, this);
            ImageView arrowImage = (ImageView) rootView.findViewById(R$id.hwlistpattern_arrow);
            if (arrowImage != null && isLocaleLayoutRtl()) {
                // The arrow is mirrored horizontally under RTL. The direction comes from the
                // default Locale, not from this view's layout direction.
                arrowImage.setRotationY(180);
            }
            return;
        }

        // When applying the default layout.
        LayoutInflater.from(context).inflate(layoutIdNormal, this);
    }

    /**
     * Adjust view spacing according to AuxiliaryHelper
     */
    public void adjustViewPadding() {
        if (AuxiliaryHelper.isAuxiliaryDevice(getContext())) {
            // These are exact float matches, so a scale between levels (for example 1.9) leaves
            // the padding unchanged and only logs.
            if (Float.compare(AuxiliaryHelper.getFontSize(getContext()), FONT_SIZE_SCALE_LEVEL2) == 0
                    && AuxiliaryHelper.isAuxiliaryDevice(getContext())) {
                // Only top and bottom padding change; left and right keep their current values.
                int levelPadding = 16;
                setPadding(getPaddingLeft(), dpToPx(levelPadding),
                        getPaddingRight(), dpToPx(levelPadding));
            } else if (Float.compare(AuxiliaryHelper.getFontSize(getContext()), FONT_SIZE_SCALE_LEVEL3) == 0) {
                int levelPadding = 20;
                setPadding(getPaddingLeft(), dpToPx(levelPadding),
                        getPaddingRight(), dpToPx(levelPadding));
            } else if (Float.compare(AuxiliaryHelper.getFontSize(getContext()), FONT_SIZE_SCALE_LEVEL4) == 0) {
                int levelPadding = 24;
                setPadding(getPaddingLeft(), dpToPx(levelPadding),
                        getPaddingRight(), dpToPx(levelPadding));
            } else {
                Log.i("HwListBaseLayout", "default");
            }
        }
    }

    /**
     * Convert the padding from dp to px
     *
     * @param padding padding size using dp unit
     * @return The corresponding padding size using px unit
     */
    public int dpToPx(float padding) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: 20dp at
        // density 2.625 is 52.5, plus 0.5 gives 53.
        final float factor = 0.5f;
        if (getContext() != null) {
            return (int) ((padding * getContext().getResources().getDisplayMetrics().density) + factor);
        }
        // Without a context the padding is 0px.
        return 0;
    }

    /**
     * Judge whether the layout direction corresponding to Locale is RTL or not
     *
     * @return The layout direction corresponding to Locale is RTL.
     */
    public static boolean isLocaleLayoutRtl() {
        // This is static and reads only the default Locale, so a per-view layout direction has no
        // effect.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
