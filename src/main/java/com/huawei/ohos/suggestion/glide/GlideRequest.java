package com.huawei.ohos.suggestion.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Typed wrapper over RequestBuilder. Every option method calls the superclass and casts the result
 * back to GlideRequest so call chains keep this type. The cast holds because the result is this
 * object or a clone, and cloning keeps the runtime class.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * The load overloads set the model and cast the result back to GlideRequest, so a chain can
     * continue after the model is set.
     */
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest) super.load(bitmap);
    }

    @Override
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    @Override
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest) super.load(file);
    }

    @Override
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // Accepts either a raw or a drawable resource id.
        return (GlideRequest) super.load(resourceId);
    }

    /**
     * Overloads are picked by static type. A String held in an Object variable comes here, not to
     * the String overload.
     */
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest) super.load(model);
    }

    @Override
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest) super.load(string);
    }

    /**
     * Deprecated URL overload, kept so URL arguments still resolve.
     */
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest) super.load(url);
    }

    @Override
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest) super.load(model);
    }

    /**
     * Copy constructor that takes the settings of an existing builder under a new transcode class.
     * getDownloadOnlyRequest relies on it.
     */
    public GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Constructor for a fresh request bound to a Glide instance, request manager and context.
     */
    public GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                 Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Builds a new File-typed request from this one and applies DOWNLOAD_ONLY_OPTIONS to it, so
     * downloadOnly() yields a file rather than a decoded image.
     */
    @NonNull
    @Override
    public GlideRequest<File> getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * sizeMultiplier
     *
     * @param sizeMultiplier sizeMultiplier
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // The multiplier must lie within 0.0 to 1.0, per the annotation. For example, 0.5 requests
        // half the target size.
        return (GlideRequest) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * useUnlimitedSourceGeneratorsPool
     *
     * @param flag flag
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * useAnimationPool
     *
     * @param flag flag
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest) super.useAnimationPool(flag);
    }

    /**
     * onlyRetrieveFromCache
     *
     * @param onlyRetrieveFromCache flag
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequest) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * diskCacheStrategy
     *
     * @param strategy strategy
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest) super.diskCacheStrategy(strategy);
    }

    /**
     * priority
     *
     * @param priority priority
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest) super.priority(priority);
    }

    /**
     * placeholder
     *
     * @param drawable drawable
     * @return GlideRequest
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (GlideRequest) super.placeholder(drawable);
    }

    /**
     * placeholder
     *
     * @param resourceId resourceId
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // The resource id must be a drawable resource. The Drawable overload above takes the
        // object itself.
        return (GlideRequest) super.placeholder(resourceId);
    }

    /**
     * fallback
     *
     * @param drawable drawable
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (GlideRequest) super.fallback(drawable);
    }

    /**
     * fallback
     *
     * @param resourceId resourceId
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (GlideRequest) super.fallback(resourceId);
    }

    /**
     * error
     *
     * @param drawable drawable
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequest) super.error(drawable);
    }

    /**
     * error
     *
     * @param resourceId resourceId
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest) super.error(resourceId);
    }

    /**
     * theme
     *
     * @param theme theme
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest) super.theme(theme);
    }

    /**
     * skipMemoryCache
     *
     * @param skipMemoryCache skipMemoryCache
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * override
     *
     * @param width  width
     * @param height height
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest) super.override(width, height);
    }

    /**
     * override
     *
     * @param size size
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest) super.override(size);
    }

    /**
     * signature
     *
     * @param signature signature
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        return (GlideRequest) super.signature(signature);
    }

    /**
     * set
     *
     * @param option option
     * @param value  value
     * @param <Y>    Y
     * @return result
     */
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequest) super.set(option, value);
    }

    /**
     * decode
     *
     * @param clazz clazz
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
        return (GlideRequest) super.decode(clazz);
    }

    /**
     * encodeFormat
     *
     * @param format format
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest) super.encodeFormat(format);
    }

    /**
     * encodeQuality
     *
     * @param value value
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int value) {
        // Quality must lie within 0 to 100.
        return (GlideRequest) super.encodeQuality(value);
    }

    /**
     * frame
     *
     * @param value value
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long value) {
        // The frame value must not be negative.
        return (GlideRequest) super.frame(value);
    }

    /**
     * format
     *
     * @param format format
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest) super.format(format);
    }

    /**
     * disallowHardwareConfig
     *
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest) super.disallowHardwareConfig();
    }

    /**
     * downsample
     *
     * @param strategy strategy
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest) super.downsample(strategy);
    }

    /**
     * timeout
     *
     * @param value value
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> timeout(@IntRange(from = 0) int value) {
        // The timeout must not be negative.
        return (GlideRequest) super.timeout(value);
    }

    /**
     * optionalCenterCrop
     *
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest) super.optionalCenterCrop();
    }

    /**
     * centerCrop
     *
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest) super.centerCrop();
    }

    /**
     * optionalFitCenter
     *
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest) super.optionalFitCenter();
    }

    /**
     * fitCenter
     *
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest) super.fitCenter();
    }

    /**
     * optionalCenterInside
     *
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest) super.optionalCenterInside();
    }

    /**
     * centerInside
     *
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest) super.centerInside();
    }

    /**
     * optionalCircleCrop
     *
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest) super.optionalCircleCrop();
    }

    /**
     * circleCrop
     *
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest) super.circleCrop();
    }

    /**
     * transform
     *
     * @param transformation transformation
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest) super.transform(transformation);
    }

    /**
     * transform
     *
     * @param transformations transformations
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        // All given transformations are applied together, in the order passed.
        return (GlideRequest) super.transform(transformations);
    }

    /**
     * transforms
     *
     * @param transformations transformations
     * @return result
     */
    @Deprecated
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Deprecated alias of the varargs transform.
        return (GlideRequest) super.transforms(transformations);
    }

    /**
     * optionalTransform
     *
     * @param transformation transformation
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest) super.optionalTransform(transformation);
    }

    /**
     * optionalTransform
     *
     * @param clazz          clazz
     * @param transformation transformation
     * @param <Y>            Y
     * @return result
     */
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> clazz,
                                                             @NonNull Transformation<Y> transformation) {
        return (GlideRequest) super.optionalTransform(clazz, transformation);
    }

    /**
     * transform
     *
     * @param clazz          clazz
     * @param transformation transformation
     * @param <Y>            Y
     * @return result
     */
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> clazz,
                                                     @NonNull Transformation<Y> transformation) {
        return (GlideRequest) super.transform(clazz, transformation);
    }

    /**
     * dontTransform
     *
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest) super.dontTransform();
    }

    /**
     * dontAnimate
     *
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest) super.dontAnimate();
    }

    /**
     * lock
     *
     * @return result
     */
    @NonNull
    public GlideRequest<TranscodeType> lock() {
        // Locks the options. After this, changes must go through a clone or be enabled with
        // autoClone.
        return (GlideRequest) super.lock();
    }

    /**
     * autoClone
     *
     * @return result
     */
    @NonNull
    public GlideRequest<TranscodeType> autoClone() {
        // Later option calls then act on a copy instead of this object.
        return (GlideRequest) super.autoClone();
    }

    /**
     * apply
     *
     * @param options options
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest) super.apply(options);
    }

    /**
     * transition
     *
     * @param transitionOptions transitionOptions
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType>
                                                          transitionOptions) {
        return (GlideRequest) super.transition(transitionOptions);
    }

    /**
     * listener
     *
     * @param requestListener requestListener
     * @return result
     */
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest) super.listener(requestListener);
    }

    /**
     * addListener
     *
     * @param requestListener requestListener
     * @return result
     */
    @NonNull
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest) super.addListener(requestListener);
    }

    /**
     * error
     *
     * @param requestBuilder requestBuilder
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        // A bare null argument is ambiguous among the Drawable, RequestBuilder and Object
        // overloads and does not compile, so pass a typed null.
        return (GlideRequest) super.error(requestBuilder);
    }

    /**
     * error
     *
     * @param resourceId resourceId
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@Nullable Object resourceId) {
        return (GlideRequest) super.error(resourceId);
    }

    /**
     * thumbnail
     *
     * @param requestBuilder requestBuilder
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequest) super.thumbnail(requestBuilder);
    }

    /**
     * thumbnail
     *
     * @param requestBuilder requestBuilder
     * @return result
     */
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>...
                                                               requestBuilder) {
        return (GlideRequest) super.thumbnail(requestBuilder);
    }

    /**
     * List form of thumbnail, for a number of requests known only at run time.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> requestBuilders) {
        return (GlideRequest) super.thumbnail(requestBuilders);
    }

    /**
     * thumbnail
     *
     * @param sizeMultiplier sizeMultiplier
     * @return result
     */
    @Deprecated
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // Deprecated. Builds the thumbnail from this request, scaled by the multiplier.
        return (GlideRequest) super.thumbnail(sizeMultiplier);
    }

    /**
     * clone
     *
     * @return result
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> clone() {
        // The copy has the same runtime class, so it can be configured without touching this
        // request.
        return (GlideRequest) super.clone();
    }
}
