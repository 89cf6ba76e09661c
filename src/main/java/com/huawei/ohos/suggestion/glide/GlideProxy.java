/*
 * Wraps Glide loads so callers outside a view can get an image as a Bitmap or as PNG bytes, or
 * just warm a download. The synchronous getImageBitmap blocks the calling thread on submit().get()
 * and applies rounded corners, plus a circle crop on request. The synchronous getImageBytes builds
 * on it and PNG-encodes the result. Both return null on an empty url or a failed load.
 * downloadImage moves the blocking download to a worker executor and only logs the file path. The
 * callback variant of getImageBytes loads asynchronously into a target and reports through
 * onSuccess or onFailed instead of null.
 */
package com.huawei.ohos.suggestion.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.callback.ImageDownloadCallback;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * <p>对 Glide 操作进行代理</p>
 *
 */
@Keep
public class GlideProxy {
    private static final String TAG = "GlideProxy";

    private GlideProxy() {
    }

    /**
     * 获取指定 url 图片 byte 数组
     *
     * @param url 图片 url
     * @return 图片 byte 数组
     */
    public static byte[] getImageBytes(String url) {
        return getImageBytes(url, false);
    }

    /**
     * 获取指定 url 图片 byte 数组
     *
     * @param url          图片 url
     * @param isCircleCrop 是否转换为圆形
     * @return 图片 byte 数组
     */
    public static byte[] getImageBytes(String url, boolean isCircleCrop) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.error(TAG, "getImageBytes url can not be empty");
            return null;
        }
        Bitmap bitmap = getImageBitmap(url, isCircleCrop);
        if (bitmap == null) {
            return null;
        }
        byte[] bytes = null;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            // PNG is lossless, so the quality value of 100 has no effect on the output. The bytes
            // are a full re-encode of the decoded bitmap, not the original download.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bytes = bos.toByteArray();
        } catch (IOException e) {
            LogUtil.error(TAG, "getImageBytes error");
        }
        return bytes;
    }

    /**
     * 获取指定 url 图片 bitmap
     *
     * @param url          图片 url
     * @param isCircleCrop 是否转换为圆形
     * @return bitmap
     */
    public static Bitmap getImageBitmap(String url, boolean isCircleCrop) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.error(TAG, "getImageBitmap url can not be empty");
            return null;
        }
        Context context = ContextUtil.getGlobalContext();
        Bitmap bitmap = null;
        try {
            RoundedCorners roundedCorners =
                    new RoundedCorners(ResourceUtil.getDimensionPixelSize(R.dimen.ui_6_dp));
            RequestBuilder<Bitmap> requestBuilder =
                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .apply(RequestOptions.bitmapTransform(roundedCorners));
            if (isCircleCrop) {
                // get() blocks the caller until Glide finishes or fails, so this method must run
                // off any thread that cannot wait.
                bitmap = requestBuilder.circleCrop().submit().get();
            } else {
                bitmap = requestBuilder.submit().get();
            }
        } catch (ExecutionException | InterruptedException e) {
            // The interrupt flag is restored so that code further up the calling thread can still
            // see the interruption after the null return.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            LogUtil.error(TAG, "getImageBitmap error");
        }
        return bitmap;
    }

    /**
     * download network image to file
     *
     * @param url url
     */
    public static void downloadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.error(TAG, "downloadImage url can not be empty");
            return;
        }
        // The blocking get() runs on the worker thread, so this method returns at once. The
        // downloaded file is used only for the log line.
        AppExecutors.workerThread()
                .execute(
                        () -> {
                            Context context = ContextUtil.getGlobalContext();
                            try {
                                File file = Glide.with(context)
                                        .downloadOnly()
                                        .load(url)
                                        .submit()
                                        .get();
                                if (file != null) {
                                    LogUtil.debugPrivacyInBeta(TAG, "downloadImage path: " + file.getPath());
                                }
                            } catch (ExecutionException | InterruptedException e) {
                                LogUtil.info(TAG, "downloadImage ExecutionException or InterruptedException");
                            }
                        });
    }

    /**
     * 获取指定 url 图片 byte 数组
     *
     * @param url      图片 url
     * @param callback 回调
     */
    public static void getImageBytes(String url, ImageDownloadCallback<byte[]> callback) {
        getImageBytes(url, callback, false);
    }

    /**
     * 获取指定 url 图片 byte 数组
     *
     * @param url          图片 url
     * @param callback     回调
     * @param isCircleCrop 是否转换为圆形
     */
    public static void getImageBytes(
            String url, ImageDownloadCallback<byte[]> callback, boolean isCircleCrop) {
        // Without a callback there is nowhere to report a result, so no load is started.
        if (callback == null) {
            LogUtil.error(TAG, "getImageBytes callback is null");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callback.onFailed("getImageBytes url can not be empty");
            return;
        }
        Context context = ContextUtil.getGlobalContext();
        RequestBuilder<Bitmap> requestBuilder;
        if (isCircleCrop) {
            // Unlike the synchronous path, no rounded-corner transform is applied here. Only the
            // optional circle crop is applied.
            requestBuilder = Glide.with(context).asBitmap().load(url).circleCrop();
        } else {
            requestBuilder = Glide.with(context).asBitmap().load(url);
        }
        requestBuilder.into(
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(
                            Bitmap bitmap, Transition<? super Bitmap> transition) {
                        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            byte[] bytes = bos.toByteArray();
                            // An empty encoding is reported as a failure so that onSuccess always
                            // receives at least one byte.
                            if (bytes != null && bytes.length > 0) {
                                callback.onSuccess(bytes);
                            } else {
                                callback.onFailed("image bytes is empty");
                            }
                        } catch (IOException e) {
                            callback.onFailed(e.toString());
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Glide calls this when the load fails. Only a fixed message is passed on,
                        // and the error drawable is ignored.
                        callback.onFailed("onLoadFailed");
                    }
                });
    }
}
