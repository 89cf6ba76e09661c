/*
 * Shows a bottom sheet's drag indicator whose image and position react to touches. A press swaps
 * in the "big" animated vector drawable for the sheet's current state and sets the animating flag.
 * While that flag is set, applyDragOffset adds scaled drag deltas to clamped offsets, and draw
 * translates the canvas by those offsets. Release or a non-drag cancel plays the "normal"
 * drawable, then animateReset eases the offsets back to zero. Every animated path is skipped until
 * setBottomSheet supplies a sheet, when that sheet disables indicate animation, or below Lollipop.
 */
package com.huawei.uikit.hwbottomsheet.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.huawei.uikit.hwbottomsheet.R;

import java.util.Locale;

/**
 * Drag indicate button used to show positions of bottom sheet
 */
public class HwDragImageView extends ImageView {
    /**
     * Reset animation length in milliseconds, as taken by ValueAnimator.setDuration.
     */
    private static final long ANIM_DURATION = 250L;

    // default pixels of offset
    private static final float DEFAULT_OFFSET_X = 12.0f;
    /**
     * These are density-independent values that init converts to pixels; at density 3 the limits
     * become 36px horizontally and 15px vertically.
     */
    private static final float DEFAULT_OFFSET_Y = 5.0f;

    // the ratio between x-offset and motion event x-offset
    private static final float X_OFFSET_RATIO = 0.1f;

    // the ratio between y-offset and y-drag distance
    private static final float Y_OFFSET_RATIO = 0.04f;

    /**
     * One pressed ("big") and one released ("normal") drawable per sheet state; all stay null
     * below Lollipop because loadDrawables returns early there.
     */
    public Drawable middleScaleBigDrawable;
    public Drawable middleScaleNormalDrawable;
    public Drawable downScaleBigDrawable;
    public Drawable downScaleNormalDrawable;
    public Drawable upScaleBigDrawable;
    public Drawable upScaleNormalDrawable;

    /**
     * Stays null until setBottomSheet is called, and every method treats null as "no effects".
     */
    public HwBottomSheet bottomSheet;

    /**
     * Current canvas translation in pixels: onPressDown zeroes it, applyDragOffset grows it,
     * animateReset shrinks it and draw applies it.
     */
    public float offsetX;
    public float offsetY;

    // the max x-offset
    public float maxOffsetX;

    // the max y-offset
    public float maxOffsetY;

    /**
     * Format template that receives one state text (collapsed, anchored or expanded) when an
     * accessibility event is populated.
     */
    public String indicateButtonDescription = "";
    public String collapsedText = "";
    public String anchoredText = "";
    public String expandedText = "";

    // if the view is animating which need to respond to the motion event
    public boolean animating = false;
    /**
     * Stays null below Lollipop, where animateReset returns before using it.
     */
    public Interpolator interpolator;

    /**
     * Last hover position in screen coordinates; -1 after a hover exit, so checkHoverExit ignores
     * it.
     */
    public float touchRawX;
    public float touchRawY;

    public HwDragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The load methods are final, so subclasses cannot change what runs during construction.
        init(context);
    }

    public final void init(Context context) {
        loadStrings(context);
        loadDrawables(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        maxOffsetX = DEFAULT_OFFSET_X * metrics.density;
        maxOffsetY = DEFAULT_OFFSET_Y * metrics.density;
    }

    // animates the X and Y offsets back to 0
    public void animateReset() {
        if (bottomSheet == null || bottomSheet.isIndicateAnimationDisabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // Offsets already at rest need no animation.
        if (Float.compare(offsetX, 0.0f) == 0 && Float.compare(offsetY, 0.0f) == 0) {
            return;
        }

        // Each frame multiplies the current, already reduced offsets by the animated value, so
        // they shrink faster than linearly; offsetX 10 with values 0.8 then 0.5 gives 8 then 4.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator.setInterpolator(interpolator);

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Pins both offsets at zero once the run ends.
                offsetX = 0.0f;
                offsetY = 0.0f;
            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                offsetX = offsetX * progress;
                offsetY = offsetY * progress;
                // Redraw so draw applies the reduced translation.
                invalidate();
            }
        });

        valueAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        if ((canvas == null)) {
            return;
        }

        if (bottomSheet == null || bottomSheet.isIndicateAnimationDisabled()) {
            super.draw(canvas);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            super.draw(canvas);
            return;
        }
        // Translating before super.draw shifts the whole image by the current offsets.
        canvas.translate(offsetX, offsetY);
        super.draw(canvas);
    }

    /**
     * A pressed drawable is played only when the sheet's state maps to an animated vector
     * drawable, and only then does animating become true. Offsets start from zero so a drag builds
     * from rest.
     */
    public final void onPressDown() {
        Drawable stateDrawable = getStateDrawable(true);
        startAnimatedDrawable(stateDrawable, true);
        offsetX = 0.0f;
        offsetY = 0.0f;
    }

    public final void onPressUp() {
        // Without a started press animation there is nothing to undo, for example when the sheet
        // told onTouchEvent to ignore the press.
        if (!animating) {
            return;
        }
        Drawable stateDrawable = getStateDrawable(false);
        startAnimatedDrawable(stateDrawable, false);
        animateReset();
        // Cleared after the reset starts, so later applyDragOffset calls stop moving the image.
        animating = false;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // The superclass handles the hover first; the position is recorded afterwards and its
        // result is returned unchanged.
        boolean res = super.onHoverEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_MOVE:
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                // The -1 sentinel fails the positive checks in checkHoverExit.
                touchRawX = -1.0f;
                touchRawY = -1.0f;
                break;
            default:
                //Do nothing
        }
        return res;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Without a sheet the event is returned unpopulated, since the description depends on the
        // sheet's state.
        if (event == null || bottomSheet == null) {
            return;
        }
        super.onPopulateAccessibilityEvent(event);
        // For a state outside the three handled cases, the raw template is used as the
        // description.
        CharSequence description = indicateButtonDescription;
        if (indicateButtonDescription == null) {
            return;
        }
        HwBottomSheet.SheetState currentState = bottomSheet.getSheetState();
        switch (currentState) {
            case ANCHORED:
                // Formatting uses a fixed English locale, so the result does not depend on the
                // device locale; the template's placeholder receives the state text.
                description = String.format(Locale.ENGLISH, indicateButtonDescription, anchoredText);
                break;
            case COLLAPSED:
                description = String.format(Locale.ENGLISH, indicateButtonDescription, collapsedText);
                break;
            case EXPANDED:
                description = String.format(Locale.ENGLISH, indicateButtonDescription, expandedText);
                break;
            default:
                //Do nothing
        }

        if (description != null) {
            setContentDescription(description);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return super.onTouchEvent(event);
        }
        if (bottomSheet == null || bottomSheet.isIndicateAnimationDisabled()) {
            return super.onTouchEvent(event);
        }

        // The masked action drops pointer-index bits, so the cases match multi-touch events as
        // well.
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A skipped press leaves animating false, so the matching ACTION_UP returns early
                // in onPressUp.
                if (bottomSheet.shouldIgnoreIndicatePress()) {
                    break;
                }
                onPressDown();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                HwBottomSheet bottomSheet = this.bottomSheet;
                if (bottomSheet == null || bottomSheet.getViewDragHelper() == null) {
                    break;
                }
                // 1 is the dragging state of the drag helper
                if (this.bottomSheet.getViewDragHelper().getViewDragState() != 1) {
                    // The press state is kept while the drag helper is dragging, and released
                    // otherwise.
                    onPressUp();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                onPressUp();
                break;
            }
            default:
                //Do nothing
        }
        // Touches always reach the superclass so normal press and click handling still runs.
        return super.onTouchEvent(event);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return "";
    }

    /**
     * Set the bottom sheet which the drag indicate button sets on
     *
     * @param bottomSheet The bottom sheet
     */
    public void setBottomSheet(HwBottomSheet bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    /**
     * Context.getDrawable(int) exists only from Lollipop, hence the early return.
     */
    public final void loadDrawables(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        middleScaleBigDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_middle_scale_big);
        middleScaleNormalDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_middle_scale_normal);
        downScaleBigDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_down_scale_big);
        downScaleNormalDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_down_scale_normal);
        upScaleBigDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_up_scale_big);
        upScaleNormalDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_up_scale_normal);
        interpolator = AnimationUtils.loadInterpolator(context, R.interpolator.cubic_bezier_interpolator_type_33_33);
    }

    public final void loadStrings(Context context) {
        indicateButtonDescription = context.getString(R.string.indicate_button);
        anchoredText = context.getString(R.string.indicate_anchored);
        collapsedText = context.getString(R.string.indicate_collapsed);
        expandedText = context.getString(R.string.indicate_expanded);
    }

    /**
     * Clears the animating flag.
     */
    public void resetAnimating() {
        this.animating = false;
    }

    /**
     * The pressed flag selects the big variant: a collapsed sheet gives upScaleBigDrawable when
     * pressed and upScaleNormalDrawable on release. Null comes back when effects are off or the
     * state is unmatched.
     */
    public final Drawable getStateDrawable(boolean isPressed) {
        Drawable stateDrawable = null;
        if (bottomSheet == null || bottomSheet.isIndicateAnimationDisabled()) {
            return stateDrawable;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return stateDrawable;
        }
        switch (bottomSheet.getSheetState()) {
            case COLLAPSED:
                stateDrawable = isPressed ? upScaleBigDrawable : upScaleNormalDrawable;
                break;
            case EXPANDED:
                stateDrawable = isPressed ? downScaleBigDrawable : downScaleNormalDrawable;
                break;
            case ANCHORED:
                stateDrawable = isPressed ? middleScaleBigDrawable : middleScaleNormalDrawable;
                break;
            default:
                // do nothing
        }
        return stateDrawable;
    }

    /**
     * Clears the hover state when the last hover position lies outside this view.
     */
    public void checkHoverExit() {
        // Requires a recorded position (both coordinates above zero, which excludes the -1
        // sentinel) and a hovered view. Points exactly on the right or bottom edge still count as
        // inside.
        if (Float.compare(touchRawX, 0.0f) > 0 && Float.compare(touchRawY, 0.0f) > 0 && isHovered()) {
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            if (Float.compare(touchRawX, location[0]) < 0 || Float.compare(touchRawX, location[0] + getWidth()) > 0
                    || Float.compare(touchRawY, location[1]) < 0
                    || Float.compare(touchRawY, location[1] + getHeight()) > 0) {
                setHovered(false);
            }
        }
    }

    /**
     * Always returns the released ("normal") variant for the given state, or null when the state
     * is null or effects are off.
     */
    public Drawable getDrawableForState(HwBottomSheet.SheetState state) {
        if (state == null) {
            return null;
        }

        Drawable drawable = null;
        if (bottomSheet == null || bottomSheet.isIndicateAnimationDisabled()) {
            return drawable;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return drawable;
        }
        switch (state) {
            case EXPANDED:
                drawable = downScaleNormalDrawable;
                break;
            case ANCHORED:
                drawable = middleScaleNormalDrawable;
                break;
            case COLLAPSED:
                drawable = upScaleNormalDrawable;
                break;
            default:
                // do nothing
        }
        return drawable;
    }

    public void startAnimatedDrawable(Drawable drawable, boolean isAnim) {
        if (bottomSheet == null || bottomSheet.isIndicateAnimationDisabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Non-animated drawables are ignored entirely and are not even set as the image. The
        // isAnim flag only ever sets animating; it never clears it.
        if (null != drawable && drawable instanceof AnimatedVectorDrawable) {
            setImageDrawable(drawable);
            ((AnimatedVectorDrawable) drawable).start();
            if (isAnim) {
                animating = true;
            }
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * dx and dy accumulate only while a press animation runs. With dx 50 and dy 100, offsetX grows
     * by 5 and offsetY by 4. Each axis is then clamped by sign; at density 3, offsetY 16 becomes
     * 15 and -20 becomes -15.
     */
    public void applyDragOffset(float dx, float dy) {
        if (bottomSheet == null || bottomSheet.isIndicateAnimationDisabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (animating) {
            offsetX += dx * X_OFFSET_RATIO;
            offsetY += dy * Y_OFFSET_RATIO;
            if (Math.abs(offsetX) > maxOffsetX) {
                offsetX = Float.compare(offsetX, 0.0f) >= 0 ? maxOffsetX : -maxOffsetX;
            }
            if (Math.abs(offsetY) > maxOffsetY) {
                offsetY = Float.compare(offsetY, 0.0f) >= 0 ? maxOffsetY : -maxOffsetY;
            }
            invalidate();
        }
    }
}
