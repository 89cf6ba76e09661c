/*
 * Callbacks used to put the default search page into a loading, empty or error state, or to show
 * the fetched default data.
 */
package com.huawei.ohos.suggestion.mvp.contract;

import com.huawei.ohos.suggestion.mvp.model.entity.SearchDefaultData;

public interface SearchDefaultContract$View {
    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 显示加载空数据
     */
    void showLoadingEmpty();

    /**
     * 显示加载错误
     */
    void showLoadingError();

    /**
     * 展示默认数据
     *
     * @param defaultSuggestionsData | 默认搜索数据
     */
    void showDefaultData(SearchDefaultData defaultSuggestionsData);
}
