/*
 * Lists the HwRecyclerView attribute identifiers, plus the array indexes where named attributes
 * are read.
 */
package com.huawei.uikit.hwrecyclerview;

public final class R$styleable {
    public static final int[] HwRecyclerView = new int[]{16843051, 2130968876, 2130968877, 2130968878, 2130968908,
            2130968909, 2130968910, 2130968913, 2130968935};

    public static final int HwRecyclerView_android_choiceMode = 0;

    public static final int HwRecyclerView_hwPageTurningScrollEnabled = 1;

    public static final int HwRecyclerView_hwPageTurningThresholdRatioHorizontal = 2;

    public static final int HwRecyclerView_hwPageTurningThresholdRatioVertical = 3;

    /**
     * Points at the ninth and final entry, so valid indexes run 0 to 8.
     */
    public static final int HwRecyclerView_hwSensitivityMode = 8;
}
