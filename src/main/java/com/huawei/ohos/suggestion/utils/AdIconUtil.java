/*
 * Loads icons described by an iconUrl string. The string is first parsed as JSON into IconUrl; if
 * that parse yields nothing, the whole string is used as a plain image URL. The normal type goes
 * through Glide, either into the given ImageView with rounded corners or synchronously into a
 * Bitmap. The ppsBadgedIcon type treats its url as a package name, draws that app's launcher icon
 * into a bitmap and overlays the ad_icon_badge drawable at the icon's full size.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.entity.IconUrl;

import java.util.concurrent.ExecutionException;

/**
 * ad icon util
 */
public class AdIconUtil {
    private static final String TAG = "AdIconUtil";

    private static final String ICON_TYPE_PPS_BADGED_ICON = "ppsBadgedIcon";
    private static final String ICON_TYPE_NORMAL = "normal";

    public static Bitmap loadBitmapByIconUrl(Context mContext, String iconUrl, ImageView imageView) {
        IconUrl icon = GsonUtil.fromJson(iconUrl, IconUrl.class).orElse(null);
        if (icon == null) {
            return loadNormalBitmap(mContext, iconUrl, imageView);
        }
        String type = icon.getType();
        // A type matching neither constant returns null and leaves the ImageView untouched.
        switch (type) {
            case ICON_TYPE_NORMAL:
                return loadNormalBitmap(mContext, icon.getUrl(), imageView);
            case ICON_TYPE_PPS_BADGED_ICON:
                Bitmap bitmap = getPpsBadgedIconBitmap(mContext, icon.getUrl());
                // When the badged icon cannot be built, the view shows bg_icon_placeholder, but
                // null is still returned to the caller.
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(R.drawable.bg_icon_placeholder);
                    }
                }
                return bitmap;
            default:
                return null;
        }
    }

    private static Bitmap loadNormalBitmap(Context mContext, String iconUrl, ImageView imageView) {
        Bitmap bitmap = null;
        try {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext)
                    .asBitmap()
                    .load(iconUrl);
            // With a view, Glide loads asynchronously into it and this method returns null.
            // Without a view, submit().get() blocks the calling thread until the bitmap is
            // decoded, so that path belongs on a background thread.
            if (imageView != null) {
                requestBuilder.apply(RequestOptions.bitmapTransform(
                        new RoundedCorners(ResourceUtil.getDimensionPixelSize(R.dimen.ui_12_dp)))).into(imageView);
            } else {
                bitmap = requestBuilder.submit().get();
            }
        } catch (ExecutionException | InterruptedException e) {
            // Restores the interrupt status cleared by get(), so code further up the stack can
            // still see it. Both failure kinds end with a null return.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            LogUtil.error(TAG, "getNormalBitmap error");
        }
        return bitmap;
    }

    private static Bitmap getPpsBadgedIconBitmap(Context mContext, String packageName) {
        Intent appIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (appIntent == null) {
            return null;
        }
        Drawable appIcon = null;
        try {
            appIcon = mContext.getPackageManager().getActivityIcon(appIntent);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "getAdIcon NameNotFoundException");
        }
        if (appIcon == null) {
            return null;
        }

        // The bitmap takes the icon's intrinsic width and height; createBitmap throws if either is
        // zero or negative.
        int intrinsicWidth = appIcon.getIntrinsicWidth();
        int intrinsicHeight = appIcon.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        appIcon.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        appIcon.draw(canvas);

        Drawable adBadge = ContextCompat.getDrawable(mContext, R.drawable.ad_icon_badge);
        // Only a BitmapDrawable badge is drawn, stretched over the whole icon rectangle; any other
        // drawable type leaves the plain icon.
        if (adBadge instanceof BitmapDrawable) {
            Bitmap badgeBitmap = ((BitmapDrawable) adBadge).getBitmap();
            Rect rect = new Rect(0, 0, intrinsicWidth, intrinsicHeight);
            canvas.drawBitmap(badgeBitmap, null, rect, null);
        }
        return bitmap;
    }
}
