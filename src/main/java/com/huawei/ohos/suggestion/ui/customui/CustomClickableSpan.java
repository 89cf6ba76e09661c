/*
 * Styles clickable text spans in medium weight, without italics, in the activated color and
 * without an underline. Taps go to a no-argument onClick that subclasses implement.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.ContextUtil;

/**
 * Custom click event.
 *
 */
public abstract class CustomClickableSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        onClick();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the link color and underline, and the lines below override both.
        super.updateDrawState(ds);
        final int weight = FontStyle.FONT_WEIGHT_MEDIUM;
        final boolean italic = false;
        // Builds on the paint's current typeface, so its family is kept and only weight and italic
        // change.
        Typeface typeface = Typeface.create(ds.getTypeface(), weight, italic);
        Context applicationContext = ContextUtil.getGlobalContext();
        ds.setColor(applicationContext.getColor(R.color.emui_activated));
        ds.setTypeface(typeface);
        ds.setUnderlineText(false);
    }

    /**
     * Set onClick function.
     */
    public abstract void onClick();
}
