package com.huawei.ohos.suggestion;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import com.huawei.ohos.suggestion.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the device's vendor framework (package 0x02) that the code takes two colours from by raw id: the dialogs'
 * emphasised button colour (0x0205019b) and the consent text's bold-span text colour (0x02050212). Robolectric has no
 * such package, so these ids answer the app's own red and dark text grey; every other id resolves as usual.
 */
@Implements(Resources.class)
public class VendorColors extends ShadowResources {
    private static final int VENDOR_EMPHASIZE_COLOR = 0x0205019b;

    private static final int VENDOR_TEXT_COLOR = 0x02050212;

    @RealObject
    private Resources realResources;

    @Implementation
    protected int getColor(int id, Resources.Theme theme) {
        int own = id == VENDOR_TEXT_COLOR ? R.color.emui_color_gray_10 : id;
        return reflector(ResourcesReflector.class, realResources)
                .getColor(id == VENDOR_EMPHASIZE_COLOR ? R.color.emui_badge_red : own, theme);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getColor(int id, Resources.Theme theme);
    }
}
