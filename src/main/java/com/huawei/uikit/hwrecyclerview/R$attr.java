/*
 * Holds one style attribute identifier for the recycler view widget.
 */
package com.huawei.uikit.hwrecyclerview;

public final class R$attr {
    public static final int hwRecyclerViewStyle = 2130968911;
}
