/*
 * Builds a vertical, horizontally centered block that stacks two RecyclerViews sharing one click
 * listener: a four-column grid for the app list above a two-column staggered grid for the ability
 * list. setData creates both lists and appends them as children. updateData later hands fresh
 * lists to the existing adapters without rebuilding any views. The listener is read when each
 * adapter is created, so setOnChildViewClickListener must run before setData for clicks to reach
 * it.
 */
package com.huawei.ohos.suggestion.ui.customui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.mvp.model.entity.MoreSuggestionsData;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.ui.adapter.ComposedAdapter;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The type Composed view.
 *
 */
public class ComposedView extends LinearLayout {
    private static final String TAG = "ComposedView";

    /**
     * Copied into each adapter when it is created, so reassigning it later does not reach adapters
     * already built.
     */
    public ComposedAdapter.OnChildViewClickListener mListener;
    /**
     * Both adapters stay null until setData builds the lists, and updateData skips a null adapter.
     */
    public ComposedAdapter mAppAdapter;
    public ComposedAdapter mAbilityAdapter;

    /**
     * Instantiates a new composed view.
     *
     * @param context the context
     */
    public ComposedView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Tablets and expanded folds wrap their content, whose width setContentWidth limits, while
        // phones fill the parent width.
        int width = DeviceUtils.isTabletOrTahitiExpand() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(contentLayoutParams);
    }

    /**
     * Set on child view click listener.
     *
     * @param listener the listener
     */
    public void setOnChildViewClickListener(ComposedAdapter.OnChildViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Set data.
     *
     * @param data the data
     * @param isMainExpandView the is main expand view
     */
    public void setData(MoreSuggestionsData data, boolean isMainExpandView) {
        // A null data object leaves the view unchanged, with no lists added.
        if (Objects.isNull(data)) {
            LogUtil.error(TAG, "setData -> data is invalid");
            return;
        }
        // Each call appends two new RecyclerViews and replaces both adapter fields, so repeated
        // calls stack more lists; updateData changes contents in place.
        addAppListView(data.getAppList(), isMainExpandView);
        addAbilityListView(handleAbilityList(data.getAbilityList()), isMainExpandView);
    }

    /**
     * Update data.
     *
     * @param data the data
     */
    public void updateData(MoreSuggestionsData data) {
        if (Objects.isNull(data)) {
            LogUtil.error(TAG, "updateData -> data is invalid");
            return;
        }
        Optional.ofNullable(mAppAdapter).ifPresent(adapter -> adapter.refresh(data.getAppList()));
        // refresh receives the same processed list as setData, so a three-item ability list gets
        // its placeholder here too.
        Optional.ofNullable(mAbilityAdapter).ifPresent(adapter -> adapter.refresh(handleAbilityList(data.getAbilityList())));
    }

    public final void addAppListView(List<RecommendServiceInfo> appList, boolean isMainExpandView) {
        RecyclerView appRecyclerView = new RecyclerView(getContext());
        appRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // setContentWidth returns MATCH_PARENT on phones. On tablets it returns half the shorter
        // screen side plus two ui_12_dp margins: 1600 by 2560 px with a 36 px margin gives 800 +
        // 72 = 872 px.
        appRecyclerView.setLayoutParams(new RecyclerView.LayoutParams(ComposedViewHelper.setContentWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT));
        appRecyclerView.setItemAnimator(new DefaultItemAnimator());
        appRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAppAdapter = new ComposedAdapter(getContext(), appList, isMainExpandView);
        mAppAdapter.setOnChildViewClickListener(mListener);
        appRecyclerView.setAdapter(mAppAdapter);
        addView(appRecyclerView);
    }

    public final List<RecommendServiceInfo> handleAbilityList(List<RecommendServiceInfo> abilityList) {
        // Null or empty input becomes a fresh empty list; otherwise the caller's own list is used
        // and may be changed in place.
        List<RecommendServiceInfo> list = Objects.isNull(abilityList) || abilityList.isEmpty() ? new ArrayList<>(0) : abilityList;
        // Three abilities get an empty placeholder at position 2
        if (list.size() == 3) {
            // For [A, B, C] this yields [A, B, placeholder, C], so the two-column grid gets four
            // cells.
            list.add(2, new RecommendServiceInfo());
        }
        return list;
    }

    public final void addAbilityListView(List<RecommendServiceInfo> abilityList, boolean isMainExpandView) {
        RecyclerView abilityRecyclerView = new RecyclerView(getContext());
        abilityRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        ViewGroup.MarginLayoutParams layoutParams =
                new RecyclerView.LayoutParams(ComposedViewHelper.setContentWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only phones get the ui_4_dp gap above the ability list.
        if (!DeviceUtils.isTabletOrTahitiExpand()) {
            layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ui_4_dp), 0, 0);
        }
        abilityRecyclerView.setLayoutParams(layoutParams);
        abilityRecyclerView.setItemAnimator(new DefaultItemAnimator());
        abilityRecyclerView
                .setLayoutManager(new StaggeredGridLayoutManager(2, GridLayoutManager.VERTICAL));
        mAbilityAdapter = new ComposedAdapter(getContext(), abilityList, isMainExpandView);
        mAbilityAdapter.setOnChildViewClickListener(mListener);
        abilityRecyclerView.setAdapter(mAbilityAdapter);
        addView(abilityRecyclerView);
    }
}
