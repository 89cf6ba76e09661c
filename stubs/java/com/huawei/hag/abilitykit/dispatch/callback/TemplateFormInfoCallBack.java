// Stand-in for the ability kit callback com.huawei.hag.abilitykit.dispatch.callback.TemplateFormInfoCallBack: answer of a template form query.
package com.huawei.hag.abilitykit.dispatch.callback;

public abstract class TemplateFormInfoCallBack {
    public abstract void onSucceed(int code, String data);

    public abstract void onFailed(int code, String message);
}
