/*
 * Collapses the bubble when an animation ends: the view is set to GONE and the presenter's hide
 * runs, which stamps the exposure end time. Weak references keep the listener from holding either
 * object, and a step is skipped if its object has been collected. Start, cancel and repeat do
 * nothing.
 */
package com.huawei.ohos.suggestion.ui.bubblewidget;

import android.animation.Animator;
import android.view.View;

import com.huawei.ohos.suggestion.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * This class is responsible for processing enter and exit animations
 */
public class BubbleEnterExitAnimListener implements Animator.AnimatorListener {
    public final WeakReference<View> mBubbleViewWeakReference;

    public final WeakReference<BubbleWidgetContract$Presenter> mPresenterWeakReference;

    /**
     * 构造函数
     *
     * @param bubbleView 气泡控件
     * @param presenter 气泡presenter
     */
    public BubbleEnterExitAnimListener(View bubbleView, BubbleWidgetContract$Presenter presenter) {
        this.mBubbleViewWeakReference = new WeakReference<>(bubbleView);
        this.mPresenterWeakReference = new WeakReference<>(presenter);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The view leaves the layout before the presenter hides it through its own view reference.
        Optional.ofNullable(mBubbleViewWeakReference.get())
                .ifPresent(bubbleView -> bubbleView.setVisibility(View.GONE));
        Optional.ofNullable(mPresenterWeakReference.get())
                .ifPresent(BubbleWidgetContract$Presenter::hide);
        LogUtil.info("BubbleEnterExitAnimListener", "onAnimationEnd");
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
