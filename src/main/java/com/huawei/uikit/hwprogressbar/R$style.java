package com.huawei.uikit.hwprogressbar;

/**
 * the style of HwProgressBar
 *
 */
public final class R$style {
    /**
     * The default theme
     */
    public static final int Theme_Emui_HwProgressBar = 2131886406;

    /**
     * The default widget style
     */
    public static final int Widget_Emui_HwProgressBar = 2131886575;
}
