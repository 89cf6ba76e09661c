/*
 * Holds the attribute identifier that HwRadioButton passes as its default style attribute.
 */
package com.huawei.uikit.hwradiobutton;

public final class R$attr {
    public static final int hwRadioButtonStyle = 2130968907;
}
