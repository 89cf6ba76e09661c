// Stand-in for the vendor system API huawei.android.widget.columnsystem.HwColumnSystem: a responsive column grid over the display width.
package huawei.android.widget.columnsystem;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display width, less a margin on each side, holds 4 columns below 600dp, 8 below 840dp and 12
 * from there on, with a gutter between neighbouring columns. The column type does not change the grid.
 */
public class HwColumnSystem {
    private static final float MARGIN_DP = 16f;

    private static final float GUTTER_DP = 16f;

    private final float columnWidth;

    private final float gutter;

    public HwColumnSystem(Context context, int columnType) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        int columns = widthDp < 600f ? 4 : (widthDp < 840f ? 8 : 12);
        gutter = GUTTER_DP * metrics.density;
        float usable = metrics.widthPixels - 2 * MARGIN_DP * metrics.density - (columns - 1) * gutter;
        columnWidth = Math.max(0f, usable / columns);
    }

    /**
     * Width of a span of the given number of columns, gutters between them included.
     */
    public float getColumnWidth(int count) {
        if (count <= 0) {
            return 0f;
        }
        return count * columnWidth + (count - 1) * gutter;
    }
}
