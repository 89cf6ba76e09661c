/*
 * Starts plugin install, register and unregister requests. Each request goes through a new
 * InstallPluginHelper that binds a service and handles the event, and the second constructor
 * argument picks the request: 1, 2 or 3 here. Registration passes four gates in order: the privacy
 * switch, device support, a one-day throttle and a saved registered status.
 */
package com.huawei.ohos.suggestion.utils;

import androidx.annotation.Keep;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.util.concurrent.TimeUnit;

/**
 * Dynamic plugin tool
 */
@Keep
public class PluginManager {
    private static final String TAG = "PluginManager";

    /**
     * Install a dynamic plugin
     *
     * @param processName Process name
     */
    public static void installPlugin(String processName) {
        InstallPluginHelper pluginHelper = new InstallPluginHelper(processName, 1);
        pluginHelper.bindServiceAndHandleEvent();
    }

    /**
     * Register the plugin after the privacy agreement, at most once a day,
     * and record the time of the registration attempt
     */
    public static void registerPlugin() {
        if (!XiaoyiManager.getInstance().getSwitchState("fusion_privacy_agree_hi_suggestion", false)) {
            return;
        }
        if (!PackageManagerUtils.isSupportRegisterPlugin()) {
            LogUtil.info(TAG, "registerPlugin not supported");
            return;
        }

        // The absolute difference also blocks the call when the saved time lies ahead of the
        // clock. For example, an attempt 23 hours ago means this call is skipped, while one 25
        // hours ago lets it proceed.
        long lastRegisterCycle = DefaultPrefManager.getInstance().getLong("register_plugin_cycle");
        if (Math.abs(System.currentTimeMillis() - lastRegisterCycle) < TimeUnit.DAYS.toMillis(1)) {
            LogUtil.info(TAG, "registerPlugin too frequent");
            return;
        }
        if (DefaultPrefManager.getInstance().getBoolean("register_plugin_status")) {
            LogUtil.info(TAG, "registerPlugin registered");
            return;
        }
        InstallPluginHelper pluginHelper = new InstallPluginHelper("", 2);
        pluginHelper.bindServiceAndHandleEvent();
        // The timestamp is saved right after the bind starts, whatever its outcome, so a failed
        // attempt also waits a full day.
        DefaultPrefManager.getInstance().saveLong("register_plugin_cycle", System.currentTimeMillis());
    }

    /**
     * unregister a plugin broadcast
     */
    public static void unregisterPlugin() {
        // Unregistering checks only device support; it skips the privacy switch, the throttle and
        // the registered status.
        if (!PackageManagerUtils.isSupportRegisterPlugin()) {
            LogUtil.info(TAG, "registerPlugin not supported");
            return;
        }
        InstallPluginHelper pluginHelper = new InstallPluginHelper("", 3);
        pluginHelper.bindServiceAndHandleEvent();
    }
}
