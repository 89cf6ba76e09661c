// Stand-in for the vendor system API com.huawei.android.view.WindowManagerEx: window flags the platform has are set, vendor-only ones are ignored.
package com.huawei.android.view;

import android.view.WindowManager;

public class WindowManagerEx {
    private WindowManagerEx() {
    }

    public static class LayoutParamsEx {
        public LayoutParamsEx(WindowManager.LayoutParams params) {
        }

        public static void setDisplayCutoutModeAlways(WindowManager.LayoutParams params) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }

        /**
         * Vendor window flags have no platform meaning.
         */
        public void addHwFlags(int flags) {
        }

        /**
         * A plain device has no curved display sides.
         */
        public void setDisplaySideMode(int mode) {
        }
    }
}
