/*
 * Extends Glide's request manager so that every request builder it hands out is a GlideRequest
 * rather than the base builder type. The as() override is the one place that builds GlideRequest
 * instances. The typed overrides call the base implementation and cast its result, which relies on
 * the base class creating its builders through as(). The default-option and listener overrides
 * cast the returned manager back to GlideRequests so chained calls keep this type, and
 * setRequestOptions makes the options the base class stores a GlideOptions.
 */
package com.huawei.ohos.suggestion.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Builds the request from the shared Glide instance, this manager, the requested resource
        // class and the context; every typed request below obtains its builder through this
        // factory, which is what makes their casts hold.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // The base method returns the manager it was called on, so the cast only narrows the
        // return type for chaining; the method stays synchronized like the base method it wraps.
        return (GlideRequests)super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests)super.setDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
        return (GlideRequests)super.addDefaultRequestListener(requestListener);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        // The base asBitmap obtains its builder from as(Bitmap.class), so the object already is a
        // GlideRequest and the cast only restores the narrower type; asGif, asDrawable and asFile
        // follow the same pattern.
        return (GlideRequest<Bitmap>)super.asBitmap();
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>)super.asGif();
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>)super.asDrawable();
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(Bitmap bitmap) {
        // Each load overload starts from a Drawable request and sets the model on it, so the
        // result is typed GlideRequest<Drawable> whatever the source: bitmap, drawable, string,
        // Uri, file, resource id, URL, bytes or any other object.
        return (GlideRequest<Drawable>)super.load(bitmap);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(Drawable drawable) {
        return (GlideRequest<Drawable>)super.load(drawable);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(String str) {
        return (GlideRequest<Drawable>)super.load(str);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(Uri uri) {
        return (GlideRequest<Drawable>)super.load(uri);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(File file) {
        return (GlideRequest<Drawable>)super.load(file);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@RawRes @DrawableRes Integer resourceId) {
        return (GlideRequest<Drawable>)super.load(resourceId);
    }

    @Deprecated
    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(URL url) {
        return (GlideRequest<Drawable>)super.load(url);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(byte[] bArr) {
        return (GlideRequest<Drawable>)super.load(bArr);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(Object obj) {
        return (GlideRequest<Drawable>)super.load(obj);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<File> downloadOnly() {
        // The download variants produce File requests, which yield the file holding the fetched
        // data rather than a decoded image.
        return (GlideRequest<File>)super.downloadOnly();
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<File> download(@Nullable Object obj) {
        return (GlideRequest<File>)super.download(obj);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>)super.asFile();
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options that are already GlideOptions are stored unchanged; any other RequestOptions is
        // applied onto a fresh GlideOptions, so the base class stores that subtype in both cases.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().apply(requestOptions));
        }
    }
}
