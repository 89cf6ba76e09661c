/*
 * A base class for a small popup card that opens next to an anchor view. popAndShow lays a blurred
 * backdrop and a tint mask over the root layout. It moves the anchor into a highlight card and
 * then adds the popup. Once the first global layout pass gives real sizes, it places the popup
 * with screen-centre rules, clamps it to safety lines, and plays a scale-in. Taps on the backdrop,
 * the back key, configuration changes or detaching while open call destroy. destroy fades
 * everything out, then after 250 ms removes the added views and returns the anchor to its parent.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.customui.AbilityCardView;
import com.huawei.ohos.suggestion.ui.customui.ActionAnimationManager;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PopUtils;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.ohos.suggestion.utils.TalkBackUtil;

import java.lang.ref.WeakReference;

/**
 * 自定义的小卡片Pop view基类
 *
 */
public abstract class CustomPopView extends LinearLayout {

    private static final String TAG = "CustomPopDialog";

    /**
     * The getInterpolation override defines the curve itself, so the superclass's own formula is
     * never used. The curve maps 0 to 0 and 1 to 1, and overshoots slightly just before the end.
     * For example, at t = 0.9 the shifted t is -0.1, which gives 0.01 * (1.15 * -0.00001 + 0.15) +
     * 1 ≈ 1.0015.
     */
    public static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * (1.15f * t * t * t * t * t + 0.15f) + 1.0f;
        }
    };
    /**
     * Loaded once, when the class is first initialised, from a resource id through the global
     * context. It is the easing for the scale-down in animateClose.
     */
    public static final Interpolator SHARP_CURVE_INTERPOLATOR = AnimationUtils
            .loadInterpolator(ContextUtil.getGlobalContext(), 34078724);

    public View mAnchorView;
    public Context mContext;
    public View mContentView;
    public Callback mPopViewCallback;
    /**
     * The screen size is read once, at construction. Every safety line and mirror-layout
     * conversion uses these values, so a later change in screen size is handled by
     * onConfigurationChanged closing the popup.
     */
    public int mScreenWidth = ScreenUiUtils.getRealScreenWidth();
    public int mScreenHeight = ScreenUiUtils.getRealScreenHeight();
    /**
     * The measured popup size, filled in by calculateOriginPopWindowPos after layout. The final
     * sizes below are computed beforehand from the items and are used when no measurement exists
     * yet.
     */
    public int mDialogWidth;
    public int mDialogHeight;
    public int mDialogFinalWidth;
    public int mDialogFinalHeight;
    /**
     * These are set by comparing the anchor centre with the screen centre. Up means the anchor
     * centre is below the middle, so the popup goes above it. Left means the anchor centre is
     * right of the middle. They drive both the position formulas and the scale pivot.
     */
    public boolean isNeedShowUp;
    public boolean isNeedShowLeft;
    public boolean mIsOpen;
    public ViewGroup mParentView;
    public ViewGroup mRootView;
    /**
     * This is true only for a phone in landscape that is not the expanded-device case. It switches
     * the popup from above/below placement to beside placement and enables the ring safe distance
     * offset.
     */
    public boolean isCellPhoneLandscape;
    public CardView mHighlightView;
    public View mBlurView;
    public View mMaskView;
    public WeakReference<Context> mContextReference;
    /**
     * Holds the running highlight-card move (and possible scale). animateClose reverses it, and
     * animHighLightView cancels it before starting a new one.
     */
    public AnimatorSet mValueAnimatorSet;
    /**
     * These start as the anchor's parent location on screen. judgeIsOverSafe may then shift them
     * to where the highlight card has to move to stay within the safety lines.
     */
    public int mAnchorPoX;
    public int mAnchorPoY;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public CustomPopView(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param view       锚点
     * @param parentView 锚点的父布局
     */
    public CustomPopView(Context context, View view, ViewGroup parentView) {
        // Anchor and parent are stored before init so that later steps can rely on them. A popup
        // built with the one-argument constructor has no anchor, and popAndShow stops at its null
        // check.
        this(context);
        mAnchorView = view;
        mParentView = parentView;
        init(context);
    }

    /**
     * 初始化
     */
    public abstract void initComponent();

    /**
     * 关闭弹窗
     */
    public void destroy() {
        // Close steps: the popup's scale-out and the backdrop/mask fade both last 250 ms. The view
        // removal is delayed by the same 250 ms so it runs once they finish. restoreOperation then
        // puts the anchor back into its original parent. The close callback runs immediately on
        // every call, before the delayed removal.
        clearFocus();
        animateClose();
        closeBlurAlphaAnim();
        postDelayed(() -> {
            mRootView.removeView(CustomPopView.this);
            mRootView.removeView(mHighlightView);
            mRootView.removeView(mBlurView);
            mRootView.removeView(mMaskView);
            // Re-enables accessibility on the root, which addHighLightView turned off while the
            // popup was shown.
            TalkBackUtil.setViewAccessibility(mContext, mRootView);
            restoreOperation();
        }, 250);
        if (mPopViewCallback != null) {
            mPopViewCallback.onPopViewClose();
        }
    }

    /**
     * 获取布局
     *
     * @return 返回
     */
    public View getContentView() {
        return mContentView;
    }

    // 设置好属性，加载布局
    public void popAndShow(ViewGroup rootView, BitmapDrawable window, Callback callback) {
        mPopViewCallback = callback;
        mRootView = rootView;
        if (mRootView == null || getAnchorView() == null) {
            LogUtil.error(TAG, "background is null");
            return;
        }
        initComponent();
        isCellPhoneLandscape = ScreenUiUtils.isCellPhoneHorizontal(getContext()) && !DeviceUtils.isTahitiExpand();
        addBlurView(window);
        setFinalDialogWidth();
        setFinalDialogHeight();
        addHighLightView();
        // The popup is added with wrap-content size (-2). Its width is then forced to the computed
        // final width.
        mRootView.addView(this, -2, -2);
        getLayoutParams().width = mDialogFinalWidth;
        ViewTreeObserver treeObserver = getViewTreeObserver();
        // Positioning waits for the first global layout, so that getWidth and getHeight return
        // real values. The listener removes itself so that placement and the open animation happen
        // only once. onFinished below runs synchronously, before this listener fires.
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] dialogPos = calculateOriginPopWindowPos();
                dialogPos = calculateAdjustPopWindowPos(dialogPos);
                if (!DeviceUtils.isMirrorLanguage()) {
                    setTranslationX(dialogPos[0]);
                } else {
                    // Converts the left-based x into a negative offset from the right edge for
                    // mirrored layouts. For example, a 1080 px screen, x = 100 and width 300 give
                    // -(1080 - 100 - 300) = -680.
                    setTranslationX(-(mScreenWidth - dialogPos[0] - getWidth()));
                }
                setTranslationY(dialogPos[1]);
                animateOpen();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change closes the popup rather than repositioning it, because all
        // coordinates were computed from the old screen size.
        destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击手机返回键时隐藏小卡片弹窗
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // init made this view focusable and requested focus so that it receives this key.
            // Returning true consumes the back press.
            destroy();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /**
     * 获取高亮View
     */
    public CardView getHighLightView() {
        return mHighlightView;
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    /**
     * 构建高亮View
     */
    public final void buildHighLightView() {
        if (mParentView == null) {
            LogUtil.error(TAG, "ArrowPopDialog mParentView is null");
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mParentView.getWidth(),
                mParentView.getHeight());
        getHighLightView().setLayoutParams(layoutParams);
        getHighLightView().setElevation(0f);
        getHighLightView().setBackground(mParentView.getBackground());
        getHighLightView().setRadius(ResourceUtil.dp2Px(getContext(), 16));
        ViewParent anchorParent = getAnchorView().getParent();
        if (anchorParent instanceof ViewGroup) {
            ((ViewGroup) anchorParent).removeView(getAnchorView());
        }
        getHighLightView().addView(getAnchorView());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The isOpen check stops a popup that destroy has already closed from running destroy a
        // second time.
        if (isOpen()) {
            destroy();
        }
    }

    public final void init(Context context) {
        mContext = context;
        mContextReference = new WeakReference<>(mContext);
        // Inflating with attachToRoot true adds the layout to this view. Focus is requested here
        // so that onKeyDown can catch the back key.
        mContentView = LayoutInflater.from(context).inflate(R.layout.popup_dialog_layout, this, true);
        if (mContentView == null) {
            LogUtil.error(TAG, "load xml failed");
            return;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setClickable(true);
    }

    /**
     * Undoes buildHighLightView by detaching the anchor from the highlight card and inserting it
     * back as the first child of mParentView.
     */
    public final void restoreOperation() {
        if (mParentView == null || mAnchorView == null) {
            return;
        }
        ViewParent parent = mAnchorView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mAnchorView);
        }
        mParentView.addView(mAnchorView, 0);
    }

    /**
     * 计算最终弹出框的宽度
     */
    public final void setFinalDialogWidth() {
        int dialogMaxItemWidth = getMaxItemWidth();
        int minColumnSize = SizeFitUtil.getMinColumnSize(mContext);
        int maxColumnSize = SizeFitUtil.getMaxColumnSize(mContext);
        if (dialogMaxItemWidth < minColumnSize) {
            mDialogFinalWidth = minColumnSize;
        } else {
            mDialogFinalWidth = Math.min(dialogMaxItemWidth, maxColumnSize);
        }
    }

    public abstract int getMaxItemWidth();

    /**
     * 计算最终弹出框的高度
     */
    public final void setFinalDialogHeight() {
        // Each item takes 56 dp, plus one ui_8_dp. For example, 3 items with 56 dp = 168 px and
        // ui_8_dp = 24 px give 3 * 168 + 24 = 528 px.
        mDialogFinalHeight = getItemCount() * ResourceUtil.dp2Px(getContext(), 56)
                + getResources().getDimensionPixelSize(R.dimen.ui_8_dp);
    }

    public abstract int getItemCount();

    /**
     * 添加高亮卡片View
     */
    public final void addHighLightView() {
        // Creates the highlight card, moves the anchor into it and adds it to the root. It then
        // sets the card's margins from the parent's screen location. mAnchorPoX and mAnchorPoY
        // must hold that location before judgeIsOverSafe reads them. If an adjustment was needed,
        // the card animates from the original to the shifted spot. Otherwise it is placed
        // directly.
        mHighlightView = new AbilityCardView(mContextReference.get());
        buildHighLightView();
        mRootView.addView(mHighlightView);
        // Turns off accessibility for the root while the popup is shown; destroy turns it back on.
        TalkBackUtil.setViewNoAccessibility(mContext, mRootView);
        if (mParentView == null) {
            LogUtil.error(TAG, "mParentView is null");
            return;
        }
        int[] anchorLocs = new int[2];
        mParentView.getLocationOnScreen(anchorLocs);
        if (!(mHighlightView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            LogUtil.error(TAG, "mHighlightView layout params is error");
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mHighlightView.getLayoutParams();
        setHighlightViewOriginMargin(anchorLocs, layoutParams);
        mAnchorPoY = anchorLocs[1];
        mAnchorPoX = anchorLocs[0];
        // 超出边界执行策略，锚点移动，高亮View随之移动
        if (judgeIsOverSafe(anchorLocs)) {
            overSafeStrategy(anchorLocs, mAnchorPoX, mAnchorPoY);
        } else {
            if (!isCellPhoneLandscape) {
                layoutParams.topMargin = mAnchorPoY;
            } else {
                // In phone landscape the top margin is reduced by the ring safe distance.
                // calculateAdjustPopWindowPos subtracts the same amount from the popup's y, so the
                // card and the popup stay aligned.
                layoutParams.topMargin = mAnchorPoY - SizeFitUtil.getRingSafeDistance(mContext);
            }
        }
        mHighlightView.requestLayout();
        ActionAnimationManager.getInstance().startActionUpAnimation(mHighlightView);
    }

    /**
     * Shifts mAnchorPoX/mAnchorPoY so that both the anchor area and the predicted popup fit inside
     * the safety lines. It returns true when any check fired. isAdjust becomes true even when the
     * anchor's layout params are not margin params and the coordinate is left unchanged.
     */
    public final boolean judgeIsOverSafe(int[] anchorLocs) {
        boolean isAdjust = false;
        // 如果上边被遮挡1
        if (calcOverTopSafetyLocation(mAnchorPoY)) {
            // The top is moved to the top line but kept no lower than the bottom line.
            mAnchorPoY = getSafetyBaseLine(Gravity.TOP);
            mAnchorPoY = Math.min(mAnchorPoY, getSafetyBaseLine(Gravity.BOTTOM));
            isAdjust = true;
        }
        // 如果下边被遮挡2
        if (calcOverBottomSafetyLocation(mAnchorPoY, mParentView)) {
            if (mAnchorView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) mAnchorView.getLayoutParams();
                // Places the parent's bottom on the bottom line, shifted by the anchor's bottom
                // margin, and then keeps it at or below the top line. For example, a bottom line
                // of 2000, a parent height of 500 and a margin of 0 give 1500.
                mAnchorPoY = getSafetyBaseLine(Gravity.BOTTOM);
                mAnchorPoY = mAnchorPoY - mParentView.getHeight() + layoutParams.bottomMargin;
                mAnchorPoY = Math.max(mAnchorPoY, getSafetyBaseLine(Gravity.TOP));
            }
            isAdjust = true;
        }
        int[] dialogLoc = new int[2];
        if (isCellPhoneLandscape) {
            // The prediction uses the original anchorLocs and the final popup size, because the
            // popup has not been laid out yet. This call also overwrites isNeedShowUp and
            // isNeedShowLeft.
            calculateOriginLandPopPosition(anchorLocs, mParentView.getMeasuredHeight(),
                    mParentView.getMeasuredWidth(), dialogLoc);
            LogUtil.debug(TAG, "dialogLoc[0]" + dialogLoc[0] + "dialogLoc[1]" + dialogLoc[1]);
            if (calcOverLeftSafetyLocation(dialogLoc[0])) {
                // 左边被遮挡了1
                if (mAnchorView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams) mAnchorView.getLayoutParams();
                    // Moves the anchor right so that a popup placed to its left starts exactly on
                    // the start line, counting the popup width and the ui_8_dp gap.
                    mAnchorPoX = getSafetyBaseLine(Gravity.START) + mDialogFinalWidth
                            + getResources().getDimensionPixelSize(R.dimen.ui_8_dp) - layoutParams.leftMargin;
                }
                isAdjust = true;
            }
            if (calcDialogOverRightSafetyLocation(dialogLoc[0], mDialogFinalWidth)) {
                // 右边被遮挡了2
                if (mAnchorView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams) mAnchorView.getLayoutParams();
                    // 视距离 = (安全区边 - 距离安全区 - 卡片宽) - 父布局宽1
                    mAnchorPoX = getSafetyBaseLine(Gravity.END) - mDialogFinalWidth - mParentView.getWidth()
                            - getResources().getDimensionPixelSize(R.dimen.ui_8_dp) + layoutParams.rightMargin;
                }
                isAdjust = true;
            }
        } else {
            isAdjust = adjustNormalPos(anchorLocs, isAdjust, dialogLoc);
        }
        return isAdjust;
    }

    /**
     * 竖屏时处理上下边被遮挡的情况
     *
     * @param anchorLocs 边距
     * @param isAdjust   是否调整
     * @param dialogLoc  对话框位置
     */
    public final boolean adjustNormalPos(final int[] anchorLocs, boolean isAdjust, final int[] dialogLoc) {
        // 如果有Popwindow 被遮挡
        calculateOriginNormalPopPosition(anchorLocs, mParentView.getMeasuredHeight(),
                mParentView.getMeasuredWidth(), dialogLoc);
        if (calcOverTopSafetyLocation(dialogLoc[1])) {
            // 上边被遮挡了1
            mAnchorPoY = getSafetyBaseLine(Gravity.TOP);
            mAnchorPoY = mAnchorPoY + getResources().getDimensionPixelSize(R.dimen.ui_8_dp) + mDialogFinalHeight;
            isAdjust = true;
        }
        // This never fires while isNeedShowUp is true, because calcDialogOverBottomSafetyLocation
        // returns false for a popup placed above the anchor.
        if (calcDialogOverBottomSafetyLocation(dialogLoc[1], mDialogFinalHeight)) {
            // 下边被遮挡了2
            if (mAnchorView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) mAnchorView.getLayoutParams();
                mAnchorPoY = getSafetyBaseLine(Gravity.BOTTOM);
                // (安全区边 - 卡片距安全区 - 卡片高 - 父布局高) + 父布局bottonMargin1
                mAnchorPoY = mAnchorPoY - getResources().getDimensionPixelSize(R.dimen.ui_8_dp)
                        - mDialogFinalHeight - mParentView.getHeight() + layoutParams.bottomMargin;
            }
            isAdjust = true;
        }
        return isAdjust;
    }

    /**
     * 设置高亮视图的外边缘
     *
     * @param anchorLocs   边距
     * @param layoutParams 布局参数
     */
    public final void setHighlightViewOriginMargin(final int[] anchorLocs, ViewGroup.MarginLayoutParams layoutParams) {
        if (!DeviceUtils.isMirrorLanguage()) {
            layoutParams.leftMargin = anchorLocs[0];
        } else {
            layoutParams.setMarginStart(mScreenWidth - anchorLocs[0] - mParentView.getWidth());
        }
    }

    /**
     * 边界策略
     *
     * @param anchorLocs 边距
     * @param anchorPoX  锚点X
     * @param anchorPoY  锚点Y
     */
    public final void overSafeStrategy(final int[] anchorLocs, final int anchorPoX, final int anchorPoY) {
        if (!isCellPhoneLandscape) {
            // 锚点纵移，高亮View纵移
            animHighLightView(mHighlightView, anchorLocs[1], anchorPoY, anchorLocs[0], anchorLocs[0]);
        } else {
            // 锚点横移，高亮View横移，高亮View变大
            animHighLightView(mHighlightView, anchorLocs[1] - SizeFitUtil.getRingSafeDistance(mContext),
                    anchorPoY - SizeFitUtil.getRingSafeDistance(mContext), anchorLocs[0], anchorPoX);
        }
    }

    /**
     * 计算弹窗的位置
     *
     * @return 弹出框的位置
     */
    public final int[] calculateOriginPopWindowPos() {
        // 计算Pop window的坐标
        if (mAnchorView == null) {
            LogUtil.error(TAG, "mAnchorView is null");
            return new int[] {0, 0};
        }
        // 获取view在屏幕的位置
        int[] anchorLocs = new int[2];
        mParentView.getLocationOnScreen(anchorLocs);
        LogUtil.debug(TAG, "anchorLocs[0]" + anchorLocs[0] + " anchorLocs[1]" + anchorLocs[1]);
        // 判断是否需要向上偏移 屏幕中心点
        int anchorHeight = mAnchorView.getHeight();
        int anchorWidth = mAnchorView.getWidth();
        LogUtil.debug(TAG, "anchorWidth:" + anchorWidth + " anchorHeight:" + anchorHeight);
        LogUtil.debug(TAG, "screenWidth:" + mScreenWidth + " screenHeight:" + mScreenHeight);
        // This runs inside the global layout callback, so the measured size here is real. It is
        // later used by calculateNormalPopPosition and getScaleAnimPivot.
        mDialogWidth = getWidth();
        mDialogHeight = getHeight();
        LogUtil.debug(TAG, "dialogWidth:" + mDialogWidth + " dialogHeight:" + mDialogHeight);
        int[] anchorCenterLocs = {anchorLocs[0] + anchorWidth / 2, anchorLocs[1] + anchorHeight / 2};
        isNeedShowUp = anchorCenterLocs[1] > mScreenHeight / 2;
        // 判断是否向右偏移 屏幕中心点
        isNeedShowLeft = anchorCenterLocs[0] > mScreenWidth / 2;
        LogUtil.debug(TAG, "isNeedShowUp:" + isNeedShowUp + " isNeedShowLeft:" + isNeedShowLeft);
        int[] dialogLoc = new int[2];
        if (!isCellPhoneLandscape) {
            calculateNormalPopPosition(anchorLocs, anchorHeight, anchorWidth, dialogLoc);
        } else {
            calculateLandPopPosition(anchorLocs, anchorHeight, anchorWidth, dialogLoc);
        }
        return dialogLoc;
    }

    /**
     * 校准弹框位置
     *
     * @param dialogPos 弹出框的位置
     * @return 校准过后的弹框位置
     */
    public final int[] calculateAdjustPopWindowPos(int[] dialogPos) {
        int[] anchorLocs = new int[2];
        mParentView.getLocationOnScreen(anchorLocs);
        boolean isOverTop = calcOverTopSafetyLocation(anchorLocs[1]);
        boolean isOverBottom = calcOverBottomSafetyLocation(anchorLocs[1], mParentView);
        // 根据卡片校准
        adjustVerWindowPosByCard(dialogPos, isOverTop, isOverBottom);
        isOverTop = calcOverTopSafetyLocation(dialogPos[1]);
        isOverBottom = calcOverBottomSafetyLocation(dialogPos[1], this);
        // 根据弹窗校准
        adjustVerWindowPosByPop(dialogPos, isOverTop, isOverBottom);
        if (isCellPhoneLandscape) {
            boolean isOverLeft = calcOverLeftSafetyLocation(dialogPos[0]);
            boolean isOverRight = calcOverRightSafetyLocation(dialogPos[0], this);
            adjustHorWindowPos(dialogPos, isOverLeft, isOverRight);
            dialogPos[1] = dialogPos[1] - SizeFitUtil.getRingSafeDistance(mContext);
        }
        LogUtil.debug(TAG, "dialogPos[0]" + dialogPos[0] + "dialogPos[1]" + dialogPos[1]);
        return dialogPos;
    }

    /**
     * 横屏计算popwindow的位置
     *
     * @param anchorLocs   点锚
     * @param anchorHeight 高锚
     * @param anchorWidth  锚宽度
     * @param dialogPos    位置
     */
    public final void calculateLandPopPosition(int[] anchorLocs, int anchorHeight, int anchorWidth, int[] dialogPos) {
        int dp1FromScreenA = getResources().getDimensionPixelSize(R.dimen.ui_8_dp);
        if (isNeedShowUp) {
            dialogPos[1] = anchorLocs[1] - (mDialogFinalHeight - anchorHeight);
            if (isNeedShowLeft) {
                dialogPos[0] = anchorLocs[0] - mDialogFinalWidth - dp1FromScreenA;
            } else {
                dialogPos[0] = anchorLocs[0] + anchorWidth + dp1FromScreenA;
            }
        } else {
            dialogPos[1] = anchorLocs[1];
            if (isNeedShowLeft) {
                dialogPos[0] = anchorLocs[0] - mDialogFinalWidth - dp1FromScreenA;
            } else {
                dialogPos[0] = anchorLocs[0] + anchorWidth + dp1FromScreenA;
            }
        }
    }

    /**
     * 横屏时计算popwindow的位置
     *
     * @param anchorLocs   点锚
     * @param anchorHeight 高锚
     * @param anchorWidth  锚宽度
     * @param dialogLoc    对话框loc
     */
    public final void calculateOriginLandPopPosition(int[] anchorLocs, int anchorHeight, int anchorWidth,
                                                     int[] dialogLoc) {
        int[] anchorCenterLocs = {anchorLocs[0] + anchorWidth / 2, anchorLocs[1] + anchorHeight / 2};
        isNeedShowUp = anchorCenterLocs[1] > mScreenHeight / 2;
        isNeedShowLeft = anchorCenterLocs[0] > mScreenWidth / 2;
        int dp1FromScreenA = getResources().getDimensionPixelSize(R.dimen.ui_8_dp);
        if (isNeedShowUp) {
            if (isNeedShowLeft) {
                dialogLoc[0] = anchorLocs[0] - mDialogFinalWidth - dp1FromScreenA;
                dialogLoc[1] = anchorLocs[1] - (mDialogFinalHeight - anchorHeight);
            } else {
                dialogLoc[0] = anchorLocs[0] + anchorWidth + dp1FromScreenA;
                dialogLoc[1] = anchorLocs[1] - (mDialogFinalHeight - anchorHeight);
            }
        } else {
            if (isNeedShowLeft) {
                dialogLoc[0] = anchorLocs[0] - mDialogFinalWidth - dp1FromScreenA;
                dialogLoc[1] = anchorLocs[1];
            } else {
                dialogLoc[0] = anchorLocs[0] + anchorWidth + dp1FromScreenA;
                dialogLoc[1] = anchorLocs[1];
            }
        }
    }

    /**
     * 竖屏计算初始弹框的位置
     *
     * @param anchorLocs   点锚
     * @param anchorHeight 高锚
     * @param anchorWidth  锚宽度
     * @param dialogLoc    对话框位置
     */
    public final void calculateOriginNormalPopPosition(int[] anchorLocs, int anchorHeight, int anchorWidth,
                                                       int[] dialogLoc) {
        int[] anchorCenterLocs = {anchorLocs[0] + anchorWidth / 2, anchorLocs[1] + anchorHeight / 2};
        isNeedShowUp = anchorCenterLocs[1] > mScreenHeight / 2;
        isNeedShowLeft = anchorCenterLocs[0] > mScreenWidth / 2;
        int dp1FromScreenA = getResources().getDimensionPixelSize(R.dimen.ui_8_dp);
        if (isNeedShowUp) {
            if (isNeedShowLeft) {
                dialogLoc[0] = anchorLocs[0] - (mDialogFinalWidth - anchorWidth);
                dialogLoc[1] = anchorLocs[1] - mDialogFinalHeight - dp1FromScreenA;
            } else {
                dialogLoc[0] = anchorLocs[0];
                dialogLoc[1] = anchorLocs[1] - mDialogFinalHeight - dp1FromScreenA;
            }
        } else {
            if (isNeedShowLeft) {
                dialogLoc[0] = anchorLocs[0] - (mDialogFinalWidth - anchorWidth);
                dialogLoc[1] = anchorLocs[1] + anchorHeight + dp1FromScreenA;
            } else {
                dialogLoc[0] = anchorLocs[0];
                dialogLoc[1] = anchorLocs[1] + anchorHeight + dp1FromScreenA;
            }
        }
    }

    /**
     * 计算popwindow的位置
     *
     * @param anchorLocs   点锚
     * @param anchorHeight 高锚
     * @param anchorWidth  锚宽度
     * @param dialogPos    对话框位置
     */
    public final void calculateNormalPopPosition(int[] anchorLocs, int anchorHeight, int anchorWidth,
                                                 int[] dialogPos) {
        int dp1FromScreenA = getResources().getDimensionPixelSize(R.dimen.ui_8_dp);
        if (isNeedShowUp) {
            if (isNeedShowLeft) {
                // 设定为以右顶点对齐
                dialogPos[0] = anchorLocs[0] - (mDialogWidth - anchorWidth);
                dialogPos[1] = anchorLocs[1] - mDialogHeight - dp1FromScreenA;
            } else {
                // 设定为以左顶点对齐
                dialogPos[0] = anchorLocs[0];
                dialogPos[1] = anchorLocs[1] - mDialogHeight - dp1FromScreenA;
            }
        } else {
            if (isNeedShowLeft) {
                // 设定为以右顶点对齐
                dialogPos[0] = anchorLocs[0] - (mDialogWidth - anchorWidth);
                dialogPos[1] = anchorLocs[1] + anchorHeight + dp1FromScreenA;
            } else {
                dialogPos[0] = anchorLocs[0];
                dialogPos[1] = anchorLocs[1] + anchorHeight + dp1FromScreenA;
            }
        }
    }

    /**
     * 根据弹窗校准
     *
     * @param dialogPos       手势位置
     * @param calcOverTopSafe 上安全边
     * @param calcOverBomSafe 下安全边
     */
    public final void adjustVerWindowPosByPop(int[] dialogPos, boolean calcOverTopSafe, boolean calcOverBomSafe) {
        if (calcOverTopSafe) {
            // 如果上边被遮挡1
            dialogPos[1] = getSafetyBaseLine(Gravity.TOP);
        }
        if (calcOverBomSafe) {
            // 如果下边被遮挡2
            dialogPos[1] = getSafetyBaseLine(Gravity.BOTTOM) - mDialogFinalHeight;
        }
    }

    /**
     * 根据卡片校准
     *
     * @param dialogPos       手势位置
     * @param calcOverTopSafe 上安全边
     * @param calcOverBomSafe 下安全边
     */
    public final void adjustVerWindowPosByCard(int[] dialogPos, boolean calcOverTopSafe, boolean calcOverBomSafe) {
        int dp1FromScreenA = getResources().getDimensionPixelSize(R.dimen.ui_8_dp);
        if (calcOverTopSafe) {
            // 如果上边被遮挡了1
            if (isCellPhoneLandscape) {
                dialogPos[1] = getSafetyBaseLine(Gravity.TOP);
            } else {
                dialogPos[1] = getSafetyBaseLine(Gravity.TOP) + mAnchorView.getHeight() + dp1FromScreenA;
            }
        }
        if (calcOverBomSafe) {
            // 如果下边被遮挡了2，下安全边线- 弹出框高度 - 中部卡片高度
            if (isCellPhoneLandscape) {
                dialogPos[1] = getSafetyBaseLine(Gravity.BOTTOM) - getHeight();
            } else {
                dialogPos[1] = getSafetyBaseLine(Gravity.BOTTOM) - mAnchorView.getHeight() - getHeight() - dp1FromScreenA;
            }
        }
    }

    /**
     * 调整左右
     *
     * @param dialogPos      手势位置
     * @param calcOverLeSafe 左安全边
     * @param calcOverRiSafe 右安全边
     */
    public final void adjustHorWindowPos(int[] dialogPos, boolean calcOverLeSafe, boolean calcOverRiSafe) {
        if (calcOverLeSafe && isCellPhoneLandscape) {
            dialogPos[0] = getSafetyBaseLine(Gravity.START);
        }
        if (calcOverRiSafe && isCellPhoneLandscape) {
            dialogPos[0] = getSafetyBaseLine(Gravity.END) - getWidth();
        }
    }

    /**
     * True when the anchor is taller than the band between the top and bottom safety lines.
     */
    public final boolean isNeedScaleView(View view) {
        if (view == null) {
            LogUtil.error(TAG, "need scale view is null");
            return false;
        }
        return view.getHeight() > getSafetyBaseLine(Gravity.BOTTOM) - getSafetyBaseLine(Gravity.TOP);
    }

    /**
     * Returns the height of the band between the safety lines, whatever the view's height. The
     * view only decides the null case, which returns 0.
     */
    public final int needScaleHeight(View view) {
        if (view == null) {
            LogUtil.error(TAG, "need scale view is null");
            return 0;
        }
        return getSafetyBaseLine(Gravity.BOTTOM) - getSafetyBaseLine(Gravity.TOP);
    }

    /**
     * All of these checks use strict comparisons, so an edge lying exactly on a safety line does
     * not count as over.
     */
    public final boolean calcOverTopSafetyLocation(int topLoc) {
        return getSafetyBaseLine(Gravity.TOP) > topLoc;
    }

    public final boolean calcOverBottomSafetyLocation(int bomLoc, View contentView) {
        return getSafetyBaseLine(Gravity.BOTTOM) < bomLoc + contentView.getMeasuredHeight();
    }

    public final boolean calcOverLeftSafetyLocation(int leUotSafeLoc) {
        return getSafetyBaseLine(Gravity.START) > leUotSafeLoc;
    }

    public final boolean calcOverRightSafetyLocation(int riUotSafeLoc, View contentView) {
        return getSafetyBaseLine(Gravity.END) < riUotSafeLoc + contentView.getMeasuredWidth();
    }

    public final boolean calcDialogOverRightSafetyLocation(int riUotSafeLoc, int width) {
        return getSafetyBaseLine(Gravity.END) < riUotSafeLoc + width;
    }

    public final boolean calcDialogOverBottomSafetyLocation(int bomLoc, int height) {
        if (isNeedShowUp) {
            return false;
        }
        return getSafetyBaseLine(Gravity.BOTTOM) < bomLoc + height;
    }

    /**
     * Top is ui_24_dp and start is ui_16_dp; end is the screen width minus ui_16_dp. Bottom also
     * subtracts the navigation bar height, except on a phone in landscape. For example, 2400 - (72
     * + 126) = 2202. Any other gravity falls back to ui_16_dp.
     */
    public final int getSafetyBaseLine(int gravity) {
        if (gravity == Gravity.TOP) {
            return getResources().getDimensionPixelSize(R.dimen.ui_24_dp);
        } else if (gravity == Gravity.BOTTOM) {
            int dp3FromScreenA = getResources().getDimensionPixelSize(R.dimen.ui_24_dp);
            if (ScreenUiUtils.isTabletHorizontal(getContext()) || !isCellPhoneLandscape) {
                return mScreenHeight - (dp3FromScreenA
                        + ResourceUtil.getNavigationBarHeight(mContext, ScreenUiUtils.getScreenOrientation()));
            }
            return mScreenHeight - dp3FromScreenA;
        } else if (gravity == Gravity.START) {
            return getResources().getDimensionPixelSize(R.dimen.ui_16_dp);
        } else if (gravity == Gravity.END) {
            int dp14FromScreenA = getResources().getDimensionPixelSize(R.dimen.ui_16_dp);
            return mScreenWidth - dp14FromScreenA;
        }
        return getResources().getDimensionPixelSize(R.dimen.ui_16_dp);
    }

    public final void animateOpen() {
        // The open flag is set before animating, so a destroy during the animation still plays the
        // close. Scale takes 500 ms with overshoot while alpha finishes in 250 ms. All three
        // animators start together.
        mIsOpen = true;
        PopUtils.setOpen(mIsOpen, this);
        PointF pivot = getScaleAnimPivot();
        setPivotX(pivot.x);
        setPivotY(pivot.y);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f);
        scaleX.setInterpolator(OVERSHOOT_INTERPOLATOR);
        scaleX.setDuration(500L);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f);
        scaleY.setInterpolator(OVERSHOOT_INTERPOLATOR);
        scaleY.setDuration(500L);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        alpha.setDuration(250L);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY).with(alpha);
        set.start();
    }

    public final void animateClose() {
        // The guard keeps a second close from restarting the scale-out. Reversing the highlight
        // set returns the card to its starting margins and scale.
        if (!mIsOpen) {
            return;
        }
        mIsOpen = false;
        PopUtils.setOpen(mIsOpen, this);
        PointF pivot = getScaleAnimPivot();
        setPivotX(pivot.x);
        setPivotY(pivot.y);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f);
        scaleX.setInterpolator(SHARP_CURVE_INTERPOLATOR);
        scaleX.setDuration(250L);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f);
        scaleY.setInterpolator(SHARP_CURVE_INTERPOLATOR);
        scaleY.setDuration(250L);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        alpha.setDuration(250L);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY).with(alpha);
        set.start();
        cancelAnimHighLightView(mHighlightView);
    }

    /**
     * Cancels any earlier move, then builds a 250 ms set that animates the top and left margins
     * together. scaleBigCard must run before setDuration and start so that its scale animators
     * join the same set and get the same duration. In mirrored layouts each left value is
     * converted to a start margin measured from the right edge.
     */
    public final void animHighLightView(final View view, int startStopY, int endStopY, int startLeftMargin,
                                        int endLeftMargin) {
        if (view == null) {
            LogUtil.error(TAG, "startTranslateYAnimation view is null");
            return;
        }
        if (mValueAnimatorSet != null) {
            mValueAnimatorSet.cancel();
            mValueAnimatorSet = null;
        }

        mValueAnimatorSet = new AnimatorSet();
        ValueAnimator topMarginValueAnimator = ValueAnimator.ofInt(startStopY, endStopY);
        topMarginValueAnimator.addUpdateListener(animation -> {
            if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                LogUtil.error(TAG, "view is error");
                return;
            }
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin = (int) animation.getAnimatedValue();
            view.requestLayout();
        });

        ValueAnimator leftMarginValueAnimator = ValueAnimator.ofInt(startLeftMargin, endLeftMargin);
        leftMarginValueAnimator.addUpdateListener(animation -> {
            if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                LogUtil.error(TAG, "view is error");
                return;
            }
            ViewGroup.MarginLayoutParams viewLayoutParams =
                    (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (!DeviceUtils.isMirrorLanguage()) {
                viewLayoutParams.leftMargin = (int) animation.getAnimatedValue();
            } else {
                viewLayoutParams.setMarginStart(mScreenWidth - (int) animation.getAnimatedValue()
                        - mParentView.getWidth());
            }
            view.requestLayout();
        });
        mValueAnimatorSet.play(topMarginValueAnimator);
        mValueAnimatorSet.play(leftMarginValueAnimator);
        scaleBigCard(view);
        mValueAnimatorSet.setDuration(250L);
        mValueAnimatorSet.start();
    }

    /**
     * Runs only in phone landscape when the anchor is taller than the safety band, so the factor
     * is always below 1 and the card shrinks. For example, a band of 900 and an anchor height of
     * 1200 give 0.75. The pivot is the top edge, on the side away from the popup.
     */
    public final void scaleBigCard(View view) {
        if (!isCellPhoneLandscape || !isNeedScaleView(mAnchorView)) {
            LogUtil.error(TAG, "don't need scale");
            return;
        }
        int[] anchorLocs = new int[2];
        mParentView.getLocationOnScreen(anchorLocs);
        LogUtil.debug(TAG, "anchorLocs[0]" + anchorLocs[0] + " anchorLocs[1]" + anchorLocs[1]);
        int anchorWidth = mParentView.getWidth();
        int[] anchorCenterLocs = {anchorLocs[0] + anchorWidth / 2, anchorLocs[1]};
        boolean isAnchorOnRight = anchorCenterLocs[0] > mScreenWidth / 2;
        view.setPivotY(0f);
        if (isAnchorOnRight) {
            view.setPivotX(0f);
        } else {
            view.setPivotX(mAnchorView.getWidth());
        }
        float desScale = (float) needScaleHeight(mAnchorView) / (float) mAnchorView.getHeight();
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, desScale);
        mValueAnimatorSet.play(xAnim);
        xAnim = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, desScale);
        mValueAnimatorSet.play(xAnim);
    }

    public final void cancelAnimHighLightView(View view) {
        if (view == null) {
            LogUtil.error(TAG, "cancelTranslateYAnimation view is null");
            return;
        }
        if (mValueAnimatorSet != null) {
            // Plays the highlight animation backwards, returning the card to where
            // addHighLightView started it.
            mValueAnimatorSet.reverse();
        }
    }

    /**
     * A full-root backdrop showing the given bitmap. A tap, a long press or a secondary
     * mouse-button press closes the popup. Scroll events are consumed and do nothing. The mask is
     * added straight after it, so it sits above the blur.
     */
    public final void addBlurView(BitmapDrawable bitmap) {
        mBlurView = new View(mContextReference.get());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mRootView.getWidth(),
                mRootView.getHeight());
        mBlurView.setBackground(bitmap);
        mBlurView.setLayoutParams(layoutParams);
        mRootView.addView(mBlurView);
        addMaskView();
        openBlurAlphaAnim();
        mBlurView.setOnClickListener(view -> {
            LogUtil.debug(TAG, "blurView click");
            destroy();
        });
        View.OnLongClickListener clickListener = view -> {
            LogUtil.debug(TAG, "blurView long click");
            destroy();
            return true;
        };
        mBlurView.setOnLongClickListener(clickListener);
        mBlurView.setOnGenericMotionListener((view, motionEvent) -> {
            if (motionEvent.getActionButton() == MotionEvent.BUTTON_SECONDARY
                    && motionEvent.getActionMasked() == MotionEvent.ACTION_BUTTON_PRESS) {
                LogUtil.debug(TAG, "blurView right click");
                clickListener.onLongClick(view);
                return true;
            }
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_SCROLL) {
                return true;
            }
            return false;
        });
    }

    public final void addMaskView() {
        mMaskView = new View(mContextReference.get());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mRootView.getWidth(),
                mRootView.getHeight());
        mMaskView.setLayoutParams(layoutParams);
        // The mask is a flat tinted layer the size of the root, placed between the blur and the
        // highlight card.
        mMaskView.setBackgroundColor(mContext.getColor(R.color.menu_bg_mask_color));
        mRootView.addView(mMaskView);
    }

    public final void openBlurAlphaAnim() {
        // Fades the blur and the mask in over 250 ms. closeBlurAlphaAnim reverses this, and its
        // duration matches the removal delay in destroy.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mBlurView, "alpha", 0f, 1f);
        scaleX.setDuration(250L);
        scaleX.start();
        scaleX = ObjectAnimator.ofFloat(mMaskView, "alpha", 0f, 1f);
        scaleX.setDuration(250L);
        scaleX.start();
    }

    public final void closeBlurAlphaAnim() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mBlurView, "alpha", 1f, 0f);
        scaleX.setDuration(250L);
        scaleX.start();
        scaleX = ObjectAnimator.ofFloat(mMaskView, "alpha", 1f, 0f);
        scaleX.setDuration(250L);
        scaleX.start();
    }

    /**
     * Scales from the popup corner nearest the anchor, from the measured size. For example, when
     * showing up and left, the pivot is the bottom-right corner (width, height).
     */
    private PointF getScaleAnimPivot() {
        float pivotX = isNeedShowLeft ? mDialogWidth : 0;
        float pivotY = isNeedShowUp ? mDialogHeight : 0;
        LogUtil.debug(TAG, "AnimPivotX:" + pivotX + " AnimPivotY:" + pivotY);
        return new PointF(pivotX, pivotY);
    }

    /**
     * Popup Callback related to UI updates
     *
     */
    public interface Callback {
        /**
         * onFinished fires at the end of popAndShow, before the popup is positioned.
         * onPopViewClose fires at the start of destroy, before the views are removed.
         */
        void onFinished();

        void onPopViewClose();
    }
}
