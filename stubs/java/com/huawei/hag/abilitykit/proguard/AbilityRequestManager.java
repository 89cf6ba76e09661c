// Stand-in for the ability kit class com.huawei.hag.abilitykit.proguard.AbilityRequestManager: the card service is not present, so queries fail with SERVICE_NOT_AVAILABLE.
package com.huawei.hag.abilitykit.proguard;

import android.content.Context;

import com.huawei.hag.abilitykit.api.KitSdkManager;
import com.huawei.hag.abilitykit.dispatch.callback.QueryAbilityInfosCallBack;

public class AbilityRequestManager {
    private static final AbilityRequestManager INSTANCE = new AbilityRequestManager();

    public static AbilityRequestManager getInstance() {
        return INSTANCE;
    }

    public void queryRefreshRecAbilityInfo(Context context, String request, QueryAbilityInfosCallBack callBack) {
        if (callBack != null) {
            callBack.onFailed(KitSdkManager.SERVICE_NOT_AVAILABLE, "service not available");
        }
    }
}
