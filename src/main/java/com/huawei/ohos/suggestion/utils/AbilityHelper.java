/*
 * Starts an ability in another package by building an explicit Intent from an AbilityInfo holder
 * filled through chained setters. startAbility requires a context, an info object and non-empty
 * bundle, module and ability names. It then adds the caller's package name and the module name as
 * extras, plus any extra Bundle, and hands the intent to AbilityUtils.startAbility. Any exception
 * is logged and swallowed.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ohos.localability.AbilityUtils;

import java.util.Objects;

/**
 * 拉起Ability帮助类
 */
public class AbilityHelper {
    private static final String TAG = "AbilityHelper";

    /**
     * Extra key that carries the caller's package name to the started ability.
     */
    private static final String CALLING_PACKAGE_NAME = "calling_package_name";
    private static final String PARAM_MODULE_NAME_KEY = "ohos.extra.param.key.moduleName";

    private AbilityHelper() {
    }

    /**
     * Ability拉起信息
     */
    public static class AbilityInfo {
        private String bundleName;
        private String moduleName;
        private String abilityName;
        private Bundle extraParams;

        public AbilityInfo setBundleName(String bundleName) {
            this.bundleName = bundleName;
            return this;
        }

        public AbilityInfo setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public AbilityInfo setAbilityName(String abilityName) {
            this.abilityName = abilityName;
            return this;
        }

        public AbilityInfo setExtraParams(Bundle bundle) {
            this.extraParams = bundle;
            return this;
        }

        /**
         * Leaves out extraParams, so the logged text shows only the three names.
         */
        @Override
        public String toString() {
            return "AbilityHelper.AbilityInfo(" + "bundleName=" + getBundleName() + ", moduleName="
                + getModuleName() + ", abilityName=" + getAbilityName() + ")";
        }

        public String getBundleName() {
            return bundleName;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getAbilityName() {
            return abilityName;
        }

        public Bundle getExtraParams() {
            return extraParams;
        }
    }

    /**
     * 拉起Ability
     *
     * @param context    上下文
     * @param abilityInfo        Ability 信息
     */
    public static void startAbility(
        Context context,
        final AbilityInfo abilityInfo) {
        if (Objects.isNull(context) || Objects.isNull(abilityInfo)) {
            LogUtil.error(TAG, "startAbility -> params is invalid");
            return;
        }

        String bundleName = abilityInfo.getBundleName();
        String moduleName = abilityInfo.getModuleName();
        String abilityName = abilityInfo.getAbilityName();

        // A null or empty value in any of the three names aborts the launch after logging.
        if (TextUtils.isEmpty(bundleName)
            || TextUtils.isEmpty(moduleName)
            || TextUtils.isEmpty(abilityName)) {
            LogUtil.error(
                TAG, "startAbility -> bundleName or moduleName or abilityName is invalid");
            return;
        }

        LogUtil.info(TAG, "startAbility -> " + abilityInfo);
        try {
            Intent intent = new Intent();
            intent.setPackage(bundleName);
            // The ability name is used as the class name of the ComponentName inside the bundle's
            // package.
            intent.setComponent(new ComponentName(bundleName, abilityName));
            // NEW_TASK allows the launch from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(CALLING_PACKAGE_NAME, context.getPackageName());
            intent.putExtra(PARAM_MODULE_NAME_KEY, moduleName);

            Bundle bundle = abilityInfo.getExtraParams();
            if (Objects.nonNull(bundle)) {
                // Extra params are added after the fixed extras, so a key matching either of them
                // overwrites it.
                intent.putExtras(bundle);
            }
            AbilityUtils.startAbility(context, intent);
        } catch (Exception e) {
            // Failures are only logged, and the caller gets no signal that the launch did not
            // happen.
            LogUtil.error(TAG, "startAbility -> occurs error");
        }
    }
}
