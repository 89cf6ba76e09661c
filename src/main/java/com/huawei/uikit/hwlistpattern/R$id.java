package com.huawei.uikit.hwlistpattern;

/**
 * Holding the view ids of list pattern layouts
 *
 */
public final class R$id {

    /**
     * ID of the arrow
     */
    public static final int hwlistpattern_arrow = 2131362188;
}
