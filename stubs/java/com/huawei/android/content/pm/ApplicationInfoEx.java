// Stand-in for the vendor system API com.huawei.android.content.pm.ApplicationInfoEx: the platform keeps no per-split version code, so every split reports 0.
package com.huawei.android.content.pm;

import android.content.pm.ApplicationInfo;

public class ApplicationInfoEx {
    private ApplicationInfoEx() {
    }

    public static int[] getSplitVersionCodes(ApplicationInfo info) {
        int count = info == null || info.splitNames == null ? 0 : info.splitNames.length;
        return new int[count];
    }
}
