package com.huawei.ohos.suggestion;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.huawei.ohos.suggestion.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Stand-in for the device's vendor framework (package 0x02) that the pop menu takes its sharp-curve interpolator from by
 * raw id (0x02080004); Robolectric has no such package, so that id answers the same 0.33/0.67 curve from the app's
 * resources and every other id loads as usual.
 */
@Implements(AnimationUtils.class)
public class VendorInterpolator {
    private static final int VENDOR_SHARP_CURVE = 0x02080004;

    @Implementation
    protected static Interpolator loadInterpolator(Context context, int id) {
        return reflector(AnimationUtilsReflector.class)
                .loadInterpolator(context, id == VENDOR_SHARP_CURVE ? R.interpolator.cubic_bezier_interpolator_type_33_33 : id);
    }

    @ForType(AnimationUtils.class)
    interface AnimationUtilsReflector {
        @Static
        @Direct
        Interpolator loadInterpolator(Context context, int id);
    }
}
