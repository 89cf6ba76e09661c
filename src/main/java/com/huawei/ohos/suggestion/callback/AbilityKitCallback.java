package com.huawei.ohos.suggestion.callback;

import androidx.annotation.Keep;

/**
 * 服务操作回调
 *
 */
@Keep
public interface AbilityKitCallback {
    /**
     * 成功
     *
     * @param code 错误码
     * @param info 返回信息
     */
    void onSuccess(int code, String info);

    /**
     * 失败
     *
     * @param code 错误码
     * @param info 返回信息
     */
    void onFailed(int code, String info);
}
