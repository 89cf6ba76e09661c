package com.huawei.ohos.suggestion.ui.bubblewidget;

/**
 * BubbleWidget View
 */
public interface BubbleWidgetContract$View {
    /**
     * 显示气泡
     */
    void show();

    /**
     * 隐藏气泡
     */
    void hide();
}
