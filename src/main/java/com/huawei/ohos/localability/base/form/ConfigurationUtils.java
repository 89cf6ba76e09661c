package com.huawei.ohos.localability.base.form;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

/**
 * Gets and parses configuration information
 */
public class ConfigurationUtils {

    private static final String TAG = "ConfigurationUtils";

    private static final float MAX_FONT_SCALE = 1.45f;

    /**
     * font scale limit，sets MAX_FONT_SCALE at most
     * <p>
     * if font scale is bigger than MAX_FONT_SCALE, sets MAX_FONT_SCALE.
     * if it is system application, do nothing.
     *
     * @param context     The context
     * @param packageName The package name
     * @return Return the context with the font scale changed
     */
    public static Context limitFontScale(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return context;
        }

        if (isSystemApplication(context, packageName)) {
            return context;
        }

        Configuration configuration = context.getResources().getConfiguration();
        if (Float.compare(configuration.fontScale, MAX_FONT_SCALE) <= 0) {
            return context;
        }

        Configuration configurationNew = new Configuration(configuration);
        configurationNew.fontScale = MAX_FONT_SCALE;
        return context.createConfigurationContext(configurationNew);
    }

    public static boolean isSystemApplication(Context context, String packageName) {
        if (context == null || packageName == null || context.getPackageManager() == null) {
            Log.w(TAG, "context is null or get package manager failed");
            return false;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().
                    getPackageInfo(packageName, 0).applicationInfo;
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                    || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Log.w(TAG,
                    TextBuilderUtils.newBuilder("cannot judge is system application: ").
                            append(exception.getMessage()).
                            toString());
        }
        return false;
    }
}
