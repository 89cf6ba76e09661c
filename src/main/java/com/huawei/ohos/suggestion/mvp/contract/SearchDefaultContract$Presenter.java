/*
 * Presenter contract for the default search page: it loads default data for display, handles
 * clicks on and exposure of recommended services, and reacts to visibility changes and page exit.
 */
package com.huawei.ohos.suggestion.mvp.contract;

import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;

public interface SearchDefaultContract$Presenter {
    /**
     * 获取默认数据并显示
     */
    void getDefaultDataToShow();

    /**
     * 搜索推荐服务被点击
     *
     * @param clickedService | 搜索推荐服务
     */
    void clickService(RecommendServiceInfo clickedService);

    /**
     * 搜索推荐服务被曝光
     *
     * @param exposedService | 搜索推荐服务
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
}
