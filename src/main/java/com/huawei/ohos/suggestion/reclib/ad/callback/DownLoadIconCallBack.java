package com.huawei.ohos.suggestion.reclib.ad.callback;

/**
 * Service icon download callback interface
 */
public interface DownLoadIconCallBack {
    /**
     * Service icon download callback
     *
     * @param isSuccess download result;
     */
    void onDownLoad(boolean isSuccess);
}
