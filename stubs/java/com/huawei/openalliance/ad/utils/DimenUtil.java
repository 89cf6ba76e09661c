// Stand-in for the ads SDK class com.huawei.openalliance.ad.utils.DimenUtil: dp conversion and status bar height from the resources.
package com.huawei.openalliance.ad.utils;

import android.content.Context;
import android.content.res.Resources;

public final class DimenUtil {
    private DimenUtil() {
    }

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
