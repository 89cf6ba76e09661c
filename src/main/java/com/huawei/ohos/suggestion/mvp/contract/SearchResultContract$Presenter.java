package com.huawei.ohos.suggestion.mvp.contract;

import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;

/**
 * Presenter for search results. It has the same visibility, click, exposure and exit events as the
 * default search presenter, plus search text input and screen changes.
 */
public interface SearchResultContract$Presenter {
    /**
     * 搜索
     *
     * @param searchText | 搜索的文本
     */
    void search(String searchText);

    /**
     * 搜索推荐服务被点击
     *
     * @param clickedService | 被点击的服务信息类
     */
    void clickService(RecommendServiceInfo clickedService);

    /**
     * 服务被曝光
     *
     * @param exposedService | 被曝光的服务信息类
     */
    void serviceExposed(RecommendServiceInfo exposedService);

    /**
     * 页面可见
     */
    void pageVisible();

    /**
     * 页面隐藏
     */
    void pageHidden();

    /**
     * 页面不可见
     */
    void pageInvisible();

    /**
     * 页面退出
     */
    void pageExit();

    /**
     * 屏幕变化
     */
    void screenChanged();
}
