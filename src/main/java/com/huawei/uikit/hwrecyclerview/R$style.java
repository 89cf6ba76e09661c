/*
 * Holds the theme and widget style identifiers for the recycler view.
 */
package com.huawei.uikit.hwrecyclerview;

public final class R$style {
    public static final int Theme_Emui_HwRecyclerView = 2131886408;

    public static final int Widget_Emui_HwRecyclerView = 2131886604;
}
