/*
 * A popup menu row with text, an optional icon and a divider line, inflated from
 * main_pop_item_layout into this view. getItemWidth gives the wanted width as the text bounds plus
 * 84dp. setTextWidth narrows the text and divider when a width exceeds the column maximum from
 * SizeFitUtil, keeping the same 84dp allowance. setText and setItemIcon log and return when their
 * view is missing.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * pop item view
 *
 */
public class PopItemView extends LinearLayout {
    public HwTextView mItemText;

    public ImageView mItemIcon;

    public View mComponent;

    public View mLine;

    /**
     * main content view construction
     *
     * @param context  context
     */
    public PopItemView(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        // With attachToRoot true, inflate returns this view itself, so the listener from
        // setClickListener covers the whole row.
        mComponent = LayoutInflater.from(context).inflate(R.layout.main_pop_item_layout, this, true);
        mItemText = mComponent.findViewById(R.id.pop_item_text);
        mItemIcon = mComponent.findViewById(R.id.pop_item_image);
        mLine = mComponent.findViewById(R.id.pop_item_line);
    }

    /**
     * set profile content text
     *
     * @param text pop item content
     */
    public void setText(String text) {
        if (mItemText == null) {
            LogUtil.error("PopItemComponent", "textField is null!");
            return;
        }
        mItemText.setText(text);
        // The font size limit is applied again after each text change, with a factor of 1.75
        // passed to SizeFitUtil.
        SizeFitUtil.setMaxFontSizeHwText(getContext(), 1.75f, mItemText);
    }

    /**
     * set pic
     *
     * @param id pic id
     */
    public void setItemIcon(int id) {
        if (mItemIcon == null) {
            LogUtil.error("PopItemComponent", "itemIcon is null!");
            return;
        }

        mItemIcon.setImageResource(id);
        if (mLine.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mLine.getLayoutParams();
            // With an icon set, the divider's end margin drops to 0.
            marginLayoutParams.setMarginEnd(0);
            mLine.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * set onClick Listener
     *
     * @param listener listener
     */
    public void setClickListener(View.OnClickListener listener) {
        if (mComponent != null) {
            mComponent.setOnClickListener(listener);
        }
    }

    /**
     * set line display
     *
     * @param isDisplay isDisplay
     */
    public void setHasLine(boolean isDisplay) {
        if (mLine != null) {
            mLine.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * get drawee item width
     *
     * @return item width
     */
    public int getItemWidth() {
        if (mItemText == null || mItemText.getText() == null) {
            return 0;
        }
        String tempString = mItemText.getText().toString();
        if (TextUtils.isEmpty(tempString)) {
            return 0;
        }
        Paint paint = mItemText.getPaint();
        Rect rect = new Rect();
        // The bounds measure the drawn glyphs of the whole string.
        paint.getTextBounds(tempString, 0, tempString.length(), rect);
        int targetWidth = 0;
        try {
            // E.g. at a density of 3, 84dp is 252 pixels, so text bounds 200 wide give 452; a
            // failed conversion leaves the result at 0.
            int minWidth = ResourceUtil.dp2Px(getContext(), 84.0f);
            targetWidth = minWidth + rect.width();
        } catch (Exception e) {
            LogUtil.error("PopItemComponent", "getItemWidth, dp2Px error");
        }
        return targetWidth;
    }

    /**
     * set text width
     *
     * @param finalWidth textwidth
     */
    public void setTextWidth(int finalWidth) {
        int maxWidth = SizeFitUtil.getMaxColumnSize(getContext());
        // Widths at or under the column maximum change nothing.
        if (finalWidth <= maxWidth) {
            return;
        }
        int minWidth = ResourceUtil.dp2Px(getContext(), 84.0f);
        // Taking the same 84dp off the maximum makes the text plus that allowance fill the column,
        // e.g. a 900 maximum and 252 for 84dp leave 648.
        int targetWidth = maxWidth - minWidth;
        if (mItemText != null) {
            mItemText.setWidth(targetWidth);
        }
        if (mLine != null) {
            ViewGroup.LayoutParams params = mLine.getLayoutParams();
            // The divider gets the same width as the text.
            params.width = targetWidth;
            mLine.setLayoutParams(params);
        }
    }
}
