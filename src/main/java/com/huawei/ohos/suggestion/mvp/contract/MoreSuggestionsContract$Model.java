package com.huawei.ohos.suggestion.mvp.contract;

import com.huawei.ohos.suggestion.mvp.model.callback.FetchDataCallBack;
import com.huawei.ohos.suggestion.mvp.model.entity.ExposeServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.MoreSuggestionsData;
import com.huawei.ohos.suggestion.mvp.model.entity.ReportInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RequestInfo;

import java.util.List;
import java.util.Optional;

/**
 * Model for the composed suggestions page. In MoreSuggestionsModel, getCurrentData returns
 * whatever the last successful updateCurrentData stored. getCurrentDataServiceList returns an
 * empty list when there is no current data or either of its lists is null.
 */
public interface MoreSuggestionsContract$Model {
    /**
     * 设置要请求的信息
     *
     * @param requestInfo | 请求信息
     */
    void setRequestInfo(RequestInfo requestInfo);

    /**
     * 获取更多建议数据
     *
     * @param callBack | 回调
     */
    void getMoreSuggestionsData(FetchDataCallBack<MoreSuggestionsData> callBack);

    /**
     * 上报日志
     *
     * @param reportInfo | 上报信息
     */
    void report(ReportInfo reportInfo);

    /**
     * 获取请求信息
     *
     * @return 请求信息
     */
    Optional<RequestInfo> getRequestInfo();

    /**
     * 获取当前数据
     *
     * @return 数据
     */
    Optional<MoreSuggestionsData> getCurrentData();

    /**
     * 更新当前数据
     *
     * @param newDataJson | 新数据
     * @return 更新结果
     */
    Optional<MoreSuggestionsData> updateCurrentData(String newDataJson);

    /**
     * 获取当前数据服务列表
     *
     * @return 服务列表
     */
    List<ExposeServiceInfo> getCurrentDataServiceList();

    /**
     * 更新可搜索服务
     */
    void updateSearchableService();
}
