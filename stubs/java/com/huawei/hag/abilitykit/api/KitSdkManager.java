// Stand-in for the ability kit entry com.huawei.hag.abilitykit.api.KitSdkManager: the card service is not present, so queries fail with SERVICE_NOT_AVAILABLE.
package com.huawei.hag.abilitykit.api;

import android.content.Context;

import com.huawei.hag.abilitykit.dispatch.callback.TemplateFormInfoCallBack;
import com.huawei.hag.abilitykit.proguard.Logger;

public class KitSdkManager {
    public static final int SERVICE_NOT_AVAILABLE = -1;

    private static final String TAG = "KitSdkManager";

    private static final KitSdkManager INSTANCE = new KitSdkManager();

    public static KitSdkManager getInstance() {
        return INSTANCE;
    }

    public void templateSync(Context context, int intervalSeconds) {
        Logger.warn(TAG, "templateSync: card service not available");
    }

    public void getTemplateFormInfo(Context context, String templateId, TemplateFormInfoCallBack callBack) {
        if (callBack != null) {
            callBack.onFailed(SERVICE_NOT_AVAILABLE, "service not available");
        }
    }
}
