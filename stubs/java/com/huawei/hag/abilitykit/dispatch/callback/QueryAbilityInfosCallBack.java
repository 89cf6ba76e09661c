// Stand-in for the ability kit callback com.huawei.hag.abilitykit.dispatch.callback.QueryAbilityInfosCallBack: answer of an ability query.
package com.huawei.hag.abilitykit.dispatch.callback;

public abstract class QueryAbilityInfosCallBack {
    public abstract void onSuccess(int code, String data);

    public abstract void onFailed(int code, String message);
}
