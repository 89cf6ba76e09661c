/*
 * Disables clicks on the bubble view as soon as its exit animation starts, so a tap during the
 * exit cannot fire the bubble's action again; the end of the animation is only logged. The view is
 * held weakly, so a view that has already been collected is simply skipped.
 */
package com.huawei.ohos.suggestion.ui.bubblewidget;

import android.animation.Animator;
import android.widget.FrameLayout;

import com.huawei.ohos.suggestion.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 气泡退出动画监听
 */
public class BubbleExitAnimatorListener implements Animator.AnimatorListener {
    private static final String TAG = "BubbleExitAnimatorListener";

    public final WeakReference<FrameLayout> mBubbleViewWeakReference;

    public BubbleExitAnimatorListener(FrameLayout bubbleView) {
        mBubbleViewWeakReference = new WeakReference<>(bubbleView);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Optional.ofNullable(mBubbleViewWeakReference.get()).ifPresent(view -> view.setClickable(false));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        LogUtil.info(TAG, "animExit animationEnd");
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
