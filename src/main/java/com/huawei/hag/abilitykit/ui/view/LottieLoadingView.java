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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hag.abilitykit.R;
import com.huawei.hag.abilitykit.proguard.CornerTransform;
import com.huawei.hag.abilitykit.proguard.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loading placeholder with two parts: a Lottie animation tinted from an icon's vibrant colour, and
 * a cropped, rounded copy of that icon that fades in.
 */
public class LottieLoadingView extends RelativeLayout {
    public Context kit_context;
    public LottieAnimationView kit_lottie_animation_view;
    public ImageView kit_lottie_loading_icon;
    public WeakReference<Context> kit_originalContext;
    public View kit_rootView;
    private LottieOnCompositionLoadedListener kit_loadingColorListener;

    public LottieLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public final void init(Context context) {
        // Glide loads against the weakly held context, while kit_context keeps a strong reference
        // for resource lookups.
        this.kit_originalContext = new WeakReference<>(context);
        this.kit_context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.kit_lottie_loading_layout, this);
        this.kit_rootView = inflate;
        this.kit_lottie_animation_view = (LottieAnimationView) inflate.findViewById(R.id.lottie_animation_view);
        this.kit_lottie_animation_view.setRenderMode(RenderMode.HARDWARE);
        this.kit_lottie_loading_icon = (ImageView) this.kit_rootView.findViewById(R.id.lottie_loading_icon);
    }

    public void setLottieAnimationLoadingColor(Bitmap bitmap) {
        if (this.kit_lottie_animation_view == null) {
            Logger.error("LottieLoadingView", "mLottieAnimationView is null");
            return;
        }
        // This default applies when no bitmap is given or when Palette finds no vibrant swatch.
        int color = ContextCompat.getColor(this.kit_context, R.color.kit_form_manager_loading_icon_default_color);
        if (bitmap == null) {
            Logger.warn("LottieLoadingView", "bitmap is null, use default");
        } else {
            Palette generate = Palette.from(bitmap).generate();
            Palette.Swatch vibrantSwatch = generate.getVibrantSwatch();
            if (vibrantSwatch == null) {
                Logger.warn("LottieLoadingView", "vibrantSwatch is null, use default");
            } else {
                color = vibrantSwatch.getRgb();
            }
        }
        // The tint waits for the composition because key paths resolve only against a loaded one.
        // Each call replaces the listener registered by the previous one.
        int loadingColor = color;
        if (this.kit_loadingColorListener != null) {
            this.kit_lottie_animation_view.removeLottieOnCompositionLoadedListener(this.kit_loadingColorListener);
        }
        this.kit_loadingColorListener = lottieComposition -> applyLoadingColor(loadingColor, lottieComposition);
        this.kit_lottie_animation_view.addLottieOnCompositionLoadedListener(this.kit_loadingColorListener);
    }

    private void applyLoadingColor(int i, LottieComposition lottieComposition) {
        LottieAnimationView lottieAnimationView = this.kit_lottie_animation_view;
        // The "**" path matches every element, so every fill and stroke gets the same fixed colour
        // on every frame.
        List<KeyPath> resolveKeyPath = lottieAnimationView.resolveKeyPath(new KeyPath("**"));
        if (resolveKeyPath == null || resolveKeyPath.isEmpty()) {
            Logger.error("LottieLoadingView", "keyPathList is invalid");
            return;
        }
        for (KeyPath keyPath : resolveKeyPath) {
            Logger.info("LottieLoadingView", keyPath.keysToString());
            this.kit_lottie_animation_view.addValueCallback(keyPath, LottieProperty.COLOR, lottieFrameInfo -> i);
            this.kit_lottie_animation_view.addValueCallback(keyPath, LottieProperty.STROKE_COLOR, lottieFrameInfo -> i);
        }
    }

    public void setLottieAnimationLoadingIcon(Bitmap bitmap) {
        RequestOptions requestOptions;
        if (this.kit_lottie_loading_icon == null) {
            Logger.error("LottieLoadingView", "setLottieAnimationLoadingIcon: mIconView is null");
        } else if (bitmap == null) {
            Logger.error("LottieLoadingView", "setLottieAnimationLoadingIcon: bitmap is null");
        } else {
            // Takes a square 44/64 of the shorter side, using the same offset on both axes.
            // Example: a 128x128 bitmap gives size 88 and offset 20, so the crop spans 20..108.
            int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int size = (int) (min * 44 / 64.0f);
            int i = (min - size) / 2;
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, i, i, size, size);
            // Corners are rounded with the ui_48_dp radius. The default icon shows while loading
            // and on error.
            requestOptions = new RequestOptions().placeholder(R.drawable.ic_hag_default).transform(new CornerTransform(0, this.kit_context.getResources().getDimensionPixelSize(R.dimen.ui_48_dp))).error(R.drawable.ic_hag_default);
            ((RequestBuilder) Glide.with(this.kit_originalContext.get()).load(createBitmap).format(DecodeFormat.PREFER_RGB_565)).apply(requestOptions).into(this.kit_lottie_loading_icon);
            // Alpha goes 0 to 0.2 to 1 over 500 ms.
            crossFade(this.kit_lottie_loading_icon, 0.0f, 1.0f, 500, 0.2f);
        }
    }

    public final void crossFade(View view, float f, float f2, int i, float f3) {
        if (view == null) {
            Logger.error("LottieLoadingView", "crossFadeBezier: view is null");
            return;
        }
        // The three values are evenly spaced keyframes. f3 is the value reached halfway through,
        // not a delay.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(f, f3, f2);
        ofFloat.addUpdateListener(valueAnimator -> {
            Object animatedValue = valueAnimator.getAnimatedValue();
            if (animatedValue instanceof Float) {
                view.setAlpha((Float) animatedValue);
            } else {
                Logger.error("LottieLoadingView", "alphaAnimator value is null");
            }
        });
        ofFloat.setDuration(i);
        ofFloat.start();
    }
}
