/*
 * Builds app icon images and loads icons into ImageViews. generateOverlayAppIconBitmapInBytes
 * stacks two dimmed copies of this app's own icon and one target app icon on a 168-pixel square
 * canvas, then encodes the result as PNG bytes. Each icon is first fetched by generateBitmapLayer
 * and stretched to 138 pixels by zoomBitmap. The setImageViewDrawableSync overloads tag and hide
 * an ImageView, then load the icon on the caller thread or a worker thread. They hand the icon to
 * the public setImageViewDrawableAnimation, which uses the tag to drop results for a view that has
 * since been given another tag.
 */
package com.huawei.ohos.suggestion.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;
import java.util.Optional;

/**
 * Bitmap Util
 *
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    private static final String OWN_PACKAGE_NAME = "com.huawei.ohos.suggestion";

    /**
     * PNG is lossless, so Bitmap.compress ignores this quality value for the PNG output produced
     * below.
     */
    private static final int BITMAP_COMPRESS_QUALITY = 100;

    // Size of the overlay canvas
    private static final int SIZE_CANVAS = 168;

    // Size of bitmapLayer
    private static final int SIZE_LAYER = 138;

    /**
     * Evaluates to (168 - 138) / 2 = 15, centering the middle layer with a 15-pixel margin on
     * every side.
     */
    private static final int OFFSET_INTERMEDIATE_LAYER = (SIZE_CANVAS - SIZE_LAYER) / 2;

    /**
     * 30 + 138 = 168, so a layer drawn at this offset ends flush with the canvas edge.
     */
    private static final int OFFSET_OVER_LAYER = 30;

    // Use color matrix to adjust picture brightness to 80%
    private static final int BRIGHTNESS_MAX = 127;

    /**
     * 102 / 127 rounds to 0.8 through divideFloat; this is the scale for the back layer.
     */
    private static final int BRIGHTNESS_DARKER = 102;

    /**
     * 115 / 127 = 0.9055..., which divideFloat rounds to 0.9, so the middle layer comes out
     * brighter than the back one.
     */
    private static final int BRIGHTNESS_LIGHTER = 115;

    /**
     * Only static helpers live here, so no instance is made.
     */
    private BitmapUtil() {
    }

    /**
     * Generating a overlay image of a application icon requires call Generating a badged icon of a application
     *
     * @param packageName application package name
     * @param deviceId application clone space id
     * @return overlay bitmap.
     */
    @Keep
    public static byte[] generateOverlayAppIconBitmapInBytes(String packageName, int deviceId) {
        // Without a global context no icon work is attempted, and the caller receives null instead
        // of bytes.
        if (Objects.isNull(ContextUtil.getGlobalContext())) {
            LogUtil.error(TAG, "generateOverlayAppIconBitmapInBytes context is null");
            return null;
        }
        // ARGB_8888 keeps alpha, so canvas areas no layer covers stay transparent in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(SIZE_CANVAS, SIZE_CANVAS, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ColorMatrix colorMatrixDarker = new ColorMatrix();
        float valueScaleDarker = divideFloat(BRIGHTNESS_DARKER, BRIGHTNESS_MAX);
        // Scaling red, green and blue by 0.8 with alpha left at 1 darkens the layer without
        // changing its transparency.
        colorMatrixDarker.setScale(valueScaleDarker, valueScaleDarker, valueScaleDarker, 1);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrixDarker));
        boolean isRTL = DeviceUtils.isRTL();
        // Draw order is back to front. The darkest copy of this app's own icon goes at the top
        // corner (x 0, or 30 in RTL), then the lighter copy at 15,15, then the target icon on top,
        // left out when that app's icon can't be loaded.
        canvas.drawBitmap(generateBitmapLayer(OWN_PACKAGE_NAME, -1).
            orElse(null), isRTL ? OFFSET_OVER_LAYER : 0, 0, paint);

        ColorMatrix colorMatrixLighter = new ColorMatrix();
        float valueScaleLighter = divideFloat(BRIGHTNESS_LIGHTER, BRIGHTNESS_MAX);
        colorMatrixLighter.setScale(valueScaleLighter, valueScaleLighter, valueScaleLighter, 1);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrixLighter));
        canvas.drawBitmap(generateBitmapLayer(OWN_PACKAGE_NAME, -1).
            orElse(null),
            OFFSET_INTERMEDIATE_LAYER, OFFSET_INTERMEDIATE_LAYER, paint);

        // The same paint is reused for all three layers, so clearing the filter here keeps the
        // target icon at full brightness.
        paint.setColorFilter(null);
        // In RTL the target sits at (0, 30), mirroring the back layer at (30, 0).
        generateBitmapLayer(packageName, deviceId).ifPresent(layer -> canvas.drawBitmap(layer,
            isRTL ? 0 : OFFSET_OVER_LAYER, OFFSET_OVER_LAYER, paint));

        byte[] returnValue = null;
        // Closing a ByteArrayOutputStream is declared to throw IOException, hence the catch; when
        // it fires the method returns null.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.PNG, BITMAP_COMPRESS_QUALITY, outputStream);
            returnValue = outputStream.toByteArray();
        } catch (IOException e) {
            LogUtil.error(TAG, "generateOverlayAppIconBitmapInBytes IOException");
        }
        return returnValue;
    }

    /**
     * Divides in decimal with one digit after the point, rounded half up, so the brightness scales
     * come out as exact tenths such as 0.8 and 0.9.
     */
    private static float divideFloat(int dividend, int divisor) {
        BigDecimal tempDecimal1 = new BigDecimal(Integer.toString(dividend));
        BigDecimal tempDecimal2 = new BigDecimal(Integer.toString(divisor));
        return tempDecimal1.divide(tempDecimal2, 1, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Returns an empty Optional when the package manager yields no bitmap, because zoomBitmap
     * passes null through.
     */
    private static Optional<Bitmap> generateBitmapLayer(String packageName, int userId) {
        // A null or empty name falls back to this app's own package, so an icon is still looked
        // up.
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.warn(TAG, "generateBitmapLayer -> packageName is empty");
            packageName = OWN_PACKAGE_NAME;
        }
        // PackageManagerUtils.isMajorApp on the user id picks between the plain icon and the
        // badged icon for that user id; the overlay passes -1 for its own icon layers.
        Bitmap bitmap = PackageManagerUtils.isMajorApp(userId) ? PackageManagerUtils.getAppIconBitmap(packageName,
            false) : PackageManagerUtils.
            getAppBadgedIconBitmap(packageName, userId, false);
        return Optional.ofNullable(zoomBitmap(bitmap, SIZE_LAYER, SIZE_LAYER));
    }

    // Zoom picture
    private static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // Null input gives null output, which generateBitmapLayer turns into an empty Optional.
        if (bitmap == null) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Zoom picture width and height ratio
        float scaleWidth = ((float) width / w);
        // Width and height are scaled separately, so aspect ratio is not kept: a 192 x 96 source
        // gets factors 0.71875 and 1.4375 and fills the whole 138 x 138 target.
        float scaleHeight = ((float) height / h);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight, 0, 0);

        // Zoom processing
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas targetCanvas = new Canvas(result);
        // The source bitmap is left untouched and a new bitmap is returned.
        targetCanvas.drawBitmap(bitmap, matrix, new Paint());
        return result;
    }

    /**
     * Adjust image saturation
     *
     * @param bitmap Adjusted bitmap.
     * @param saturation Adjusted saturation.
     * @return Adjusted bitmap.
     */
    public static Bitmap getSaturationBitMap(Bitmap bitmap, float saturation) {
        // Zero or negative saturation returns the input unchanged; 1 leaves colors as they are,
        // and values between 0 and 1 desaturate.
        if (Float.compare(saturation, 0f) <= 0) {
            LogUtil.error(TAG, "getSaturationBitMap：saturation can't smaller than 0");
            return bitmap;
        }
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // Drawing the bitmap onto a canvas backed by itself edits it in place, so the input must
        // be mutable and the returned object is the same instance.
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    /**
     * Recycle bitmap
     *
     * @param bitmap Recycled bitmap.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Calls with null or an already recycled bitmap do nothing, so repeated calls are allowed.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Drawable to Bitmap
     *
     * @param drawable Transformed drawable.
     * @return bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable hands back its own backing bitmap rather than a new one, so recycling
        // the result also affects the drawable.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Other drawables are rendered at their intrinsic size, which must be positive because
        // Bitmap.createBitmap rejects zero or negative dimensions.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // Drawables that are not fully opaque get ARGB_8888 to keep alpha; opaque ones get
        // ARGB_4444.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 :
            Bitmap.Config.ARGB_4444;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Set ImageView drawable
     *
     * @param imageView ImageView
     * @param info RecommendAppInputInfo
     * @param isNeedAsyncSetDrawable isNeedAsyncSetDrawable
     * @param isNeedAddAlphaAnim is need alpha anim
     */
    public static void setImageViewDrawableSync(ImageView imageView, RecommendAppInputInfo info,
                                                boolean isNeedAsyncSetDrawable, boolean isNeedAddAlphaAnim) {
        if (imageView == null || info == null) {
            return;
        }
        // The tag, package name followed by uid, identifies this request; the posted update later
        // compares against it, so a view rebound to another app ignores this result.
        imageView.setTag(info.getPackageName() + info.getUid());
        // Hiding the view and stopping its animation keeps the previous icon from showing until
        // the new one is set.
        imageView.setVisibility(imageView.INVISIBLE);
        imageView.clearAnimation();

        if (!isNeedAsyncSetDrawable) {
            setImageViewDrawableAnimation(imageView, info, false, isNeedAddAlphaAnim);
        } else {
            // On the worker thread the placeholder flag is passed as true, which makes the final
            // view update get posted back to the view instead of touching it from the worker.
            AppExecutors.workerThread().execute(() -> setImageViewDrawableAnimation(imageView, info, true,
                isNeedAddAlphaAnim));
        }
    }

    /**
     * Set ImageView drawable
     *
     * @param imageView ImageView
     * @param info RecommendChildAbilityInputInfo
     * @param isNeedAsyncSetDrawable is need async set drawable
     * @param isNeedAddAlphaAnim is need alpha animation
     */
    public static void setImageViewDrawableSync(ImageView imageView, RecommendChildAbilityInputInfo info,
                                                boolean isNeedAsyncSetDrawable, boolean isNeedAddAlphaAnim) {
        if (imageView == null || info == null) {
            return;
        }
        // Bundle name plus ability name forms the tag here; it must match the viewTag the private
        // helper builds for the same info.
        imageView.setTag(info.getBundleName() + info.getAbilityName());
        imageView.setVisibility(imageView.INVISIBLE);
        imageView.clearAnimation();

        if (!isNeedAsyncSetDrawable) {
            setImageViewDrawableAnimation(imageView, info, false, isNeedAddAlphaAnim);
        } else {
            AppExecutors.workerThread().execute(() -> setImageViewDrawableAnimation(imageView, info, true,
                isNeedAddAlphaAnim));
        }
    }

    private static void setImageViewDrawableAnimation(ImageView imageView, RecommendAppInputInfo info,
            boolean isNeedAddPlaceholder, boolean isNeedAddAlphaAnim) {
        // The icon lookup happens here, so in the async path it runs on the worker thread; the tag
        // string is built the same way as in setImageViewDrawableSync.
        setImageViewDrawableAnimation(imageView, info.getPackageName() + info.getUid(),
            PackageManagerUtils.getAppBadgedIconDrawable(info.getPackageName(), info.getUid()),
            isNeedAddPlaceholder, isNeedAddAlphaAnim);
    }

    private static void setImageViewDrawableAnimation(ImageView imageView, RecommendChildAbilityInputInfo info,
            boolean isNeedAddPlaceholder, boolean isNeedAddAlphaAnim) {
        setImageViewDrawableAnimation(imageView, info.getBundleName() + info.getAbilityName(),
            PackageManagerUtils.getAbilityIconDrawable(info.getBundleName(), info.getAbilityName()),
            isNeedAddPlaceholder, isNeedAddAlphaAnim);
    }

    /**
     * Shared by both info types, and callable directly with any tag and drawable.
     */
    public static void setImageViewDrawableAnimation(ImageView imageView, String viewTag, Drawable drawable,
                                                     boolean isNeedAddPlaceholder, boolean isNeedAddAlphaAnim) {
        if (imageView == null) {
            return;
        }
        // A null drawable is replaced by the placeholder resource when the view has a context.
        if (drawable == null && imageView.getContext() != null) {
            drawable = imageView.getContext().getDrawable(R.drawable.bg_icon_placeholder);
        }
        if (!isNeedAddAlphaAnim) {
            // Without animation and without posting, the view is updated at once on the calling
            // thread with no tag check, so this path must run on the view's UI thread.
            if (!isNeedAddPlaceholder) {
                imageView.setVisibility(imageView.VISIBLE);
                imageView.setImageDrawable(drawable);
            } else {
                final Drawable finalDrawable = drawable;
                imageView.post(() -> {
                    // A view with no tag or a matching tag is updated: if it was tagged
                    // com.example.a10 when the request began and com.example.b10 when this runs,
                    // the update is skipped.
                    if (imageView.getContext() != null &&
                            (imageView.getTag() == null || imageView.getTag().equals(viewTag))) {
                        imageView.setVisibility(imageView.VISIBLE);
                        imageView.setImageDrawable(finalDrawable);
                    }
                });
            }
            return;
        }

        // With animation requested the update is always posted, even from the UI thread, and the
        // item_alpha_show fade starts right after the drawable is set.
        final Drawable finalDrawable = drawable;
        imageView.post(() -> {
            if (imageView.getContext() != null &&
                    (imageView.getTag() == null || imageView.getTag().equals(viewTag))) {
                imageView.setVisibility(imageView.VISIBLE);
                imageView.setImageDrawable(finalDrawable);
                imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), R.anim.item_alpha_show));
            }
        });
    }
}
