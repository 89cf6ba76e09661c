package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.HighlightTextHelper;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/**
 * The type Composed view helper.
 *
 */
public abstract class ComposedViewHelper {
    private static final String TAG = "ComposedViewHelper";

    /**
     * Generate app name text view text view.
     *
     * @param context the context
     * @param content the content
     * @param isApp the is app
     * @param expand the expand
     * @return the text view
     */
    public static TextView generateAppNameTextView(Context context, String content, boolean isApp, boolean expand) {
        TextView textView = generateNoContentTextView(context, isApp, expand);
        textView.setText(content);
        return textView;
    }

    /**
     * Generate label highlight text view.
     *
     * @param context the context
     * @param content the content
     * @param isApp the is app
     * @param query the query
     * @param expand the expand
     * @return the text view
     */
    public static TextView generateLabelHighlightTextView(Context context, String content, boolean isApp, String query,
        boolean expand) {
        TextView textView = generateNoContentTextView(context, isApp, expand);
        textView.setText(HighlightTextHelper.getSpannableString(context, content, query));
        return textView;
    }

    public static TextView generateNoContentTextView(Context context, boolean isApp, boolean expand) {
        TextView textView = new TextView(context);

        ViewGroup.MarginLayoutParams textViewLayoutParams =
            new ViewGroup.MarginLayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
        int paddingTopValue = context.getResources().getDimensionPixelSize(R.dimen.ui_6_dp);
        if (isApp) {
            paddingTopValue = expand ? 0 : paddingTopValue;
        } else {
            paddingTopValue = getTextMarginTopOfAbility(context);
        }
        textViewLayoutParams.setMargins(0, paddingTopValue, 0, 0);
        textView.setLayoutParams(textViewLayoutParams);
        final int modeType = 2; // Complex unit: scaled pixels
        // Expanded text uses 11 or 12 sp from getTextSize; other text always uses 12 sp.
        textView.setTextSize(modeType, expand ? getTextSize() : getContentTextSize());
        final int intValue = 0; // normal font
        Typeface talkBackTypeface = Typeface.create(
            context.getResources().getString(R.string.emui_text_font_family_regular), intValue);
        textView.setTypeface(talkBackTypeface);
        textView.setTextColor(ContextCompat.getColor(context, R.color.emui_text_primary_inverse));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        if (expand) {
            // Only expanded text gets a shadow: radius 6, offset 2 px down, in black whose alpha
            // byte is 0x33 (about 20% opaque).
            textView.setShadowLayer(6.0f, 0.0f, 2.0f, 0x33000000);
        }
        return textView;
    }

    public static float getTextSize() {
        // Sizes are in sp; they go with unit 2 in generateNoContentTextView.
        return DeviceUtils.isTahitiExpand() ? 11.0f : 12.0f;
    }

    /**
     * Gets text margin top of ability.
     *
     * @param context the context
     * @return the text margin top of ability
     */
    public static int getTextMarginTopOfAbility(Context context) {
        if (Objects.isNull(context)) {
            LogUtil.error(TAG, "getTextMarginTopOfAbility -> context is null");
            return 0;
        }
        // Phone and tablet both give 4 dp scaled by density. Only Tahiti expand reads the ui_4_dp
        // resource.
        int defaultValue = getScaleDpValue(context, 4.0f);
        defaultValue = DeviceUtils.isTablet() ? getScaleDpValue(context, 4.0f) : defaultValue;
        return DeviceUtils.isTahitiExpand() ? context.getResources().getDimensionPixelSize(R.dimen.ui_4_dp) : defaultValue;
    }

    public static int getScaleDpValue(Context context, float dpValue) {
        return ResourceUtil.dp2Px(context, dpValue);
    }

    /**
     * Calculate single text view height int.
     *
     * @param context the context
     * @param isShowHighlightView the is show highlight view
     * @return the int
     */
    public static int calculateSingleTextViewHeight(Context context, boolean isShowHighlightView) {
        // generate single line textView and calculate its height
        TextView testTextView = generateAppNameTextView(context, "", true, isShowHighlightView);
        // EXACTLY - 1 is the largest size a MeasureSpec can carry. With AT_MOST this leaves the
        // text unconstrained, so the result is the height of one line.
        final int modeType = View.MeasureSpec.AT_MOST;
        testTextView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.EXACTLY - 1, modeType),
            View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.EXACTLY - 1, modeType));
        return testTextView.getMeasuredHeight();
    }

    /**
     * Gets app icon size.
     *
     * @param context the context
     * @return the app icon size
     */
    public static int getAppIconSize(Context context) {
        if (Objects.isNull(context)) {
            LogUtil.error(TAG, "getAppIconSize -> context is null");
            return 0;
        }
        int cardHeightContent = getAbilityWidth(context);
        int textHeight = calculateSingleTextViewHeight(context, true);
        int textMarginTop = getTextMarginTopOfAbility(context);
        // Half of the card left after the label, less margins and paddings. For example, with card
        // 300, text 40 and margin 12: (300 - 40 - 12) / 2 = 124. On a phone with an 18 px inner
        // margin and no paddings, 124 - 36 = 88.
        int highlightHeight = (cardHeightContent - textHeight - textMarginTop) / 2;
        return highlightHeight - getInnerMargin(context) * 2 - getAppPaddingTop(context) - getAppOrAbilityPaddingBottom(context);
    }

    /**
     * Gets search app icon size.
     *
     * @param context the context
     * @return the search app icon size
     */
    public static int getSearchAppIconSize(Context context) {
        if (Objects.isNull(context)) {
            LogUtil.error(TAG, "getAppIconSize -> context is null");
            return 0;
        }
        int iconDefaultSize = context.getResources().getDimensionPixelSize(R.dimen.ui_50_dp);
        if (DeviceUtils.isTablet()) {
            // Multiply before dividing to keep precision. With width 1600 and a 12 px inner
            // margin: 1600*3/4/6 = 200, then (200 - 24) * 0.7 = 123.2, truncated to 123. Landscape
            // tablets instead use a fixed 56 dp.
            iconDefaultSize = (int) ((ScreenUiUtils.getRealScreenWidth() * 3 / 4 / 6 - getInnerMargin(context) * 2) * 0.7f);
            iconDefaultSize = ScreenUiUtils.isLandScape() ? getScaleDpValue(context, 56.0f) : iconDefaultSize;
        }
        return iconDefaultSize;
    }

    /**
     * Gets app or ability padding bottom.
     *
     * @param context the context
     * @return the app or ability padding bottom
     */
    public static int getAppOrAbilityPaddingBottom(Context context) {
        if (Objects.isNull(context)) {
            LogUtil.error(TAG, "getAppOrAbilityPaddingBottom -> context is null");
            return 0;
        }
        int paddingBottom = 0;
        return DeviceUtils.isTabletOrTahitiExpand() ? getScaleDpValue(context, 3.0f) : paddingBottom;
    }

    /**
     * Gets app padding top.
     *
     * @param context the context
     * @return the app padding top
     */
    public static int getAppPaddingTop(Context context) {
        if (Objects.isNull(context)) {
            LogUtil.error(TAG, "getAppPaddingTop -> context is null");
            return 0;
        }
        int paddingTop = 0;
        return DeviceUtils.isTabletOrTahitiExpand() ? getScaleDpValue(context, 2.0f) : paddingTop;
    }

    /**
     * Gets recycle item count.
     *
     * @return the recycle item count
     */
    public static int getRecycleItemCount() {
        // Tablets and Tahiti expand show 3 items; phones show 2.
        return DeviceUtils.isTabletOrTahitiExpand() ? 3 : 2;
    }

    /**
     * Gets app column count.
     *
     * @return the app column count
     */
    public static int getAppColumnCount() {
        // Phones use 5 columns; tablets and Tahiti expand use 6.
        if (!DeviceUtils.isTabletOrTahitiExpand()){
            return 5;
        }
        return 6;
    }

    /**
     * Gets title size.
     *
     * @return the title size
     */
    public static float getTitleSize() {
        float titleTextSize = 16.0f;
        return titleTextSize;
    }

    /**
     * Gets content text size.
     *
     * @return the content text size
     */
    public static float getContentTextSize() {
        float contentTextSize = 12.0f;
        return contentTextSize;
    }

    /**
     * Gets title text size.
     *
     * @return the title text size
     */
    public static float getTitleTextSize() {
        float titleTextSize = 28.0f;
        LogUtil.info(TAG, "getTitleTextSize -> " + titleTextSize);
        return titleTextSize;
    }

    /**
     * Gets title margin bottom.
     *
     * @param context the context
     * @return the title margin bottom
     */
    public static int getTitleMarginBottom(Context context) {
        if (Objects.isNull(context)) {
            LogUtil.error(TAG, "getTitleMarginBottom -> context is null");
            return 0;
        }
        int titleMarginBottom = 0;
        // Every branch gives 48 dp. Only Tahiti expand takes it from the resource instead of
        // scaling.
        if (!DeviceUtils.isTabletOrTahitiExpand()) {
            titleMarginBottom = getScaleDpValue(context, 48.0f);
        } else if (DeviceUtils.isTahitiExpand()) {
            titleMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.ui_48_dp);
        } else {
            titleMarginBottom = getScaleDpValue(context, 48.0f);
        }

        LogUtil.info(TAG, "getTitleMarginBottom -> " + titleMarginBottom);
        return titleMarginBottom;
    }

    /**
     * Gets ability height.
     *
     * @param context the context
     * @param dataSet the data set
     * @param isShowHighlightView the is show highlight view
     * @return the ability height
     */
    public static int getAbilityHeight(Context context, String dataSet, boolean isShowHighlightView) {
        // Null context, empty dataSet or an unknown dataSet all give WRAP_CONTENT (-2). Callers
        // must handle that negative value.
        if (Objects.isNull(context) || TextUtils.isEmpty(dataSet)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        switch (dataSet) {
            case "1":
                int textMarginTop = getTextMarginTopOfAbility(context);
                int textHeight = calculateSingleTextViewHeight(context, isShowHighlightView);
                int cardHeight = getAbilityWidth(context);
                int innerMargin = getInnerMargin(context);
                // For example, card 500, text 40, margin 12 and inner margin 18: (500 - 40 - 12 -
                // 36) / 2 = 206.
                height = (cardHeight - textHeight - textMarginTop - innerMargin * 2) / 2;
                break;
            case "2":
            case "3":
                height = getAbilityWidth(context);
                break;
            default:
                LogUtil.error(TAG, "getAbilityHeight -> unsupported dimension");
                break;
        }
        return height;
    }

    /**
     * Gets ability width.
     *
     * @param context the context
     * @return the ability width
     */
    public static int getAbilityWidth(Context context) {
        if (context == null) {
            return 0;
        }
        int screenWidth = ScreenUiUtils.getRealScreenWidth();
        int screenHeight = ScreenUiUtils.getRealScreenHeight();
        // Phone example with ui_12_dp = 36 px and an 18 px inner margin: 1080/2 - 36 - 36 = 468.
        int innerMargin = context.getResources().getDimensionPixelSize(R.dimen.ui_12_dp);

        // In other cases, the card width is: screenWidth / 2 - innerMargin - padding * 2
        int abilityWidth = (screenWidth / 2 - innerMargin) - getInnerMargin(context) * 2;
        // Tablet example with a 1600 px short side: 1600/2/2 + 36 - 36 = 400.
        if (DeviceUtils.isTabletOrTahitiExpand()) {
            int elementShortSide = Math.min(screenWidth, screenHeight);

            // The card width in tablet mode is:
            // shorter side / 2 / 2 + innerMargin - padding * 2
            abilityWidth = (elementShortSide / 2 / 2 + innerMargin) - getInnerMargin(context) * 2;
        }
        return abilityWidth;
    }

    /**
     * Gets inner margin.
     *
     * @param context the context
     * @return the inner margin
     */
    public static int getInnerMargin(Context context) {
        if (Objects.isNull(context)) {
            LogUtil.error(TAG, "getInnerMargin -> context is null");
            return 0;
        }
        return getScaleDpValue(context, 6.0f);
    }

    /**
     * Calculat ability height int.
     *
     * @param context the context
     * @param dataSet the data set
     * @param isShowHighlightView the is show highlight view
     * @return the int
     */
    public static int calculatAbilityHeight(Context context, String dataSet, boolean isShowHighlightView) {
        if (Objects.isNull(context) || TextUtils.isEmpty(dataSet)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Example with card 528, gap 36, text 40 and margin 12. Case "1" gives (528 - 36)/2 - 40 -
        // 12 = 194. Case "2" gives 528 - 40 - 12 = 476.
        int spaceBetweenAption = context.getResources().getDimensionPixelSize(R.dimen.ui_12_dp);
        int cardHeight = getCardHeight(context);
        int iconImgHeight = cardHeight;
        int textMarginTop = getTextMarginTopOfAbility(context);
        int textHeight = calculateSingleTextViewHeight(context, isShowHighlightView);
        int contentHeight = iconImgHeight - textHeight - textMarginTop;
        int height;
        switch (dataSet) {
            case "1":
                height = (cardHeight - spaceBetweenAption) / 2 - textHeight;
                height = height - textMarginTop;
                break;
            case "2":
                height = contentHeight;
                break;
            default:
                LogUtil.error(TAG, "calculatAbilityHeight -> unsupported dimension");
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
        }
        return height;
    }

    /**
     * Gets card height.
     *
     * @param context the context
     * @return the card height
     */
    public static int getCardHeight(Context context) {
        if (context == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int innerMargin = context.getResources().getDimensionPixelSize(R.dimen.ui_12_dp);
        // Later checks overwrite earlier ones. A horizontal tablet beats portrait or Tahiti, and
        // those beat the phone value. If nothing matches, the result stays WRAP_CONTENT.
        int cardHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Phone: half of the usable screen width plus the inner margin
        if (!DeviceUtils.isTabletOrTahitiExpand()) {
            int landWidth = ScreenUiUtils.getRealScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.ui_32_dp);
            // With a 1080 px width and 32 dp = 96 px: (1080 - 96) / 2 + 36 = 528.
            cardHeight = landWidth / 2 + innerMargin;
            LogUtil.info(TAG, "cardHeight:" + cardHeight + "innerMargin:" + innerMargin + " totalWidth:" + landWidth);
        }
        if (DeviceUtils.isTahitiExpand() || (DeviceUtils.isTablet() && ScreenUiUtils.isPortrait(context))) {
            // With a 1600 px width: 1600*3/4/3 + 36 = 436.
            cardHeight = tablePortraitWidth(context) / 3 + context.getResources().getDimensionPixelSize(R.dimen.ui_12_dp);
        }
        if (ScreenUiUtils.isTabletHorizontal(context)) {
            cardHeight = ScreenUiUtils.getRealScreenHeight() / 3 - context.getResources().getDimensionPixelSize(R.dimen.ui_6_dp);
        }
        return cardHeight;
    }

    /**
     * Calculat recycler view height int.
     *
     * @param context the context
     * @param baseAbilityInfos the base ability infos
     * @param columnCount the column count
     * @return the int
     */
    public static int calculatRecyclerViewHeight(Context context, List<RecommendChildAbilityInputInfo> baseAbilityInfos,
        int columnCount) {
        // A columnCount of 0 places nothing and returns only the base 12 dp from
        // getRecyclerViewHeight.
        if (baseAbilityInfos == null || baseAbilityInfos.isEmpty() || columnCount < 0) {
            return 0;
        }
        int[] spanHeightArr = new int[columnCount];
        // Each item goes to the first of up to three columns that is currently the shortest
        for (RecommendChildAbilityInputInfo data : baseAbilityInfos) {
            // Ties go to the leftmost shortest column. With two columns and dimensions "2", "1",
            // "1": [2,0], then [2,1], then [2,2], so the max is 2.
            if (columnCount > 0 && spanHeightArr[0] == getMinValue(spanHeightArr)) {
                spanHeightArr[0] = getSpanHeight(spanHeightArr[0], data.getDimension());
            } else if (columnCount > 1 && spanHeightArr[1] == getMinValue(spanHeightArr)) {
                spanHeightArr[1] = getSpanHeight(spanHeightArr[1], data.getDimension());
            } else if (columnCount > 2 && spanHeightArr[2] == getMinValue(spanHeightArr)) {
                spanHeightArr[2] = getSpanHeight(spanHeightArr[2], data.getDimension());
            }
        }
        return getRecyclerViewHeight(context, getMaxValue(spanHeightArr));
    }

    public static int getRecyclerViewHeight(Context context, int maxValue) {
        // Halving an int by BigDecimal is always exact, so divide cannot throw here.
        BigDecimal bigDecimal = new BigDecimal(maxValue);
        BigDecimal bigDecimal1 = new BigDecimal(2);
        float margin = bigDecimal.divide(bigDecimal1).floatValue();
        // maxValue counts half-card units. With max 3, card 528 and 12 dp = 36: 3*264 + 1.5*36 +
        // 36 = 882.
        return maxValue * (getCardHeight(context) / 2) + (int) (margin * context.getResources().getDimensionPixelSize(R.dimen.ui_12_dp))
            + context.getResources().getDimensionPixelSize(R.dimen.ui_12_dp);
    }

    /**
     * dimension must be non-null, since a switch on a null String throws NullPointerException. Any
     * value other than "1" or "2" resets the column height to 0.
     */
    public static int getSpanHeight(int spanHeight, String dimension) {
        int newSpanHeight;
        switch (dimension) {
            case "1":
                newSpanHeight = spanHeight + 1;
                break;
            case "2":
                newSpanHeight = spanHeight + 2;
                break;
            default:
                newSpanHeight = 0;
        }

        return newSpanHeight;
    }

    public static int getMaxValue(int[] values) {
        // Null or empty arrays give 0.
        if (values == null || values.length <= 0) {
            return 0;
        }
        int maxValue = values[0];
        for (int value : values) {
            maxValue = Math.max(maxValue, value);
        }
        return maxValue;
    }

    public static int getMinValue(int[] values) {
        if (values == null || values.length <= 0) {
            return 0;
        }
        int minValue = values[0];
        for (int value : values) {
            minValue = Math.min(minValue, value);
        }

        return minValue;
    }

    /**
     * Gets recycler view width.
     *
     * @param context the context
     * @return the recycler view width
     */
    public static int setRecyclerViewWidth(Context context) {
        if (Objects.isNull(context)) {
            return 0;
        }
        // Phone width is the screen width less 32 dp, e.g. 1080 - 96 = 984. Tablet checks below
        // replace it.
        int defaultWidth = ScreenUiUtils.getRealScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.ui_32_dp);
        int enumWidth = defaultWidth;
        int enumHeight = ScreenUiUtils.getRealScreenHeight();
        // Horizontal tablet uses the screen height.
        if (ScreenUiUtils.isTabletHorizontal(context)) {
            enumWidth = enumHeight;
        }
        // Portrait tablet or expanded fold uses the portrait width.
        if ((DeviceUtils.isTablet() && ScreenUiUtils.isPortrait(context)) || DeviceUtils.isTahitiExpand()) {
            enumWidth = tablePortraitWidth(context);
        }
        return enumWidth;
    }

    public static int tablePortraitWidth(Context context) {
        if (Objects.isNull(context)){
            return 0;
        }
        // For example, 1600 gives 1200.
        return ScreenUiUtils.getRealScreenWidth() * 3 / 4;
    }

    public static int setContentWidth(Context context) {
        if (Objects.isNull(context)){
            return 0;
        }
        int realWidth = ScreenUiUtils.getRealScreenWidth();
        int realHeight = ScreenUiUtils.getRealScreenHeight();
        int defaultWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        if (!DeviceUtils.isTabletOrTahitiExpand()) {
            return defaultWidth;
        }
        int margin = context.getResources().getDimensionPixelSize(R.dimen.ui_12_dp);
        // For example, a 1600 px short side gives 800 + 72 = 872. Phones get MATCH_PARENT.
        defaultWidth = Math.min(realWidth, realHeight) / 2 + margin * 2;
        return defaultWidth;
    }

    /**
     * Expand ability 2x2 height int.
     *
     * @param context the context
     * @return the int
     */
    public static int expandAbility2x2Height(Context context) {
        if (Objects.isNull(context)) {
            return 0;
        }
        int height = 0;
        if (DeviceUtils.isCellPhone() || DeviceUtils.isTabletOrTahitiExpand()) {
            height = context.getResources().getDimensionPixelSize(R.dimen.ui_12_dp);
        }
        // A horizontal tablet overrides with a negative 6 dp. Otherwise the value is 12 dp for
        // phones, tablets and Tahiti expand, and 0 for anything else.
        return ScreenUiUtils.isTabletHorizontal(context) ? context.getResources().getDimensionPixelSize(R.dimen.ui_6_dp) * -1 : height;
    }

    /**
     * Expand ability 1x2 height int.
     *
     * @param context the context
     * @return the int
     */
    public static int expandAbility1x2Height(Context context) {
        if (Objects.isNull(context)) {
            return 0;
        }
        int height = 0;
        // -9 dp on a horizontal tablet, otherwise 0.
        return ScreenUiUtils.isTabletHorizontal(context) ? context.getResources().getDimensionPixelSize(R.dimen.ui_9_dp) * -1 : height;
    }
}
