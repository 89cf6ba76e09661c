// Stand-in for the UI kit resource class com.huawei.uikit.hwcheckbox.R$styleable: the array holds two manifest-only platform attrs that never occur in layouts, so both flags read their defaults.
package com.huawei.uikit.hwcheckbox;

public final class R$styleable {
    // android:hasCode, android:isGame (ascending, as obtainStyledAttributes expects)
    public static final int[] HwCheckBox = {0x0101000c, 0x010103f4};

    public static final int HwCheckBox_hwAutoTopEnabled = 0;

    public static final int HwCheckBox_hwAuxiliaryEnabled = 1;
}
