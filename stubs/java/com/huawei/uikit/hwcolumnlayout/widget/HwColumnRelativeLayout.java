// Stand-in for the UI kit widget com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout: a platform RelativeLayout that keeps a column type (callers size it themselves).
package com.huawei.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HwColumnRelativeLayout extends RelativeLayout {
    private int mColumnType;

    public HwColumnRelativeLayout(Context context) {
        super(context);
    }

    public HwColumnRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwColumnRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColumnType(int columnType) {
        if (mColumnType != columnType) {
            mColumnType = columnType;
            requestLayout();
        }
    }
}
