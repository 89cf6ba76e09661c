/*
 * Clickable text span drawn in the functional blue color at weight 500 with no underline.
 * Subclasses supply the action through the no-argument onClick, which the view-based onClick
 * forwards to.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.ContextUtil;

/**
 * 自定义超链接
 *
 */
public abstract class CustomLinkSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        onClick();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super runs first so the ClickableSpan defaults are set, then the lines below override
        // them.
        super.updateDrawState(ds);
        // 设置加粗
        Typeface typeface = Typeface.create(ds.getTypeface(), 500, false);
        // 设置可点击文本颜色
        ds.setColor(ContextUtil.getGlobalContext().getColor(R.color.emui_functional_blue));
        ds.setTypeface(typeface);
        // 去掉下划线
        ds.setUnderlineText(false);
    }

    /**
     * 设置点击事件的具体处理
     */
    public abstract void onClick();
}
