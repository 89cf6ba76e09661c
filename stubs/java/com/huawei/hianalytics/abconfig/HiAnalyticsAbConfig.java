// Stand-in for the analytics SDK class com.huawei.hianalytics.abconfig.HiAnalyticsAbConfig: AB config client over AbConfigUtils/AbConfigStore.
package com.huawei.hianalytics.abconfig;

import android.content.Context;

import com.huawei.hianalytics.abconfig.internal.interfaces.RemoteCallBack;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Values come from the reply stored by AbConfigSuccessListener. Every key answered from it is
 * remembered, and its experiment is attached as "ab_info" to events sent with AB info, together
 * with the assignments given to saveCloudAbConfigInfo.
 */
public class HiAnalyticsAbConfig {
    public static volatile boolean hasInit;

    private static final String TAG = "HiAnalyticsAbConfig";

    private static final HiAnalyticsAbConfig INSTANCE = new HiAnalyticsAbConfig();

    private Context context;

    private HAAbConfigOptions options;

    private long lastFetchTime;

    private final LinkedHashMap<String, ExpConfigItem> usedConfigs = new LinkedHashMap<>();

    private final List<AbInfoModel> cloudAbInfos = new ArrayList<>();

    public static HiAnalyticsAbConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Events go to the instance registered under the options' tag; one is created from config
     * when none exists yet.
     */
    public synchronized void initAbConfig(Context context, HiAnalyticsConfig config, HAAbConfigOptions options) {
        if (context == null || options == null) {
            HiLog.w(TAG, "initAbConfig: context or options is null");
            return;
        }
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.options = options;
        AbConfigStore.instance = new AbConfigStore(this.context);
        HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(options.tag);
        if (instance == null) {
            instance = new HiAnalyticsInstance.Builder(this.context).setOperConf(config).setMaintConf(config)
                    .create(options.tag);
        }
        AnalyticsInstanceManager.getInstance().setAnalyticsInstance(instance);
        hasInit = true;
    }

    /**
     * Requests the config from the server at most once per interval (in seconds). Within the
     * interval the stored reply answers the callback; without one the request is made anyway.
     */
    public void fetch(long intervalSeconds) {
        Context fetchContext;
        HAAbConfigOptions fetchOptions;
        synchronized (this) {
            if (!hasInit || options == null) {
                HiLog.w(TAG, "fetch: not initialised");
                return;
            }
            if (!options.abTestEnabled) {
                HiLog.w(TAG, "fetch: AB config is disabled");
                return;
            }
            long now = System.currentTimeMillis();
            if (lastFetchTime > 0 && now - lastFetchTime < intervalSeconds * 1000L) {
                AbConfigResponse stored = loadResponse();
                if (stored != null) {
                    HiLog.d(TAG, "fetch: interval not reached, using the stored config");
                    RemoteCallBack callBack = options.remoteCallBack;
                    if (callBack != null) {
                        callBack.onGetRemoteConfigSuccess(stored.code, stored.message);
                    }
                    return;
                }
            }
            lastFetchTime = now;
            fetchContext = context;
            fetchOptions = options;
        }
        AbConfigUtils.requestAbConfig(fetchContext, fetchOptions);
    }

    /**
     * Experiment items win over feature items with the same key.
     */
    public String getValueAsString(String key, String defaultValue) {
        AbConfigResponse response = loadResponse();
        if (key == null || response == null || response.result == null) {
            return defaultValue;
        }
        ExpConfigItem item = findItem(response.result.expConfigValues, key);
        if (item == null) {
            item = findItem(response.result.featureConfigValues, key);
        }
        if (item == null || item.paramValue == null) {
            return defaultValue;
        }
        synchronized (this) {
            usedConfigs.put(key, item);
        }
        return item.paramValue;
    }

    public synchronized void saveCloudAbConfigInfo(List<AbInfoModel> abInfoList) {
        cloudAbInfos.clear();
        if (abInfoList != null) {
            cloudAbInfos.addAll(abInfoList);
        }
    }

    /**
     * Records the event on the analytics instance; with withAbInfo the used experiments are added
     * under "ab_info".
     */
    public void onEventWithAbInfoJsonObj(int type, String eventId, JSONObject content, boolean withAbInfo) {
        HiAnalyticsInstance instance = AnalyticsInstanceManager.getInstance().getAnalyticsInstance();
        if (instance == null) {
            HiLog.w(TAG, "onEventWithAbInfoJsonObj: no analytics instance");
            return;
        }
        JSONObject event = new JSONObject();
        if (content != null) {
            AbConfigUtils.mergeJson(content, event);
        }
        if (withAbInfo) {
            AbConfigUtils.mergeJson(AbConfigUtils.buildAbJson(collectAbInfo()), event);
        }
        instance.onEvent(type, eventId, event);
    }

    private synchronized LinkedHashMap<String, ExpConfigItem> collectAbInfo() {
        LinkedHashMap<String, ExpConfigItem> abInfo = new LinkedHashMap<>(usedConfigs);
        for (AbInfoModel model : cloudAbInfos) {
            if (model == null) {
                continue;
            }
            ExpConfigItem item = new ExpConfigItem();
            item.layerId = model.layerId;
            item.strategyId = model.strategyId;
            item.bucketId = model.bucketId;
            abInfo.put("cloud_" + model.layerId + "_" + model.strategyId, item);
        }
        return abInfo;
    }

    private static ExpConfigItem findItem(List<ExpConfigItem> items, String key) {
        if (items == null) {
            return null;
        }
        for (ExpConfigItem item : items) {
            if (item != null && key.equals(item.paramKey)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The stored reply, parsed and cached by AbConfigStore; null before init or when none is
     * stored.
     */
    private static AbConfigResponse loadResponse() {
        AbConfigStore store = AbConfigStore.instance;
        if (store == null) {
            return null;
        }
        synchronized (store) {
            if (store.cachedResponse == null) {
                store.getAbInfoList();
            }
            return store.cachedResponse;
        }
    }
}
