/*
 * Resource identifiers for the sub-tab widget's text sizes and paddings, assigned once in a static
 * initializer; they are keys passed to resource lookups, not sizes in pixels.
 */
package com.huawei.uikit.phone.hwsubtab;

public final class R$dimen {
    public static final int emui_text_size_headline6_medium;

    public static final int emui_text_size_headline7_medium;

    public static final int hwsubtab_item_padding_larger;

    public static final int hwsubtab_padding_default;

    public static final int hwsubtab_padding_start;

    public static final int hwsubtab_padding_start_pad;

    static {
        emui_text_size_headline6_medium = 2131165409;
        emui_text_size_headline7_medium = 2131165411;
        hwsubtab_item_padding_larger = 2131165846;
        hwsubtab_padding_default = 2131165851;
        hwsubtab_padding_start = 2131165852;
        hwsubtab_padding_start_pad = 2131165853;
    }
}
