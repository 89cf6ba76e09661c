package com.huawei.ohos.suggestion.mvp.contract;

import com.huawei.ohos.suggestion.mvp.model.callback.FetchDataCallBack;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendComposedInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.ReportInfo;

import java.util.Optional;

/**
 * Model for search results. Results arrive through the search callback, and getCurrentData returns
 * an Optional that can be empty.
 */
public interface SearchResultContract$Model {
    /**
     * 搜索
     *
     * @param searchText | 搜索的文本
     * @param callBack   | 结果回调
     */
    void search(String searchText, FetchDataCallBack<RecommendComposedInputInfo> callBack);

    /**
     * 返回当前缓存的数据
     *
     * @return 当前显示数据
     */
    Optional<RecommendComposedInputInfo> getCurrentData();

    /**
     * 上报
     *
     * @param reportInfo | 上报信息类
     */
    void report(ReportInfo reportInfo);
}
