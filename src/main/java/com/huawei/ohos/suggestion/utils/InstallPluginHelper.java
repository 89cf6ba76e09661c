/*
 * Binds to a plugin service in another package and, once connected, runs one plugin action on a
 * worker thread, then unbinds. The service binder yields a host binder that becomes iCoreService,
 * the only handle the other methods use, and each of them returns early if it is null.
 * updatePluginEvent picks the action: download the plugins listed in a JSON config (registering
 * all but one first), register a fixed pair of plugins, or unregister that pair. Per-plugin
 * failures collect in downloadFailedMap and are reported and cleared on unbind. Callers construct
 * the helper and call bindServiceAndHandleEvent; the connection callback drives everything after
 * that.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginbridge.ICoreService;
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.pluginservice.PluginRequestV2;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.entity.PluginVersionConfig;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 插件安装辅助类
 */
public class InstallPluginHelper {
    private static final String TAG = "InstallPluginHelper";

    /**
     * Two minutes, i.e. 120000 ms, the longest the worker waits for each single plugin's download
     * result.
     */
    private static final long DOWNLOAD_TIME_OUT = TimeUnit.MINUTES.toMillis(2);
    private static final String PKG_NAME = "com.huawei.hiai";
    private static final String CLS_NAME = "com.huawei.hiai.plugin.PluginService";
    /**
     * The 30xxx codes go to reportBindHiAiServiceFailed. The 40xxx and 50xxx codes are stored per
     * plugin in downloadFailedMap and reported on unbind.
     */
    private static final int ERROR_TIMEOUT = 40001;
    private static final int ERROR_DOWNLOAD_EXCEPTION = 40002;
    private static final int ERROR_REGISTER_EXCEPTION = 40003;
    private static final int ERROR_REGISTER_INVALID = 40004;
    private static final int ERROR_REGISTER_FAILED = 40005;
    private static final int ERROR_BIND_SERVICE = 30001;
    private static final int ERROR_GET_SERVICE = 30002;
    private static final int ERROR_DOWNLOAD_FAILED = 50001;
    private static final int ERROR_PLUGIN_UNSUPPORTED = 50002;
    private static final int ERROR_INPUT_ILLEGAL = 50003;
    private static final int OUC_DOWNLOAD_STRATEGY = 2;
    private static final int NETWORK_TYPE = 6;
    /**
     * The CA plugin is downloaded without registering first. Both ids make up the fixed request
     * list used by events 2 and 3.
     */
    private static final int CA_PLUGIN_ID = 196608;
    private static final int AUXILIARY_PLUGIN_ID = 196610;

    private final Context context;
    private final String pluginVersionConfig;
    /**
     * Set in onServiceConnected and read by the worker thread. Nulled on disconnect and on unbind,
     * which is why every operation checks it first.
     */
    private ICoreService iCoreService;
    /**
     * Event 1 downloads from the JSON config, 2 registers and 3 unregisters the fixed pair. Any
     * other value does nothing but unbind.
     */
    private int updatePluginEvent;
    /**
     * Created lazily on the first failure and keyed by plugin id, so a later failure for the same
     * plugin overwrites the earlier code.
     */
    private Map<Integer, Integer> downloadFailedMap;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.debug(TAG, "onServiceConnected");
            // The work is posted to a worker thread because a download can block on its latch for
            // up to two minutes per plugin.
            IPluginService pluginService = IPluginService.Stub.asInterface(service);
            try {
                IBinder coreService = pluginService.getHostBinder();
                iCoreService = ICoreService.Stub.asInterface(coreService);
                AppExecutors.workerThread().execute(() -> handleUpdateEvent());
            } catch (Exception e) {
                // Reached when the host binder cannot be fetched or converted. The event is then
                // not run, and ERROR_GET_SERVICE is reported instead.
                LogUtil.error(TAG, "onServiceConnected exception");
                XiaoyiManager.getInstance().reportBindHiAiServiceFailed(ERROR_GET_SERVICE);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.debug(TAG, "onServiceDisconnected");
            iCoreService = null;
        }
    };

    /**
     * The config string is parsed only when the event is 1; events 2 and 3 ignore it.
     */
    public InstallPluginHelper(String pluginVersionConfig, int updatePluginEvent) {
        this.context = ContextUtil.getGlobalContext();
        this.pluginVersionConfig = pluginVersionConfig;
        this.updatePluginEvent = updatePluginEvent;
    }

    private void unbindService() {
        try {
            LogUtil.info(TAG, "unbindService");
            // Any failures collected during the event are reported after this, even when unbinding
            // throws.
            context.unbindService(serviceConnection);
            iCoreService = null;
        } catch (Exception e) {
            LogUtil.error(TAG, "unbindService exception");
        }
        reportDownloadFailedDetail();
    }

    /**
     * 绑定插件服务并执行事件
     */
    public void bindServiceAndHandleEvent() {
        boolean bindServiceRet = false;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(PKG_NAME, CLS_NAME));
            intent.setPackage(context.getPackageName());
            // A false return or an exception both leave bindServiceRet false, which reports
            // ERROR_BIND_SERVICE below; on success, work continues in onServiceConnected.
            bindServiceRet = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            LogUtil.debug(TAG, "bindService result: " + bindServiceRet);
        } catch (Exception e) {
            LogUtil.error(TAG, "bindService exception");
        }

        if (!bindServiceRet) {
            XiaoyiManager.getInstance().reportBindHiAiServiceFailed(ERROR_BIND_SERVICE);
        }
    }

    private void handleUpdateEvent() {
        LogUtil.debug(TAG, "handleUpdateEvent event = " + updatePluginEvent);
        switch (updatePluginEvent) {
            case 1:
                registerPluginAndDownload();
                break;
            case 2:
                registerPlugin(getPluginRequestList());
                break;
            case 3:
                unregisterPlugin(getPluginRequestList());
                break;
            default:
                break;
        }
        // Runs after every event, including unknown ones, so each bind is followed by exactly one
        // unbind and one failure report.
        unbindService();
    }

    private void registerPlugin(List<PluginRequestV2> requestList) {
        if (iCoreService == null) {
            LogUtil.error(TAG, "registerPlugin coreService is null.");
            XiaoyiManager.getInstance().reportBindHiAiServiceFailed(ERROR_GET_SERVICE);
            return;
        }
        try {
            // The service returns one status per request. The flag is saved only if the array
            // length matches and every status is 0: with two requests, [0,0] saves it, while [0,3]
            // or [0] does not.
            int[] registerResult = iCoreService.registerUpdatePluginV2(requestList, context.getPackageName());
            LogUtil.debug(TAG, "registerPlugin registerResult: " + Arrays.toString(registerResult));
            if (registerResult == null || registerResult.length != requestList.size()) {
                LogUtil.warn(TAG, "registerPlugin registerResult is null");
                return;
            }
            if (!Arrays.stream(registerResult).allMatch(status -> status == 0)) {
                LogUtil.warn(TAG, "registerPlugin registerResult is fail");
                return;
            }
            DefaultPrefManager.getInstance().saveBoolean("register_plugin_status", true);
        } catch (Exception e) {
            LogUtil.error(TAG, "registerPlugin exception");
        }
    }

    private void unregisterPlugin(List<PluginRequestV2> requestList) {
        if (iCoreService == null) {
            LogUtil.error(TAG, "unregisterPlugin coreService is null.");
            XiaoyiManager.getInstance().reportBindHiAiServiceFailed(ERROR_GET_SERVICE);
            return;
        }
        try {
            // The result is only logged. The stored registration prefs are deleted afterwards
            // whether this succeeds, fails or throws.
            int[] result = iCoreService.unregisterUpdatePluginV2(requestList, context.getPackageName());
            LogUtil.debug(TAG, "unregisterPlugin unregisterResult: " + Arrays.toString(result));
        } catch (Exception e) {
            LogUtil.error(TAG, "unregisterPlugin exception");
        }
        deleteRegisterPluginInfo();
    }

    private List<PluginRequestV2> getPluginRequestList() {
        // Builds one V2 request per fixed plugin id, each with 0 as its second argument and
        // NETWORK_TYPE as its third.
        return Stream.of(CA_PLUGIN_ID, AUXILIARY_PLUGIN_ID).map(id -> new PluginRequestV2(id, 0, NETWORK_TYPE))
                .collect(Collectors.toList());
    }

    private void registerPluginAndDownload() {
        if (iCoreService == null) {
            LogUtil.error(TAG, "registerPluginAndDownload coreService is null.");
            XiaoyiManager.getInstance().reportBindHiAiServiceFailed(ERROR_GET_SERVICE);
            return;
        }
        LogUtil.debugPrivacyInBeta(TAG, "handleUpdateEvent pluginVersionConfig = " + pluginVersionConfig);
        // A null or empty parse result ends the event without recording any failure.
        List<PluginVersionConfig> pluginConfigList = GsonUtil.fromJsonArray(pluginVersionConfig,
                PluginVersionConfig.class);
        if (pluginConfigList == null || pluginConfigList.isEmpty()) {
            LogUtil.error(TAG, "registerPluginAndDownload pluginVersionConfig is null.");
            return;
        }
        for (PluginVersionConfig pluginVersionConfig : pluginConfigList) {
            int pluginId = pluginVersionConfig.getPluginId();
            int targetVersion = pluginVersionConfig.getVersionCode();
            LogUtil.debug(TAG, "registerPluginAndDownload pluginId=" + pluginId + ", requestVersion=" + targetVersion);
            List<PluginRequest> pluginRequestList = new ArrayList<>();
            // Each config entry becomes a one-element request list, so plugins are registered and
            // downloaded one at a time, in config order.
            pluginRequestList.add(new PluginRequest(pluginId, targetVersion));
            if (pluginId == CA_PLUGIN_ID) { // 该插件不需要注册，直接下载
                downloadInstallPlugin(pluginRequestList, pluginId);
                continue;
            }
            try {
                // 注册插件
                int[] registerResult = iCoreService.registerUpdatePlugin(pluginRequestList, context.getPackageName());
                // With one request the result must have length 1 and a first entry of 0. For
                // example, [5] records ERROR_REGISTER_FAILED for that plugin and moves on to the
                // next entry.
                if (registerResult == null || registerResult.length != pluginRequestList.size()) {
                    LogUtil.warn(TAG, "registerPluginAndDownload registerUpdatePlugin is invalid.");
                    setDownloadFailedMap(pluginId, ERROR_REGISTER_INVALID);
                    continue;
                }
                if (registerResult[0] != 0) {
                    LogUtil.warn(TAG, "registerPluginAndDownload registerUpdatePlugin failed.");
                    setDownloadFailedMap(pluginId, ERROR_REGISTER_FAILED);
                    continue;
                }
                downloadInstallPlugin(pluginRequestList, pluginId);
            } catch (Exception e) {
                LogUtil.error(TAG, "registerPluginAndDownload registerUpdatePlugin exception");
                setDownloadFailedMap(pluginId, ERROR_REGISTER_EXCEPTION);
            }
        }
    }

    private void downloadInstallPlugin(List<PluginRequest> pluginRequests, int pluginId) {
        LogUtil.info(TAG, "downloadInstallPlugin");
        if (iCoreService == null) {
            LogUtil.error(TAG, "downloadInstallPlugin, pluginService is null.");
            XiaoyiManager.getInstance().reportBindHiAiServiceFailed(ERROR_GET_SERVICE);
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the callback write the result code: slot 0 starts as
        // ERROR_TIMEOUT and is replaced by onResult, while slot 1 holds the plugin id.
        int[] downloadResult = {ERROR_TIMEOUT, pluginId};
        try {
            // 设置下载策略
            iCoreService.setOucDownloadStrategy(OUC_DOWNLOAD_STRATEGY);
            iCoreService.downloadInstallPlugin(pluginRequests,
                    context.getPackageName(), new ILoadPluginCallback.Stub() {
                        @Override
                        public void onResult(int result) throws RemoteException {
                            LogUtil.debug(TAG, "onResult : " + result);
                            downloadResult[0] = result;
                            // Writing the code before countDown means the waiting thread sees it
                            // once await returns true, through the latch's memory guarantee.
                            latch.countDown();
                        }

                        @Override
                        public void onProgress(int progress) throws RemoteException {
                            LogUtil.debug(TAG, "onProgress " + progress);
                        }
                    });
        } catch (Exception e) {
            LogUtil.error(TAG, "downloadInstallPlugin exception");
            // If the strategy or download call throws, no wait happens and
            // ERROR_DOWNLOAD_EXCEPTION is recorded.
            setDownloadFailedMap(pluginId, ERROR_DOWNLOAD_EXCEPTION);
            return;
        }
        // 设置超时时间
        try {
            // Returns true only if onResult arrived in time; a result arriving later is written
            // but never read.
            if (latch.await(DOWNLOAD_TIME_OUT, TimeUnit.MILLISECONDS)) {
                handleDownloadResult(downloadResult[1], downloadResult[0]);
            } else {
                LogUtil.error(TAG, "downloadInstallPlugin download time out");
                setDownloadFailedMap(downloadResult[1], ERROR_TIMEOUT);
            }
        } catch (InterruptedException e) {
            // An interrupt records no failure for this plugin.
            LogUtil.error(TAG, "downloadInstallPlugin InterruptedException");
        }
    }

    private void handleDownloadResult(int pluginId, int resultCode) {
        // Maps callback codes to stored errors: 200 becomes ERROR_INPUT_ILLEGAL, -2 becomes
        // ERROR_PLUGIN_UNSUPPORTED and 101 becomes ERROR_DOWNLOAD_FAILED. A code of 0 sends an
        // update broadcast for the plugin, and any other code is ignored.
        switch (resultCode) {
            case 200:
                setDownloadFailedMap(pluginId, ERROR_INPUT_ILLEGAL);
                break;
            case -2:
                setDownloadFailedMap(pluginId, ERROR_PLUGIN_UNSUPPORTED);
                break;
            case 101:
                setDownloadFailedMap(pluginId, ERROR_DOWNLOAD_FAILED);
                break;
            case 0:
                boolean result = SendBroadcastUtil.sendAwarenessUpdateBroadcast(pluginId);
                LogUtil.info(TAG, "downloadInstallPlugin send broadcast result: " + result);
                break;
            default:
                break;
        }
    }

    private void setDownloadFailedMap(int pluginId, int errorCode) {
        if (downloadFailedMap == null) {
            downloadFailedMap = new ConcurrentHashMap<>();
        }
        downloadFailedMap.put(pluginId, errorCode);
    }

    private void reportDownloadFailedDetail() {
        if (downloadFailedMap == null || downloadFailedMap.isEmpty()) {
            LogUtil.error(TAG, "reportDownloadFailedDetail downloadFailedMap is null");
            return;
        }
        // Each stored failure is reported once, and clearing afterwards stops the same entries
        // from being reported again on a later unbind.
        downloadFailedMap.forEach((pluginId, errorCode) ->
                XiaoyiManager.getInstance().reportDownloadFailedDetail(pluginId, errorCode));
        downloadFailedMap.clear();
    }

    private void deleteRegisterPluginInfo() {
        // Removes both the cycle and status entries, so the status saved by registerPlugin no
        // longer exists after an unregister.
        DefaultPrefManager.getInstance().delete("register_plugin_cycle");
        DefaultPrefManager.getInstance().delete("register_plugin_status");
    }
}
