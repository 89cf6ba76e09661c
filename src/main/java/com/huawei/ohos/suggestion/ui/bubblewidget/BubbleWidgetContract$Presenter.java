package com.huawei.ohos.suggestion.ui.bubblewidget;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * BubbleWidget Presenter
 */
public interface BubbleWidgetContract$Presenter {
    /**
     * 显示气泡
     */
    void show();

    /**
     * 隐藏气泡
     */
    void hide();

    /**
     * 点击气泡执行的动作
     */
    void click();

    /**
     * 设置view
     */
    void setView(BubbleWidgetContract$View view);

    /**
     * 判断图标是否切圆角
     *
     * @return 是否切圆角
     */
    boolean isCutRoundCorners();

    /**
     * 气泡是否为首次进入详情页
     */
    boolean isFirstEnterDetail();

    /**
     * 保存气泡已进入详情页标识
     */
    void saveIsFirstEnterDetail();

    /**
     * 获取气泡标题
     *
     * @return 气泡标题
     */
    String getBubbleTitle();

    /**
     * 设置气泡是否展开
     *
     * @param isBubbleExpand 气泡是否展开
     */
    void setIsBubbleExpand(boolean isBubbleExpand);

    /**
     * 获取ability图标
     *
     * @return Drawable
     */
    Drawable getAbilityIconDrawable();

    /**
     * 上报气泡曝光信息
     */
    void reportExpose();

    /**
     * 注销Activity生命周期监听
     */
    void unRegisterActivityLifecycleFence();

    /**
     * 获取气泡上报信息
     *
     * @return Bundle
     */
    Bundle getReportInfo();

    /**
     * 注册Activity生命周期监听
     *
     * @return 是否注册成功
     */
    boolean registerActivityLifecycleFence();
}
