/*
 * Keeps at most one bubble alive through a lazily created singleton. Each launch first hides and
 * drops the current presenter, then builds a new presenter from the bundle, wires a fresh view to
 * it and shows it. The mPresenter field is the state shared by launch and destroy.
 */
package com.huawei.ohos.suggestion.ui.bubblewidget;

import android.content.Context;
import android.os.Bundle;

import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * 气泡启动器
 */
public class BubbleWidgetLauncher {
    private static final String TAG = "BubbleWidgetLauncher";
    public BubbleWidgetContract$Presenter mPresenter;

    private BubbleWidgetLauncher() {
    }

    public static BubbleWidgetLauncher getInstance() {
        return BubbleWidgetLauncherHolder.INSTANCE;
    }

    /**
     * 启动气泡
     *
     * @param context context
     * @param extra   extra
     */
    public void launchBubbleWidget(Context context, Bundle extra) {
        if (context == null || extra == null) {
            LogUtil.error(TAG, "context is null or extra is null");
            return;
        }
        // Destroying first makes a new launch replace, rather than stack on, any bubble that is
        // already showing.
        destroyBubbleWidget();
        showBubble(context, extra);
    }

    /**
     * 销毁气泡
     */
    public void destroyBubbleWidget() {
        if (mPresenter != null) {
            mPresenter.hide();
        }
        mPresenter = null;
        LogUtil.info(TAG, "destroyBubbleWidget");
    }

    public final void showBubble(Context context, Bundle bundle) {
        mPresenter = BubbleFactory.createPresenter(context, bundle);
        // For an empty or unknown bubble type nothing is shown and mPresenter stays null.
        if (mPresenter == null) {
            return;
        }
        BubbleWidgetView bubbleWidgetView = new BubbleWidgetView(context, mPresenter);
        mPresenter.setView(bubbleWidgetView);
        mPresenter.show();
    }

    public static class BubbleWidgetLauncherHolder {
        public static final BubbleWidgetLauncher INSTANCE = new BubbleWidgetLauncher();
    }
}
