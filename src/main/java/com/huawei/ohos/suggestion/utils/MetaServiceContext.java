/*
 * Wraps a context so that the resources it hands out never use a font scale above 1.0. The
 * constructor builds a capped copy of the base context once and keeps it in mBase. getResources
 * and getPackageName read from that copy, and createPackageContext caps each package context in
 * the same way.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * BaseContext层全局字体适配
 */
public class MetaServiceContext extends ContextWrapper {
    private static final String TAG = "MetaServiceContext";

    private static final float FONTSCALE_DEFAULT = 1.0f;

    /**
     * Capped context built in the constructor; when it is null, the overridden getters log and
     * fall back to the wrapped base.
     */
    private Context mBase;

    public MetaServiceContext(Context base) {
        super(base);
        mBase = getFixedContext(base);
    }

    @Override
    public Resources getResources() {
        if (mBase == null) {
            LogUtil.error(TAG, "getResources has error");
            return super.getResources();
        }
        return mBase.getResources();
    }

    @Override
    public Context createPackageContext(String packageName, int flags) {
        Context packageContext = null;
        try {
            packageContext = super.createPackageContext(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "createPackageContext -> NameNotFoundException");
        }
        // When the package is not found, packageContext stays null and getFixedContext returns the
        // wrapped base context instead.
        return getFixedContext(packageContext);
    }

    @Override
    public String getPackageName() {
        if (mBase == null) {
            LogUtil.error(TAG, "getPackageName has error");
            return super.getPackageName();
        }
        return mBase.getPackageName();
    }

    /**
     * Reads the configuration from this wrapper's base resources, not from the argument, copies
     * it, and lowers fontScale to 1.0 only when it is larger: 1.3 becomes 1.0, while 0.85 stays
     * 0.85. Working on a copy leaves the original configuration untouched. If any step yields
     * null, it returns the argument unchanged, or the wrapped base context when the argument
     * itself is null.
     */
    private Context getFixedContext(Context base) {
        if (base == null) {
            LogUtil.error(TAG, "getFixedContext has error");
            return super.getBaseContext();
        }

        Resources resources = super.getResources();
        if (resources == null) {
            LogUtil.error(TAG, "getFixedContext getResources has error");
            return base;
        }

        Configuration originConfiguration = resources.getConfiguration();
        if (originConfiguration == null) {
            LogUtil.error(TAG, "getFixedContext getConfiguration has error");
            return base;
        }
        Configuration fixedConfiguration = new Configuration(originConfiguration);
        if (originConfiguration.fontScale > FONTSCALE_DEFAULT) {
            fixedConfiguration.fontScale = FONTSCALE_DEFAULT;
        }
        Context fixedBaseContext = base.createConfigurationContext(fixedConfiguration);
        if (fixedBaseContext == null) {
            LogUtil.error(TAG, "createConfigurationContext has error");
            return base;
        }
        return fixedBaseContext;
    }
}
