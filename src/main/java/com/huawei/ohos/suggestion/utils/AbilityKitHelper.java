/*
 * Forwards two requests to the KitSdkManager singleton, using the global context from ContextUtil.
 * One sets the template sync interval. The other asks for a template's form info and passes the
 * SDK's success or failure result, with its state and data unchanged, to an AbilityKitCallback.
 * Neither method returns a value, so results arrive only through the callback.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.hag.abilitykit.api.KitSdkManager;
import com.huawei.hag.abilitykit.dispatch.callback.TemplateFormInfoCallBack;
import com.huawei.ohos.suggestion.callback.AbilityKitCallback;

/**
 * 业务能力扩展SDK辅助任务
 *
 */
@Keep
public class AbilityKitHelper {
    private static final String TAG = "AbilityKitHelper";

    /**
     * 设置业务能力扩展SDK 定时任务同步间隔
     *
     * @param pushOrSyncIntervalInSeconds 同步间隔时间
     */
    public static void setSyncInterval(int pushOrSyncIntervalInSeconds) {
        try {
            // Any Throwable from the SDK is caught and logged, so the caller gets no sign of
            // failure; the info log below runs either way.
            KitSdkManager.getInstance().templateSync(ContextUtil.getGlobalContext(),
                            pushOrSyncIntervalInSeconds);
        } catch (Throwable throwable) {
            LogUtil.error(TAG, "setSyncInterval error");
        }
        LogUtil.info(TAG, "setSyncInterval");
    }

    /**
     * 获取三方卡片接入能力扩展SDK 数据
     *
     * @param abilityKitCallback 接入能力扩展SDK返回的数据
     * @param templateId 需要查询的模板id
     */
    public static void getAbilityKitFormInfo(AbilityKitCallback abilityKitCallback, String templateId) {
        // A null callback or an empty template id returns silently without contacting the SDK, so
        // no callback ever fires for such a request.
        if (abilityKitCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(templateId)) {
            return;
        }
        LogUtil.debug(TAG, "getAbilityKitFormInfo");
        Context context = ContextUtil.getGlobalContext();
        KitSdkManager.getInstance().getTemplateFormInfo(context, templateId,
                new TemplateFormInfoCallBack() {
                    @Override
                    public void onSucceed(int state, String data) {
                        LogUtil.info(TAG, "getAbilityKitFormInfo onSucceed");
                        abilityKitCallback.onSuccess(state, data);
                    }

                    @Override
                    public void onFailed(int state, String data) {
                        LogUtil.info(TAG, "getAbilityKitFormInfo onFailed");
                        abilityKitCallback.onFailed(state, data);
                    }
                });
    }
}
