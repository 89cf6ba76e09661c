/*
 * Loading view that inflates a layout holding a Lottie animation and an icon image, then lets the
 * host tint the animation and show an icon, both taken from a bitmap.
 * setLottieAnimationLoadingColor picks a color from the bitmap's vibrant palette swatch, falling
 * back to a resource color, and applies it only once the composition has loaded.
 * setLottieAnimationLoadingIcon crops the bitmap, loads the crop with Glide into the icon view
 * with rounded corners, and fades the view in through crossFade. Both setters rely on the views
 * that init, called from the constructor, looks up.
 */
package com.huawei.hag.abilitykit.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.model.KeyPath;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hag.abilitykit.R;
import com.huawei.hag.abilitykit.proguard.CornerTransform;
import com.huawei.hag.abilitykit.proguard.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public class LottieLoadingView extends RelativeLayout {
    public Context context;
    public LottieAnimationView lottieAnimationView;
    public ImageView loadingIconView;
    public WeakReference<Context> contextRef;
    public View rootView;
    private LottieOnCompositionLoadedListener loadingColorListener;

    public LottieLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public final void init(Context context) {
        // Glide loads against the weakly held context, while this.context keeps a strong reference
        // for resource lookups.
        this.contextRef = new WeakReference<>(context);
        this.context = context;
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.kit_lottie_loading_layout, this);
        this.rootView = inflatedView;
        this.lottieAnimationView = (LottieAnimationView) inflatedView.findViewById(R.id.lottie_animation_view);
        this.lottieAnimationView.setRenderMode(RenderMode.HARDWARE);
        this.loadingIconView = (ImageView) this.rootView.findViewById(R.id.lottie_loading_icon);
    }

    /**
     * A null bitmap or a palette without a vibrant swatch keeps the default color.
     * Palette.generate runs synchronously on the calling thread.
     */
    public void setLottieAnimationLoadingColor(Bitmap bitmap) {
        if (this.lottieAnimationView == null) {
            Logger.error("LottieLoadingView", "mLottieAnimationView is null");
            return;
        }
        int color = ContextCompat.getColor(this.context, R.color.kit_form_manager_loading_icon_default_color);
        if (bitmap == null) {
            Logger.warn("LottieLoadingView", "bitmap is null, use default");
        } else {
            Palette palette = Palette.from(bitmap).generate();
            Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
            if (vibrantSwatch == null) {
                Logger.warn("LottieLoadingView", "vibrantSwatch is null, use default");
            } else {
                color = vibrantSwatch.getRgb();
            }
        }
        // The tint waits for the composition because key paths resolve only against a loaded one.
        // Each call replaces the listener registered by the previous one.
        int loadingColor = color;
        if (this.loadingColorListener != null) {
            this.lottieAnimationView.removeLottieOnCompositionLoadedListener(this.loadingColorListener);
        }
        this.loadingColorListener = lottieComposition -> applyLoadingColor(loadingColor, lottieComposition);
        this.lottieAnimationView.addLottieOnCompositionLoadedListener(this.loadingColorListener);
    }

    /**
     * The wildcard key path ** resolves to every key path in the composition, and both fill and
     * stroke color are overridden on each, so the whole animation renders in the one color. An
     * empty result leaves the animation's own colors untouched.
     */
    private void applyLoadingColor(int color, LottieComposition lottieComposition) {
        List<KeyPath> keyPaths = this.lottieAnimationView.resolveKeyPath(new KeyPath("**"));
        if (keyPaths == null || keyPaths.isEmpty()) {
            Logger.error("LottieLoadingView", "keyPathList is invalid");
            return;
        }
        for (KeyPath keyPath : keyPaths) {
            Logger.info("LottieLoadingView", keyPath.keysToString());
            this.lottieAnimationView.addValueCallback(keyPath, LottieProperty.COLOR, lottieFrameInfo -> color);
            this.lottieAnimationView.addValueCallback(keyPath, LottieProperty.STROKE_COLOR, lottieFrameInfo -> color);
        }
    }

    /**
     * The crop is a square of 44/64 of the shorter side, starting at the same offset on both axes.
     * For a 128x96 bitmap, shorterSide is 96, size is 4224/64.0 = 66 and offset is 15, so the crop
     * covers x and y from 15 to 81.
     */
    public void setLottieAnimationLoadingIcon(Bitmap bitmap) {
        RequestOptions requestOptions;
        if (this.loadingIconView == null) {
            Logger.error("LottieLoadingView", "setLottieAnimationLoadingIcon: mIconView is null");
        } else if (bitmap == null) {
            Logger.error("LottieLoadingView", "setLottieAnimationLoadingIcon: bitmap is null");
        } else {
            int shorterSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int size = (int) (shorterSide * 44 / 64.0f);
            int offset = (shorterSide - size) / 2;
            Bitmap croppedIcon = Bitmap.createBitmap(bitmap, offset, offset, size, size);
            requestOptions = new RequestOptions().placeholder(R.drawable.ic_hag_default).transform(new CornerTransform(0, this.context.getResources().getDimensionPixelSize(R.dimen.ui_48_dp))).error(R.drawable.ic_hag_default);
            // PREFER_RGB_565 asks Glide for 16-bit pixels, half the memory of ARGB_8888. The fade
            // below starts right away and does not wait for the load to finish.
            Glide.with(this.contextRef.get()).load(croppedIcon).format(DecodeFormat.PREFER_RGB_565).apply(requestOptions).into(this.loadingIconView);
            // Icon alpha runs from 0 to 0.2 at 250 ms and reaches 1 at 500 ms.
            crossFade(this.loadingIconView, 0.0f, 1.0f, 500, 0.2f);
        }
    }

    /**
     * Animates view alpha over durationMs with ValueAnimator's default interpolator. The listener
     * keeps a reference to the view until the animation ends.
     */
    public final void crossFade(View view, float fromAlpha, float toAlpha, int durationMs, float midAlpha) {
        if (view == null) {
            Logger.error("LottieLoadingView", "crossFadeBezier: view is null");
            return;
        }
        // The three values are evenly spaced keyframes. midAlpha is the value reached halfway through,
        // not a delay.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(fromAlpha, midAlpha, toAlpha);
        alphaAnimator.addUpdateListener(valueAnimator -> {
            Object animatedValue = valueAnimator.getAnimatedValue();
            // getAnimatedValue returns Object, and the instanceof check also filters out null.
            if (animatedValue instanceof Float) {
                view.setAlpha((Float) animatedValue);
            } else {
                Logger.error("LottieLoadingView", "alphaAnimator value is null");
            }
        });
        alphaAnimator.setDuration(durationMs);
        alphaAnimator.start();
    }
}
