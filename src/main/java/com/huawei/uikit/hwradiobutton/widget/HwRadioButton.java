package com.huawei.uikit.hwradiobutton.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.huawei.uikit.hwradiobutton.R$attr;
import com.huawei.uikit.hwradiobutton.R$style;
import com.huawei.uikit.hwresources.utils.HwWidgetCompat;

/**
 * A RadioButton styled with the EMUI theme.
 */
public class HwRadioButton extends RadioButton {
    // Wraps the context with the default radio button theme
    public static Context wrapWithStyle(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R$style.Theme_Emui_HwRadioButton);
    }

    public HwRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R$attr.hwRadioButtonStyle);
    }

    public HwRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {

        // The context is wrapped before super runs because the superclass reads its styled
        // attributes during construction.
        super(HwRadioButton.wrapWithStyle(context, defStyleAttr), attrs, defStyleAttr);
        // setDefaultFocusHighlightEnabled exists only from API 26 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Disable the default focus highlight
            this.setDefaultFocusHighlightEnabled(false);
        }
    }
}
