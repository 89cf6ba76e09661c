/*
 * Shows the bubble as an overlay window anchored near the bottom-left of the screen and removes it
 * again, with all window work on the main thread. Showing builds the layout once, sets the window
 * parameters, fills in the title and icon, adds the window only when overlay permission is
 * granted, and hooks up the animation and click listeners. It then registers a lifecycle fence off
 * the main thread and hides the bubble if that fails. Hiding cancels animations, removes the
 * window, reports exposure and unregisters the fence. The presenter is held weakly, so every call
 * into it is skipped once it is gone.
 */
package com.huawei.ohos.suggestion.ui.bubblewidget;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.BitmapUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PermissionUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 负责气泡显示的View
 */
public class BubbleWidgetView implements BubbleWidgetContract$View {
    private static final String TAG = "BubbleWidgetView";
    public final WeakReference<BubbleWidgetContract$Presenter> mPresenterWeakReference;
    public final Context mContext;
    /**
     * Filled by setAnimationForBubble; it stays empty if the icon card is missing, and listener
     * setup and cancel then do nothing.
     */
    public Optional<AnimatorSet> mEnterExitAnimatorSet = Optional.empty();
    public FrameLayout mBubbleView;
    public WindowManager mWindowManager;
    public WindowManager.LayoutParams mWindowParams;
    public View mBubbleRootView;
    /**
     * True only between a successful addView and removeView; it makes repeated show or hide calls
     * no-ops.
     */
    public boolean isWindowAdded = false;

    public BubbleWidgetView(Context context, BubbleWidgetContract$Presenter presenter) {
        mContext = context;
        mPresenterWeakReference = new WeakReference<>(presenter);
    }

    @Override
    public void show() {
        // Posted to the main thread because window and view operations must run there, while
        // callers may be on any thread.
        AppExecutors.postMainThread(this::showBubble);
    }

    @Override
    public void hide() {
        AppExecutors.postMainThread(this::hideBubble);
    }

    /**
     * 设置气泡进出屏动画
     */
    public void setAnimationForBubble() {
        BubbleWidgetContract$Presenter presenter = mPresenterWeakReference.get();
        BubbleAnimator bubbleAnimator = new BubbleAnimator();
        mEnterExitAnimatorSet = bubbleAnimator.addAnimationForBubble(mBubbleRootView, presenter);
    }

    /**
     * Returns true when the presenter has been collected, which makes initChildView skip the
     * collapse call.
     */
    public boolean isFirstEnterDetail() {
        BubbleWidgetContract$Presenter presenter = mPresenterWeakReference.get();
        if (presenter == null) {
            return true;
        }
        return presenter.isFirstEnterDetail();
    }

    public void saveIsFirstEnterDetail() {
        Optional.ofNullable(mPresenterWeakReference.get()).ifPresent(BubbleWidgetContract$Presenter::saveIsFirstEnterDetail);
    }

    public void setIsBubbleExpand(boolean isBubbleExpand) {
        Optional.ofNullable(mPresenterWeakReference.get()).ifPresent(presenter -> presenter.setIsBubbleExpand(isBubbleExpand));
    }

    /**
     * 设置气泡显示文本
     */
    public void setBubbleTitle() {
        TextView bubbleTextView = mBubbleRootView.findViewById(R.id.bubble_text_view);
        Optional.ofNullable(mPresenterWeakReference.get()).ifPresent(presenter -> bubbleTextView.setText(presenter.getBubbleTitle()));
    }

    /**
     * 气泡图标是否切圆角
     *
     * @return 返回isCutRoundCorners
     */
    public boolean isCutRoundCorners() {
        // Falls back to false when the presenter is gone, so the icon is drawn without the
        // circular crop.
        return Optional.ofNullable(mPresenterWeakReference.get())
                .map(BubbleWidgetContract$Presenter::isCutRoundCorners)
                .orElse(Boolean.FALSE);
    }

    /**
     * The order is required: the root view must exist before the window params and children are
     * set up, and the animator set must exist before setListeners attaches to it.
     * saveIsFirstEnterDetail runs whether or not the window was added.
     */
    public final void showBubble() {
        if (isWindowAdded) {
            LogUtil.info(TAG, "showBubble is show");
            return;
        }
        initView();
        initWindowParams();
        initChildView();
        addBubbleWidgetToWindow();
        setListeners();
        saveIsFirstEnterDetail();
        // Without overlay permission nothing was added, so no lifecycle fence is registered.
        if (!isWindowAdded) {
            return;
        }
        // Registration runs on a worker thread; if it fails, the presenter is asked to hide the
        // bubble again.
        AppExecutors.workerThread().execute(() -> {
            Optional.ofNullable(mPresenterWeakReference.get()).ifPresent(presenter -> {
                boolean result = presenter.registerActivityLifecycleFence();
                if (!result) {
                    LogUtil.info(TAG, "registerActivityLifecycleFence fail");
                    presenter.hide();
                }
            });
        });
        LogUtil.info(TAG, "showBubble success");
    }

    /**
     * The enter/exit listener gets the presenter as it is at this moment. A click is forwarded to
     * presenter.click only while the presenter is still alive.
     */
    public final void setListeners() {
        BubbleEnterExitAnimListener animListener =
                new BubbleEnterExitAnimListener(mBubbleRootView, mPresenterWeakReference.get());
        mEnterExitAnimatorSet.ifPresent(animatorSet -> animatorSet.addListener(animListener));
        Optional.ofNullable(mBubbleView).ifPresent(view ->
                view.setOnClickListener(v ->
                        Optional.ofNullable(mPresenterWeakReference.get()).ifPresent(BubbleWidgetContract$Presenter::click)));
    }

    /**
     * 初始化气泡布局
     */
    public final void initView() {
        // The layout is inflated only once; a later show reuses the same root view.
        if (mBubbleRootView != null) {
            return;
        }
        initRootView();
    }

    public final void addBubbleWidgetToWindow() {
        if (PermissionUtil.canDrawOverlays()) {
            mWindowManager.addView(mBubbleRootView, mWindowParams);
            isWindowAdded = true;
        }
    }

    /**
     * 初始化气泡布局子控件
     */
    public final void initChildView() {
        // Once isFirstEnterDetail reports false, the presenter is told the bubble is not expanded
        // before the view is filled in.
        if (!isFirstEnterDetail()) {
            setIsBubbleExpand(false);
        }
        setBubbleTitle();
        CardView bubbleCardIcon = mBubbleRootView.findViewById(R.id.bubble_first_icon);
        // The card's own shadow and background are cleared so that only the icon image shows; the
        // enter/exit animation is built only when this card exists.
        if (bubbleCardIcon != null) {
            bubbleCardIcon.setCardElevation(0.0F);
            bubbleCardIcon.setMaxCardElevation(0.0F);
            bubbleCardIcon.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            bubbleCardIcon.addView(getImageView());
            setAnimationForBubble();
        }
    }

    public final ImageView getImageView() {
        ImageView icon = new ImageView(mContext);
        icon.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        icon.setAdjustViewBounds(true);
        Optional.ofNullable(mPresenterWeakReference.get()).ifPresent(presenter -> {
            // Without rounding the drawable is used as is. With rounding it is converted to a
            // bitmap and wrapped in a CircleImageDrawable, and if the conversion yields null the
            // ImageView stays empty.
            if (!isCutRoundCorners()) {
                icon.setImageDrawable(presenter.getAbilityIconDrawable());
                return;
            }
            Bitmap bitmap = BitmapUtil.drawableToBitmap(presenter.getAbilityIconDrawable());
            if (bitmap != null) {
                icon.setImageDrawable(new CircleImageDrawable(bitmap));
            }
        });
        return icon;
    }

    public final void hideBubble() {
        if (!isWindowAdded) {
            LogUtil.info(TAG, "hideBubble is hide");
            return;
        }
        // The animator set and any view property animation are both cancelled before removeView,
        // so nothing goes on animating a detached view.
        mEnterExitAnimatorSet.ifPresent(AnimatorSet::cancel);
        Optional.ofNullable(mBubbleRootView.animate()).ifPresent(ViewPropertyAnimator::cancel);
        mWindowManager.removeView(mBubbleRootView);
        isWindowAdded = false;
        // Exposure is reported and the fence unregistered only when a window was actually removed.
        Optional.ofNullable(mPresenterWeakReference.get()).ifPresent(BubbleWidgetContract$Presenter::reportExpose);
        Optional.ofNullable(mPresenterWeakReference.get()).ifPresent(BubbleWidgetContract$Presenter::unRegisterActivityLifecycleFence);
        LogUtil.info(TAG, "hideBubble success");
    }

    @SuppressLint("InflateParams")
    public final void initRootView() {
        // Looks up a theme style by its resource name; getIdentifier returns 0 when no such style
        // exists.
        int emuiTheme = mContext.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        Context viewContext = new ContextThemeWrapper(mContext, emuiTheme);
        // Inflated without a parent because it becomes the root of its own overlay window.
        mBubbleRootView = LayoutInflater.from(viewContext).inflate(R.layout.left_float_bubble_layout, null);
        mBubbleView = mBubbleRootView.findViewById(R.id.bubble_view);
    }

    /**
     * 初始化悬浮窗口参数
     */
    public final void initWindowParams() {
        mWindowManager = mContext.getSystemService(WindowManager.class);
        mWindowParams = new WindowManager.LayoutParams();
        // The overlay window type needs the draw-over-other-apps permission that
        // addBubbleWidgetToWindow checks.
        mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        mWindowParams.format = PixelFormat.TRANSPARENT;
        mWindowParams.windowAnimations = android.R.style.Animation_Dialog;
        // 以左下角为锚点摆放气泡
        mWindowParams.gravity = Gravity.BOTTOM | Gravity.START;
        mWindowParams.y = getBubbleRelativePositionY();
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The bubble never takes focus, lets touches outside it pass through to the windows
        // beneath, and still receives notice of those outside touches.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    }

    /**
     * With BOTTOM gravity, y is measured up from the bottom edge. Example at 3x density: a 2400 px
     * screen with 52 dp = 156 px and 12 dp = 36 px gives 1200 - 78 - 36 = 1086, which places the
     * bubble centre 36 px below mid-screen.
     */
    public final int getBubbleRelativePositionY() {
        int screenHeight = ScreenUiUtils.getRealScreenHeight();
        int halfScreenHeight = screenHeight / 2;
        int halfBubbleHeight = (int) ResourceUtil.getDimension(R.dimen.ui_52_dp) / 2;
        LogUtil.info(TAG, "screenHeight=" + screenHeight + ";halfScreenHeight="
                + halfScreenHeight + ";halfBubbleHeight=" + halfBubbleHeight);
        return (halfScreenHeight - halfBubbleHeight) - (int) ResourceUtil.getDimension(R.dimen.ui_12_dp);
    }
}
