package com.huawei.ohos.suggestion.callback;

/**
 * ImageDownloadCallback
 *
 * @param <T> T
 */
public interface ImageDownloadCallback<T> {
    /**
     * onSuccess
     *
     * @param result result
     */
    void onSuccess(T result);

    /**
     * onFailed
     *
     * @param error error
     */
    void onFailed(String error);
}
