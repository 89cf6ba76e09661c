/*
 * Wraps a HiAnalytics reporting instance and the HiAnalytics A/B config in one lazily initialized
 * singleton, used to report events and read A/B parameters. The public entry points that need the
 * SDK go through checkHiAnalyticsInstanceNotNull, which runs initHiAnalyticsConfig when either
 * field is still null. Initialization does nothing until the "fusion_privacy_agree_hi_suggestion"
 * switch is on, so before that, calls return without effect or hand back the caller's default.
 * initHiAnalytics creates or refreshes the tagged instance under a lock and sets up the A/B config
 * once per process. It then warms the configured A/B keys and saves the cached cloud A/B config.
 */
package com.huawei.ohos.suggestion.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hianalytics.abconfig.AbInfoModel;
import com.huawei.hianalytics.abconfig.HAAbConfigOptions;
import com.huawei.hianalytics.abconfig.HiAnalyticsAbConfig;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.ohos.suggestion.abtest.AbTestUtil;
import com.huawei.ohos.suggestion.cloud.CloudParams;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.abtest.AbReportHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hi Analytics report util
 */
public final class HiAnalyticsReport {
    private static final String TAG = "HiAnalyticsReport";

    /**
     * Event type passed to onEventWithAbInfoJsonObj for maintenance events; operation events use 0
     * from the next constant.
     */
    private static final int HA_MAINTENANCE_REPORT_FLAG = 1;

    private static final int HA_OPERATION_REPORT_FLAG = 0;

    /**
     * 6 * 60 * 60 = 21600, the interval handed to HiAnalyticsAbConfig.fetch.
     */
    private static final long FETCH_INTERVAL = 6 * 60 * 60L;

    /**
     * Lock for initHiAnalytics, so two threads that both see null fields do not create or refresh
     * the tagged instance at the same time.
     */
    private final Object object = new Object();

    private HiAnalyticsInstance mHiAnalyticsInstance;

    private HiAnalyticsAbConfig mHiAnalyticsAbConfig;

    private HiAnalyticsReport() {
    }

    public static HiAnalyticsReport getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The flag is forwarded unchanged; nothing is sent if initialization cannot complete, for
     * example before privacy agreement.
     */
    public void onReport(int flag) {
        if (checkHiAnalyticsInstanceNotNull()) {
            mHiAnalyticsInstance.onReport(flag);
        }
    }

    /**
     * Rebuilds the config from CloudParams.getHaReportUrl(), then refreshes the existing tagged
     * instance instead of creating a second one.
     */
    public void refreshHiAnalyTicsCollectUrl() {
        initHiAnalyticsConfig();
    }

    public void fetch() {
        if (checkHiAnalyticsInstanceNotNull()) {
            mHiAnalyticsAbConfig.fetch(FETCH_INTERVAL);
        }
    }

    /**
     * Public variant: rejects empty input before the null check, so an empty string never triggers
     * initialization.
     */
    public void saveCloudAbConfig(String cloudAbConfig) {
        if (TextUtils.isEmpty(cloudAbConfig)) {
            LogUtil.error(TAG, "saveCloudAbConfig empty");
            return;
        }
        if (checkHiAnalyticsInstanceNotNull()) {
            saveCloudConfig(cloudAbConfig);
        }
    }

    /**
     * Used only from inside initHiAnalytics, after mHiAnalyticsAbConfig has been assigned, so it
     * skips checkHiAnalyticsInstanceNotNull and does not re-enter initialization.
     */
    private void saveCloudAbConfigForReport(String cloudAbConfig) {
        if (TextUtils.isEmpty(cloudAbConfig)) {
            LogUtil.error(TAG, "saveCloudAbConfig empty");
            return;
        }
        saveCloudConfig(cloudAbConfig);
    }

    /**
     * The JSON must be an array of AbInfoModel objects; a parse result that is null or empty is
     * dropped silently. mHiAnalyticsAbConfig must already be set.
     */
    private void saveCloudConfig(String cloudAbConfig) {
        List<AbInfoModel> abConfigInfoList = GsonUtil.fromJsonArray(cloudAbConfig, AbInfoModel.class);
        if (abConfigInfoList == null || abConfigInfoList.size() == 0) {
            return;
        }
        mHiAnalyticsAbConfig.saveCloudAbConfigInfo(abConfigInfoList);
    }

    /**
     * The privacy switch defaults to false, so a missing setting blocks initialization. The same
     * config is used for both the operation and the maintenance channels.
     */
    public void initHiAnalyticsConfig() {
        if (!XiaoyiManager.getInstance().getSwitchState("fusion_privacy_agree_hi_suggestion", false)) {
            LogUtil.info(TAG, "initHiAnalyticsConfig privacy not agreed");
            return;
        }
        Context context = ContextUtil.getGlobalContext();
        HiAnalyticTools.enableLog(context, Log.INFO);
        HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                .setCollectURL(CloudParams.getHaReportUrl())
                .setEnableUUID(true)
                .setUdid(BuildEx.getUDID()).build();
        initHiAnalytics(config);
    }

    /**
     * Attributes sent with the A/B options for user targeting.
     */
    private HashMap<String, String> collectUserAttributeMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("versionName", "13.10.11.400");
        map.put("model", Build.MODEL);
        map.put("deviceType", SystemPropertiesEx.get("hw_sc.build.os.devicetype"));

        String romVersion = DeviceUtils.getTrimmedRomDisplayVersion();
        // only need major version, intercept the string from 0 to first "("
        int romVersionLimitRange = romVersion.indexOf("(");
        // Worked example: "4.0.0(SP2)" has "(" at index 5 and becomes "4.0.0"; a version with no
        // "(" is stored whole.
        if (romVersionLimitRange >= 0) {
            map.put("romVersion", romVersion.substring(0, romVersionLimitRange));
        } else {
            map.put("romVersion", romVersion);
        }

        return map;
    }

    private void initHiAnalytics(HiAnalyticsConfig config) {
        synchronized (object) {
            // Creates the tagged instance the first time; later calls, such as a collect-URL
            // refresh, update it through refresh(TAG).
            if (HiAnalyticsManager.getInstanceByTag(TAG) == null) {
                mHiAnalyticsInstance = new HiAnalyticsInstance.Builder(ContextUtil.getGlobalContext())
                    .setOperConf(config)
                    .setMaintConf(config)
                    .create(TAG);
            } else {
                mHiAnalyticsInstance = new HiAnalyticsInstance.Builder(ContextUtil.getGlobalContext())
                    .setOperConf(config)
                    .setMaintConf(config)
                    .refresh(TAG);
            }

            if (mHiAnalyticsInstance != null) {
                mHiAnalyticsInstance.setAppid("com.huawei.ohos.suggestion");
            }

            // hasInit keeps initAbConfig to one run, so repeated initialization reuses the first
            // A/B options even if the URLs have changed since.
            if (!HiAnalyticsAbConfig.hasInit) {
                HAAbConfigOptions abConfigOptions = new HAAbConfigOptions.Builder()
                        .setUrl(CloudParams.getAbTestFetchUrl())
                        .setUserId(BuildEx.getUDID())
                        .setEnableAbTestConfig(true)
                        .setRemoteCallBack(AbTestUtil.getRemoteCallBack())
                        .setConfigUserAttributeMap(collectUserAttributeMap())
                        .setEnableReportABEvent(true)
                        .setEventType(HA_OPERATION_REPORT_FLAG)
                        .setTag(TAG)
                        .build();
                HiAnalyticsAbConfig.getInstance().initAbConfig(ContextUtil.getGlobalContext(), config,
                        abConfigOptions);
            }
            // Assigned on every call, including when the A/B setup above was skipped, so
            // checkHiAnalyticsInstanceNotNull sees both fields set.
            mHiAnalyticsAbConfig = HiAnalyticsAbConfig.getInstance();
            if (mHiAnalyticsAbConfig != null) {
                List<String> paramsKeysList = AbReportHelper.getValuesForReport();
                getValueAsStringForReport(paramsKeysList);

                String cloudContent = AbReportHelper.getCloudAbConfig();
                saveCloudAbConfigForReport(cloudContent);
            }
        }
    }

    /**
     * Calls getValueAsString with a null default for each listed key and ignores the results; a
     * null or empty list does nothing.
     */
    private void getValueAsStringForReport(List<String> paramsKeysList) {
        if (paramsKeysList == null || paramsKeysList.size() == 0) {
            return;
        }
        for (String param : paramsKeysList) {
            LogUtil.debug(TAG, "getValueAsStringForReport start: " + param);
            mHiAnalyticsAbConfig.getValueAsString(param, null);
        }
    }

    /**
     * report operation event when user active
     *
     * @param eventId ha event id
     * @param content ha report data
     */
    public void reportOperationEvent(String eventId, Map<String, Object> content) {
        // Only content is checked. The map is converted to JSON through Gson and then org.json; a
        // JSONException is logged and the event is dropped.
        if (content == null) {
            LogUtil.warn(TAG, "report content invalid");
            return;
        }
        if (checkHiAnalyticsInstanceNotNull()) {
            try {
                JSONObject jsonObject;
                jsonObject = new JSONObject(
                        GsonUtil.getGson().toJsonTree(content).toString());
                mHiAnalyticsAbConfig.onEventWithAbInfoJsonObj(HA_OPERATION_REPORT_FLAG, eventId, jsonObject, true);
            } catch (JSONException e) {
                LogUtil.error(TAG, "reportOperationEvent JSONException");
            }
        }
    }

    /**
     * report maintenance event
     *
     * @param eventId ha event id
     * @param content ha report data
     */
    public void reportMaintenanceEvent(String eventId, Map<String, Object> content) {
        // A null eventId is only logged; the event is still reported with that null id.
        if (eventId == null) {
            LogUtil.warn(TAG, "reportMaintenanceEvent, eventId is null");
        }
        if (content == null) {
            LogUtil.warn(TAG, "reportMaintenanceEvent， report content invalid");
            return;
        }
        if (checkHiAnalyticsInstanceNotNull()) {
            try {
                JSONObject jsonObject = new JSONObject(
                        GsonUtil.getGson().toJsonTree(content).toString());
                mHiAnalyticsAbConfig.onEventWithAbInfoJsonObj(HA_MAINTENANCE_REPORT_FLAG, eventId, jsonObject, true);
            } catch (JSONException e) {
                LogUtil.error(TAG, "reportMaintenanceEvent JSONException");
            }
        }
    }

    /**
     * Returns true at once when both fields are set. Otherwise it tries initialization once and
     * checks again, returning false if privacy is not agreed or setup left either field null.
     */
    private boolean checkHiAnalyticsInstanceNotNull() {
        if (mHiAnalyticsInstance == null || mHiAnalyticsAbConfig == null) {
            initHiAnalyticsConfig();
            return !(mHiAnalyticsInstance == null || mHiAnalyticsAbConfig == null);
        } else {
            return true;
        }
    }

    /**
     * get ab param value by string
     *
     * @param abParam ab param key
     * @param defaultValue default value
     * @return value
     */
    public String getValueAsString(String abParam, String defaultValue) {
        // An empty key returns defaultValue without triggering initialization.
        if (TextUtils.isEmpty(abParam)) {
            LogUtil.error(TAG, "getValueAsString -> key is null or empty!");
            return defaultValue;
        }
        if (checkHiAnalyticsInstanceNotNull()) {
            LogUtil.debug(TAG, "getValueAsString start: " + abParam);
            return mHiAnalyticsAbConfig.getValueAsString(abParam, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class.
     */
    public static class SingletonHolder {
        private static final HiAnalyticsReport INSTANCE = new HiAnalyticsReport();

        private SingletonHolder() {
        }
    }
}
