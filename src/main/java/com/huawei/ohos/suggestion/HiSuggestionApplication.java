/*
 * Starts the app process on the Harmony application base. It records the global context, then
 * branches on the process name. A process ending in ":secondary" gets only WebView and pinyin
 * setup. The main process starts log collection, installs the privacy switch, sets the overlay
 * flag and schedules ad logging and service and plugin registration on a worker thread.
 * Configuration changes are forwarded to the shared observer.
 */
package com.huawei.ohos.suggestion;

import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.huawei.ohos.suggestion.controller.ConfigurationChangeObserver;
import com.huawei.ohos.suggestion.controller.PhonePrivacySwitch;
import com.huawei.ohos.suggestion.logprinter.LogCollector;
import com.huawei.ohos.suggestion.service.IAwareSdkServiceManager;
import com.huawei.ohos.suggestion.setting.SystemSetting;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.PermissionUtil;
import com.huawei.ohos.suggestion.utils.PluginManager;
import com.huawei.ohos.suggestion.utils.pinyinhanzi.PinyinUtils;
import com.huawei.openalliance.ad.inter.HiAd;

import ohos.abilityshell.HarmonyApplication;

public class HiSuggestionApplication extends HarmonyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the process check, so both process types have the global context.
        ContextUtil.setGlobalContext(this);

        String processName = Application.getProcessName();
        if (!TextUtils.isEmpty(processName) && processName.endsWith(":secondary")) {
            // Each process using WebView needs its own data directory suffix, and it must be set
            // before any WebView is created in this process.
            WebView.setDataDirectorySuffix(processName);
            PinyinUtils.initForSearch();
            return;
        }
        AppExecutors.workerThread().execute(() -> HiAd.getInstance(this).initLog(true, Log.INFO));
        LogCollector.startCollect();
        // Set synchronously, so the privacy switch is present once onCreate returns, unlike the
        // worker-thread tasks above and below.
        PrivacySwitchModule.getInstance().setPrivacySwitchModule(new PhonePrivacySwitch());
        AppExecutors.workerThread().execute(() -> {
            if (DeviceUtils.isAboveHarmony3()) {
                IAwareSdkServiceManager.getInstance().registerCallback();
            }
            PluginManager.registerPlugin();
        });
        // Stored as 1 when overlay drawing is permitted, otherwise 0.
        SystemSetting.setCanDrawOverlaysFlag(PermissionUtil.canDrawOverlays() ? 1 : 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called after the base class handles the change, so observers see the new configuration.
        ConfigurationChangeObserver.getInstance().post(newConfig);
    }
}
