/*
 * Computes pixel sizes for images, animations, dialogs, buttons, menus and text from the window
 * and screen dimensions, the device type and the column count reported by HwColumnSystem, and
 * writes some of them into views' layout params. Most methods return early or return a fallback
 * value when given a null context, view or column system. The width methods switch on the total
 * column count (12, 8 or 4) to choose how many columns to span. getTableContentWidth delegates to
 * getParentLayoutWidth, setDialogWidth to getDialogWidth, and the menu column sizes go through
 * getMenuMaxColumnCount and getColumnSize. No state is kept between calls.
 */
package com.huawei.ohos.suggestion.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.customui.ComposedViewHelper;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwcolumnsystem.widget.HwDisplaySizeUtil;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Util for get size info on phone/tablet/screen.
 *
 */
public class SizeFitUtil {
    private static final String TAG = "SizeFitUtil";

    private static final int DEFAULT_DIALOG_WIDTH = 450;
    private static final int DEFAULT_DIALOG_HEIGHT = 500;
    private static final float DEFAULT_SIZE = 220.0F;
    private static final float DEFAULT_PARENT_WIDTH = 800.0F;
    private static final int BUTTON_MIN_FONT_SIZE = 9;
    private static final int FONT_SCALE_STEP_SIZE = 1;
    private static final float MAX_SCALE = 1.45f;

    private static final int COLUMN_EIGHT = 8;

    private static final int COLUMN_FOUR = 4;

    private static final int COLUMN_TWELVE = 12;

    private static final int COLUMN_SIX = 6;

    private static final int SCREEN_TWELVE = 12;

    private static final float VERTICAL_SCALE = 0.8f;
    private static final float VERTICAL_AGING_SCALE = 0.9f;

    private static final float HORIZONTAL_SCALE = 0.9f;

    private static final int COLUMN_FIVE = 5;

    private static final int COLUMN_THREE = 3;

    private static final int COLUMN_TWO = 2;
    private static final float DEFAULT_ANIM_SIZE = 288.0F;
    /**
     * Fractions of the real screen height used by aboutTopLayout: 0.4 in portrait or expanded
     * Tahiti, 0.5 on a landscape tablet.
     */
    private static final BigDecimal HEIGHT_RATIO = BigDecimal.valueOf(0.4);
    private static final BigDecimal HEIGHT_RATIO_LAND = BigDecimal.valueOf(0.5);
    /**
     * Each ratio is truncated to two decimals, so 9/16 is 0.56, 3/4 is 0.75, 4/3 is 1.33 and 2/3
     * is 0.66; these truncated values are the thresholds and factors the code actually uses.
     */
    private static final BigDecimal NINE_DIVIDE_SIXTEEN =
            new BigDecimal("9.0").divide(new BigDecimal("16.0"), 2, RoundingMode.DOWN);
    private static final BigDecimal THREE_DIVIDE_FOUR =
            new BigDecimal("3.0").divide(new BigDecimal("4.0"), 2, RoundingMode.DOWN);
    private static final BigDecimal FOUR_DIVIDE_THREE =
            new BigDecimal("4.0").divide(new BigDecimal("3.0"), 2, RoundingMode.DOWN);

    private static final BigDecimal TWO_DIVIDE_THREE =
            new BigDecimal("2.0").divide(new BigDecimal("3.0"), 2, RoundingMode.DOWN);

    /**
     * get img size.
     *
     * @param activity activity
     * @param isSplitMode is split mode
     * @return size
     */
    public static int getImgSize(Activity activity, boolean isSplitMode) {
        // The 220 dp default in pixels is returned when no usable activity is given.
        int defaultValue = ResourceUtil.dp2Px(DEFAULT_SIZE);
        if (activity == null) {
            return defaultValue;
        }
        WeakReference<Activity> weakContext = new WeakReference<>(activity);
        Object mWeakActivityContext = weakContext.get();
        if (!(mWeakActivityContext instanceof Activity)) {
            return defaultValue;
        }
        Activity context = (Activity) mWeakActivityContext;
        int contentWidth;
        int screenHeight;
        int size;
        // In split mode, 48 dp of padding is removed from each side and 40% of the rest is kept,
        // bounded by the screen height; with a 1600 px window at density 3, (1600 - 288) * 0.4 =
        // 524.8 becomes 524.
        if (isSplitMode) {
            int width = ScreenUiUtils.getWindowWidth(context);
            int paddingSize = ResourceUtil.dp2Px(48.0F);
            contentWidth = (int) ((width - paddingSize * 2) * 0.4);
            screenHeight = ScreenUiUtils.getRealScreenHeight();
            size = Math.min(contentWidth, screenHeight);
        } else {
            // Outside split mode the window width is bounded by half the screen height; for 1080 x
            // 2340 that is min(1080, 1170) = 1080.
            contentWidth = ScreenUiUtils.getWindowWidth(context);
            screenHeight = ScreenUiUtils.getRealScreenHeight();
            size = Math.min(contentWidth, (int) (screenHeight / 2.0f));
        }
        // Both branches shrink the result to 80%, so 524 becomes 419 and 1080 becomes 864.
        return (int) (size * 0.8);
    }

    /**
     * get anim size.
     *
     * @param context    context.
     * @param windowWidth window.
     * @return size
     */
    public static int getAnimSize(Context context, int windowWidth) {
        int defaultValue = ResourceUtil.dp2Px(DEFAULT_ANIM_SIZE);
        if (context == null) {
            return defaultValue;
        }
        // 48 dp is removed from the caller's window width before either branch uses it.
        int contentWidth = windowWidth - ResourceUtil.getDimensionPixelSize(R.dimen.ui_48_dp);
        int size;
        // In phone portrait the size never exceeds the 288 dp default.
        if (ScreenUiUtils.isCellPhonePortrait(context)) {
            size = Math.min(defaultValue, contentWidth);
        } else {
            // In every other case the width is scaled by the truncated 0.66; a content width of
            // 1056 gives about 696.96, cast down to 696.
            size = (int) Math.min(contentWidth, TWO_DIVIDE_THREE.floatValue() * contentWidth);
        }
        return size;
    }

    /**
     * get parent layout width.
     *
     * @param hwColumnSystem column system.
     * @param isSplitMode    Split modes or not.
     * @return width. unit:px
     */
    public static int getParentLayoutWidth(HwColumnSystem hwColumnSystem, boolean isSplitMode) {
        int defaultValue = ResourceUtil.dp2Px(DEFAULT_PARENT_WIDTH);
        if (hwColumnSystem == null) {
            return defaultValue;
        }
        float width;
        // The result is the width spanning a chosen number of columns: 8 of 12, 6 or 8 of 8, or 4
        // of 4.
        switch (hwColumnSystem.getTotalColumnCount()) {
            case COLUMN_TWELVE:
                width = hwColumnSystem.getColumnWidth(COLUMN_EIGHT);
                break;
            case COLUMN_EIGHT:
                // The narrower 6-column span applies only on a tablet or expanded Tahiti when not
                // in split mode.
                if (!isSplitMode && DeviceUtils.isTabletOrTahitiExpand()) {
                    width = hwColumnSystem.getColumnWidth(COLUMN_SIX);
                } else {
                    width = hwColumnSystem.getColumnWidth(COLUMN_EIGHT);
                }
                break;
            case COLUMN_FOUR:
                width = hwColumnSystem.getColumnWidth(COLUMN_FOUR);
                break;
            // Any other column count falls back to 800 dp in pixels.
            default:
                return defaultValue;
        }
        return (int) width;
    }

    /**
     * aboutTopLayout.
     *
     * @param context context
     * @param frameLayout view
     */
    public static void aboutTopLayout(Context context, ViewGroup frameLayout) {
        if (context == null || frameLayout == null) {
            return;
        }
        int screenHeight = ScreenUiUtils.getRealScreenHeight();
        int statusBarHeight = ScreenUiUtils.getStatusBarHeight(context);
        int toolBarHeight = ScreenUiUtils.getToolbarHeight(context);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // Nothing is changed unless the view's params are margin params; otherwise the view keeps
        // its size.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height is the ratio of the screen height minus the toolbar and status bar; for
            // 2400 px with a 168 px toolbar and a 96 px status bar, 960 - 264 = 696.
            if (ScreenUiUtils.isPortrait(context) || DeviceUtils.isTahitiExpand()) {
                layoutParams.height =
                        (int) (screenHeight * HEIGHT_RATIO.floatValue() - toolBarHeight
                                - statusBarHeight);
            }
            // This check runs second, so on a landscape tablet the 0.5 ratio wins, giving 1200 -
            // 264 = 936 for the same numbers; if neither condition holds, the height is left as it
            // was.
            if (DeviceUtils.isTablet() && ScreenUiUtils.isHorizontal(context)) {
                layoutParams.height = (int) (screenHeight * HEIGHT_RATIO_LAND
                        .floatValue() - toolBarHeight - statusBarHeight);
            }
            frameLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * aboutIconSize.
     *
     * @param context context
     * @param image   view
     */
    public static void aboutIconSize(Context context, ImageView image) {
        if (context == null) {
            return;
        }
        if (image == null) {
            return;
        }
        // An Activity is required because the window width is read from it.
        if (!(context instanceof Activity)) {
            return;
        }
        int width = ScreenUiUtils.getWindowWidth((Activity) context);
        int height = ScreenUiUtils.getRealScreenHeight();
        // The smaller of the window width and the screen height decides whether the icon_size_72
        // dimension is replaced.
        int minSize = Math.min(width, height);
        int size = context.getResources().getDimensionPixelSize(R.dimen.icon_size_72);
        if (minSize >= ResourceUtil.dp2Px(2.131166E9F)) {
            size = ResourceUtil.dp2Px(2.1311658E9F);
        }
        // Width and height are both set to the same value, so the icon is square.
        ViewGroup.LayoutParams heightParams = image.getLayoutParams();
        heightParams.width = size;
        heightParams.height = size;
        image.setLayoutParams(heightParams);
    }

    /**
     * getImgTopMargin.
     *
     * @param context context
     * @param parentView view
     * @return top margin
     */
    public static int getImgTopMargin(Context context, View parentView) {
        if (context == null || parentView == null) {
            return 0;
        }
        int parentHeight = parentView.getHeight(); // Height of the parent
        int realHeight = ScreenUiUtils.getRealScreenHeight();
        int toolBarHeight = ScreenUiUtils.getToolbarHeight(context);
        // This centers the parent vertically on the real screen and then subtracts the toolbar;
        // with 2400 px, a parent of 1600 and a 168 px toolbar, 400 - 168 = 232. A parent that has
        // not been laid out yet reports a height of 0.
        return (realHeight - parentHeight) / 2 - toolBarHeight;
    }

    /**
     * setBtnWidth.
     *
     * @param hwColumnSystem column system
     * @param button button
     */
    public static void setBtnWidth(HwColumnSystem hwColumnSystem, Button button) {
        if (button == null) {
            return;
        }
        if (hwColumnSystem == null) {
            return;
        }
        int minWidth = 0;
        int maxWidth = 0;
        switch (hwColumnSystem.getTotalColumnCount()) {
            case SCREEN_TWELVE:
                minWidth = (int) hwColumnSystem.getColumnWidth(COLUMN_FOUR);
                maxWidth = (int) hwColumnSystem.getColumnWidth(COLUMN_EIGHT);
                break;
            case COLUMN_EIGHT:
                minWidth = (int) hwColumnSystem.getColumnWidth(COLUMN_THREE);
                maxWidth = (int) hwColumnSystem.getColumnWidth(COLUMN_SIX);
                break;
            case COLUMN_FOUR:
                // With 4 columns, the minimum is a 2-column span plus two gutters.
                minWidth =
                        (int) (hwColumnSystem.getColumnWidth(COLUMN_TWO) + hwColumnSystem.getGutter()
                                * 2);
                maxWidth = (int) hwColumnSystem.getColumnWidth(COLUMN_FOUR);
                break;
            // For an unexpected column count both limits stay 0, and 0 is still applied to the
            // button.
            default:
                break;
        }
        button.setMinWidth(minWidth);
        button.setMaxWidth(maxWidth);
    }

    /**
     * get dialog height.
     *
     * @param context context.
     * @return dialog height.
     */
    public static int getDialogHeight(Context context) {
        int defaultValue = DEFAULT_DIALOG_HEIGHT;
        if (context == null) {
            return defaultValue;
        }
        // Huge font is treated like landscape, so it gets the 0.9 scale without the virtual bar
        // subtracted.
        boolean isHorizontal =
                ScreenUiUtils.isCellPhoneHorizontal(context) || (ScreenUiUtils.isTabletHorizontal(
                        context)
                        || HugeFontUtils.isHugeFont());
        int screenHeight = ScreenUiUtils.getRealScreenHeight();
        int statusBarHeight = ScreenUiUtils.getStatusBarHeight(context);
        int softKeyHeight = ScreenUiUtils.getVirtualBarHeight(context);
        int heightPixels;
        if (isHorizontal) {
            heightPixels = (int) ((screenHeight - statusBarHeight) * HORIZONTAL_SCALE);
        } else {
            // In portrait the virtual key bar is also removed; 2400 - 96 - 144 = 2160, and 80% of
            // that is 1728.
            heightPixels = (int) ((screenHeight - statusBarHeight - softKeyHeight)
                    * VERTICAL_SCALE);
        }
        return heightPixels;
    }

    /**
     * hw column system set dialog width.
     *
     * @param context context.
     * @param hwColumnSystem column system.
     * @param linearLayout dialog parent.
     */
    public static void setDialogWidth(Context context, HwColumnSystem hwColumnSystem,
            LinearLayout linearLayout) {
        if (context == null || hwColumnSystem == null || linearLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // In huge font landscape mode the dialog takes three quarters of the screen width.
        if (HugeFontUtils.isHugeFont()
                && ScreenUiUtils.isHorizontal(context)
                && !DeviceUtils.isTahitiExpand()) {
            // A 2400 px screen width gives 0.75 * 2400 = 1800.
            layoutParams.width =
                    (int) (THREE_DIVIDE_FOUR.floatValue() * ScreenUiUtils.getRealScreenWidth());
            linearLayout.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = getDialogWidth(context, hwColumnSystem);
            linearLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * get dialog width.
     *
     * @param context context.
     * @param hwColumnSystem column system.
     * @return width.
     */
    public static int getDialogWidth(Context context, HwColumnSystem hwColumnSystem) {
        int defaultValue = DEFAULT_DIALOG_WIDTH;
        if (context == null || hwColumnSystem == null) {
            return defaultValue;
        }
        float width = 0f;
        int maxCount = hwColumnSystem.getTotalColumnCount();
        // Below 12 inches the dialog spans one more column in each case than on larger screens.
        if (ScreenUiUtils.getScreenInch(context) < SCREEN_TWELVE) {
            switch (maxCount) {
                case SCREEN_TWELVE:
                    // A wider aspect ratio picks the narrower span; a 2560 x 1600 screen has a
                    // ratio of 1.6, which is above 1.33, so a 12-column layout uses 5 columns here
                    // and 4 columns at 12 inches or more.
                    if (ScreenUiUtils.getRealScreenWidth() / (float) ScreenUiUtils
                            .getRealScreenHeight() > FOUR_DIVIDE_THREE.floatValue()) {
                        width = hwColumnSystem.getColumnWidth(COLUMN_FIVE);
                    } else {
                        width = hwColumnSystem.getColumnWidth(COLUMN_SIX);
                    }
                    break;
                case COLUMN_EIGHT:
                    if (ScreenUiUtils.getRealScreenWidth() / (float) ScreenUiUtils
                            .getRealScreenHeight() > THREE_DIVIDE_FOUR.floatValue()) {
                        width = hwColumnSystem.getColumnWidth(COLUMN_FOUR);
                    } else {
                        width = hwColumnSystem.getColumnWidth(COLUMN_FIVE);
                    }
                    break;
                case COLUMN_FOUR:
                    if (ScreenUiUtils.getRealScreenWidth() / (float) ScreenUiUtils
                            .getRealScreenHeight() > NINE_DIVIDE_SIXTEEN.floatValue()) {
                        width = hwColumnSystem.getColumnWidth(COLUMN_THREE);
                    } else {
                        width = hwColumnSystem.getColumnWidth(COLUMN_FOUR);
                    }
                    break;
                // For an unknown column count the width stays 0, so 0 is returned rather than the
                // 450 default.
                default:
                    break;
            }
        } else {
            switch (maxCount) {
                case SCREEN_TWELVE:
                    if (ScreenUiUtils.getRealScreenWidth() / (float) ScreenUiUtils
                            .getRealScreenHeight() > FOUR_DIVIDE_THREE.floatValue()) {
                        width = hwColumnSystem.getColumnWidth(COLUMN_FOUR);
                    } else {
                        width = hwColumnSystem.getColumnWidth(COLUMN_FIVE);
                    }
                    break;
                case COLUMN_EIGHT:
                    if (ScreenUiUtils.getRealScreenWidth() / (float) ScreenUiUtils
                            .getRealScreenHeight() > THREE_DIVIDE_FOUR.floatValue()) {
                        width = hwColumnSystem.getColumnWidth(COLUMN_THREE);
                    } else {
                        width = hwColumnSystem.getColumnWidth(COLUMN_FOUR);
                    }
                    break;
                case COLUMN_FOUR:
                    if (ScreenUiUtils.getRealScreenWidth() / (float) ScreenUiUtils
                            .getRealScreenHeight() > NINE_DIVIDE_SIXTEEN.floatValue()) {
                        width = hwColumnSystem.getColumnWidth(COLUMN_TWO);
                    } else {
                        width = hwColumnSystem.getColumnWidth(COLUMN_THREE);
                    }
                    break;
                default:
                    break;
            }
        }
        return (int) width;
    }

    /**
     * get card type dialog width.
     *
     * @param context context.
     * @return width.
     */
    public static int getCardTypeDialogWidth(Context context) {
        // A new column system of type 3 is created on every call, and getDialogWidth then applies
        // its column and aspect-ratio rules to it.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.setColumnType(COLUMN_THREE);
        return getDialogWidth(context, hwColumnSystem);
    }

    /**
     * get menu max column.
     *
     * @param context context
     * @return max column.
     */
    public static int getMenuMaxColumnCount(Context context) {
        if (context == null) {
            return COLUMN_FOUR;
        }
        // The total column count for type 3 is mapped to a menu span: 4 to 4, 8 to 6, 12 to 8, and
        // anything else to 4.
        int maxColum = getTotalColumnCount(COLUMN_THREE, context);
        if (maxColum == COLUMN_FOUR) {
            return COLUMN_FOUR;
        } else if (maxColum == COLUMN_EIGHT) {
            return COLUMN_SIX;
        } else if (maxColum == COLUMN_TWELVE) {
            return COLUMN_EIGHT;
        }
        return COLUMN_FOUR;
    }

    /**
     * get total column count.
     *
     * @param columnType columnType of column system.
     * @param context context.
     * @return total column count.
     */
    private static int getTotalColumnCount(int columnType, Context context) {
        if (context == null) {
            return 0;
        }
        // The type is set before the configuration is updated and the count is read.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.setColumnType(columnType);
        hwColumnSystem.updateConfigation(context);
        return hwColumnSystem.getTotalColumnCount();
    }

    /**
     * get menu min column size.
     *
     * @param context context
     * @return min column size.
     */
    public static int getMinColumnSize(Context context) {
        return getColumnSize(context, COLUMN_THREE, COLUMN_TWO);
    }

    /**
     * get menu max column size.
     *
     * @param context context
     * @return max column size.
     */
    public static int getMaxColumnSize(Context context) {
        // With a null context, getMenuMaxColumnCount returns 4 and getColumnSize then returns -1.
        return getColumnSize(context, COLUMN_THREE, getMenuMaxColumnCount(context));
    }

    private static int getColumnSize(Context context, int columnType, int columnCount) {
        if (context == null) {
            LogUtil.error(TAG, "context is null");
            // -1 is the failure value, which getMinColumnSize and getMaxColumnSize pass straight
            // to their callers.
            return -1;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, columnType);
        return (int) hwColumnSystem.getColumnWidth(columnCount);
    }

    /**
     * get ring safe distance.
     *
     * @param context context
     * @return safe distance.
     */
    public static int getRingSafeDistance(Context context) {
        // In phone portrait the left safe inset is used; in every other case the top inset is
        // used.
        if (ScreenUiUtils.isCellPhonePortrait(context)) {
            return HwDisplaySizeUtil.getDisplaySafeInsets().left;
        } else {
            return HwDisplaySizeUtil.getDisplaySafeInsets().top;
        }
    }

    /**
     * set HwText font max size.
     *
     * @param context      context.
     * @param maxFontScale max font scale.
     * @param hwTextView   set font view.
     */
    public static void setMaxFontSizeHwText(Context context, float maxFontScale, HwTextView hwTextView) {
        if (context == null || hwTextView == null) {
            LogUtil.error(TAG, "context or hwTextView is null");
            return;
        }
        float densityRatio = getDensityRatio(context);
        float currentFontScale = context.getResources().getConfiguration().fontScale;
        // Nothing changes unless the system font scale is strictly above the allowed maximum.
        if (Float.compare(currentFontScale, maxFontScale) > 0) {
            hwTextView.setAutoTextInfo(BUTTON_MIN_FONT_SIZE, FONT_SCALE_STEP_SIZE, FONT_SCALE_STEP_SIZE);
            BigDecimal textSize = new BigDecimal(String.valueOf(hwTextView.getTextSize()));
            // The pixel size is divided by the density ratio, then multiplied by max / current.
            // Each divide keeps the dividend's scale with HALF_DOWN rounding: 48.0 / 3.0 = 16.0,
            // and 1.75 / 2.0 rounds 0.875 down to 0.87, giving 13.920.
            BigDecimal targetTextSize = textSize
                     .divide(new BigDecimal(String.valueOf(densityRatio)),
                            RoundingMode.HALF_DOWN)
                     .multiply(new BigDecimal(String.valueOf(maxFontScale)).divide(
                            new BigDecimal(String.valueOf(currentFontScale)),
                            RoundingMode.HALF_DOWN));
            hwTextView.setAutoTextSize(FONT_SCALE_STEP_SIZE, targetTextSize.floatValue());
        }
    }

    private static float getDensityRatio(Context context) {
        // densityDpi divided by the 160 dpi baseline, so 480 dpi gives 3.0.
        return context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * get resource configuration.
     *
     * @param resources resources.
     */
    public static void fitLauncherResources(Resources resources) {
        if (resources != null && resources.getConfiguration() != null) {
            Configuration configuration = resources.getConfiguration();
            // The font scale is capped at 1.45, so 2.0 becomes 1.45 while 1.0 is unchanged; the
            // changed configuration is then pushed back with the current display metrics.
            configuration.fontScale = Math.min(configuration.fontScale, MAX_SCALE);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * get table content width.
     *
     * @param context context
     * @param hwColumnSystem hwColumnSystem
     * @return width.
     */
    public static int getTableContentWidth(Context context, HwColumnSystem hwColumnSystem) {
        if (context == null) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // tablet portrait and expanded Tahiti use the table portrait width
        if (DeviceUtils.isTablet() && ScreenUiUtils.isPortrait(context)
                || DeviceUtils.isTahitiExpand()) {
            return ComposedViewHelper.tablePortraitWidth(context);
        } else if (context instanceof Activity) {
            // In split mode and on the column system, getParentLayoutWidth decides the width, and
            // it returns 800 dp when the column system is null.
            return getParentLayoutWidth(hwColumnSystem, ScreenUiUtils.isSplitMode(
                    (Activity) context));
        } else {
            // A context that is not an Activity gets MATCH_PARENT, which is a negative constant
            // rather than a pixel width.
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }
}
