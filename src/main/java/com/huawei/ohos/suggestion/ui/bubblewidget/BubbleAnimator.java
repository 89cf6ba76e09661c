/*
 * Builds and starts the bubble's horizontal slide by animating translationX. The bubble enters
 * from one screen width to the left. On first entry it slides fully in, waits, slides left by its
 * title width so that only the rest stays visible, then waits and slides out. On later entries it
 * stops already shifted by the title width and then slides out. The steps run one after another
 * with one shared easing curve, and the values of the later steps are set when the enter step
 * ends. mBubbleMaxWidth is overwritten with the real screen width each time an animation is built.
 */
package com.huawei.ohos.suggestion.ui.bubblewidget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * This class is responsible for processing animations in bubbles
 */
public class BubbleAnimator {
    /**
     * Holds 800 only until getEnterExitAnimator stores the real screen width here.
     */
    public float mBubbleMaxWidth = 800f;

    /**
     * 添加动画
     *
     * @param mBubbleView Bubble Controller
     * @param presenter 气泡presenter
     */
    public Optional<AnimatorSet> addAnimationForBubble(View mBubbleView, BubbleWidgetContract$Presenter presenter) {
        if (mBubbleView == null || presenter == null) {
            return Optional.empty();
        }
        AnimatorSet animatorSet = getEnterExitAnimator(mBubbleView, presenter);
        animatorSet.start();
        return Optional.of(animatorSet);
    }

    /**
     * Uses the tight pixel bounds of the title text plus 9 dp of margin; an empty title falls back
     * to a fixed 106 dp.
     */
    public final int getBubbleTitleWidth(View mBubbleView) {
        TextView bubbleTextView = mBubbleView.findViewById(R.id.bubble_text_view);
        String title = bubbleTextView.getText().toString();
        if (TextUtils.isEmpty(title)) {
            return ResourceUtil.getDimensionPixelSize(R.dimen.ui_106_dp);
        }
        Paint paint = bubbleTextView.getPaint();
        Rect rect = new Rect();
        paint.getTextBounds(title, 0, title.length(), rect);
        int width = rect.width();
        LogUtil.info("BubbleAnimator", "getBubbleTitleWidth=" + width);
        return width + ResourceUtil.getDimensionPixelSize(R.dimen.ui_9_dp);
    }

    /**
     * 获取进入和退出动画
     *
     * @param bubbleView bubble控件
     * @param presenter 气泡presenter
     * @return AnimatorSet
     */
    public final AnimatorSet getEnterExitAnimator(View bubbleView, BubbleWidgetContract$Presenter presenter) {
        // 1. enter animation
        ObjectAnimator enterAnimation = ObjectAnimator.ofFloat(bubbleView, "translationX",
                -(mBubbleMaxWidth = ScreenUiUtils.getRealScreenWidth()), 0);
        // The enter animator's start value is minus the real screen width, which the argument list
        // has just stored in mBubbleMaxWidth.
        float bubbleTitleWidth = getBubbleTitleWidth(bubbleView);
        if (!presenter.isFirstEnterDetail()) {
            // On later entries the bubble stops already shifted by the title width; with a 1080 px
            // screen and a 200 px title it moves from -1080 to -200.
            enterAnimation.setFloatValues(-mBubbleMaxWidth, -bubbleTitleWidth);
        }
        enterAnimation.setDuration(500);

        // 2. show icon animation
        ObjectAnimator showIconAnim = ObjectAnimator.ofFloat(bubbleView, "translationX", 0, 0);
        // The 0 to 0 values are placeholders that are replaced when the enter step ends.
        showIconAnim.setDuration(500);
        // In a sequential set this delay counts from the end of the previous step, so the bubble
        // rests 1500 ms before moving on.
        showIconAnim.setStartDelay(1500);
        showIconAnim.addListener(new BubbleShowIconAnimListener(presenter));

        // 3. exit animation
        ObjectAnimator exitAnimation = ObjectAnimator.ofFloat(bubbleView, "translationX", 0, 0);
        exitAnimation.setDuration(500);
        exitAnimation.setStartDelay(1500);
        FrameLayout contentView = (FrameLayout) bubbleView.findViewById(R.id.bubble_view);
        exitAnimation.addListener(new BubbleExitAnimatorListener(contentView));

        enterAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both paths start the exit step at minus the title width, which is where the icon
                // step or the shortened entry stops. With 1080 px and 200 px, the icon step runs 0
                // to -200 and the exit runs -200 to -1080.
                showIconAnim.setFloatValues(0, -bubbleTitleWidth);
                exitAnimation.setFloatValues(-bubbleTitleWidth, -mBubbleMaxWidth);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // First entry plays enter, icon and exit; later entries skip the icon step because the
        // bubble already stops shifted.
        List<Animator> animatorList = presenter.isFirstEnterDetail()
                ? Arrays.asList(enterAnimation, showIconAnim, exitAnimation)
                : Arrays.asList(enterAnimation, exitAnimation);
        return setEnterExitAnim(bubbleView, animatorList);
    }

    public final AnimatorSet setEnterExitAnim(View bubbleView, List<Animator> animatorList) {
        // A cubic Bezier curve with control points (0.2, 0) and (0.2, 1), applied to each step.
        Interpolator interpolator = PathInterpolatorCompat.create(0.2f, 0.0f, 0.2f, 1.0f);
        animatorList.forEach(animator -> animator.setInterpolator(interpolator));
        AnimatorSet enterExitAnimatorSet = new AnimatorSet();
        enterExitAnimatorSet.playSequentially(animatorList);
        // Setting the target on the set points each child animator at the bubble view.
        enterExitAnimatorSet.setTarget(bubbleView);
        return enterExitAnimatorSet;
    }
}
