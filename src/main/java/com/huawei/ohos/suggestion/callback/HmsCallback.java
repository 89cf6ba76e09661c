package com.huawei.ohos.suggestion.callback;

import androidx.annotation.Keep;

import java.util.HashMap;

/**
 * HmsCallback
 */
@Keep
public interface HmsCallback {
    /**
     * call back
     *
     */
    void onSuccess(HashMap<String, String> result);

    /**
     * onFailed
     *
     */
    void onFailed(String msg);
}
