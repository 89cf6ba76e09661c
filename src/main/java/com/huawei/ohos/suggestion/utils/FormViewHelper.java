/*
 * Computes a form card's height in pixels from its dimension code and width. Dimension "1" uses a
 * width-to-height ratio chosen by device type, and "2" and "3" return the width unchanged. Empty
 * or unknown codes fall back to WRAP_CONTENT, leaving the size to the layout.
 */
package com.huawei.ohos.suggestion.utils;

import android.text.TextUtils;
import android.view.ViewGroup;

import java.math.BigDecimal;

public class FormViewHelper {
    private static final String TAG = "FormViewHelper";

    public static int getFormHeight(String dimension, int cardWidth) {
        if (TextUtils.isEmpty(dimension)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // 2 and 3 keep the given width as height
        int height = cardWidth;
        switch (dimension) {
            case "1":
                height = getFormHeight1x2(cardWidth);
                break;
            case "2":
            case "3":
                break;
            // Unknown codes such as "4" are logged and use WRAP_CONTENT rather than a guessed
            // size.
            default:
                LogUtil.error(TAG, "getFormHeight -> unsupported dimension");
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
        }
        LogUtil.info(TAG, "getFormHeight -> height = " + height);
        return height;
    }

    public static int getFormHeight1x2(int cardWidth) {
        int height;
        BigDecimal cardWidthBigDecimal = new BigDecimal(cardWidth);
        // Device checks run in order phone, tablet, expand, and the first match picks the ratio.
        // The division keeps two decimals rounded half up, and intValue then drops them. Example:
        // a width of 1000 gives 416.67, so 416, on a phone, and 303.03, so 303, on a tablet. Other
        // devices get WRAP_CONTENT.
        if (DeviceUtils.isCellPhone()) {
            // 卡片的宽除2.4就是建议的高度
            BigDecimal otherBigDecimal = new BigDecimal("2.4");
            height = cardWidthBigDecimal.divide(otherBigDecimal, 2,
                        BigDecimal.ROUND_HALF_UP).intValue();
        } else if (DeviceUtils.isTablet()) {
            // 卡片的宽除3.3就是建议的高度
            BigDecimal otherBigDecimal = new BigDecimal("3.3");
            height = cardWidthBigDecimal.divide(otherBigDecimal, 2,
                    BigDecimal.ROUND_HALF_UP).intValue();
        } else if (DeviceUtils.isTahitiExpand()) {
            // 卡片的宽除3.4就是建议的高度
            BigDecimal otherBigDecimal = new BigDecimal("3.4");
            height = cardWidthBigDecimal.divide(otherBigDecimal, 2,
                    BigDecimal.ROUND_HALF_UP).intValue();
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        LogUtil.info(TAG, "getFormHeight1x2 -> height = " + height);
        return height;
    }
}
