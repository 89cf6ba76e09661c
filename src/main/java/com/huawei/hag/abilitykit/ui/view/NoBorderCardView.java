/*
 * CardView whose drawing goes into an offscreen layer spanning the full view bounds before
 * CardView's own onDraw runs. A null canvas skips drawing entirely.
 */
package com.huawei.hag.abilitykit.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class NoBorderCardView extends CardView {
    public NoBorderCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null);
        super.onDraw(canvas);
    }
}
