/*
 * Sends operation events through a HiAnalytics reporting instance owned by one process-wide
 * object. The instance is created lazily: the reporting and event calls first check it and, when
 * it is null, run the privacy-gated configuration, which reuses an instance already registered
 * under this class's tag or builds a new one. While privacy access is denied the instance stays
 * null, so every call retries initialization and then does nothing. An event is recorded and a
 * report is then requested at once with the same operation flag.
 */
package com.huawei.ohos.suggestion.report;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.ohos.suggestion.cloud.CloudParams;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.sensitive.ASensitive;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将运营数据通过hiAnalytics进行非打标上传
 *
 */
public final class HiAnalyticsUnmarkedReport {
    private static final String TAG = "HiAnalyticsUnmarkedReport";
    /**
     * Operation events use flag 0, and the same value is passed to both onEvent and onReport.
     */
    private static final int HA_OPERATION_REPORT_FLAG = 0;
    private static final int HA_MAINTENANCE_REPORT_FLAG = 1;
    // 上报实例
    private HiAnalyticsInstance mHiAnalyticsInstance;

    private HiAnalyticsUnmarkedReport() {
    }

    /**
     * 获取实例化对象
     *
     * @return 实例化对象
     */
    public static HiAnalyticsUnmarkedReport getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 插件立即发起上报
     *
     * @param type 上报类型
     */
    public void onReport(int type) {
        if (checkHiAnalyticsInstanceNotNull()) {
            mHiAnalyticsInstance.onReport(type);
        }
    }

    /**
     * 初始化hiAnalytics参数
     */
    public void initHiAnalyticsConfig() {
        if (ASensitive.isAccessDeny()) {
            LogUtil.info(TAG, "initHiAnalyticsConfig privacy not agreed");
            return;
        }
        // A new config is built on each call and handed to initHiAnalytics, which applies that one
        // config to both the operation and the maintenance settings.
        initHiAnalytics(new HiAnalyticsConfig.Builder()
                .setCollectURL(CloudParams.getHaReportUrl())
                .setEnableUUID(true)
                .build());
    }

    /**
     * 初始化上报实例
     *
     * @param hiAnalyticsConfig 配置信息
     */
    private void initHiAnalytics(HiAnalyticsConfig hiAnalyticsConfig) {
        // Looking up the tag first means an instance already registered in the manager under this
        // tag is reused instead of a second one being created.
        if (HiAnalyticsManager.getInstanceByTag(TAG) == null) {
            // 使用传入的Context和自定义实例TAG构建上报实例
            mHiAnalyticsInstance = new HiAnalyticsInstance.Builder(ContextUtil.getGlobalContext())
                    // 设置运营测配置
                    .setOperConf(hiAnalyticsConfig)
                    // 设置维测配置
                    .setMaintConf(hiAnalyticsConfig)
                    // 创建上报实例，参数为自定义TAG
                    .create(TAG);
        } else {
            // 若存在，直接获取TAG对应的实例
            mHiAnalyticsInstance = HiAnalyticsManager.getInstanceByTag(TAG);
        }
        // The app id is set on both a newly built and a reused instance, whenever one was
        // obtained.
        if (mHiAnalyticsInstance != null) {
            //设置AppId
            mHiAnalyticsInstance.setAppid("com.huawei.ohos.suggestion");
        }
    }

    /**
     * HiAnalytics上报方法，记录事件后立即发起上报
     *
     * @param eventName   上报模块名
     * @param contentMaps 上报内容
     */
    public void reportOperationEventNow(String eventName, Map<String, Object> contentMaps) {
        if (contentMaps == null) {
            LogUtil.warn(TAG, "reportOperationEventNow content invalid");
            return;
        }
        // 实例为空时重新初始化
        if (checkHiAnalyticsInstanceNotNull()) {
            try {
                // The map is serialized through Gson into a JSON tree and reparsed as a
                // JSONObject; if parsing fails, the error is logged and the event is dropped
                // without a report.
                JSONObject content = new JSONObject(GsonUtil.getGson().toJsonTree(contentMaps).toString());
                mHiAnalyticsInstance.onEvent(HA_OPERATION_REPORT_FLAG, eventName, content);
                // 上报数据
                onReport(HA_OPERATION_REPORT_FLAG);
                LogUtil.debug(TAG, "reportOperationEventNow " + eventName);
            } catch (JSONException e) {
                LogUtil.error(TAG, "reportOperationEventNow JSONException");
            }
        }
    }

    /**
     * 检查hiAnalyticsInstance是否为null，为null重新初始化一次
     *
     * @return 是否为null， true不为null
     */
    private boolean checkHiAnalyticsInstanceNotNull() {
        if (mHiAnalyticsInstance == null) {
            initHiAnalyticsConfig();
            return mHiAnalyticsInstance != null;
        }
        return true;
    }

    /**
     * 单例
     */
    public static class SingletonHolder {
        private static final HiAnalyticsUnmarkedReport INSTANCE = new HiAnalyticsUnmarkedReport();

        private SingletonHolder() {
        }
    }
}
