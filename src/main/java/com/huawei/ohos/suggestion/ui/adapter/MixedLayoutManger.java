/*
 * Doubles the column count passed to SearchLayoutManager, so 2 columns become 4 spans, and turns
 * on RecyclerView auto-measure.
 */
package com.huawei.ohos.suggestion.ui.adapter;

public class MixedLayoutManger extends SearchLayoutManager {
    public MixedLayoutManger(int spanCount) {
        super(spanCount * 2);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

}
