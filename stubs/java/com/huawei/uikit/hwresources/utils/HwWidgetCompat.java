// Stand-in for the UI kit helper com.huawei.uikit.hwresources.utils.HwWidgetCompat: wraps a context in the widget's theme when its own theme lacks the widget style.
package com.huawei.uikit.hwresources.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    /**
     * Returns the context as it is when its theme resolves defStyleAttr, else the context themed
     * with themeResId.
     */
    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        if (context == null || themeResId == 0) {
            return context;
        }
        TypedValue value = new TypedValue();
        if (defStyleAttr != 0 && context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
            return context;
        }
        return new ContextThemeWrapper(context, themeResId);
    }
}
