// Stand-in for the vendor system API com.huawei.android.fsm.HwFoldScreenManagerEx: a plain device is not foldable.
package com.huawei.android.fsm;

public class HwFoldScreenManagerEx {
    private static final int DISPLAY_MODE_UNKNOWN = 0;

    private HwFoldScreenManagerEx() {
    }

    public static int getDisplayMode() {
        return DISPLAY_MODE_UNKNOWN;
    }

    public static boolean isFoldable() {
        return false;
    }
}
