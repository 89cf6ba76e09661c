/*
 * A loading indicator built from the view_loading layout inflated into this view, with setters for
 * its background, icon and text. setBackground and getRootView are redirected to the inner
 * loading_root layout, so callers of getRootView get that layout rather than the window's root
 * view.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.huawei.ohos.suggestion.R;

/**
 * Loading view
 *
 */
public class LoadingView extends LinearLayout {
    public LinearLayout mRootView;
    public AppCompatImageView mImageView;
    public AppCompatTextView mTextView;

    /**
     * LoadingView constructor
     *
     */
    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        // Inflating with this view as parent attaches the layout here, so the lookups below search
        // that layout.
        inflate(getContext(), R.layout.view_loading, this);
        mRootView = findViewById(R.id.loading_root);
        mImageView = findViewById(R.id.loading_image);
        mTextView = findViewById(R.id.loading_text);
    }

    /**
     * Set layout background
     *
     * @param drawable background
     */
    @Override
    public void setBackground(Drawable drawable) {
        // The background goes on the inner root, not on this view.
        mRootView.setBackground(drawable);
    }

    /**
     * Set loading view icon
     *
     * @param iconId res id
     */
    public void setIcon(int iconId) {
        mImageView.setImageResource(iconId);
    }

    /**
     * Set loading view text
     *
     * @param textId res id
     */
    public void setText(int textId) {
        mTextView.setText(textId);
    }

    @Override
    public LinearLayout getRootView() {
        return mRootView;
    }

    public AppCompatImageView getImageView() {
        return mImageView;
    }

    public AppCompatTextView getTextView() {
        return mTextView;
    }
}
