/*
 * Listens to the animation that collapses the bubble into its icon, and when it ends tells the
 * presenter that the bubble is no longer expanded. The presenter is held by a weak reference, so
 * once it has been collected the end event does nothing, not even the log line.
 */
package com.huawei.ohos.suggestion.ui.bubblewidget;

import android.animation.Animator;

import com.huawei.ohos.suggestion.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 气泡收起为图标动画事件监听类
 */
public class BubbleShowIconAnimListener implements Animator.AnimatorListener {

    private static final String TAG = "BubbleShowIconAnimListener";

    public final WeakReference<BubbleWidgetContract$Presenter> mPresenter;

    public BubbleShowIconAnimListener(BubbleWidgetContract$Presenter presenter) {
        mPresenter = new WeakReference<>(presenter);
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Optional.ofNullable(mPresenter.get()).ifPresent(presenter -> {
            presenter.setIsBubbleExpand(false);
            LogUtil.info(TAG, "animShowIcon animationEnd");
        });
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
