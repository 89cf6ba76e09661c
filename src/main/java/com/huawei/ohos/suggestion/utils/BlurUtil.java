/*
 * Builds frosted-glass backgrounds by capturing screen content at reduced size, blurring it and
 * layering colours over it. getViewScreenShotAndBlur copies an activity window with PixelCopy,
 * then blurs it and raises its saturation inside the copy callback, and hands the drawable to a
 * listener on the main thread. getBlurBg works synchronously: systemScreenShot takes a reflected
 * system screenshot of the visible screen area, blurEffect blurs it, and addMaskAndDefaultLayer
 * composites it over a background colour and under a mask colour. When no screenshot can be taken,
 * getSolidBitmap returns a bitmap of just those two colours. Blurring uses BlurAlgorithm or, on
 * lower BuildEx SDK levels, the two-pass fastBlur.
 */
package com.huawei.ohos.suggestion.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.PixelCopy;
import android.view.View;
import android.view.WindowManager;

import com.huawei.android.os.BuildEx;
import com.huawei.iimagekit.blur.BlurAlgorithm;
import com.huawei.ohos.suggestion.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Optional;

/**
 * 模糊背景工具类
 */
public class BlurUtil {
    private static final String TAG = "BlurUtil";

    /**
     * INDEX_ONE to INDEX_THREE are array slots: width and height in screenSize, and the red, green
     * and blue entries of each fastBlur stack cell.
     */
    private static final int INDEX_ONE = 0;

    private static final int INDEX_TWO = 1;

    private static final int INDEX_THREE = 2;
    private static final String HAND_LEFT = "left";
    private static final String HAND_RIGHT = "right";
    /**
     * Codes returned by getSingleHandState and switched on in systemScreenShot to pick the capture
     * rectangle.
     */
    private static final int STATE_MIDDLE = 0;
    private static final int STATE_LEFT = 1;
    private static final int STATE_RIGHT = 2;
    // 最小的模糊半径
    private static final int RADIUS_MIN = 3;
    // 最大的半径
    private static final int RADIUS_MAX = 25;
    // 最大模糊半径
    private static final int BLUR_RADIUS = 25;
    // R通道
    private static final int RGB_R = 0x00FF0000;
    // G通道
    private static final int RGB_G = 0x0000FF00;
    // B通道
    private static final int RGB_B = 0x000000FF;
    // A通道
    private static final int ARGB_A = 0xFF000000;
    /**
     * ONE_QUARTER is the offset fraction and TOW_QUARTER the size fraction of the shrunken
     * single-hand screen; for a 1080x2340 screen in left mode this gives y=585 and a region of
     * 810x1755.
     */
    private static final float ONE_QUARTER = 1.0f / 4;
    private static final float TOW_QUARTER = 3.0f / 4;
    // R、G、B占位大小常量
    private static final int NUM_8 = 8;
    private static final int NUM_16 = 16;
    private static final String METHOD_SCREEN_SHOT_EXT_HW = "screenshot_ext_hw";
    private static final String CLASS_SURFACE_CONTROL = "android.view.SurfaceControl";
    /**
     * The captured region is shrunk by this factor per side before blurring, so 810x1755 becomes a
     * target of 81x175.
     */
    private static final int SCREEN_SHOT_SCALE = 10;
    private static final int NUM_256 = 256;
    private static final int NUM_3 = 3;
    /**
     * Saturation factor and blur radius used only by the activity-window path; the radius 10 lies
     * inside the RADIUS_MIN..RADIUS_MAX range that blurEffect accepts.
     */
    private static final float VIEW_BLUR_SATURATION = 1.1f;
    private static final int VIEW_BLUR_RADIUS = 10;

    private BlurUtil() {
    }

    /**
     * 屏幕截图和高斯模糊的监听器
     *
     */
    public interface BlurFinishedListener {
        /**
         * 屏幕截图和高斯模糊之后的回调方法
         *
         * @param background 完成截屏并且做完模糊处理的Drawable
         */
        void onBlurFinished(BitmapDrawable background);
    }

    /**
     * 返回毛玻璃效果的背景
     *
     * @param activity activity
     * @param scale    缩放比例（最终模糊的bitmap = 屏幕截图的bitmap / scale）
     * @param listener 高斯模糊监听
     */
    public static void getViewScreenShotAndBlur(Activity activity, int scale, final BlurFinishedListener listener) {
        // Without a window there is nothing to copy, so the method returns and the listener is
        // never called.
        if (activity == null || activity.getWindow() == null) {
            LogUtil.error(TAG, "getViewScreenShotAndBlur: activity or window is null");
            return;
        }
        // The decor view's size sets the source rectangle, while the destination bitmap is the
        // real screen size divided by scale, so PixelCopy scales the window down into it.
        final View view = activity.getWindow().getDecorView();
        // 生成一个Bitmap，用来保存屏幕分享的图片
        final Bitmap bitmap =
                Bitmap.createBitmap(ScreenUiUtils.getRealScreenWidth() / scale,
                        ScreenUiUtils.getRealScreenHeight() / scale,
                        Bitmap.Config.ARGB_8888, true);
        // Only IllegalArgumentException raised by the copy request itself is caught here; the copy
        // result arrives later in the callback.
        try {
            Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
            PixelCopy.request(activity.getWindow(), rect, bitmap, result -> {
                // On a failed copy the destination bitmap is recycled and the listener gets no
                // call, so callers must not depend on a callback.
                if (result != PixelCopy.SUCCESS) {
                    BitmapUtil.recycleBitmap(bitmap);
                    LogUtil.error(TAG, "getViewScreenShotAndBlur:get view screenShot failed");
                    return;
                }
                // 将截图进行高斯模糊以及暗淡处理
                Bitmap bitmapBlur = blurEffect(bitmap, VIEW_BLUR_RADIUS);
                // Blur runs first and the saturation boost is applied to the blurred result, with
                // both steps on the main looper thread that the handler below selects.
                Bitmap saturationBitMap = BitmapUtil.getSaturationBitMap(bitmapBlur, VIEW_BLUR_SATURATION);
                // 回调，返回一个处理后的BitmapDrawable
                BitmapDrawable background =
                        new BitmapDrawable(activity.getResources(),
                                Bitmap.createBitmap(saturationBitMap, 0, 0,
                                        saturationBitMap.getWidth(), saturationBitMap.getHeight()));
                // 做一个回调，模糊完成之后,返回回调接口的实例
                if (listener != null) {
                    // The listener runs on the main thread because the callback is posted through
                    // a Handler on the main looper.
                    listener.onBlurFinished(background);
                }
                // The saturated bitmap and the capture are recycled only after the listener has
                // returned.
                BitmapUtil.recycleBitmap(saturationBitMap);
                BitmapUtil.recycleBitmap(bitmap);
            }, new Handler(Looper.getMainLooper()));
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "getViewScreenShotAndBlur: IllegalArgumentException");
        }
    }

    /**
     * 获取当前置位背景位图
     *
     * @param context 上下文
     * @return 背景
     */
    public static Bitmap getBlurBg(Context context) {
        // A null context yields null and skips the capture entirely.
        if (context == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        // The order is capture, blur, composite; each step reads the previous bitmap, so the
        // intermediates are released only after finalBitmap exists.
        Bitmap bitmap = systemScreenShot(context);
        Bitmap bitmapBlur = blurEffect(bitmap, BLUR_RADIUS);
        Bitmap finalBitmap = addMaskAndDefaultLayer(context, bitmapBlur);
        // blurEffect can return its input unchanged, making bitmap and bitmapBlur the same object;
        // the isRecycled checks keep that object from being recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (bitmapBlur != null && !bitmapBlur.isRecycled()) {
            bitmapBlur.recycle();
        }
        // Logs the elapsed milliseconds of the whole capture, blur and compose sequence.
        LogUtil.info(TAG, "getBlurBg: time:" + (System.currentTimeMillis() - start));
        return finalBitmap;
    }

    /**
     * 针对系统截图
     *
     * @param context 上下文
     * @return 截屏图片，截取失败灰色叠加层作为背景图
     */
    private static Bitmap systemScreenShot(Context context) {
        // Starts at 1x1 so that the early fallback below still gets a valid bitmap size.
        int[] screenSize = {1, 1};
        WindowManager wm = context.getSystemService(WindowManager.class);
        if (wm == null) {
            LogUtil.error(TAG, "systemScreenShot: get window manager failed");
            return getSolidBitmap(context, screenSize[INDEX_ONE], screenSize[INDEX_TWO]);
        }
        Display defaultDisplay = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(metrics);
        // Non-positive metrics are clamped to 1 so later Bitmap sizes stay valid.
        screenSize[INDEX_ONE] = metrics.widthPixels > 0 ? metrics.widthPixels : 1;
        screenSize[INDEX_TWO] = metrics.heightPixels > 0 ? metrics.heightPixels : 1;

        // In single-hand mode the screen content occupies three quarters of each side, aligned to
        // the bottom-left corner in left mode and to the bottom-right corner in right mode; only
        // that region is captured.
        int singleHandState = getSingleHandState(context);
        int x = 0;
        int y = 0;
        switch (singleHandState) {
            case STATE_LEFT:
                x = 0;
                y = (int) (screenSize[INDEX_TWO] * ONE_QUARTER);
                screenSize[INDEX_ONE] = (int) (screenSize[INDEX_ONE] * TOW_QUARTER);
                screenSize[INDEX_TWO] = (int) (screenSize[INDEX_TWO] * TOW_QUARTER);
                break;
            case STATE_RIGHT:
                x = (int) (screenSize[INDEX_ONE] * ONE_QUARTER);
                y = (int) (screenSize[INDEX_TWO] * ONE_QUARTER);
                screenSize[INDEX_ONE] = (int) (screenSize[INDEX_ONE] * TOW_QUARTER);
                screenSize[INDEX_TWO] = (int) (screenSize[INDEX_TWO] * TOW_QUARTER);
                break;
            case STATE_MIDDLE:
                LogUtil.info(TAG, "systemScreenShot: not single hand");
                break;
            default:
                LogUtil.info(TAG, "systemScreenShot: not single hand");
        }
        // Integer division drops remainders, e.g. 1755 / 10 gives 175.
        final int width = screenSize[INDEX_ONE] / SCREEN_SHOT_SCALE;
        final int height = screenSize[INDEX_TWO] / SCREEN_SHOT_SCALE;
        // The capture rectangle keeps full-resolution coordinates plus the offset, while width and
        // height give the reduced output size.
        final Rect targetScreenRect = new Rect(x, y, x + screenSize[INDEX_ONE], y + screenSize[INDEX_TWO]);
        // The current display rotation is passed unchanged to the screenshot call.
        int rotation = defaultDisplay.getRotation();
        return takeScreenShot(context, targetScreenRect, width, height, rotation);
    }

    /**
     * 高斯模糊处理
     *
     * @param bitmapIn 位图
     * @param radius   模糊半径
     * @return 高斯模糊处理后的位图
     */
    private static Bitmap blurEffect(Bitmap bitmapIn, int radius) {
        // A null bitmap or a radius outside 3..25 returns the input itself, so callers must expect
        // the result to be the same object; this file calls it with radii 25 and 10.
        if (bitmapIn == null || radius < RADIUS_MIN || radius > RADIUS_MAX) {
            LogUtil.error(TAG, "blurEffect: invalid bitmap or radius");
            return bitmapIn;
        }
        // 复制保存原有的bitmap
        Bitmap bitmapResult = bitmapIn.copy(Bitmap.Config.ARGB_8888, true);
        // Both branches blur a copy, so bitmapIn is never changed; on the lower SDK levels an
        // empty result from fastBlur returns the original unblurred input.
        if (BuildEx.VERSION.EMUI_SDK_INT < 27) {
            Optional<Bitmap> bitmapOptional = fastBlur(bitmapResult, radius);
            return bitmapOptional.orElse(bitmapIn);
        } else {
            BlurAlgorithm blurAlgorithm = new BlurAlgorithm();
            // BlurAlgorithm is given the same bitmap as source and destination, blurring the copy
            // in place.
            blurAlgorithm.blur(bitmapResult, bitmapResult, radius);
            return bitmapResult;
        }
    }

    /**
     * 添加遮罩层和底层背景图
     *
     * @param context 上下文
     * @param bitmap  位图
     * @return 位图与遮罩层、底层背景图的合成
     */
    private static Bitmap addMaskAndDefaultLayer(Context context, Bitmap bitmap) {
        // Null input is returned unchanged, which lets a null screenshot pass through getBlurBg as
        // null.
        if (bitmap == null || context == null) {
            return bitmap;
        }
        // 为图层添加遮罩层
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 底层图层，作为背景图
        Bitmap bottomLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 设置底层背景图的颜色
        bottomLayer.eraseColor(context.getResources().getColor(R.color.emui_appbar_bg, context.getTheme()));
        // 合成模糊和背景图
        Bitmap mergedLayer = mergeBitmap(bottomLayer, bitmap);
        // 遮罩层
        Bitmap maskLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 设置遮罩的颜色
        maskLayer.eraseColor(context.getResources().getColor(R.color.bg_mask_color, context.getTheme()));
        // mergeBitmap draws its second argument over a copy of its first, so the blur lies over
        // the background colour and the mask colour over both; the background shows only where the
        // blur has transparency, and the mask's alpha sets how strongly the blur is tinted.
        return mergeBitmap(mergedLayer, maskLayer);
    }

    /**
     * 将遮罩层、底层背景图与模糊层进行图片合成
     *
     * @param srcLayer  源图层
     * @param destLayer 目标图层
     * @return 返回合成图层
     */
    private static Bitmap mergeBitmap(Bitmap srcLayer, Bitmap destLayer) {
        // If one layer is missing or recycled the other is returned as is, not a copy, so the
        // result may be one of the inputs.
        if (Objects.isNull(srcLayer) || srcLayer.isRecycled()) {
            LogUtil.error(TAG, "mergeBitmap: src layer is null or recycled");
            return destLayer;
        }
        if (Objects.isNull(destLayer) || destLayer.isRecycled()) {
            LogUtil.error(TAG, "mergeBitmap: dest layer is null or recycled");
            return srcLayer;
        }
        // Output size comes from srcLayer; both rectangles use that size, so the top layer's
        // region of that size from its top-left is drawn over the whole output. All callers pass
        // layers of equal size.
        int width = srcLayer.getWidth();
        int height = srcLayer.getHeight();
        // 创建一个Bitmap
        Bitmap bitmap = srcLayer.copy(Bitmap.Config.ARGB_8888, true);
        // 将bitmap实例化成一个Canvas
        Canvas canvas = new Canvas(bitmap);
        // 实例化画笔
        Paint paint = new Paint();
        // 设置width，height属性
        Rect rect1 = new Rect(0, 0, width, height);
        Rect rect2 = new Rect(0, 0, width, height);
        //上层图层
        Bitmap maskBitmap = destLayer.copy(Bitmap.Config.ARGB_8888, true);
        // 将图片上、下层合成，保存对应的属性
        canvas.drawBitmap(maskBitmap, rect1, rect2, paint);
        // Returns a new bitmap; neither input is recycled here.
        return bitmap;
    }

    /**
     * 获取纯色背景位图
     *
     * @param context 上下文
     * @param width   宽度
     * @param height  高度
     * @return 纯色背景位图
     */
    private static Bitmap getSolidBitmap(Context context, int width, int height) {
        // Used as the fallback when no screenshot is available; a null context gives null.
        if (context == null) {
            LogUtil.error(TAG, "getSolidBitmap: context is null");
            return null;
        }
        // 底层背景图层，修改对应的颜色，修改后作为背景色
        Bitmap bottomLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 设置底层背景图的颜色
        bottomLayer.eraseColor(context.getResources().getColor(R.color.emui_appbar_bg, context.getTheme()));
        // Uses the same two colours as addMaskAndDefaultLayer, without the blurred layer between
        // them.
        Bitmap maskLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 设置遮罩的颜色
        maskLayer.eraseColor(context.getResources().getColor(R.color.bg_mask_color, context.getTheme()));
        // 合成图层，形成个性化处理后的位图
        return mergeBitmap(bottomLayer, maskLayer);
    }

    /**
     * 获取单手模式状态
     *
     * @param context 上下文
     * @return 状态
     */
    private static int getSingleHandState(Context context) {
        // Anything other than a value containing "left" or "right", including null or empty,
        // counts as not in single-hand mode.
        if (context == null) {
            LogUtil.error(TAG, "getSingleHandState: context is null !");
            return STATE_MIDDLE;
        }
        String value = Settings.Global.getString(context.getContentResolver(), "single_hand_mode");
        if (TextUtils.isEmpty(value)) {
            return STATE_MIDDLE;
        }
        // The left check runs first, so a value containing both words is treated as left.
        if (value.contains(HAND_LEFT)) {
            return STATE_LEFT;
        }
        if (value.contains(HAND_RIGHT)) {
            return STATE_RIGHT;
        }
        return STATE_MIDDLE;
    }

    /**
     * 使用反射的方式，调用系统提供的截图接口
     *
     * @param context      上下文
     * @param rect         截屏区域
     * @param targetWidth  目标宽
     * @param targetHeight 目标高
     * @param rotation     旋转角度
     * @return 截屏位图，失败时返回纯色背景位图
     */
    private static Bitmap takeScreenShot(Context context, Rect rect, int targetWidth, int targetHeight, int rotation) {
        // getDeclaredMethod matches parameter types exactly, so this array must mirror the target
        // signature in order and primitive kind.
        Class<?>[] parameterTypes =
                {Rect.class, int.class, int.class, int.class, int.class, boolean.class, int.class};
        try {
            Class<?> clazzSurfaceControl = Class.forName(CLASS_SURFACE_CONTROL);
            // The method is looked up fresh on every call; nothing is cached between screenshots.
            Method method =
                    clazzSurfaceControl.getDeclaredMethod(METHOD_SCREEN_SHOT_EXT_HW, parameterTypes);
            // 参数：截屏区域；目标宽度；目标高度；0；0；false；旋转角度
            Object result =
                    method.invoke(null, rect, targetWidth, targetHeight,
                            0,
                            0,
                            false, rotation);
            // Any result that is not a Bitmap, null included, falls through to the solid fallback
            // below.
            if (result instanceof Bitmap) {
                return (Bitmap) result;
            }
            LogUtil.error(TAG, "takeScreenShot: get screen shot result not bitmap");
        } catch (ClassNotFoundException | NoSuchMethodException exception) {
            LogUtil.error(TAG, "takeScreenShot: get screen shot interface failed");
        } catch (IllegalAccessException | InvocationTargetException exception) {
            LogUtil.error(TAG, "takeScreenShot: take screen shot failed");
        }
        // Every failure path ends here with a solid bitmap at the target size, so callers get null
        // only when context is null.
        return getSolidBitmap(context, targetWidth, targetHeight);
    }

    /**
     * 图片的模糊处理， 该方法内部会复制一个临时的图片进行模糊处理， 不会对传入的原图有任何影响
     *
     * @param sourceBitmap 原图
     * @param radius       模糊半径
     * @return 返回模糊图片Optional
     */
    private static Optional<Bitmap> fastBlur(Bitmap sourceBitmap, int radius) {
        // Approximates a Gaussian blur in two passes with a triangular weight window: a horizontal
        // pass writes weighted channel values per pixel into r, g and b, and a vertical pass over
        // those arrays writes the final colours back into pixels.
        if (sourceBitmap == null) {
            return Optional.empty();
        }
        // Blurring reads pixels from this copy, leaving sourceBitmap untouched.
        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        if (radius < 1) {
            return Optional.empty();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == 0 || height == 0) {
            return Optional.of(bitmap);
        }
        int currentPixel;
        int wideMinus = width - 1;
        int heightMinus = height - 1;
        int arraySize = width * height;
        int[] pixels = new int[arraySize];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int diameter = radius + radius + 1;
        // divSum equals (radius+1)^2, the total of the triangular weights radius+1, radius, ..., 1
        // on each side; for radius 25, diameter is 51, divSum 676 and the table holds 256*676
        // entries.
        int divRadius = (diameter + 1) >> 1;
        int divSum = divRadius * divRadius;
        int pixelCount = NUM_256 * divSum;
        // division maps a weighted channel sum straight to its average, e.g. 255*676 maps to 255,
        // avoiding a division per pixel.
        int[] division = new int[pixelCount];
        for (int i = 0; i < pixelCount; i++) {
            if (divSum != 0) {
                division[i] = (i / divSum);
            }
        }
        // offset caches per-column source indices during the first row, then per-row offsets
        // during the first column, so it needs the larger of the two dimensions.
        int[] offset = new int[Math.max(width, height)];
        int[] r = new int[arraySize];
        int[] g = new int[arraySize];
        int[] b = new int[arraySize];
        int yp = 0;
        int yi = 0;
        int divsum = (radius + 1);
        // stack is a ring buffer holding the red, green and blue values of the diameter pixels in
        // the current window.
        int[][] stack = new int[diameter][NUM_3];
        int y = 0;
        int bufferPixel;
        while (y < height) {
            int gInSum = 0;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum =
                    gInSum;
            int gOutSum = gInSum;
            int bOutSum = gInSum;
            int rInSum = gInSum;
            int bInSum = gInSum;
            for (int i = -radius; i <= radius; i++) {
                // Positions left of the row are clamped to its first pixel and positions right of
                // it to the last, so edge pixels repeat to fill the window.
                int pixelIndex = yi + Math.min(wideMinus, Math.max(i, 0));
                if (pixelIndex < 0 || pixelIndex >= arraySize) {
                    continue;
                }
                currentPixel = pixels[pixelIndex];
                int[] sir = stack[i + radius];
                if (sir == null || sir.length < NUM_3) {
                    continue;
                }
                sir[INDEX_ONE] = (currentPixel & RGB_R) >> NUM_16;
                sir[INDEX_TWO] = (currentPixel & RGB_G) >> NUM_8;
                sir[INDEX_THREE] = currentPixel & RGB_B;
                // The weight falls from radius+1 at the centre to 1 at each end; entries at or
                // left of the centre go into the Out sums and those to the right into the In sums.
                int rbs = divsum - Math.abs(i);
                rSum = rSum + sir[INDEX_ONE] * (rbs);
                gSum = gSum + sir[INDEX_TWO] * rbs;
                bSum += sir[INDEX_THREE] * rbs;
                if (i > 0) {
                    rInSum += sir[INDEX_ONE];
                    gInSum += sir[INDEX_TWO];
                    bInSum += sir[INDEX_THREE];
                } else {
                    rOutSum += sir[INDEX_ONE];
                    gOutSum += sir[INDEX_TWO];
                    bOutSum += sir[INDEX_THREE];
                }
            }
            int stackpointer = radius;
            // For each pixel the sum is stored, the outgoing half is subtracted, the oldest ring
            // entry is replaced by the pixel radius+1 ahead, the incoming half is added, and the
            // centre entry moves from the In sums to the Out sums.
            for (int x = 0; x < width; x++) {
                r[yi] = division[rSum];
                g[yi] = division[gSum];
                b[yi] = division[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int stackstart = stackpointer - radius + diameter;
                int[] sir = stack[stackstart % diameter];
                rOutSum -= sir[INDEX_ONE];
                gOutSum -= sir[INDEX_TWO];
                bOutSum -= sir[INDEX_THREE];
                if (y == 0) {
                    // Computed only for row 0 and reused by every later row, since the clamped
                    // column index does not depend on the row.
                    offset[x] = Math.min(x + radius + 1, wideMinus);
                }
                bufferPixel = pixels[yp + offset[x]];
                sir[INDEX_ONE] = (bufferPixel & RGB_R) >> NUM_16;
                sir[INDEX_TWO] = (bufferPixel & RGB_G) >> NUM_8;
                sir[INDEX_THREE] = (bufferPixel & RGB_B);
                rInSum += sir[INDEX_ONE];
                gInSum += sir[INDEX_TWO];
                bInSum += sir[INDEX_THREE];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackpointer = (stackpointer + 1) % diameter;
                sir = stack[(stackpointer) % diameter];
                rOutSum += sir[INDEX_ONE];
                gOutSum += sir[INDEX_TWO];
                bOutSum += sir[INDEX_THREE];
                rInSum -= sir[INDEX_ONE];
                gInSum -= sir[INDEX_TWO];
                bInSum -= sir[INDEX_THREE];
                yi++;
            }
            yp += width;
            y++;
        }
        for (int x = 0; x < width; x++) {
            int gInSum = 0;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = gInSum;
            int gOutSum = gInSum;
            int bOutSum = gInSum;
            int rInSum = gInSum;
            int bInSum = gInSum;
            // Starting radius rows above the top and clamping with max(0, yp2) repeats row 0 for
            // positions above the image.
            int yp2 = -radius * width;
            for (int i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp2) + x;
                int[] sir = stack[i + radius];
                sir[INDEX_ONE] = r[yi];
                sir[INDEX_TWO] = g[yi];
                sir[INDEX_THREE] = b[yi];
                int rbs = divsum - Math.abs(i);
                rSum += r[yi] * (rbs);
                gSum += g[yi] * (rbs);
                bSum += b[yi] * (rbs);
                if (i > 0) {
                    rInSum += sir[INDEX_ONE];
                    gInSum += sir[INDEX_TWO];
                    bInSum += sir[INDEX_THREE];
                } else {
                    rOutSum += sir[INDEX_ONE];
                    gOutSum += sir[INDEX_TWO];
                    bOutSum += sir[INDEX_THREE];
                }
                // yp2 stops advancing at the last row; with height 3 and radius 25 it advances 27
                // times from -25*width to 2*width, so every later position repeats row 2.
                if (i < heightMinus) {
                    yp2 += width;
                }
            }
            yi = x;
            int stackpointer = radius;
            for (y = 0; y < height; y++) {
                // The original alpha byte is kept and only the red, green and blue channels are
                // replaced by the averaged values.
                pixels[yi] = (pixels[yi] & ARGB_A)
                        | (division[rSum] << NUM_16) | (division[gSum] << NUM_8) | division[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int stackstart = stackpointer - radius + diameter;
                int[] sir = stack[stackstart % diameter];
                rOutSum -= sir[INDEX_ONE];
                gOutSum -= sir[INDEX_TWO];
                bOutSum -= sir[INDEX_THREE];
                if (x == 0) {
                    // Filled during column 0 with clamped row offsets radius+1 ahead, reusing the
                    // array the horizontal pass filled with column indices.
                    offset[y] = Math.min(y + divsum, heightMinus) * width;
                }
                bufferPixel = offset[y] + x;
                sir[INDEX_ONE] = r[bufferPixel];
                sir[INDEX_TWO] = g[bufferPixel];
                sir[INDEX_THREE] = b[bufferPixel];
                rInSum += sir[INDEX_ONE];
                gInSum += sir[INDEX_TWO];
                bInSum += sir[INDEX_THREE];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackpointer = (stackpointer + 1) % diameter;
                sir = stack[stackpointer];
                rOutSum += sir[INDEX_ONE];
                gOutSum += sir[INDEX_TWO];
                bOutSum += sir[INDEX_THREE];
                rInSum -= sir[INDEX_ONE];
                gInSum -= sir[INDEX_TWO];
                bInSum -= sir[INDEX_THREE];
                yi += width;
            }
        }
        // The blurred pixels go into a newly created bitmap of the same size rather than into the
        // copy made earlier.
        Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        if (maskBitmap == null) {
            return Optional.empty();
        }
        maskBitmap.setPixels(pixels, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());

        // An empty Optional comes only from a null source, a radius below 1 or a failed
        // createBitmap; blurEffect never passes a radius below 3.
        return Optional.of(maskBitmap);
    }
}
