// Stand-in for the ability kit Glide transformation com.huawei.hag.abilitykit.proguard.CornerTransform: rounds the corners, inset by a margin.
package com.huawei.hag.abilitykit.proguard;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CornerTransform extends BitmapTransformation {
    private static final String ID = "com.huawei.hag.abilitykit.proguard.CornerTransform";

    private final int margin;

    private final int radius;

    public CornerTransform(int margin, int radius) {
        this.margin = margin;
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius,
                paint);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CornerTransform)) {
            return false;
        }
        CornerTransform transform = (CornerTransform) other;
        return transform.margin == margin && transform.radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 * 31 + margin * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + margin + "_" + radius).getBytes(StandardCharsets.UTF_8));
    }
}
