package com.huawei.ohos.suggestion.ui.customui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.view.animation.TranslateAnimation;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * 搜索动画助手
 */
public class SearchAnimationHelper {
    /**
     * Volatile is what makes the double-checked locking in getInstance work: another thread never
     * sees a reference to a half-constructed instance.
     */
    public static volatile SearchAnimationHelper sInstance;
    /**
     * Holds only the most recent title set; each startTitleOutAnimation call replaces it.
     */
    public AnimationSet titleAnimationSet;

    public static SearchAnimationHelper getInstance() {
        if (sInstance == null) {
            synchronized (SearchAnimationHelper.class) {
                if (sInstance == null) {
                    sInstance = new SearchAnimationHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Slides the view up and fades it out together over 200 ms, then holds the end state so the
     * title stays hidden.
     */
    public void startTitleOutAnimation(View view, Context context) {
        if (view == null || context == null) {
            LogUtil.error("SearchAnimationHelper", "startTitleOutAnimation view is null or context is null");
            return;
        }
        // The values are absolute pixels, not fractions. X stays at 1 and Y goes from 1 to -255,
        // which moves the view 256 px up.
        TranslateAnimation translateAnimation = new TranslateAnimation(1.0f, 1.0f, 1.0f, -255.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f ,0.0f);
        // Passing true makes both children share the set's interpolator and duration set below.
        titleAnimationSet = new AnimationSet(true);
        titleAnimationSet.addAnimation(translateAnimation);
        titleAnimationSet.addAnimation(alphaAnimation);
        titleAnimationSet.setInterpolator(context, R.interpolator.cubic_bezier_interpolator_type_20_80);
        titleAnimationSet.setFillAfter(true);
        titleAnimationSet.setFillEnabled(true);
        titleAnimationSet.setDuration(200);
        view.startAnimation(titleAnimationSet);
    }

    /**
     * Fades from opaque to transparent over the given duration and keeps the view invisible when
     * it ends.
     */
    public void startAlphaOutAnimation(View view, Context context, long durationMillis) {
        if (view == null || context == null) {
            LogUtil.error("SearchAnimationHelper", "startAlphaOutAnimation view is null or context is null");
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f ,0.0f);
        alphaAnimation.setDuration(durationMillis);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setInterpolator(context, R.interpolator.cubic_bezier_interpolator_type_20_80);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Reverse of the title-out motion: the view rises from Y 203 to Y 1 (202 px) while fading in
     * over 420 ms.
     */
    public void startContainerInAnimation(View view, Context context) {
        if (view == null || context == null) {
            LogUtil.error("SearchAnimationHelper", "startContainerInAnimation view is null or context is null");
            return;
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(1.0f, 1.0f, 203.0f, 1.0f);
        AlphaAnimation fadein = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(fadein);
        animationSet.addAnimation(translateAnimation);
        animationSet.setInterpolator(context, R.interpolator.cubic_bezier_interpolator_type_20_80);
        animationSet.setFillAfter(true);
        animationSet.setDuration(420);
        view.startAnimation(animationSet);
    }

    /**
     * Never returns null. A null target yields an empty set, so callers can pass the result
     * straight on.
     */
    public TransitionSet getShareViewTransitionSet(View enterView, boolean shouldAddChangeAlpha) {
        if (enterView == null) {
            LogUtil.error("SearchAnimationHelper", "getShareViewTransitionSet view is null");
            return new TransitionSet();
        }
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new ChangeTransform());
        if (shouldAddChangeAlpha) {
            transitionSet.addTransition(new ChangeAlpha());
        }
        transitionSet.setDuration(350);
        // This is the cubic Bezier with control points (0.2, 0) and (0.2, 1), a fast start easing
        // into a slow end.
        transitionSet.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f));
        // Limits all three transitions to enterView so other views in the scene are not animated.
        transitionSet.addTarget(enterView);
        return transitionSet;
    }

    public static class ChangeAlpha extends Transition {

        /**
         * No start values are captured; the alpha animation always runs from 1.0 to 0.1.
         *
         * @param transitionValues The holder for property values of the start scene.
         */
        @Override
        public void captureStartValues(TransitionValues transitionValues) {

        }

        /**
         * No end values are captured; the alpha animation always runs from 1.0 to 0.1.
         *
         * @param transitionValues The holder for property values of the end scene.
         */
        @Override
        public void captureEndValues(TransitionValues transitionValues) {

        }

        @Override
        public boolean isTransitionRequired(TransitionValues startValues, TransitionValues endValues) {
            return startValues != null && endValues != null;
        }

        /**
         * This method creates an animation that will be run for this transition
         * given the information in the startValues and endValues structures captured
         * earlier for the start and end scenes. Subclasses of Transition should override
         * this method. The method should only be called by the transition system; it is
         * not intended to be called from external classes.
         *
         * @param sceneRoot      The root of the transition hierarchy.
         * @param startValues    The values for a specific target in the start scene.
         * @param endValues      The values for the target in the end scene.
         * @return A {@link Animator} to be started at the appropriate time in the
         * overall transition for this scene change. A null value means no animation
         * should be run.
         */
        @Override
        public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
            TransitionValues endValues) {
            // Returning null tells the transition framework not to animate a target missing from
            // either scene.
            if (startValues == null || endValues == null) {
                return null;
            }
            return createAlphaAnimator(startValues,endValues);
        }

        public final Animator createAlphaAnimator(TransitionValues startValues, TransitionValues endValues) {
            View view = startValues.view;
            // Ends at 0.1, not 0, so the view stays faintly visible. The start and end values are
            // fixed and ignore the captured values.
            ObjectAnimator alphaSet  = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.1f);
            AnimatorSet alphaAnimatorSet = new AnimatorSet();
            alphaAnimatorSet.playTogether(alphaSet);
            return alphaAnimatorSet;
        }

    }
}
