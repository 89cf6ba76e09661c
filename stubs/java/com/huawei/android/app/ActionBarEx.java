// Stand-in for the vendor system API com.huawei.android.app.ActionBarEx: sets the platform action bar background.
package com.huawei.android.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class ActionBarEx {
    private ActionBarEx() {
    }

    public static void setAppbarBackground(ActionBar actionBar, Drawable drawable) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(drawable);
        }
    }
}
