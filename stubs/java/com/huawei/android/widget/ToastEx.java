// Stand-in for the vendor system API com.huawei.android.widget.ToastEx: the platform toast's window parameters.
package com.huawei.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Method;

public class ToastEx {
    private ToastEx() {
    }

    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        try {
            Method method = Toast.class.getMethod("getWindowParams");
            Object params = method.invoke(toast);
            if (params instanceof WindowManager.LayoutParams) {
                return (WindowManager.LayoutParams) params;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // falls through to fresh parameters
        }
        return new WindowManager.LayoutParams();
    }
}
