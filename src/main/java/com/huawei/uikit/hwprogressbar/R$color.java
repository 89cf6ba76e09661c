package com.huawei.uikit.hwprogressbar;

/**
 * Color type resource for progress bar
 *
 */
public final class R$color {
    /**
     * Dark mode color resource identify.
     */
    public static final int emui_control_normal_dark = 2131099974;
}
