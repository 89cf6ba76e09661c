// Stand-in for the UI kit resource class com.huawei.uikit.hwswitch.R$dimen: ids pinned in stubs/res/values/public_uikit.xml, values in stubs/res/values/uikit.xml.
package com.huawei.uikit.hwswitch;

public final class R$dimen {
    public static final int hwswitch_focus_status_horizontal = 0x7f0703c0;

    public static final int hwswitch_focus_status_stroke_width = 0x7f0703c1;

    public static final int hwswitch_focus_status_vertical = 0x7f0703c2;

    public static final int hwswitch_min_width = 0x7f0703c3;
}
