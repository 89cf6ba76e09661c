/*
 * Callbacks used to put search results into a loading, empty or error state, or to show the
 * composed recommendation returned for a search.
 */
package com.huawei.ohos.suggestion.mvp.contract;

import com.huawei.ohos.suggestion.mvp.model.entity.RecommendComposedInputInfo;

public interface SearchResultContract$View {
    /**
     * 显示搜索结果
     *
     * @param resultSuggestionsData | 搜索结果
     */
    void showSearchResult(RecommendComposedInputInfo resultSuggestionsData);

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
}
