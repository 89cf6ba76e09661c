/*
 * Builds a vertical panel of search results from one RecommendComposedInputInfo. For each
 * non-empty list it adds a title TextView and then a RecyclerView: an app grid backed by
 * SearchAdapter, then an ability list backed by SearchAbilityAdapter and MixedLayoutManger. Click
 * listeners must be set before setData, because each adapter receives whatever listener the field
 * holds when its list is built. Each list registers a callback on its own ListExposeHelper. That
 * callback maps an exposed position back to the input list and wraps the item in a
 * RecommendServiceInfo (type 1 for apps, 2 for abilities) before handing it to the exposure
 * listener. checkExpose asks both helpers to check their RecyclerViews.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendComposedInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.ui.adapter.MixedLayoutManger;
import com.huawei.ohos.suggestion.ui.adapter.SearchAbilityAdapter;
import com.huawei.ohos.suggestion.ui.adapter.SearchAdapter;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * 组合视图
 */
public class SearchComposedView extends LinearLayout {
    private static final String TAG = "SearchComposedView";
    /**
     * Exposure helper for the app grid; its position callback is installed in addAppListView and
     * it is driven by checkExpose.
     */
    public final ListExposeHelper mAppListHelper = new ListExposeHelper();
    public final ListExposeHelper mAbilityListHelper = new ListExposeHelper();
    public RecyclerView mAppListView;
    public RecyclerView mAbilityListView;
    public SearchAdapter mAppAdapter;
    /**
     * This value is read only when addAppListView runs, so replacing it after setData does not
     * reach an adapter that already exists.
     */
    public SearchAdapter.OnChildViewClickListener mListener;
    /**
     * Read only when addAbilityListView runs, so it must be set before setData to take effect.
     */
    public SearchAbilityAdapter.OnChildViewClickListener mAbilityListener;

    public MixedLayoutManger mLayoutManager;
    public OnChildViewExposedListener mChildViewExposedListener;

    /**
     * The search text given to the constructor, passed unchanged to both adapters.
     */
    public String mQuery;

    public SearchComposedView(Context context, String query) {
        super(context);
        mQuery = query;
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Horizontal margins of ui_16_dp are applied only when
        // DeviceUtils.isTabletOrTahitiExpand() returns false; otherwise the panel spans the full
        // parent width with no side margins.
        if (!DeviceUtils.isTabletOrTahitiExpand()) {
            int dpPadding = getContext().getResources().getDimensionPixelSize(R.dimen.ui_16_dp);
            params.setMargins(dpPadding, 0, dpPadding, 0);
        }
        this.setLayoutParams(params);
    }

    public void setOnChildViewClickListener(SearchAdapter.OnChildViewClickListener dataChangedListener) {
        mListener = dataChangedListener;
    }

    public void setAbilityViewClickListener(SearchAbilityAdapter.OnChildViewClickListener dataChangedListener) {
        mAbilityListener = dataChangedListener;
    }

    /**
     * A null input only logs and returns. Each section is added only when its list is non-null and
     * non-empty, with apps always placed above abilities. Nothing is removed first, so calling
     * this twice appends a second set of titles and lists.
     */
    public void setData(RecommendComposedInputInfo list) {
        if (Objects.isNull(list)) {
            LogUtil.error(TAG, "setData -> data is invalid");
            return;
        }
        if (list.getAppInputInfoList() != null && !list.getAppInputInfoList().isEmpty()) {
            int topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.ui_20_dp);
            int bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.ui_8_dp);
            addTitle(getContext().getResources().getString(R.string.search_app_title), topMargin, bottomMargin);
            addAppListView(list.getAppInputInfoList());
        }
        if (list.getChildAbilityInputInfoList() != null && !list.getChildAbilityInputInfoList().isEmpty()) {
            // The negative bottom margin pulls the ability list up by ui_2_dp, closer to its
            // title.
            int bottomMargin = -getContext().getResources().getDimensionPixelSize(R.dimen.ui_2_dp);
            int topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.ui_12_dp);
            addTitle(getContext().getResources().getString(R.string.search_fa_title), topMargin, bottomMargin);
            addAbilityListView(list.getChildAbilityInputInfoList());
        }
    }

    /**
     * Every title gets a start margin of ui_12_dp and its size from ComposedViewHelper. Only the
     * vertical margins vary per section.
     */
    public final void addTitle(String title, int topMargin, int bottomMargin) {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        params.setMargins(getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.ui_12_dp), topMargin, 0, bottomMargin);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        textView.setTextColor(ContextCompat.getColor(getContext(),
                R.color.emui_text_primary_inverse));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ComposedViewHelper.getTitleSize());
        textView.setLayoutParams(params);
        this.addView(textView);
    }

    /**
     * 填充应用列表视图
     */
    public final void addAppListView(List<RecommendAppInputInfo> appInputInfoList) {
        mAppListView = new RecyclerView(getContext());
        mAppListView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        mAppListView.setItemAnimator(new DefaultItemAnimator());
        // The grid's span count comes from ComposedViewHelper, so the number of apps per row is
        // decided there.
        int columnCount = ComposedViewHelper.getAppColumnCount();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columnCount);
        mAppListView.setLayoutManager(gridLayoutManager);
        mAppAdapter = new SearchAdapter(getContext(), appInputInfoList, mQuery);
        mAppAdapter.setOnChildViewClickListener(mListener);
        // Nested scrolling is turned off, so this list does not dispatch nested scroll events to a
        // scrolling parent.
        mAppListView.setNestedScrollingEnabled(false);
        mAppListView.setAdapter(mAppAdapter);
        this.addView(mAppListView);
        // The callback checks bounds before indexing. With 3 apps, positions 0 to 2 are reported
        // and positions -1 or 3 are dropped.
        mAppListHelper.setOnScrollStatusListener((position) -> {
            if (appInputInfoList != null && position >= 0 && position < appInputInfoList.size()) {
                RecommendAppInputInfo data = appInputInfoList.get(position);
                itemExposed(new RecommendServiceInfo().setType(1).setAppInfo(data));
            }
        });
    }

    /**
     * 填充元服列表视图
     */
    public final void addAbilityListView(List<RecommendChildAbilityInputInfo> childAbilityInputInfoList) {
        mAbilityListView = new RecyclerView(getContext());
        int itemCount = ComposedViewHelper.getRecycleItemCount();
        // The height is computed up front from the items and the item count, and set as a fixed
        // height that matches setHasFixedSize below.
        int recyclerViewHeight = ComposedViewHelper.calculatRecyclerViewHeight(getContext(), childAbilityInputInfoList,
                itemCount);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                recyclerViewHeight);
        mAbilityListView.setLayoutParams(layoutParams);
        mAbilityListView.setItemAnimator(new DefaultItemAnimator());
        mAbilityListView.setHasFixedSize(true);
        mAbilityListView.setNestedScrollingEnabled(false);
        // The layout manager also receives the expanded heights for the 1x2 and 2x2 cards and a
        // width, all computed by ComposedViewHelper from this context.
        mLayoutManager = new MixedLayoutManger(ComposedViewHelper.getRecycleItemCount());
        mLayoutManager.setExpandHeight(ComposedViewHelper.expandAbility1x2Height(getContext()),
                ComposedViewHelper.expandAbility2x2Height(getContext()));
        mLayoutManager.setWidth(ComposedViewHelper.setRecyclerViewWidth(getContext()));
        mAbilityListView.setLayoutManager(mLayoutManager);
        SearchAbilityAdapter searchAbilityAdapter = new SearchAbilityAdapter(getContext(), childAbilityInputInfoList,
                mQuery);
        searchAbilityAdapter.setOnChildViewClickListener(mAbilityListener);
        mAbilityListView.setAdapter(searchAbilityAdapter);
        this.addView(mAbilityListView);
        mAbilityListHelper.setOnScrollStatusListener((position) -> {
            // Same bounds rule as the app list; out-of-range positions produce no exposure event.
            if (childAbilityInputInfoList != null && position >= 0 && position < childAbilityInputInfoList.size()) {
                RecommendChildAbilityInputInfo data = childAbilityInputInfoList.get(position);
                itemExposed(
                    new RecommendServiceInfo().setType(2).setAbilityInfo(data));
            }
        });
    }

    /**
     * Does nothing when no exposure listener has been set.
     */
    public final void itemExposed(RecommendServiceInfo data) {
        Optional.ofNullable(mChildViewExposedListener).ifPresent((listener) -> listener.onItemExposed(data));
    }

    public void setOnChildViewExposedListener(OnChildViewExposedListener onChildViewExposedListener) {
        mChildViewExposedListener = onChildViewExposedListener;
    }

    /**
     * Checks the app grid first, then the ability list. A field stays null when its section was
     * not added by setData.
     */
    public void checkExpose() {
        mAppListHelper.checkRvExpose(mAppListView);
        mAbilityListHelper.checkRvExpose(mAbilityListView);
    }

    public interface OnChildViewExposedListener {
        /**
         * 子视图曝光
         * @param data 推荐服务信息
         */
        void onItemExposed(RecommendServiceInfo data);
    }
}
