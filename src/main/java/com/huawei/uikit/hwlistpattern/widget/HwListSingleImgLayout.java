package com.huawei.uikit.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.uikit.hwlistpattern.R$layout;

/**
 * List single image layout class
 *
 */
public class HwListSingleImgLayout extends HwListBaseLayout {
    /**
     * Constructor
     *
     * @param context current context
     * @param attrs   attribute set
     */
    public HwListSingleImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Auxiliary judgment according AuxiliaryHelper
        int layoutIdAuxiliary = R$layout.hwlistpattern_single_img_24_with_right_element_auxiliary;
        int layoutIdNormal = R$layout.hwlistpattern_single_img_24_with_right_element_normal;
        // Inflates the 24dp image row. The auxiliary variant is used only on an auxiliary device
        // at font scale 1.75 or more; otherwise the normal variant is used.
        adaptToAuxiliary(context, layoutIdAuxiliary, layoutIdNormal);

        // Adjust view spacing in Auxiliary
        adjustViewPadding();
    }
}
