// Stand-in for the UI kit class com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem: a plain 4/8/12-column grid over the window width.
package com.huawei.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Below 600dp of width the grid has 4 columns with 16dp margins and gutters, below 840dp 8
 * columns, else 12 columns, both with 24dp margins and gutters.
 */
public class HwColumnSystem {
    private static final int WIDTH_8_COLUMNS_DP = 600;
    private static final int WIDTH_12_COLUMNS_DP = 840;
    private static final int SMALL_SPACING_DP = 16;
    private static final int LARGE_SPACING_DP = 24;

    private int mColumnType;
    private float mDensity = 1.0f;
    private int mTotalColumnCount;
    private int mMarginPx;
    private int mGutterPx;
    private float mSingleColumnWidth;

    public HwColumnSystem(Context context) {
        this(context, 0);
    }

    public HwColumnSystem(Context context, int columnType) {
        mColumnType = columnType;
        updateConfigation(context);
    }

    /**
     * Kind of content the grid is used for (e.g. 0 page content, 3 dialog); the grid itself is the
     * same for every type.
     */
    public void setColumnType(int columnType) {
        mColumnType = columnType;
    }

    /**
     * Recomputes the grid from the context's display metrics.
     */
    public void updateConfigation(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        compute(metrics.widthPixels, metrics.density);
    }

    /**
     * Recomputes the grid for the given width (px) and density; the height is not needed.
     */
    public void updateConfigation(Context context, int widthPx, int heightPx, float density) {
        compute(widthPx, density > 0 ? density : mDensity);
    }

    public int getTotalColumnCount() {
        return mTotalColumnCount;
    }

    public int getGutter() {
        return mGutterPx;
    }

    /**
     * Width of a span of the given number of columns, including the gutters inside it.
     */
    public float getColumnWidth(int columns) {
        if (columns <= 0) {
            return 0f;
        }
        int count = Math.min(columns, mTotalColumnCount);
        return count * mSingleColumnWidth + (count - 1) * mGutterPx;
    }

    private void compute(int widthPx, float density) {
        int width = Math.max(0, widthPx);
        mDensity = density;
        float widthDp = width / density;
        int spacingDp;
        if (widthDp < WIDTH_8_COLUMNS_DP) {
            mTotalColumnCount = 4;
            spacingDp = SMALL_SPACING_DP;
        } else if (widthDp < WIDTH_12_COLUMNS_DP) {
            mTotalColumnCount = 8;
            spacingDp = LARGE_SPACING_DP;
        } else {
            mTotalColumnCount = 12;
            spacingDp = LARGE_SPACING_DP;
        }
        mMarginPx = Math.round(spacingDp * density);
        mGutterPx = mMarginPx;
        float content = width - 2f * mMarginPx - (mTotalColumnCount - 1) * mGutterPx;
        mSingleColumnWidth = Math.max(0f, content / mTotalColumnCount);
    }
}
