/*
 * Provides one process-wide press-feedback animator. Pressing shrinks a view to 95% around its
 * center on a spring curve and keeps it there, and releasing scales it back from 95% to 100% over
 * 250 ms. The current down animation is kept in a field so a later down or up call can cancel it
 * first.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.huawei.dynamicanimation.interpolator.SpringInterpolator;
import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * 点击时候的动画
 *
 */
public class ActionAnimationManager {
    private static final String TAG = "ActionAnimationManager";
    public static volatile ActionAnimationManager sInstance;
    public ScaleAnimation mDownScaleAnimation;
    public ScaleAnimation mUpScaleAnimation;

    /**
     * Double-checked locking. The volatile field makes sure other threads see a fully built
     * instance, and the lock is taken only while the instance is still null.
     */
    public static ActionAnimationManager getInstance() {
        if (sInstance == null) {
            synchronized (ActionAnimationManager.class) {
                if (sInstance == null) {
                    sInstance = new ActionAnimationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 手指按下时候的动画
     *
     * @param view 被点击的View
     */
    public void startActionDownAnimation(View view) {
        if (view == null) {
            LogUtil.error(TAG, "startActionDownAnimation view is null");
            return;
        }
        // Only one down animation is tracked, shared by every view using the manager, so starting
        // a new one cancels the previous one wherever it runs.
        cancelDownAnimation();
        mDownScaleAnimation = new ScaleAnimation(1.0F, 0.95F, 1.0F, 0.95F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        mDownScaleAnimation.setDuration(250L);
        // Keeps the view at 95% after the 250 ms animation ends, until the up animation replaces
        // it.
        mDownScaleAnimation.setFillAfter(true);
        mDownScaleAnimation.setInterpolator(new SpringInterpolator(
                350.0F,
                35.0F,
                Math.abs(1.0F - 0.95F),
                0.5F,
                0.003F));
        view.startAnimation(mDownScaleAnimation);
    }

    /**
     * 手指抬起时候的动画
     *
     * @param view 被点击的View
     */
    public void startActionUpAnimation(View view) {
        if (view == null) {
            LogUtil.error(TAG, "startActionUpAnimation view is null");
            return;
        }
        // Cancels the held shrink and starts a 250 ms return from 95% to 100%. This animation has
        // no fillAfter, so the view ends at its normal size.
        cancelDownAnimation();
        mUpScaleAnimation = new ScaleAnimation(0.95F, 1.0F, 0.95F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        mUpScaleAnimation.setDuration(250L);
        view.startAnimation(mUpScaleAnimation);
    }

    /**
     * 取消缩小动画
     */
    public void cancelDownAnimation() {
        if (mDownScaleAnimation != null) {
            mDownScaleAnimation.cancel();
        }
        mDownScaleAnimation = null;
    }
}
