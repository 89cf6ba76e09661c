package com.huawei.uikit.hwlistpattern;

/**
 * Provide the ids of layouts for list pattern widgets
 *
 */
public final class R$layout {

    /**
     * ID of the auxiliary layout for single line view with 24dp image
     */
    public static final int hwlistpattern_single_img_24_with_right_element_auxiliary = 2131558568;

    /**
     * ID of the view for single line view with 24dp image
     */
    public static final int hwlistpattern_single_img_24_with_right_element_normal = 2131558569;

    /**
     * ID of the auxiliary layout for single line view with 40dp image
     */
    public static final int hwlistpattern_single_img_40_with_right_element_auxiliary = 2131558571;

    /**
     * ID of the view for single line view with 40dp image
     */
    public static final int hwlistpattern_single_img_40_with_right_element_normal = 2131558572;

    /**
     * ID of the auxiliary layout for single line view
     */
    public static final int hwlistpattern_singleline_with_right_element_auxiliary = 2131558577;

    /**
     * ID of the view for single line view
     */
    public static final int hwlistpattern_singleline_with_right_element_normal = 2131558578;

    /**
     * ID of the auxiliary layout for two lines view with 40dp image
     */
    public static final int hwlistpattern_twolines_img_40_with_right_element_auxiliary = 2131558593;

    /**
     * ID of the view for two lines view with 40dp image
     */
    public static final int hwlistpattern_twolines_img_40_with_right_element_normal = 2131558594;
}
