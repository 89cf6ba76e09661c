package com.huawei.uikit.hwprogressbar;

/**
 * the styleable of HwProgressBar
 *
 */
public final class R$styleable {
    /**
     * The attributes of circular progress
     * <p>
     * Includes the following styleable:
     * <ul>
     * <li>{@link #HwProgressBar_hwFlickerEnable}</li>
     * <li>{@link #HwProgressBar_hwLowFrameLoading}</li>
     * <li>{@link #HwProgressBar_hwProgressBarRingWidth}</li>
     * <li>{@link #HwProgressBar_hwProgressBarRingType}</li>
     * <li>{@link #HwProgressBar_hwProgressBarRingTrackColor}</li>
     * <li>{@link #HwProgressBar_hwFlickerColor}</li>
     * <li>{@link #HwProgressBar_hwFillColor}</li>
     * <li>{@link #HwProgressBar_hwProgressBarTickWidth}</li>
     *
     * </ul>
     * @see #HwProgressBar_hwFillColor
     * @see #HwProgressBar_hwFlickerColor
     * @see #HwProgressBar_hwFlickerEnable
     * @see #HwProgressBar_hwLowFrameLoading
     * @see #HwProgressBar_hwProgressBarRingTrackColor
     * @see #HwProgressBar_hwProgressBarRingType
     * @see #HwProgressBar_hwProgressBarRingWidth
     * @see #HwProgressBar_hwProgressBarTickWidth
     */
    public static final int[] HwProgressBar
            = {2130968821, 2130968822, 2130968823, 2130968869, 2130968901, 2130968902, 2130968903,
            2130968905};

    /**
     * attribute index of hwFillColor
     */
    public static final int HwProgressBar_hwFillColor = 0;

    /**
     * attribute index of hwFlickerColor
     */
    public static final int HwProgressBar_hwFlickerColor = 1;

    /**
     * attribute index of hwFlickerEnable
     */
    public static final int HwProgressBar_hwFlickerEnable = 2;

    /**
     * attribute index of hwLowFrameLoading
     */
    public static final int HwProgressBar_hwLowFrameLoading = 3;

    /**
     * attribute index of hwProgressBarRingTrackColor
     */
    public static final int HwProgressBar_hwProgressBarRingTrackColor = 4;

    /**
     * attribute index of hwProgressBarRingType
     */
    public static final int HwProgressBar_hwProgressBarRingType = 5;

    /**
     * attribute index of hwProgressBarRingWidth
     */
    public static final int HwProgressBar_hwProgressBarRingWidth = 6;

    /**
     * attribute index of hwProgressBarTickWidth
     */
    public static final int HwProgressBar_hwProgressBarTickWidth = 7;

    /**
     * The attributes of gravitational loading
     * <p>
     * Includes the following styleable:
     * <ul>
     * <li>{@link #HwGravitationalLoadingAnimation_hwProgressBarGlowingEnabled}</li>
     * <li>{@link #HwGravitationalLoadingAnimation_hwProgressBarDuration}</li>
     * </ul>
     */
    public static final int[] HwGravitationalLoadingAnimation
            = {2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892,
            2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899,
            2130968900};

    /**
     * attribute index of hwProgressBarDuration
     */
    public static final int HwGravitationalLoadingAnimation_hwProgressBarDuration = 8;

    /**
     * attribute index of hwProgressBarGlowingEnabled
     */
    public static final int HwGravitationalLoadingAnimation_hwProgressBarGlowingEnabled = 9;

    /**
     * The attributes of low frame loading drawable
     * <p>
     * Includes the following styleable:
     * <ul>
     * <li>{@link #HwLowFrameLoadingDrawable_hwDrawableBitmapSize}</li>
     * <li>{@link #HwLowFrameLoadingDrawable_hwLowFrameLoadingDuration}</li>
     * </ul>
     */
    public static final int[] HwLowFrameLoadingDrawable = {2130968805, 2130968870};

    /**
     * attribute index of hwDrawableBitmapSize
     */
    public static final int HwLowFrameLoadingDrawable_hwDrawableBitmapSize = 0;

    /**
     * attribute index of hwLowFrameLoadingDuration
     */
    public static final int HwLowFrameLoadingDrawable_hwLowFrameLoadingDuration = 1;
}
