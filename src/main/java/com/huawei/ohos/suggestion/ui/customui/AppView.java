/*
 * Builds a vertical container with a rounded app icon above the app name. Recommend mode always
 * takes the name from the package manager, while search mode prefers the input's label and
 * highlights the keyword. A touch listener plays the shared scale animation on the icon card and
 * returns false, so normal click handling still runs. The isRestart value from the recommend
 * setData decides the flags passed when the icon is drawn.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.utils.BitmapUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;

import java.util.Objects;
import java.util.Optional;

/**
 * AppView是icon和文字竖向排列的容器
 *
 */
public class AppView extends LinearLayout implements View.OnTouchListener {
    private static final int SUGGEST_UI_RECOMMEND = 1;
    private static final int SUGGEST_UI_SEARCH = 2;
    public final ActionAnimationManager mActionAnimationManager = ActionAnimationManager.getInstance();
    public CardView mIconView;
    public int mType;
    public boolean mIsMoreSuggestion;
    public boolean mIsRestart;

    /**
     * AppView构造方法
     *
     * @param context 上下文
     * @param type {@code 1} SUGGEST_UI_RECOMMEND
     * {@code 2} SUGGEST_UI_SEARCH
     */
    public AppView(Context context, int type) {
        super(context);
        mType = type;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable makes the view's own onTouchEvent consume ACTION_DOWN, so it still gets
        // the UP or CANCEL that onTouch uses to restore the icon.
        setClickable(true);
        setOnTouchListener(this);
        ViewGroup.MarginLayoutParams layoutParams =
                new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setHapticFeedbackEnabled(false);
        int inMargin = ComposedViewHelper.getInnerMargin(context);
        // Recommend mode uses the inner margin on all sides plus top and bottom padding from
        // ComposedViewHelper. Search mode sets no margins, with 4 dp start and end padding and 20
        // dp bottom padding.
        if (type == SUGGEST_UI_RECOMMEND) {
            mIsMoreSuggestion = true;
            layoutParams.setMargins(inMargin, inMargin, inMargin, inMargin);
            setPaddingRelative(0, ComposedViewHelper.getAppPaddingTop(context), 0,
                    ComposedViewHelper.getAppOrAbilityPaddingBottom(context));
        } else {
            int xMargin = getResources().getDimensionPixelSize(R.dimen.ui_4_dp);
            setPaddingRelative(xMargin, 0, xMargin, getContext().getResources().getDimensionPixelSize(
                R.dimen.ui_20_dp));
        }
        setLayoutParams(layoutParams);
    }

    /**
     * 设置图标及应用名称
     *
     * @param inputData 输入的智能分发卡片model
     * @param isRestart 是否为重启后的刷新
     */
    public void setData(RecommendAppInputInfo inputData, boolean isRestart) {
        removeAllViews();
        // Must be set before getIconView, because getImageView reads mIsRestart while it draws the
        // icon.
        mIsRestart = isRestart;
        addView(getIconView(inputData));
        String appName = Optional.ofNullable(inputData).map(data
            -> PackageManagerUtils.getAppName(data.getPackageName())).orElse("");
        addView(ComposedViewHelper.generateAppNameTextView(getContext(), appName, true, mIsMoreSuggestion));
    }

    /**
     * 设置图标及高亮关键词的名称
     *
     * @param inputData 输入的智慧搜索卡片model
     * @param keyWord 输入的智慧搜索关键词
     */
    public void setData(RecommendAppInputInfo inputData, String keyWord) {
        removeAllViews();
        addView(getIconView(inputData));
        // A non-empty label wins, and a null or empty label falls back to the package's app name.
        // This overload does not set mIsRestart, so the last value from the other overload
        // applies, or false by default.
        String appName = Optional.ofNullable(inputData).map(data -> {
            String label = data.getLabel();
            if (!TextUtils.isEmpty(label)) {
                return label;
            }
            return PackageManagerUtils.getAppName(data.getPackageName());
        }).orElse("");
        addView(ComposedViewHelper.generateLabelHighlightTextView(getContext(), appName, true, keyWord,
                mIsMoreSuggestion));
    }

    public final CardView getIconView(RecommendAppInputInfo inputData) {
        mIconView = getIconContainer();
        mIconView.addView(getImageView(inputData));
        return mIconView;
    }

    private CardView getIconContainer() {
        CardView iconContainer = new CardView(getContext());
        // The icon is square. Search mode replaces the default size with the search icon size.
        int iconSize = ComposedViewHelper.getAppIconSize(getContext());
        if (mType == SUGGEST_UI_SEARCH) {
            iconSize = ComposedViewHelper.getSearchAppIconSize(getContext());
        }
        iconContainer.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize));
        iconContainer.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        iconContainer.setCardElevation(0);
        iconContainer.setMaxCardElevation(0);
        iconContainer.setRadius(getResources().getDimension(R.dimen.emui_corner_radius_icon));
        return iconContainer;
    }

    /**
     * Null input gives an empty image. Icon bytes that fail to decode show a placeholder. Decoded
     * bytes are shown through setImageViewDrawableAnimation. Input with no bytes goes to
     * setImageViewDrawableSync. Both calls pass !mIsRestart, so a restart refresh turns those
     * flags false.
     */
    public final ImageView getImageView(RecommendAppInputInfo inputData) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setAdjustViewBounds(true);
        if (Objects.isNull(inputData)) {
            LogUtil.warn("AppView", "getImageView -> app info is null");
            return imageView;
        }
        if (inputData.getAppBitmapDatas() != null && inputData.getAppBitmapDatas().length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(inputData.getAppBitmapDatas(), 0,
                inputData.getAppBitmapDatas().length);
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.bg_icon_placeholder);
                return imageView;
            }
            BitmapUtil.setImageViewDrawableAnimation(imageView, null,
                new BitmapDrawable(bitmap), false, !mIsRestart);
            return imageView;
        }
        BitmapUtil.setImageViewDrawableSync(imageView, inputData, !mIsRestart, !mIsRestart);
        return imageView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (mActionAnimationManager == null) {
            LogUtil.error("AppView", "mActionAnimationManager is null");
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mActionAnimationManager.startActionDownAnimation(mIconView);
                break;
            case MotionEvent.ACTION_UP:
                // 抬起与取消共用恢复动画
            case MotionEvent.ACTION_CANCEL:
                mActionAnimationManager.startActionUpAnimation(mIconView);
                break;
            default:
                break;
        }
        return false;
    }
}
