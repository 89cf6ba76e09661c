// Stand-in for the vendor system API com.huawei.android.app.IHwActivitySplitterImplEx: a plain device never splits one app's activities side by side.
package com.huawei.android.app;

import android.app.Activity;

public class IHwActivitySplitterImplEx {
    public IHwActivitySplitterImplEx(Activity activity, boolean isBase) {
    }

    public boolean isSplitMode() {
        return false;
    }
}
