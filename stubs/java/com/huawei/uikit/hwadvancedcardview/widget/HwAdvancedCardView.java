// Stand-in for the UI kit widget com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView: an androidx CardView that can shrink slightly while pressed.
package com.huawei.uikit.hwadvancedcardview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class HwAdvancedCardView extends CardView {
    private static final float PRESSED_SCALE = 0.95f;
    private static final long PRESS_ANIM_DURATION = 150L;

    private boolean mClickAnimationEnabled = true;

    public HwAdvancedCardView(Context context) {
        super(context);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns the press animation (scale down while pressed) on or off.
     */
    public void setClickAnimationEnable(boolean enable) {
        mClickAnimationEnabled = enable;
        if (!enable) {
            animate().cancel();
            setScaleX(1.0f);
            setScaleY(1.0f);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed && mClickAnimationEnabled && isClickable()) {
            float scale = pressed ? PRESSED_SCALE : 1.0f;
            animate().scaleX(scale).scaleY(scale).setDuration(PRESS_ANIM_DURATION).start();
        }
    }
}
