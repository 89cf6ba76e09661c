// Stand-in for the UI kit class com.huawei.uikit.hwsubtab.widget.HwSubTab: one tab (its title) of an HwSubTabWidget.
package com.huawei.uikit.hwsubtab.widget;

public class HwSubTab {
    private final CharSequence mText;

    public HwSubTab(CharSequence text) {
        mText = text;
    }

    public CharSequence getText() {
        return mText;
    }
}
