/*
 * Wraps calls to two content-provider endpoints behind plain Java methods: each method packs its
 * arguments into a Bundle under fixed string keys and passes that Bundle, with a provider method
 * name, to ProviderCallUtil.callMethod. Recommendation requests and user-action reports
 * (requestRecServices, notifyUserActions, reportGuideCardActions) go to XIAOYI_DATA_URI; every
 * other call goes to XIAOYI_URI. All fields are static final constants, and a single shared
 * instance is reached through getInstance. Most calls run synchronously on the caller's thread,
 * but the blacklist and bubble methods post their provider call to AppExecutors.workerThread().
 * Methods that read a result fall back to a fixed default when the provider returns no Bundle.
 */
package com.huawei.ohos.suggestion.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.callback.CommonCallback;
import com.huawei.ohos.suggestion.entity.DialogReportInfo;
import com.huawei.ohos.suggestion.entity.NewAcquisitionDialogReportInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.ReportInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RequestInfo;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ProviderCallUtil;
import com.huawei.ohos.suggestion.utils.StringUtil;
import com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.dislike.entity.BlackListInfoEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class XiaoyiManager {
    /**
     * Log tag used for every LogUtil warning and info written by this class.
     */
    private static final String TAG = "XiaoyiManager";
    /**
     * Key that tells the provider which setting event is being reported;
     * reportXiaoyiSettingOperation and reportSettingMotionId both send it to the same provider
     * method.
     */
    private static final String SETTING_OPERATION_TYPE = "settingOperationType";
    /**
     * Holds the same key text as CLICK_TIME_LOWER. Here it carries a formatted date string, while
     * notifyUserActions puts a long under the same key name.
     */
    private static final String CLICK_TIME = "clickTime";
    private static final String MOTION_ID = "motionId";
    /**
     * Key for a service id, shared by the recommendation requests, the user-action reports,
     * blacklist removal and the guide-card dislike event.
     */
    private static final String SERIVCE_ID = "serviceId";
    private static final String BUSINESS_ID = "businessId";
    private static final String OPTION_ID = "optionId";
    private static final String FORM_ID = "formId";
    private static final String FORM_STACK_ID = "formStackId";
    /**
     * Business id that reportGuideCardActions writes into the caller's bundle, overwriting any
     * businessId already there.
     */
    private static final String BUSINESS_ID_VALUE = "GuideCard";
    private static final String PACKAGE_NAME = "packageName";
    private static final String IS_MORE_SUGGESTION = "isMoreSuggestion";
    private static final String PATTERN_TYPE = "patternType";
    private static final String JUMP_TYPE = "jumpType";
    private static final String OPTION = "option";
    private static final String BUNDLE_NAME = "bundleName";
    private static final String MODULE_NAME = "moduleName";
    private static final String ABILITY_NAME = "abilityName";
    private static final String SESSION_ID = "sessionId";
    private static final String DIALOG_POSITION = "dialogPosition";
    private static final String DIALOG_TYPE = "dialogType";
    /**
     * Holds the same key text as USER_ACQUISITION_DIMENSION_KEY. This constant is used when
     * writing the new-user dialog reports, and the other one when reading the dimension query
     * result.
     */
    private static final String ADD_DIMENSION = "addDimension";
    private static final String DIALOG_STAGE = "dialogStage";
    private static final String EVENT_ID = "eventId";
    private static final String ACTIVITY_NAME = "activityName";
    private static final String AGREEMENT_CHANGE_DETAIL_KEY = "agreementChangeDetail";
    private static final String PLUGIN_ID = "pluginId";
    private static final String ERROR_CODE = "errorCode";
    private static final String SHOULD_SHOW_LATEST_VERSION_KEY = "shouldShowLatestVersion";
    /**
     * Provider method name shared by reportXiaoyiSettingOperation and reportSettingMotionId; the
     * settingOperationType value in the bundle is what separates the events.
     */
    private static final String XIAOYI_SETTING_OPERATION_METHOD = "reportXiaoyiSettingOperation";
    private static final String CLICK_REQUEST_POSITION_DIALOG = "clickRequestPositionDialog";
    private static final String CLICK_STOP_SERVICE_DIALOG = "clickStopServiceDialog";
    private static final String CLICK_PRIVACY_CONFIRM = "clickPrivacyConfirm";
    private static final String CLICK_RETENTION_DIALOG = "clickRetentionDialog";
    private static final String CLICK_RE_PRIVACY_CONFIRM = "clickRePrivacyConfirm";
    private static final String CLICK_RE_PRIVACY_CONFIRM_RETENTION_DIALOG = "clickRePrivacyConfirmRetentionDialog";
    private static final String CLICK_PRIVACY_CHANGE_DIALOG = "clickPrivacyChangeDialog";
    private static final String CLICK_PRIVACY_CHANGE_RETENTION_DIALOG = "clickPrivacyChangeRetentionDialog";
    private static final String REPORT_NEW_USER_DIALOG_CLICK = "reportNewUserDialogClick";
    private static final String REPORT_NEW_USER_DIALOG_EXPOSE = "reportNewUserDialogExpose";
    private static final String USER_ACQUISITION_DIMENSION_KEY = "addDimension";
    /**
     * Card dimension returned by getUserAcquisitionCardDimension when the query fails or yields a
     * value below 2.
     */
    private static final int DIMENSION_THREE = 3;
    private static final String ADD_XIAOYI_CLICK_METHOD = "addXiaoyiToLauncherClick";
    private static final String COMMON_DIALOG_EXPOSE_REPORT = "commonDialogExposeReport";
    private static final String COMMON_DIALOG_CLICK_REPORT = "commonDialogClickReport";
    private static final String AUTHORIZE_LOCATION_KEY = "authorizeLocation";
    private static final String REPORT_AUTHORIZE_LOCATION_DIALOG_CLICK = "reportAuthorizeLocationDialogClick";

    private static final String NEED_REFRESH = "needRefresh";
    private static final String DATA_TYPE = "dataType";
    private static final String REC_SUB_ID = "subRecId";
    private static final String DIMEN = "dimen";
    private static final String SOURCE = "source";
    private static final String SWITCH_KEY = "switchKey";
    private static final String SWITCH_STATE = "switchState";
    private static final String MESSAGE_DATA = "messageData";
    private static final String REC_ID = "recId";
    private static final String SERVICE_SOURCE = "serviceSource";
    private static final String SERVICE_POSITION = "servicePosition";
    private static final String HAS_FALLBACK = "hasFallback";
    private static final String REPLACE_SOURCE = "replaceSource";
    private static final String SCENE_ID = "sceneId";
    private static final String EXPOSE_INFO = "exposeInfo";
    private static final String ENTER_TIME = "enterTime";
    private static final String OP_TYPE = "opType";
    private static final String FINISH_TIME = "finishTime";
    /**
     * Same key text as CLICK_TIME, but notifyUserActions stores a long millisecond value under it
     * rather than a formatted string.
     */
    private static final String CLICK_TIME_LOWER = "clickTime";
    private static final String SEARCH_WORDS = "searchWord";
    private static final String KEY_WORDS = "keyWords";
    private static final String SERVICE_INFO = "serviceInfo";
    private static final String DISLIKE_SERVICE_ID = "dislikeServiceId";
    private static final String PAGE_SOURCE = "pageSource";
    private static final String SEARCH_EXPOSE_INFO = "searchExposeInfo";
    private static final String REPLACE_STRATEGY = "replaceStrategy";
    private static final String START_ANG_END_TIME = "startAndEndTime";

    /**
     * Endpoint used only by requestRecServices, notifyUserActions and reportGuideCardActions.
     */
    public static final Uri XIAOYI_DATA_URI = Uri.parse(
            "content://com.huawei.ohos.suggestion.xiaoyirecommender.XiaoyiRecommenderDataAbility");
    /**
     * Key under which the get_setting_blacklist result carries the blacklist as a JSON array
     * string.
     */
    private static final String SETTING_BLACKLIST = "blacklist";
    private static final String ACTIVITY_LIFECYCLE_FENCE_KEY = "registerActivityLifecycleFence";
    private static final String UNREGISTER_ACTIVITY_LIFECYCLE_FENCE_KEY = "unRegisterActivityLifecycleFence";

    /**
     * Endpoint for every provider call in this class except the three that use XIAOYI_DATA_URI.
     */
    public static final Uri XIAOYI_URI = Uri.parse(
            "content://com.huawei.ohos.suggestion"
                    + ".xiaoyirecommender.particleability.HiSuggestionAppDataAbility");

    /**
     * The constructor is public, so callers can build separate instances; all of them behave the
     * same because the class keeps no per-instance state.
     */
    public XiaoyiManager() {}

    /**
     * Sends no arguments and discards whatever the provider returns.
     */
    public void copyCaLog() {
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "copyCaLog",
            null, null);
    }

    /**
     * 服务拉起小艺调用接口
     *
     * @param needRefresh 是否需要刷新hiai开关状态
     */
    public void parsePushServiceRefresh(boolean needRefresh) {
        // The refresh flag is sent as a boolean under needRefresh; the provider's reply is
        // ignored.
        Bundle bundle = new Bundle();
        bundle.putBoolean(NEED_REFRESH, needRefresh);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "parsePushServiceRefresh",
            null, bundle);
    }

    /**
     * 卡片数据刷新 状态同步
     *
     * @param dataType 默认数据类型
     * @return 卡片数据刷新 状态同步
     */
    public Bundle requestDefaultData(String dataType) {
        // Returns the provider's Bundle unchanged, so any null or missing-key case must be handled
        // by the caller.
        Bundle bundle = new Bundle();
        bundle.putString(DATA_TYPE, dataType);
        return ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "requestDefaultData",
            null, bundle);
    }

    /**
     * 卡片请求更新推荐结果
     *
     * @param info 调用卡片获取推荐结果信息类
     * @return 卡片请求更新推荐结果
     */
    public Bundle requestRecServices(RequestInfo info) {
        // The bundle is created before the null check, so a null info yields an empty, non-null
        // Bundle and the provider is never called.
        Bundle bundle = new Bundle();
        if (info == null) {
            LogUtil.warn(TAG, "requestRecServices -> info is invalid");
            return bundle;
        }
        bundle.putString(BUSINESS_ID, info.getBusinessId());
        bundle.putString(SERIVCE_ID, info.getServiceId());
        bundle.putString(REC_ID, info.getRecId());
        // RequestInfo holds the sub-rec id, form id and source as strings; StringUtil converts
        // them, because the provider reads these keys as int and long.
        bundle.putInt(REC_SUB_ID, StringUtil.parseInt(info.getSubRecId()));
        bundle.putLong(FORM_ID, StringUtil.parseLong(info.getFormId()));
        bundle.putString(DIMEN, info.getDimen());
        bundle.putInt(SOURCE, StringUtil.parseInt(info.getSource()));
        // Goes to XIAOYI_DATA_URI rather than XIAOYI_URI.
        return ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_DATA_URI, "requestRecServices", null,
                bundle);
    }

    /**
     * 上报用户操作接口
     *
     * @param info 上报用户操作类
     * @return 上报用户操作结果
     */
    public Bundle notifyUserActions(ReportInfo info) {
        // As in requestRecServices, a null info returns an empty Bundle without reaching the
        // provider.
        Bundle bundle = new Bundle();
        if (info == null) {
            LogUtil.warn(TAG, "notifyUserActions -> info is invalid");
            return bundle;
        }
        bundle.putString(BUSINESS_ID, info.getBusinessId());
        bundle.putString(OP_TYPE, info.getOpType());
        bundle.putString(SERIVCE_ID, info.getServiceId());
        bundle.putString(REC_ID, info.getRecId());
        bundle.putInt(REC_SUB_ID, StringUtil.parseInt(info.getSubRecId()));
        bundle.putLong(FORM_ID, StringUtil.parseLong(info.getFormId()));
        bundle.putString(DIMEN, info.getDimen());
        bundle.putInt(SOURCE, StringUtil.parseInt(info.getSource()));
        bundle.putString(SERVICE_POSITION, info.getServicePosition());
        bundle.putString(SERVICE_SOURCE, info.getServiceSource());
        bundle.putString(SCENE_ID, info.getSceneId());
        bundle.putString(REPLACE_SOURCE, info.getReplaceSource());
        bundle.putString(REPLACE_STRATEGY, info.getReplaceStrategy());
        // Written as a boolean, so the provider must read hasFallback with getBoolean.
        bundle.putBoolean(HAS_FALLBACK, info.isHasFallback());
        bundle.putString(PATTERN_TYPE, info.getPatternType());
        bundle.putString(DISLIKE_SERVICE_ID, info.getDislikeServiceId());
        // GsonUtil.toJson yields an Optional-style value; orElse(null) means that when
        // serialization gives nothing, the key is still written, with a null string.
        bundle.putString(EXPOSE_INFO, GsonUtil.toJson(info.getExposeInfo()).orElse(null));
        // The enter, finish and click times go in as longs, unlike the string-typed ids around
        // them.
        bundle.putLong(ENTER_TIME, info.getEnterTime());
        bundle.putString(PAGE_SOURCE, info.getPageSource());
        bundle.putLong(FINISH_TIME, info.getFinishTime());
        bundle.putString(SESSION_ID, info.getSessionId());
        bundle.putLong(CLICK_TIME_LOWER, info.getClickTime());
        // 专题页搜索应用相关信息
        bundle.putString(SEARCH_WORDS, info.getSearchWord());
        // The search service info, start/end time pair and search expose info are each serialized
        // to JSON the same way as exposeInfo, so a missing value becomes a null entry.
        bundle.putString(SERVICE_INFO, GsonUtil.toJson(info.getSearchServiceInfo()).orElse(null));
        bundle.putString(START_ANG_END_TIME, GsonUtil.toJson(info.getStartAndEndTime()).orElse(null));
        bundle.putString(SEARCH_EXPOSE_INFO, GsonUtil.toJson(info.getSearchExposeInfo()).orElse(null));
        // Uses the same endpoint and provider method name as reportGuideCardActions, which sends a
        // caller-built bundle instead of one built from ReportInfo.
        return ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_DATA_URI, "notifyUserActions",
            null, bundle);
    }

    /**
     * 获取搜索入口配置信息
     *
     * @return 搜索入口配置信息
     */
    public Bundle querySearchEntranceConfig() {
        // Returns the provider reply as-is, with no arguments sent.
        return ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "querySearchEntranceConfig",
            null, null);
    }

    /**
     * 是否与小艺共存
     *
     * @param packageName 包名
     * @return true：与小艺共存；false：否
     */
    public boolean isAllowEnterOperation(String packageName) {
        // A null or empty package name returns false without querying the provider.
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.warn(TAG, "isAllowEnterOperation packageName is null!");
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString(PACKAGE_NAME, packageName);
        Bundle result = ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
                "isAllowEnterOperation", null, bundle);
        // A missing reply gives false. A reply without the isAllowEnterOperation key also gives
        // false, because Bundle.getBoolean defaults to false.
        if (result == null) {
            return false;
        }
        return result.getBoolean("isAllowEnterOperation");
    }

    /**
     * 更新可搜索服务
     */
    public void updateSearchableService() {
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "updateSearchableService",
            null, null);
    }

    /**
     * Holder.INSTANCE is created by JVM class initialization the first time Holder is touched, so
     * every getInstance call returns the same object without explicit locking.
     */
    public static XiaoyiManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder and INSTANCE are public, so code can also reach the shared instance directly, without
     * getInstance.
     */
    public static final class Holder {
        public static final XiaoyiManager INSTANCE = new XiaoyiManager();
    }

    /**
     * 获取设置页应用黑名单
     *
     * @param callback 回调
     */
    public void getBlackListInfo(CommonCallback<List<BlackListInfoEntity>> callback) {
        // Without a callback there is no way to deliver the list, so the query is skipped
        // entirely.
        if (callback == null) {
            return;
        }
        // The provider query and the callback both run on the worker thread, so the callback is
        // not invoked on the caller's thread.
        AppExecutors.workerThread().execute(() -> {
            Bundle bundle = ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
                "get_setting_blacklist", null, null);
            if (bundle == null) {
                // A missing reply is reported as an empty list rather than null.
                callback.callback(new ArrayList<>());
            } else {
                // Parses the JSON array stored under the blacklist key into BlackListInfoEntity
                // objects; the behavior for a missing or malformed string is whatever
                // GsonUtil.fromJsonArray does.
                callback.callback(GsonUtil.fromJsonArray(bundle.getString(SETTING_BLACKLIST),
                    BlackListInfoEntity.class));
            }
        });
    }

    /**
     * 从黑名单列表移除app
     *
     * @param serviceId 服务id
     */
    public void removeAppFromBlackList(String serviceId) {
        // An empty or null id is dropped silently. The removal itself is fire-and-forget on the
        // worker thread, so the caller gets no completion signal.
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        AppExecutors.workerThread().execute(() -> {
            Bundle bundle = new Bundle();
            bundle.putString(SERIVCE_ID, serviceId);
            ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
                "remove_app_from_blacklist", null, bundle);
        });
    }

    /**
     * 获取开关状态
     *
     * @param switchKey 开关键
     * @param defaultValue 默认值
     * @return 开关状态
     */
    public boolean getSwitchState(String switchKey, boolean defaultValue) {
        // defaultValue is returned in three cases: the key is empty, the provider returns no
        // Bundle, or the reply lacks switchState. For example, getSwitchState("k", true) returns
        // true when the provider call yields null.
        if (TextUtils.isEmpty(switchKey)) {
            return defaultValue;
        }
        Bundle bundle = new Bundle();
        bundle.putString(SWITCH_KEY, switchKey);
        Bundle result = ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
                "get_switch_state", null, bundle);
        if (result == null) {
            return defaultValue;
        }
        return result.getBoolean(SWITCH_STATE, defaultValue);
    }

    /**
     * 设置开关状态
     *
     * @param switchKey 开关键
     * @param switchState 开关状态
     */
    public void setSwitchState(String switchKey, boolean switchState) {
        // An empty key is ignored without notice; otherwise the key and the new state are sent
        // together.
        if (TextUtils.isEmpty(switchKey)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(SWITCH_KEY, switchKey);
        bundle.putBoolean(SWITCH_STATE, switchState);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
                "set_switch_state", null, bundle);
    }

    /**
     * 停止服务
     */
    public void stopService() {
        // Sends no arguments and ignores the reply.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "stop_service", null,
                null);
    }

    /**
     * 搜索应用
     *
     * @param keyWords 关键词
     * @return 搜索结果
     */
    public Bundle searchFa(String keyWords) {
        // An empty keyword returns an empty Bundle without a provider call. Otherwise the
        // provider's reply is returned as-is.
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(keyWords)) {
            return bundle;
        }
        bundle.putString(KEY_WORDS, keyWords);
        return ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
                "searchFa", null, bundle);
    }

    /**
     * 启动服务
     */
    public void startService() {
        // Sends no arguments and ignores the reply.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "start_service", null,
                null);
    }

    /**
     * 更新推荐方法
     */
    public void updateRecommendForm() {
        // Sends no arguments and ignores the reply.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "update_recommend_form",
                null, null);
    }

    /**
     * 拒绝隐私协议
     */
    public void refusePrivacy() {
        // Sends no arguments and ignores the reply.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "refuse_privacy",
                null, null);
    }

    /**
     * 同意隐私协议
     *
     * @param dialogStage 同意的弹窗阶段
     * @param sourceId 同意入口
     */
    public void agreePrivacy(int dialogStage, int sourceId) {
        // The dialog stage uses the shared dialogStage key, while the entry point is written under
        // a literal sourceId key.
        Bundle bundle = new Bundle();
        bundle.putInt(DIALOG_STAGE, dialogStage);
        bundle.putInt("sourceId", sourceId);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "agree_privacy",
                null, bundle);
    }

    /**
     * 同意增量更新隐私协议
     */
    public void agreeIncrementalUpdatePrivacy() {
        // Sends no arguments and ignores the reply.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
                "agree_incremental_update_privacy", null, null);
    }

    /**
     * 授权定位方法
     */
    public void authorizeLocation() {
        // Sends an empty Bundle rather than null, unlike the no-argument calls that pass null.
        Bundle bundle = new Bundle();
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, AUTHORIZE_LOCATION_KEY,
            null, bundle);
    }

    /**
     * 更改PIN弹窗确认事件
     *
     * @param bundle 存放name键和value键
     */
    public void onReplacePinDialogConfirmEvent(Bundle bundle) {
        // The caller's bundle is forwarded unchecked, so a null bundle reaches the provider call;
        // reportDislikeDialogClickEvent and the other checked reporters stop at null instead.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "onReplacePinDialogConfirmEvent",
            null, bundle);
    }

    /**
     * pin操作成功弹窗确认事件
     *
     * @param bundle 存放name键和value键
     */
    public void onPinSuccessDialogConfirmEvent(Bundle bundle) {
        // Forwards the caller's bundle unchanged, with no null check.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "onPinSuccessDialogConfirmEvent",
            null, bundle);
    }

    /**
     * 更改PIN弹窗取消事件上报
     *
     * @param bundle 存放pinDialogSourceType键
     */
    public void reportReplacePinDialogCancelEvent(Bundle bundle) {
        // Forwards the caller's bundle unchanged, with no null check.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "reportReplacePinDialogCancelEvent",
            null, bundle);
    }

    /**
     * 不喜欢弹窗响应事件触发
     *
     * @param bundle 存放用户行为相关的值
     */
    public void onDislikeDialogConfirmEvent(Bundle bundle) {
        // Logs the event name before forwarding the caller's bundle unchanged.
        LogUtil.info(TAG, "onDislikeDialogConfirmEvent");
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            "onDislikeDialogConfirmEvent", null, bundle);
    }

    /**
     * 首次屏蔽卡片
     *
     * @param bundle 包含包名、模块名、名字名能字符串
     */
    public void onFirstDislikeDialogConfirmEvent(Bundle bundle) {
        // Logs the event name before forwarding the caller's bundle unchanged.
        LogUtil.info(TAG, "onFirstDislikeDialogConfirmEvent");
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            "onFirstDislikeDialogConfirmEvent", null, bundle);
    }

    /**
     * 点击缺失服务弹窗的响应接口
     *
     * @param bundle 用于埋点上报的serviceId,extraMsg
     */
    public void onServiceLackingDialogConfirmEvent(Bundle bundle) {
        // Logs the event name before forwarding the caller's bundle unchanged.
        LogUtil.info(TAG, "onServiceLackingDialogConfirmEvent");
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            "onServiceLackingDialogConfirmEvent", null, bundle);
    }

    /**
     * 内容投诉提交事件的响应接口
     *
     * @param bundle 用于埋点上报的serviceId，extraMsg
     */
    public void onContentComplainSubmitEvent(Bundle bundle) {
        // Logs the event name before forwarding the caller's bundle unchanged.
        LogUtil.info(TAG, "onContentComplainSubmitEvent");
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            "onContentComplainSubmitEvent", null, bundle);
    }

    /**
     * 接收push消息
     *
     * @param messageData 消息数据
     */
    public void onMessageReceived(String messageData) {
        // The Java method name differs from the provider method it calls, onPushMessageReceived;
        // the raw message string goes under messageData.
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_DATA, messageData);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            "onPushMessageReceived", null, bundle);
    }

    /**
     * 上行Push服务的Token
     *
     * @param pushToken 设备的push-token
     */
    public void uploadPushToken(String pushToken) {
        // The token is written under a literal pushToken key, not one of the class constants.
        Bundle bundle = new Bundle();
        bundle.putString("pushToken", pushToken);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            "uploadPushToken", null, bundle);
    }

    /**
     * 上报AA设置页各个按钮的点击事件
     *
     * @param settingOperationType 操作事件类型
     */
    public void reportXiaoyiSettingOperation(String settingOperationType) {
        Bundle bundle = new Bundle();
        bundle.putString(SETTING_OPERATION_TYPE, settingOperationType);
        // A new SimpleDateFormat is built on each call, because SimpleDateFormat instances are not
        // meant to be shared across threads. The pattern yields 17 digits from year to
        // milliseconds, in the device's time zone; a time of 14:05:09.042 ends in 140509042.
        String dataTime = new SimpleDateFormat(
                "yyyyMMddHHmmssSSS", Locale.getDefault())
                .format(new Date());
        bundle.putString(CLICK_TIME, dataTime);
        ProviderCallUtil
                .callMethod(
                        ContextUtil.getGlobalContext(),
                        XIAOYI_URI,
                        XIAOYI_SETTING_OPERATION_METHOD,
                        null,
                        bundle);
    }

    /**
     * 小艺设置页“获取定位”弹窗的“去设置”按钮点击
     *
     * @param motionId 事件对应的动作Id
     */
    public void reportClickRequestPositionDialog(int motionId) {
        // Each reportClick method below differs only in the operation-type constant it hands to
        // reportSettingMotionId.
        reportSettingMotionId(CLICK_REQUEST_POSITION_DIALOG, motionId);
    }

    /**
     * 点击停止服务弹窗上报接口
     *
     * @param motionId 事件对应的动作Id
     */
    public void reportClickStopServiceDialog(int motionId) {
        reportSettingMotionId(CLICK_STOP_SERVICE_DIALOG, motionId);
    }

    /**
     * 点击隐私声明的“同意”按钮上报接口
     *
     * @param motionId 事件对应的动作Id
     */
    public void reportClickPrivacyConfirm(int motionId) {
        reportSettingMotionId(CLICK_PRIVACY_CONFIRM, motionId);
    }

    /**
     * 点击挽留弹窗按钮上报接口
     *
     * @param motionId 事件对应的动作Id
     */
    public void reportClickRetentionDialog(int motionId) {
        reportSettingMotionId(CLICK_RETENTION_DIALOG, motionId);
    }

    /**
     * 点击隐私声明重新同意弹窗的“同意”按钮点击上报
     *
     * @param motionId 事件对应的动作Id
     */
    public void reportClickRePrivacyConfirm(int motionId) {
        reportSettingMotionId(CLICK_RE_PRIVACY_CONFIRM, motionId);
    }

    /**
     * 点击隐私声明重新同意弹窗的挽留弹窗按钮
     *
     * @param motionId 事件对应的动作Id
     */
    public void reportClickRePrivacyConfirmRetentionDialog(int motionId) {
        reportSettingMotionId(CLICK_RE_PRIVACY_CONFIRM_RETENTION_DIALOG, motionId);
    }

    /**
     * 点击隐私声明发生变更弹窗重新同意按钮
     *
     * @param motionId 事件对应的动作Id
     */
    public void reportClickPrivacyChangeDialog(int motionId) {
        reportSettingMotionId(CLICK_PRIVACY_CHANGE_DIALOG, motionId);
    }

    /**
     * 点击隐私声明发生变更弹窗的挽留弹窗按钮
     *
     * @param motionId 事件对应的动作Id
     */
    public void reportClickPrivacyChangeRetentionDialog(int motionId) {
        reportSettingMotionId(CLICK_PRIVACY_CHANGE_RETENTION_DIALOG, motionId);
    }

    /**
     * Shares the provider method with reportXiaoyiSettingOperation but sends an int motionId
     * instead of a clickTime string. It is public final, so the wrapper methods above cannot be
     * bypassed by overriding it.
     */
    public final void reportSettingMotionId(String settingOperationType, int motionId) {
        Bundle bundle = new Bundle();
        bundle.putString(SETTING_OPERATION_TYPE, settingOperationType);
        bundle.putInt(MOTION_ID, motionId);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, XIAOYI_SETTING_OPERATION_METHOD,
            null, bundle);
    }

    /**
     * 新用户获取埋点上报接口（点击埋点上报）
     *
     * @param info 点击上报参数
     */
    public void reportNewUserDialogClick(NewAcquisitionDialogReportInfo info) {
        // A null info is dropped without logging.
        if (info == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(SESSION_ID, info.getSessionId());
        // The click report includes motionId; the matching expose report,
        // reportNewUserDialogExpose, sends the same fields without it.
        bundle.putInt(MOTION_ID, info.getMotionId());
        bundle.putString(DIALOG_POSITION, info.getDialogPosition());
        bundle.putString(DIALOG_TYPE, info.getDialogType());
        bundle.putInt(ADD_DIMENSION, info.getAddDimension());
        bundle.putInt(DIALOG_STAGE, info.getDialogStage());
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, REPORT_NEW_USER_DIALOG_CLICK,
            null, bundle);
    }

    /**
     * 新用户引导弹窗埋点上报
     *
     * @param bundle 上报信息
     */
    public void reportNewUserGuideDialog(Bundle bundle) {
        // Forwards the caller's bundle unchanged, with no null check.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "reportNewUserGuideDialog",
            null, bundle);
    }

    /**
     * 新用户引导弹窗关闭事件
     *
     * @param bundle 弹窗关闭信息
     */
    public void newUserGuideDialogDismiss(Bundle bundle) {
        // Forwards the caller's bundle unchanged, with no null check.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "newUserGuideDialogDismiss",
            null, bundle);
    }

    /**
     * 新用户引导功能介绍页曝光上报
     *
     * @param source 曝光来源
     */
    public void reportNewUserGuideH5Expose(int source) {
        // The exposure source is sent as an int under the shared source key.
        Bundle bundle = new Bundle();
        bundle.putInt(SOURCE, source);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "reportNewUserGuideH5Expose",
            null, bundle);
    }

    /**
     * 上报数据中心的不喜欢弹窗埋点信息
     *
     * @param bundle 上报信息
     */
    public void reportDislikeDialogClickEvent(Bundle bundle) {
        // Unlike the event-forwarding methods above, a null bundle is logged and dropped here
        // instead of being passed to the provider.
        if (bundle == null) {
            LogUtil.warn(TAG, "reportDislikeDialogClickEvent return, extras is null.");
            return;
        }
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            "reportDislikeDialogClickEvent", null, bundle);
    }

    /**
     * 上报数据中心的选择问题弹窗埋点信息
     *
     * @param bundle 上报信息
     */
    public void reportContentComplainSubmitEvent(Bundle bundle) {
        // A null bundle is logged and dropped before any provider call.
        if (bundle == null) {
            LogUtil.warn(TAG, "reportContentComplainSubmitEvent return, extras is null.");
            return;
        }
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            "reportContentComplainSubmitEvent", null, bundle);
    }

    /**
     * 新用户获取埋点上报接口（曝光埋点上报）
     *
     * @param info 曝光上报参数
     */
    public void reportNewUserDialogExpose(NewAcquisitionDialogReportInfo info) {
        // A null info is dropped without logging; motionId is not sent because this reports an
        // exposure rather than a click.
        if (info == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(SESSION_ID, info.getSessionId());
        bundle.putString(DIALOG_POSITION, info.getDialogPosition());
        bundle.putString(DIALOG_TYPE, info.getDialogType());
        bundle.putInt(ADD_DIMENSION, info.getAddDimension());
        bundle.putInt(DIALOG_STAGE, info.getDialogStage());
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            REPORT_NEW_USER_DIALOG_EXPOSE, null, bundle);
    }

    /**
     * 获取所有协议变化详情，各个协议之间以分号隔开
     *
     * @return 各个协议变化情况信息字符串, 协议之间以分号隔开
     */
    public String getAllAgreementChangeDetail() {
        // An empty bundle is sent as the request.
        Bundle bundle = new Bundle();
        Bundle resultBundle =
                ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
                        "getAllAgreementChangeDetail", null, bundle);
        // The result is an empty string both when the provider returns nothing and when the reply
        // lacks the detail key, so callers never receive null from this method.
        if (resultBundle != null) {
            return resultBundle.getString(AGREEMENT_CHANGE_DETAIL_KEY, "");
        }
        return "";
    }

    /**
     * 安全渠道告知：oobe状态变化
     *
     * @param context 上下文，使用applicationContext
     * @param bundle 传递的键值
     */
    public void oobeStateChange(Context context, Bundle bundle) {
        // Uses the context passed in instead of ContextUtil.getGlobalContext(), which every other
        // method here uses.
        ProviderCallUtil.callMethod(context, XIAOYI_URI, "onOobeStateChange", null, bundle);
    }

    /**
     * 组件下载失败埋点上报接口
     *
     * @param pluginId 组件id
     * @param errorCode 实际错误码
     */
    public void reportDownloadFailedDetail(int pluginId, int errorCode) {
        // Both ids travel as ints; the provider method name is downloadPluginFailed.
        Bundle bundle = new Bundle();
        bundle.putInt(PLUGIN_ID, pluginId);
        bundle.putInt(ERROR_CODE, errorCode);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "downloadPluginFailed",
            null, bundle);
    }

    /**
     * 绑定服务失败上报接口
     *
     * @param errorCode 错误码
     */
    public void reportBindHiAiServiceFailed(int errorCode) {
        // Only the error code is sent, to the provider method bindServiceFailed.
        Bundle bundle = new Bundle();
        bundle.putInt(ERROR_CODE, errorCode);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "bindServiceFailed",
            null, bundle);
    }

    /**
     * 判断是否显示隐私最新版的隐私弹窗
     *
     * @return true:显示最新版
     */
    public boolean shouldShowLatestVersion() {
        // The request is an empty bundle.
        Bundle bundle = new Bundle();
        Bundle resultBundle =
                ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
                        "should_show_latest_privacy_version", null, bundle);
        // Defaults to true, so a failed query or a missing key still selects the latest privacy
        // dialog.
        if (resultBundle != null) {
            return resultBundle.getBoolean(SHOULD_SHOW_LATEST_VERSION_KEY, true);
        }
        return true;
    }

    /**
     * 上报小艺界面的埋点
     *
     * @param activityName Activity的名字
     */
    public void reportVisitSettingActivity(String activityName) {
        // The activity name string is sent as given, with no empty check.
        Bundle bundle = new Bundle();
        bundle.putString(ACTIVITY_NAME, activityName);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "visitSettingActivity",
            null, bundle);
    }

    /**
     * 添加小艺到桌面的点击上报
     *
     * @param motionId 动作id
     */
    public void reportAddXiaoyiToLauncherClick(int motionId) {
        // Only the motion id is sent.
        Bundle bundle = new Bundle();
        bundle.putInt(MOTION_ID, motionId);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, ADD_XIAOYI_CLICK_METHOD,
            null, bundle);
    }

    /**
     * 查询小艺是否在桌面的方法
     *
     * @return true:存在
     */
    public boolean isExistInLauncher() {
        // Reports presence by default: both a missing reply and a reply without the
        // isExistInLauncher key return true.
        Bundle result = ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "isExistInLauncher",
            null, null);
        if (result == null) {
            return true;
        }
        return result.getBoolean("isExistInLauncher", true);
    }

    /**
     * 查询新用户获取卡片维度的方法
     *
     * @return 卡片维度，查询失败或小于2时为3
     */
    public int getUserAcquisitionCardDimension() {
        // The result is never below 2. A missing reply or key gives 3, a reply of 1 becomes 3, and
        // a reply of 4 is returned unchanged.
        Bundle result = ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
                "getUserAcquisitionCardDimension", null, null);
        if (result == null) {
            return DIMENSION_THREE;
        }
        int dimension = result.getInt(USER_ACQUISITION_DIMENSION_KEY, DIMENSION_THREE);
        if (dimension < 2) {
            dimension = DIMENSION_THREE;
        }
        return dimension;
    }

    /**
     * 弹窗曝光上报
     *
     * @param info 弹窗信息
     */
    public void reportCommonDialogExpose(DialogReportInfo info) {
        // Exposure reports send eventId, sessionId and dialogType; the click report below sends
        // motionId in place of dialogType.
        if (info == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_ID, info.getEventId());
        bundle.putString(SESSION_ID, info.getSessionId());
        bundle.putString(DIALOG_TYPE, info.getDialogType());
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            COMMON_DIALOG_EXPOSE_REPORT, null, bundle);
    }

    /**
     * 弹窗点击上报
     *
     * @param info 弹窗信息
     */
    public void reportCommonDialogClick(DialogReportInfo info) {
        // A null info is dropped; the motion id travels as an int.
        if (info == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_ID, info.getEventId());
        bundle.putString(SESSION_ID, info.getSessionId());
        bundle.putInt(MOTION_ID, info.getMotionId());
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            COMMON_DIALOG_CLICK_REPORT, null, bundle);
    }

    /**
     * 增量更新获取定位的信息上报
     *
     * @param motionId 动作Id
     */
    public void reportAuthorizeLocationDialogClick(int motionId) {
        // Both overloads call the same provider method; this one omits dialogType.
        Bundle bundle = new Bundle();
        bundle.putInt(MOTION_ID, motionId);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            REPORT_AUTHORIZE_LOCATION_DIALOG_CLICK, null, bundle);
    }

    /**
     * 定位服务弹窗点击上报
     *
     * @param motionId 动作Id
     * @param dialogType 弹窗类型
     */
    public void reportAuthorizeLocationDialogClick(int motionId, int dialogType) {
        // dialogType goes in as an int here, while the new-user and common dialog reports put a
        // String under the same dialogType key.
        Bundle bundle = new Bundle();
        bundle.putInt(MOTION_ID, motionId);
        bundle.putInt(DIALOG_TYPE, dialogType);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            REPORT_AUTHORIZE_LOCATION_DIALOG_CLICK, null, bundle);
    }

    /**
     * 同意开启定位服务上报
     */
    public void reportAgreeLocationService() {
        // Sends no arguments and ignores the reply.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "reportAgreeLocationService",
            null, null);
    }

    /**
     * 调用小艺接口进行生命周期围栏注册
     *
     * @param bundle 围栏注册参数
     * @return 是否注册成功
     */
    public boolean registerActivityLifecycleFence(Bundle bundle) {
        // Returns false for a null bundle, a missing reply, or a reply without a true result flag;
        // only an explicit true from the provider counts as registered.
        if (bundle == null) {
            return false;
        }
        Bundle result = ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            ACTIVITY_LIFECYCLE_FENCE_KEY, null, bundle);
        return result != null && result.getBoolean("result", false);
    }

    /**
     * 调用小艺接口进行生命周期围栏解除注册
     *
     * @param bundle 围栏解除注册参数
     */
    public void unRegisterActivityLifecycleFence(Bundle bundle) {
        // A null bundle is ignored; the provider's reply is discarded.
        if (bundle == null) {
            return;
        }
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            UNREGISTER_ACTIVITY_LIFECYCLE_FENCE_KEY, null, bundle);
    }

    /**
     * 小艺冒泡上报点击信息
     *
     * @param bundle 键值信息
     */
    public void reportBubbleClickInfo(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The lambda captures the caller's bundle itself and reads it later on the worker thread,
        // so changes the caller makes after this call can affect what is sent.
        AppExecutors.workerThread().execute(() ->
            ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
                "reportBubbleClickInfo", null, bundle));
    }

    /**
     * 小艺冒泡上报曝光信息
     *
     * @param bundle 键值信息
     */
    public void reportBubbleExposeInfo(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Runs on the worker thread like the click report, with the same shared-bundle timing.
        AppExecutors.workerThread().execute(() ->
            ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
                "reportBubbleExposeInfo", null, bundle));
    }

    /**
     * 清除账号
     */
    public void cleanAccount() {
        // Sends a new empty Bundle rather than null and ignores the reply.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "cleanAccount",
            null, new Bundle());
    }

    /**
     * 打开Hdc首页
     */
    public void openHdcHomeAbility() {
        // Sends no arguments and ignores the reply.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "openHdcHomeAbility",
            null, null);
    }

    /**
     * 卡片堆叠推荐开关关闭时，通知数据中心
     *
     * @param formStackId 打开的formStack Id
     * @param optionId 操作
     */
    public void onCloseFormStackSwitch(long formStackId, int optionId) {
        // Logs both ids before sending them as a long and an int.
        LogUtil.info(TAG, "formStackSwitchRecommend  formStackId:"
                + formStackId + "  optionId:" + optionId);
        Bundle bundle = new Bundle();
        bundle.putLong(FORM_STACK_ID, formStackId);
        bundle.putInt(OPTION_ID, optionId);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "onCloseFormStackSwitch",
            null, bundle);
    }

    /**
     * 获取所有的注册事件名称
     *
     * @return 注册事件名称
     */
    public ArrayList<String> getAllRegisterEventNames() {
        // Only a missing reply becomes an empty list. Otherwise the method returns whatever
        // getStringArrayList gives for eventNames, and Bundle returns null when that key is
        // absent.
        Bundle result = ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            "getAllRegisterEventNames", null, new Bundle());
        if (result == null) {
            return new ArrayList<>(0);
        }
        return result.getStringArrayList("eventNames");
    }

    /**
     * 手机桌面设定引导点击后执行命令
     *
     * @param option 执行操作
     * @param bundleName 包名
     * @param moduleName 模块名称
     * @param abilityName ability名称
     */
    public void executeCommandWhenLauncherGuideClick(String option, String bundleName,
            String moduleName, String abilityName) {
        // All four strings are sent unchecked to launcherGuideClickRefresh.
        Bundle bundle = new Bundle();
        bundle.putString(OPTION, option);
        bundle.putString(BUNDLE_NAME, bundleName);
        bundle.putString(MODULE_NAME, moduleName);
        bundle.putString(ABILITY_NAME, abilityName);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            "launcherGuideClickRefresh", null, bundle);
    }

    /**
     * 方法描述: 更多建议页点击后执行命令
     *
     * @param option 执行操作
     * @param bundleName 包名
     * @param moduleName 模块名称
     * @param abilityName ability名称
     * @param formId 卡片id
     */
    public void executeCommandWhenMoreSuggestionGuideClick(String option, String bundleName,
            String moduleName, String abilityName, long formId) {
        // Same fields as the launcher guide command plus the card's formId as a long, sent to a
        // separate provider method.
        Bundle bundle = new Bundle();
        bundle.putString(OPTION, option);
        bundle.putString(BUNDLE_NAME, bundleName);
        bundle.putString(MODULE_NAME, moduleName);
        bundle.putString(ABILITY_NAME, abilityName);
        bundle.putLong(FORM_ID, formId);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI,
            "moreSuggestionGuideClickRefresh", null, bundle);
    }

    /**
     * 方法描述: 引导卡片点击屏蔽时，执行命令
     *
     * @param serviceId 服务id
     * @param isMoreSuggestion 是否更多建议列表中的引导卡片
     * @param patternType 布局类型
     * @param source 卡片点击类型
     */
    public void guideCardDislikeClickEvent(String serviceId, boolean isMoreSuggestion,
            String patternType, String source) {
        // The source argument is stored under the jumpType key, not the source key used elsewhere
        // in this class.
        Bundle bundle = new Bundle();
        bundle.putString(SERIVCE_ID, serviceId);
        bundle.putBoolean(IS_MORE_SUGGESTION, isMoreSuggestion);
        bundle.putString(PATTERN_TYPE, patternType);
        bundle.putString(JUMP_TYPE, source);
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_URI, "guideCardDislikeClickEvent",
            null, bundle);
    }

    /**
     * 方法描述: 引导卡片用户行为上报给数据中心
     *
     * @param bundle 引导卡片用户行为信息
     */
    public void reportGuideCardActions(Bundle bundle) {
        // A null bundle is logged and dropped.
        if (bundle == null) {
            LogUtil.warn(TAG, "reportGuideCardActions -> bundle is null");
            return;
        }
        // This writes into the caller's own bundle, so the caller sees businessId set to GuideCard
        // afterwards.
        bundle.putString(BUSINESS_ID, BUSINESS_ID_VALUE);
        // Sends the caller's bundle through the same provider method as notifyUserActions on
        // XIAOYI_DATA_URI, so guide-card actions take the same reporting path as other user
        // actions.
        ProviderCallUtil.callMethod(ContextUtil.getGlobalContext(), XIAOYI_DATA_URI,
            "notifyUserActions", null, bundle);
    }
}
