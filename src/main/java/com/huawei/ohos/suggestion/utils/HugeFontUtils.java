package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;

/**
 * huge font util class.
 *
 */
public class HugeFontUtils {
    /**
     * Huge font level 1.75.
     */
    public static final float HUGE_FONT_LEVEL_1 = 1.75f;

    /**
     * Huge font level 2.
     */
    public static final float HUGE_FONT_LEVEL_2 = 2.0f;

    /**
     * Huge font level 3.2.
     */
    public static final float HUGE_FONT_LEVEL_3 = 3.2f;

    private static final String TAG = "HugeFontUtils";

    /**
     * is huge font
     *
     * @return boolean
     */
    public static boolean isHugeFont() {
        // A font scale of 1.75 or more counts as huge. This same threshold gates both button
        // adaptations.
        return DeviceUtils.getFontSize() >= HUGE_FONT_LEVEL_1;
    }

    /**
     * get list Vertical Padding
     *
     * @return int padding
     */
    public static int getListVerticalPadding() {
        float fontScale = DeviceUtils.getFontSize();
        // Levels are checked from the largest down, so each scale takes the highest level it
        // reaches. A scale of 2.5 gives 20dp, 1.75 gives 16dp, and anything below 1.75 gives 0.
        if (fontScale >= HUGE_FONT_LEVEL_3) {
            return ResourceUtil.dp2Px(24.0f);
        } else if (fontScale >= HUGE_FONT_LEVEL_2) {
            return ResourceUtil.dp2Px(20.0f);
        } else if (fontScale >= HUGE_FONT_LEVEL_1) {
            return ResourceUtil.dp2Px(16.0f);
        }
        return 0;
    }

    /**
     * adapt small Button
     *
     * @param button button
     */
    public static void adaptSmallButton(TextView button) {
        // Padding is changed only in huge-font mode; otherwise the button keeps its existing
        // padding.
        if (!isHugeFont() || button == null) {
            return;
        }
        Context context = ContextUtil.getGlobalContext();
        // getDimension returns pixels as a float, and the int casts below truncate them.
        float leftPadding = context.getResources().getDimension(R.dimen.ui_8_dp);
        float topPadding = context.getResources().getDimension(R.dimen.ui_4_dp);
        float rightPadding = context.getResources().getDimension(R.dimen.ui_8_dp);
        float bottomPadding = context.getResources().getDimension(R.dimen.ui_4_dp);
        button.setPadding((int) leftPadding, (int) topPadding, (int) rightPadding, (int) bottomPadding);
    }

    /**
     * adapt big Button
     *
     * @param button button
     */
    public static void adaptBigButton(TextView button) {
        if (!isHugeFont() || button == null) {
            return;
        }
        Context context = ContextUtil.getGlobalContext();
        float leftPadding = context.getResources().getDimension(R.dimen.ui_16_dp);
        float topPadding = context.getResources().getDimension(R.dimen.ui_8_dp);
        float rightPadding = context.getResources().getDimension(R.dimen.ui_16_dp);
        float bottomPadding = context.getResources().getDimension(R.dimen.ui_8_dp);
        button.setPadding((int) leftPadding, (int) topPadding, (int) rightPadding, (int) bottomPadding);
    }

    /**
     * Set the level2 text size for the TextView.
     *
     * @param view TextView whose text size needs to be set.
     */
    public static void limitTextSizeLevel2(TextView view) {
        if (view == null) {
            return;
        }
        // Not idempotent: getTextSize already includes the font scale, and each call divides by it
        // again. At a scale of 3.2, 64px becomes 40px, then 25px on a second call.
        float fontScale = DeviceUtils.getFontSize();
        if (fontScale > HUGE_FONT_LEVEL_2) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    view.getTextSize() / fontScale * HUGE_FONT_LEVEL_2);
        }
    }

    /**
     * Set the huge font vertical padding for the TextView; nothing changes below huge font.
     *
     * @param view TextView whose padding needs to be set.
     */
    public static void setTextViewHugeFontPadding(TextView view) {
        if (!isHugeFont() || view == null) {
            return;
        }
        int padding = getListVerticalPadding();
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);
    }

    /**
     * Whether the tip is completely displayed.
     *
     * @param textView TextView
     * @return true if the tip is completely displayed; false otherwise.
     */
    public static boolean isTextShowCompletely(TextView textView) {
        if (textView == null) {
            return false;
        }
        // Measures the whole text as a single line, so wrapping is ignored. Call this after
        // layout: before it, getWidth() is 0 and the available width is not positive.
        int textWidth = (int) textView.getPaint().measureText(textView.getText().toString());
        return textWidth + ResourceUtil.dp2Px(ResourceUtil.getDimension(R.dimen.ui_8_dp)) <= (textView.getWidth()
                - textView.getPaddingStart() - textView.getPaddingEnd());
    }

}
