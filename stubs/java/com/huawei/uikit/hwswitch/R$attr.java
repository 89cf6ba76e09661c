// Stand-in for the UI kit resource class com.huawei.uikit.hwswitch.R$attr: no own style attribute (aapt v1 cannot pin attrs), so 0 = the platform switch style.
package com.huawei.uikit.hwswitch;

public final class R$attr {
    public static final int hwSwitchStyle = 0;
}
