package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;

import huawei.android.widget.ImageView;

import java.util.Optional;

/**
 * The type Custom image view.
 *
 */
public class CustomImageView extends ImageView {
    private static final String TAG = "CustomImageView";

    // Drawable stretched over the whole view
    public Drawable mDrawable;

    /**
     * Instantiates a custom image view
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet}
     */
    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Instantiates a custom image view
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet}
     * @param defStyleAttr defStyle attributes, the corresponding int value
     */
    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The drawable is loaded once. If it is missing, the view measures 0x0 and draws nothing.
        initDrawable();
    }

    public final void initDrawable() {
        Optional<Drawable> ohResult =  ResourceUtil.getDrawable(R.drawable.ic_location);
        if(!ohResult.isPresent()){
            LogUtil.warn(TAG, "initDrawable drawable is not present");
            return;
        }
        mDrawable = ohResult.get();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDrawable == null) {
            LogUtil.warn(TAG, "onMeasure mDrawable is null");
            setMeasuredDimension(0, 0);
            return;
        }

        // Width offered by the parent
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        // Obtain the width and height of the drawable object
        int drawableWidth = mDrawable.getIntrinsicWidth();
        // Width is the spec size whatever the mode, so an UNSPECIFIED spec of size 0 gives 0x0.
        int drawableHeight = mDrawable.getIntrinsicHeight();
        // Guards the division below.
        if (drawableWidth == 0) {
            LogUtil.warn(TAG, "onMeasure drawableWidth is 0");
            setMeasuredDimension(0, 0);
            return;
        }
        // Height of view = view width x aspect ratio
        int height = (int) (drawableHeight * ((float) width / drawableWidth));

        // The height spec is ignored. For example, a 200x100 drawable at width 1080 gives
        // 1080x540.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mDrawable == null) {
            LogUtil.warn(TAG, "onDraw mDrawable is null");
            return;
        }
        if (getWidth() == 0 || getHeight() == 0){
            LogUtil.warn(TAG, "onDraw width or height is 0");
            return;
        }
        // Bounds are reset on every draw to the full view, so the drawable keeps its aspect ratio
        // only when onMeasure set the size.
        mDrawable.setBounds(0, 0, getWidth(), getHeight());

        mDrawable.draw(canvas);
    }
}
