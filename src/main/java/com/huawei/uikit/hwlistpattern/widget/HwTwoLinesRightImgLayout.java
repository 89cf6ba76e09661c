package com.huawei.uikit.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.uikit.hwlistpattern.R$layout;

/**
 * List two lines right image layout class
 *
 */
public class HwTwoLinesRightImgLayout extends HwListBaseLayout {
    /**
     * Constructor
     *
     * @param context current context
     * @param attrs   attribute set
     */
    public HwTwoLinesRightImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Auxiliary judgment according AuxiliaryHelper
        int layoutIdAuxiliary = R$layout.hwlistpattern_twolines_img_40_with_right_element_auxiliary;
        int layoutIdNormal = R$layout.hwlistpattern_twolines_img_40_with_right_element_normal;
        adaptToAuxiliary(context, layoutIdAuxiliary, layoutIdNormal);

        // Adjust view spacing in Auxiliary
        adjustViewPadding();
    }
}
