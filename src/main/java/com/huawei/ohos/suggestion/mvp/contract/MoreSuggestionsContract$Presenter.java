package com.huawei.ohos.suggestion.mvp.contract;

import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RequestInfo;

/**
 * Receives page lifecycle events, service clicks and dislikes, and data updates for the composed
 * suggestions page. pageEnter takes the RequestInfo, and updateDataAndView takes raw JSON rather
 * than parsed data.
 */
public interface MoreSuggestionsContract$Presenter {
    /**
     * 页面进入
     *
     * @param requestInfo | 请求信息
     */
    void pageEnter(RequestInfo requestInfo);

    /**
     * 获取数据显示
     */
    void getDataToShowViews();

    /**
     * 服务被点击
     *
     * @param clickedServiceInfo | 被点击的服务信息
     */
    void clickService(RecommendServiceInfo clickedServiceInfo);

    /**
     * 服务被不喜欢
     *
     * @param dislikeServiceInfo | 不喜欢的服务信息
     */
    void clickDislikeService(RecommendServiceInfo dislikeServiceInfo);

    /**
     * 更新数据和View
     *
     * @param newDataJson | 更新数据json
     */
    void updateDataAndView(String newDataJson);

    /**
     * 绘制完成
     */
    void renderCompleted();

    /**
     * 页面退出
     */
    void pageExit();

    /**
     * 页面销毁
     */
    void pageDetached();

    /**
     * 页面创建
     */
    void pageAttached();

    /**
     * 屏幕变化
     */
    void screenChanged();
}
