// Stand-in for the ads SDK resource class com.huawei.hms.ads.splash.R$layout: layout pinned in stubs/res/values/public_ads.xml.
package com.huawei.hms.ads.splash;

public final class R$layout {
    public static final int hiad_surfaceview_video = 0x7f0d01f0;

    private R$layout() {
    }
}
