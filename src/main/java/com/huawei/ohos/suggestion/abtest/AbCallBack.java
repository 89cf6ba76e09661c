package com.huawei.ohos.suggestion.abtest;

/**
 * AbCallBack
 *
 */
public interface AbCallBack {
    /**
     * onSuccess
     *
     * @param errCode  errorcode
     * @param errorMsg errormsg
     */
    void onSuccess(int errCode, String errorMsg);

    /**
     * onFailed
     *
     * @param errCode  errorcode
     * @param errorMsg errormsg
     */
    void onFailed(int errCode, String errorMsg);
}
