// Stand-in for the vendor system API com.huawei.android.view.ViewEx: a plain device has no vendor status bar flags.
package com.huawei.android.view;

public class ViewEx {
    private ViewEx() {
    }

    public static int getStatusBarFlag(int type) {
        return 0;
    }
}
