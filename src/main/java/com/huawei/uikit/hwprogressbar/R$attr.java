package com.huawei.uikit.hwprogressbar;

/**
 * the attributes of HwProgressBar
 *
 */
public final class R$attr {
    /**
     * attribute id of hwProgressBar style
     */
    public static final int hwProgressBarStyle = 2130968904;
}
