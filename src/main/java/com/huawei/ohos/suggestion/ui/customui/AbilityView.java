/*
 * Builds a vertical container that shows a service card (form) with a name text below it, and
 * turns raw touches into a click, a long press and a press-scale animation. The constructor sets
 * margins by type. setData rebuilds the children, and getFormView creates the rounded card and a
 * host frame, then asks FormHelper to acquire the form. The form callback either places the form's
 * view into the host or gives the host a placeholder background. onInterceptTouchEvent and the
 * long-press runnable share the down position and time, isMove and isLongAble, so ACTION_DOWN must
 * come first to set them and schedule the runnable before moves and the up are judged.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.huawei.ohos.localability.Form;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.ui.adapter.SearchLayoutManager;
import com.huawei.ohos.suggestion.utils.FormHelper;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.MetaServiceContext;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;

import java.util.Objects;
import java.util.Optional;

/**
 * AbilityView是卡片和文字竖向排列的容器
 *
 */
public class AbilityView extends LinearLayout {
    private static final String TAG = "AbilityView";
    private static final int SUGGEST_UI_RECOMMEND = 1;
    /**
     * Read once when the class loads. It serves both as the delay for posting mLongPressRunnable
     * and as the hold-time threshold checked on MOVE and UP.
     */
    public static final int LONG_DURATION = ViewConfiguration.getLongPressTimeout();
    public final ActionAnimationManager mActionAnimationManager = ActionAnimationManager.getInstance();
    /**
     * Posted on ACTION_DOWN and removed on UP, on CANCEL or once a drag is seen. If it runs, it
     * stops the parent from intercepting the rest of the gesture and fires the long-click
     * listener. It then sets isLongAble so this view intercepts the remaining events, and plays
     * the release animation.
     */
    public final Runnable mLongPressRunnable = () -> {
        LogUtil.info(TAG, "performLongClick");
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        performLongClick();
        isLongAble = true;
        startUpAnim();
    };

    public CardView mFormView;
    public int mDownX;
    public int mDownY;
    public long mDownTime;
    /**
     * The view that the press animation scales. It starts as this whole container, and setData
     * switches it to the card in recommend mode.
     */
    public View mAnimView;
    public int mType;
    /**
     * Returned by onInterceptTouchEvent for events not decided earlier, so once it is true this
     * container takes the rest of the gesture from its children.
     */
    public boolean isLongAble = false;
    public boolean isMove = false;
    public boolean mIsMoreSuggestion;
    /**
     * The touch slop in pixels. Moving further than this on either axis from the down point counts
     * as a drag.
     */
    public final int mSlopDistance;
    /**
     * The time of the previous ACTION_UP, used by onInterceptTouchUp to drop taps that come within
     * 500 ms of each other.
     */
    public long mLastClickTime = 0L;

    /**
     * AbilityView构造方法
     *
     * @param context 上下文
     * @param type {@code 1} SUGGEST_UI_RECOMMEND
     * {@code 2} SUGGEST_UI_SEARCH
     */
    public AbilityView(Context context, int type) {
        super(context);
        mType = type;
        mAnimView = this;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        mSlopDistance = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        ViewGroup.MarginLayoutParams layoutParams = null;
        setHapticFeedbackEnabled(false);
        int inMargin = ComposedViewHelper.getInnerMargin(context);
        // Type 1 (recommend) fills the width, wraps its height and uses the same inner margin on
        // all four sides. Any other type fills both dimensions with SearchLayoutManager params.
        if (type == SUGGEST_UI_RECOMMEND) {
            mIsMoreSuggestion = true;
            layoutParams = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(inMargin, inMargin, inMargin, inMargin);
        } else {
            int xMargin = getContext().getResources().getDimensionPixelSize(R.dimen.ui_12_dp);
            int yMargin = getContext().getResources().getDimensionPixelSize(R.dimen.ui_6_dp);
            layoutParams = new SearchLayoutManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // setMargins takes left, top, right, bottom, so the ui_6_dp value is the horizontal
            // margin and the ui_12_dp value is the vertical margin.
            layoutParams.setMargins(yMargin, xMargin, yMargin, xMargin);
        }
        setLayoutParams(layoutParams);
    }

    /**
     * 设置卡片及其下方的名称
     *
     * @param inputData 输入的卡片model
     * @param keyWord 输入的智慧搜索关键词
     */
    public void setData(RecommendChildAbilityInputInfo inputData, String keyWord) {
        // Clears old children so that calling this again replaces the card and text instead of
        // stacking them. The card is always child 0 and the text is child 1.
        removeAllViews();
        addView(getFormView(inputData));
        if (mType == SUGGEST_UI_RECOMMEND) {
            String abilityName = Optional.ofNullable(inputData).map(data -> getAppName(data)).orElse("");
            addView(ComposedViewHelper.generateAppNameTextView(getContext(), abilityName, false, mIsMoreSuggestion));
            // In recommend mode only the card scales on press, not the name text under it.
            mAnimView = mFormView;
        } else {
            // Search mode shows the input's label with keyWord highlighted, and mAnimView stays as
            // the whole container.
            String label = Optional.ofNullable(inputData).map(RecommendChildAbilityInputInfo::getLabel).orElse("");
            addView(ComposedViewHelper.generateLabelHighlightTextView(getContext(), label, false, keyWord,
                    mIsMoreSuggestion));
        }
    }

    /**
     * Chooses the package whose app name is shown. A direct-service ability uses the deep-link
     * package and a combined FA ability uses the original bundle name; when both match, the later
     * check wins. A care-card ability returns a fixed string resource without looking up any
     * package.
     */
    public final String getAppName(RecommendChildAbilityInputInfo inputData) {
        String bundleName = inputData.getBundleName();
        boolean isDirectService = FormHelper.isDirectServiceAbility(inputData.getAbilityName());
        if (isDirectService) {
            bundleName = inputData.getDeepLinkPackageName();
        }
        boolean isCombinedFaAbility = FormHelper.isCombinedFaAbility(inputData.getAbilityName());
        if (isCombinedFaAbility) {
            bundleName = inputData.getOriginalBundleName();
        }
        boolean isKidsCareAbility = FormHelper.isCareCardAbility(inputData.getAbilityName());
        if (isKidsCareAbility) {
            return getContext().getString(R.string.care_card_logoname);
        }
        return PackageManagerUtils.getAppName(bundleName);
    }

    /**
     * Builds the card and its host frame, stores the card in mFormView and returns it right away.
     * The form's own view is added only when FormHelper calls the callback. The request is tagged
     * with the host context's toString(), and it is still issued when no form info was found, with
     * null passed on.
     */
    public final CardView getFormView(RecommendChildAbilityInputInfo inputData) {
        final MetaServiceContext context = new MetaServiceContext(getContext());
        mFormView = getFormContainer(inputData);
        FrameLayout formParent = getFormHost();
        mFormView.addView(formParent);
        final Optional<FormHelper.FormInfo> formInfo = FormHelper.getFormInfo(inputData);
        FormHelper.FormInfo formInfoData = formInfo.orElse(null);
        if (Objects.nonNull(formInfoData)) {
            formInfoData.setPageSource(getContext().toString());
        }
        FormHelper.acquireForm(context, formInfoData, (Form form, int errorCode) -> {
            // A null form or a form without a view leaves the host empty with a placeholder
            // background. errorCode is not inspected.
            if (Objects.isNull(form) || Objects.isNull(form.getView())) {
                LogUtil.warn(TAG, "getFormView -> form data or view is null");
                formParent.setBackgroundResource(R.drawable.bg_form_placeholder);
                return;
            }
            addFormViewToHost(formParent, form.getView());
        });
        return mFormView;
    }

    /**
     * A View can have only one parent, so formView is first detached from any earlier parent;
     * otherwise addView would throw IllegalStateException. It is then wrapped in a fresh
     * transparent frame and added to the host, whose LayoutTransition animates the change.
     */
    public final void addFormViewToHost(FrameLayout host, View formView) {
        host.removeAllViews();
        formView.clearAnimation();
        FrameLayout parent = getFormParent();
        ViewParent formParent = formView.getParent();
        if (formParent instanceof ViewGroup) {
            ((ViewGroup) formParent).removeView(formView);
        }
        parent.addView(formView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        host.addView(parent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private FrameLayout getFormParent() {
        FrameLayout formParent = new FrameLayout(getContext());
        formParent.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        formParent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        return formParent;
    }

    /**
     * The host animates children being added or removed over 500 ms, which applies when the form
     * view arrives in addFormViewToHost.
     */
    private FrameLayout getFormHost() {
        FrameLayout formParent = new FrameLayout(getContext());
        formParent.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        formParent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        LayoutTransition transitioner = new LayoutTransition();
        transitioner.setDuration(500);
        formParent.setLayoutTransition(transitioner);
        return formParent;
    }

    /**
     * Width fills the parent, and the height comes from the input's dimension. Recommend mode uses
     * getAbilityHeight with true, and other types use calculatAbilityHeight with false.
     */
    public final CardView getFormContainer(RecommendChildAbilityInputInfo inputData) {
        CardView formContainer = new CardView(getContext());
        formContainer.setClickable(true);
        formContainer.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        formContainer.setCardElevation(0);
        formContainer.setMaxCardElevation(0);
        formContainer.setRadius(getResources().getDimension(R.dimen.id_fa_corner_radius_card));
        int height = 0;
        if (mType == SUGGEST_UI_RECOMMEND) {
            height = ComposedViewHelper.getAbilityHeight(getContext(), inputData.getDimension(), true);
        } else {
            height = ComposedViewHelper.calculatAbilityHeight(getContext(), inputData.getDimension(), false);
        }
        formContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        return formContainer;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchDown(event);
                isMove = false;
                startDownAnim();
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPressRunnable);
                onInterceptTouchUp();
                isMove = false;
                startUpAnim();
                break;
            case MotionEvent.ACTION_MOVE:
                // After a drag is detected, later moves only keep removing the runnable and return
                // isLongAble, which the drag already reset to false.
                if (isMove) {
                    removeCallbacks(mLongPressRunnable);
                    break;
                }
                // Example: with a slop of 24 px and a down at (100, 200), a move to (130, 205)
                // gives |100 - 130| = 30 > 24, so it becomes a drag and no long press will fire.
                if ((Math.abs(mDownX - x) > mSlopDistance) || (Math.abs(mDownY - y) > mSlopDistance)) {
                    isLongAble = false;
                    LogUtil.info(TAG, "over mSlopDistance");
                    isMove = true;
                    removeCallbacks(mLongPressRunnable);
                    return super.onInterceptTouchEvent(event);
                }
                if (System.currentTimeMillis() - mDownTime >= LONG_DURATION) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                LogUtil.info(TAG, "ACTION_OUTSIDE");
                break;
            // A cancelled gesture never clicks, but the scale is still restored so the card is not
            // left shrunk.
            case MotionEvent.ACTION_CANCEL:
                LogUtil.info(TAG, "ACTION_CANCEL");
                removeCallbacks(mLongPressRunnable);
                isMove = false;
                startUpAnim();
                break;
            default:
                break;
        }
        return isLongAble;
    }

    /**
     * Stores raw screen coordinates to match the ones MOVE compares against, resets isLongAble,
     * records the time and schedules the long press.
     */
    public final void onInterceptTouchDown(MotionEvent event) {
        mDownX = (int) event.getRawX();
        mDownY = (int) event.getRawY();
        isLongAble = false;
        mDownTime = System.currentTimeMillis();
        postDelayed(mLongPressRunnable, LONG_DURATION);
        LogUtil.info(TAG, "ACTION_DOWN");
    }

    /**
     * An UP within 500 ms of the previous UP is dropped, but it still updates mLastClickTime, so
     * taps 400 ms apart click only on the first tap. gap > 0 lets a click through if the clock
     * reads the same or earlier. Example with LONG_DURATION 500: down at 0 and up at 300 clicks,
     * while an up at 600 does not click, because the long press already ran.
     */
    public final void onInterceptTouchUp() {
        long currentClick = System.currentTimeMillis();
        long gap = currentClick - mLastClickTime;
        if (gap > 0 && gap < 500) {
            LogUtil.info(TAG, "onInterceptTouchUp -> click too often");
            mLastClickTime = currentClick;
            return;
        }
        mLastClickTime = currentClick;
        LogUtil.info(TAG, "ACTION_UP");
        if (((System.currentTimeMillis() - mDownTime) < LONG_DURATION) && !isMove) {
            performClick();
        } else {
            LogUtil.info(TAG, "onInterceptTouchUp -> ACTION_UP is not performed click");
        }
    }

    /**
     * Scales mAnimView down through the shared manager. startUpAnim below reverses it.
     */
    public final void startDownAnim() {
        Optional.ofNullable(mActionAnimationManager)
                .ifPresent(manager -> manager.startActionDownAnimation(mAnimView));
    }

    public final void startUpAnim() {
        Optional.ofNullable(mActionAnimationManager)
                .ifPresent(manager -> manager.startActionUpAnimation(mAnimView));
    }
}
