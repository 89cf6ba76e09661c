// Stand-in for the ads SDK resource class com.huawei.hms.ads.splash.R$id: id pinned in stubs/res/values/public_ads.xml.
package com.huawei.hms.ads.splash;

public final class R$id {
    public static final int hiad_id_video_surface_view = 0x7f0a03f0;

    private R$id() {
    }
}
