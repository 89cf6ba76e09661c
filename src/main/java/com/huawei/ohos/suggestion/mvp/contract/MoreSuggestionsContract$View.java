package com.huawei.ohos.suggestion.mvp.contract;

import com.huawei.ohos.suggestion.mvp.model.entity.MoreSuggestionsData;

/**
 * MoreSuggestionsContract View
 */
public interface MoreSuggestionsContract$View {
    /**
     * 展示视图
     *
     * @param moreSuggestionsData 视图显示所需数据
     */
    void showViews(MoreSuggestionsData moreSuggestionsData);

    /**
     * 刷新组合页视图
     *
     * @param refreshData 视图刷新所需数据
     */
    void refreshComposedView(MoreSuggestionsData refreshData);
}
