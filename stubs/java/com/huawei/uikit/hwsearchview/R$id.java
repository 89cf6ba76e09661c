// Stand-in for the UI kit resource class com.huawei.uikit.hwsearchview.R$id: id pinned in stubs/res/values/public_uikit.xml (declared in stubs/res/values/uikit.xml).
package com.huawei.uikit.hwsearchview;

public final class R$id {
    public static final int hwsearchview_search_bar = 0x7f0a03c0;
}
