package com.huawei.ohos.suggestion.mvp.model.callback;

/**
 * 异步请求数据回调接口
 */
public interface FetchDataCallBack<T> {
    /**
     * 返回异步获取的数据
     *
     * @param data 获取的数据
     * @param requestId 请求 Id
     */
    void onResult(T data, int requestId);
}
