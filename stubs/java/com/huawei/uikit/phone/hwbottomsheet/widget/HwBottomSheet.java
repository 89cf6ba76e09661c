// Stand-in for the UI kit widget com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet: the phone variant of the shared bottom sheet.
package com.huawei.uikit.phone.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwBottomSheet extends com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet {
    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
