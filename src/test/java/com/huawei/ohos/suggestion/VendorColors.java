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
 * Stand-in for the device's vendor framework (package 0x02) that the dialogs take their emphasised button color from by raw id
 * (0x0205019b); Robolectric has no such package, so that id answers the app's own red and every other id resolves as
 * usual.
 */
@Implements(Resources.class)
public class VendorColors extends ShadowResources {
    private static final int VENDOR_EMPHASIZE_COLOR = 0x0205019b;

    @RealObject
    private Resources realResources;

    @Implementation
    protected int getColor(int id, Resources.Theme theme) {
        return reflector(ResourcesReflector.class, realResources)
                .getColor(id == VENDOR_EMPHASIZE_COLOR ? R.color.emui_badge_red : id, theme);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getColor(int id, Resources.Theme theme);
    }
}
