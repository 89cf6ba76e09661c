// Stand-in for the UI kit resource class com.huawei.uikit.hwcheckbox.R$attr: no own style attribute (aapt v1 cannot pin attrs), so 0 = the platform check box style.
package com.huawei.uikit.hwcheckbox;

public final class R$attr {
    public static final int hwCheckBoxStyle = 0;
}
