/*
 * Model contract for the default search page: it fetches default recommendation data
 * asynchronously through a FetchDataCallBack and forwards report information.
 */
package com.huawei.ohos.suggestion.mvp.contract;

import com.huawei.ohos.suggestion.mvp.model.callback.FetchDataCallBack;
import com.huawei.ohos.suggestion.mvp.model.entity.ReportInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.SearchDefaultData;

public interface SearchDefaultContract$Model {
    /**
     * 获取默认推荐数据
     *
     * @param callBack | 获取结果回调
     */
    void getSearchDefaultData(FetchDataCallBack<SearchDefaultData> callBack);

    /**
     * 上报
     *
     * @param reportInfo | 上报信息类
     */
    void report(ReportInfo reportInfo);
}
