/*
 * Holds the theme identifier that HwRadioButton.wrapWithStyle wraps each button's context with.
 */
package com.huawei.uikit.hwradiobutton;

public final class R$style {
    public static final int Theme_Emui_HwRadioButton = 2131886407;
}
