package com.huawei.uikit.phone.hwalphaindexerlistview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView Indexer
 */
public class HwAlphaIndexerListView extends com.huawei.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView {
    /**
     * Constructor
     *
     * @param context context
     * @param attrs   attribute
     */
    public HwAlphaIndexerListView(Context context, AttributeSet attrs) {
        // Adds no behavior; it only exposes the shared indexer list view under the phone package.
        super(context, attrs);
    }
}
