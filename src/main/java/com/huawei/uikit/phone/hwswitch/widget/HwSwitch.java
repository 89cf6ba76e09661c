/*
 * Phone switch that draws its own focus outline: the constructor prepares a stroke paint and
 * padding sizes from dimension resources, and onDraw traces a rounded rectangle around the track
 * when the view and its window both have focus.
 */
package com.huawei.uikit.phone.hwswitch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import com.huawei.uikit.hwswitch.R$attr;
import com.huawei.uikit.hwswitch.R$dimen;

/**
 * switch
 *
 */
public class HwSwitch extends com.huawei.uikit.hwswitch.widget.HwSwitch {
    /**
     * Horizontal distance the outline extends beyond each side of the track.
     */
    public int focusTrackHorizontalPadding;

    /**
     * Vertical distance the outline extends beyond the track's top and bottom.
     */
    public int focusTrackVerticalPadding;

    public Paint focusPaint;

    public int focusStrokeWidth = 0;

    public HwSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, R$attr.hwSwitchStyle);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupFocusHighlight();
    }

    private void setupFocusHighlight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The platform's default focus highlight is turned off on Android O and later, where
            // that API exists, so only the custom outline shows.
            setDefaultFocusHighlightEnabled(false);
        }

        focusPaint = new Paint();
        focusPaint.setAntiAlias(true);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setColor(getFocusedPathColor());

        focusTrackVerticalPadding = (int) getResources().getDimension(R$dimen.hwswitch_focus_status_vertical);
        focusStrokeWidth = (int) getResources().getDimension(R$dimen.hwswitch_focus_status_stroke_width);
        initFocusTrackHorizontalPadding();
    }

    /**
     * Computes the horizontal padding of the focus outline around the track
     */
    public void initFocusTrackHorizontalPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Subtracts a twenty-fourth of the minimum switch width from the horizontal focus
            // dimension, then truncates: with 8 px and 48 px this gives 8 - 2 = 6.
            focusTrackHorizontalPadding = (int) (getResources().getDimension(R$dimen.hwswitch_focus_status_horizontal)
                    - getResources().getDimension(R$dimen.hwswitch_min_width) / 24.0f);
        } else {
            focusTrackHorizontalPadding = (int) getResources().getDimension(R$dimen.hwswitch_focus_status_horizontal);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        // Skips the outline while unfocused, without a track drawable, or while the window itself
        // lacks focus.
        if (isFocused() && mTrackDrawable != null && hasWindowFocus()) {
            Rect trackPadding = mTrackDrawable.getBounds();
            focusPaint.setStrokeWidth(focusStrokeWidth);
            RectF rectF = new RectF(trackPadding.left - focusTrackHorizontalPadding,
                    trackPadding.top - focusTrackVerticalPadding, trackPadding.right + focusTrackHorizontalPadding,
                    trackPadding.bottom + focusTrackVerticalPadding);
            // The corner radius is half the track height, using integer division, plus the
            // vertical padding: with a top of 10, a bottom of 35 and padding of 4, 25 / 2 = 12,
            // and 12 + 4 = 16, which is close to half the outline's height of 33, so the ends come
            // out rounded.
            float rx = (trackPadding.bottom - trackPadding.top) / 2 + focusTrackVerticalPadding;
            canvas.drawRoundRect(rectF, rx, rx, focusPaint);
        }
    }
}
