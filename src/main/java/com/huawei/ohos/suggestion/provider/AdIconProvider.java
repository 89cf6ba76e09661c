/*
 * Content provider that returns icon bitmaps to callers through its call method. getAdIcon loads a
 * bitmap from the URL passed in arg via AdIconUtil. getMenuIcon maps one of two fixed names to a
 * drawable resource and renders it into a bitmap. Results travel in a Bundle under the keys
 * ad_icon or menu_icon; any other method name returns whatever the base provider produced.
 */
package com.huawei.ohos.suggestion.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.AdIconUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * Ad Icon provider
 */
public class AdIconProvider extends BaseProvider {
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = super.call(method, arg, extras);

        // An empty method name, or a getAdIcon call with an empty arg, keeps the base provider's
        // bundle rather than a new one.
        if (TextUtils.isEmpty(method)) {
            return bundle;
        }

        switch (method) {
            case "getAdIcon":
                if (TextUtils.isEmpty(arg)) {
                    LogUtil.error("AdIconProvider", "getAdIcon arg is empty");
                } else {
                    long begin = System.currentTimeMillis();
                    bundle = getAdIcon(arg, extras);
                    long end = System.currentTimeMillis();
                    LogUtil.debug("AdIconProvider", "getAdIcon cost " + (end - begin));
                }
                break;
            case "getMenuIcon":
                // Unlike getAdIcon, this replaces the base bundle even on bad input, returning an
                // empty bundle.
                bundle = getMenuIcon(arg);
                break;
            default:
                break;
        }
        return bundle;
    }

    /**
     * Load the ad icon bitmap for the given icon url
     */
    public final Bundle getAdIcon(String url, Bundle extras) {
        Context context = this.getContext();
        Bundle bundle = new Bundle();

        // A null bitmap from the loader leaves the bundle empty, so callers must check for the
        // ad_icon key.
        Bitmap bitmap = AdIconUtil.loadBitmapByIconUrl(context, url, null);
        if (bitmap != null) {
            bundle.putParcelable("ad_icon", bitmap);
        }

        return bundle;
    }

    public final Bundle getMenuIcon(String bundle) {
        Bundle result = new Bundle();
        if (TextUtils.isEmpty(bundle)) {
            LogUtil.error("AdIconProvider", "getMenuIcon arg is empty");
            return result;
        }

        // Zero means the name matched neither variant; for example, service_menu_icon_light yields
        // 0 and an empty result.
        int resourceId = getResourceId(bundle);
        if (resourceId == 0) {
            LogUtil.error("AdIconProvider", "getMenuIcon error");
            return result;
        }
        Bitmap bitmap = getBitmapFromDrawable(getContext(), resourceId);
        result.putParcelable("menu_icon", bitmap);
        return result;
    }

    public final int getResourceId(String bundle) {
        if ("service_menu_icon_normal".equals(bundle)) {
            return R.drawable.ic_service_menu_icon_normal;
        } else if ("service_menu_icon_dark".equals(bundle)) {
            return R.drawable.ic_service_menu_icon_dark;
        }
        LogUtil.warn("AdIconProvider", "getResourceId error");
        return 0;
    }

    public final Bitmap getBitmapFromDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // The bitmap takes the drawable's intrinsic size and ARGB_8888 so transparency is kept;
        // setBounds makes the drawable fill the whole canvas before draw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
