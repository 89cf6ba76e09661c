// Stand-in for the ads SDK class com.huawei.openalliance.ad.ScreenStateHelper: display cutout (notch) queries over WindowInsets.
package com.huawei.openalliance.ad;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public final class ScreenStateHelper {
    private static final ScreenStateHelper INSTANCE = new ScreenStateHelper();

    private ScreenStateHelper() {
    }

    public static ScreenStateHelper getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * True when the window of the given activity has a display cutout.
     */
    public boolean isNotchEnable(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return false;
        }
        return getCutout(((Activity) context).getWindow().getDecorView()) != null;
    }

    /**
     * Top safe inset of the cutout, 0 without one or before the view is attached.
     */
    public int getNotchHeight(View view) {
        DisplayCutout cutout = getCutout(view);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    private static DisplayCutout getCutout(View view) {
        WindowInsets insets = view == null ? null : view.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
