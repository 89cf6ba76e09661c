package com.huawei.ohos.suggestion.mvp.model.entity;

import java.util.List;

/**
 * search data
 *
 */
public class SearchDefaultData {
    /**
     * 数据列表
     */
    public List<RecommendServiceInfo> dataList;

    /**
     * 设置dataList
     *
     * @param dataList 数据列表
     */
    public void setDataList(List<RecommendServiceInfo> dataList) {
        // dataList is also public, so callers can bypass these accessors. The list is stored by
        // reference.
        this.dataList = dataList;
    }

    /**
     * 获取dataList
     *
     * @return 数据列表
     */
    public List<RecommendServiceInfo> getDataList() {
        return dataList;
    }
}
