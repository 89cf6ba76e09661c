// Stand-in for the UI kit helper com.huawei.uikit.hwcolumnsystem.widget.HwDisplaySizeUtil: safe insets of the display cutout (none known without a window: all 0).
package com.huawei.uikit.hwcolumnsystem.widget;

import android.graphics.Rect;

public final class HwDisplaySizeUtil {
    private HwDisplaySizeUtil() {
    }

    /**
     * Insets that keep content clear of a display cutout. Without a window to ask, no cutout is
     * known, so every side is 0.
     */
    public static Rect getDisplaySafeInsets() {
        return new Rect();
    }
}
