package com.huawei.ohos.suggestion.callback;

/**
 * CommonCallback
 *
 * @param <T> T
 */
public interface CommonCallback<T> {
    /**
     * on callback
     *
     * @param t t
     */
    void callback(T t);
}
