/*
 * Binds the entries of a recommended-service list whose type equals the query type to rows of an
 * alphabet-indexed list, skipping null entries. The constructor turns each such entry into a
 * one-key map holding its sort pinyin and hands that list to the superclass. The raw list is kept,
 * and a row is bound by counting matching entries up to its position. Types 1 and 2 show the title
 * with an app or ability icon, or a placeholder when that info is missing. Taps on a row pass its
 * entry to the click listener, which must be set before the row is bound.
 */
package com.huawei.ohos.suggestion.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.ui.customui.SearchItemViewHolder;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.uikit.hwalphaindexerlistview.widget.HwSortedTextListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * SearchItemAdapter
 */
public class SearchItemAdapter extends HwSortedTextListAdapter {
    public final List<RecommendServiceInfo> mData;
    /**
     * Read at bind time only; rows bound while it is null get no click handler until they are
     * bound again.
     */
    public OnChildItemClickListener mListener;
    private final int mQueryType;

    public SearchItemAdapter(Context context, List<RecommendServiceInfo> data, int queryType) {
        // The index list comes from a static method because no field exists yet. It applies the
        // same null and type filter as getFilteredItem, so index entry n and row n describe the
        // same entry.
        super(context, 0, getSortPinyinList(data, queryType), "indexKey");
        // The caller's list is stored as given, unfiltered. Rows are bound from its non-null items
        // of queryType by position.
        this.mData = data;
        this.mQueryType = queryType;
    }

    public void setOnChildItemClickListener(OnChildItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        return getItemView(position, view, viewGroup);
    }

    public final View getItemView(int position, View view, ViewGroup viewGroup) {
        SearchItemViewHolder holder = SearchItemViewHolder.get(getContext(), view, viewGroup,
                R.layout.fragment_search_list_item);
        initItemData(position, holder);
        return holder.getContainerView();
    }

    public final void initItemData(int position, SearchItemViewHolder holder) {
        // The bound checks the unfiltered size, so a position inside it can still be past the last
        // matching entry. With five entries of which two match, position 3 passes here and is
        // caught by the null check below.
        if (mData == null || position < 0 || position >= mData.size()) {
            LogUtil.warn("SearchItemAdapter", "initItemData data is null or pos is invalid");
            return;
        }
        RecommendServiceInfo recommendServiceInfo = getFilteredItem(position);
        if (recommendServiceInfo == null) {
            LogUtil.warn("SearchItemAdapter", "initItemData recommendServiceInfo is null");
            return;
        }
        int type = recommendServiceInfo.getType();
        // The entry's type always equals mQueryType here, so the same branch runs for every row of
        // this adapter. A query type other than 1 or 2 sends every row to the error branch.
        if (type == 1) {
            RecommendAppInputInfo appInfo = recommendServiceInfo.getAppInfo();
            holder.setText(R.id.item_text, recommendServiceInfo.getTitle());
            if (appInfo == null) {
                holder.setViewImage(R.id.item_image, R.drawable.bg_icon_placeholder);
            } else {
                holder.setViewImage(R.id.item_image, appInfo);
            }
        } else if (type == 2) {
            RecommendChildAbilityInputInfo abilityInfo = recommendServiceInfo.getAbilityInfo();
            holder.setText(R.id.item_text, recommendServiceInfo.getTitle());
            if (abilityInfo == null) {
                holder.setViewImage(R.id.item_image, R.drawable.bg_icon_placeholder);
            } else {
                holder.setViewImage(R.id.item_image, abilityInfo);
            }
        } else {
            LogUtil.error("SearchItemAdapter",
                "initItemData: unknown type" + recommendServiceInfo.getType());
        }

        if (mListener != null) {
            View container = holder.getView(R.id.child_item);
            // The lambda captures this row's entry, so a recycled view gets a fresh handler on
            // every bind.
            container.setOnClickListener(v -> mListener.onItemViewClicked(recommendServiceInfo));
        }
    }

    /**
     * Walks the list counting only non-null entries of mQueryType and returns the one whose count
     * equals position, or null if there are fewer. For [A type 1, null, B type 2, C type 1] with
     * query type 1, position 1 returns C. Each call is linear in the list size.
     */
    private RecommendServiceInfo getFilteredItem(int position) {
        int index = 0;
        for (RecommendServiceInfo item : mData) {
            if (item != null && item.getType() == mQueryType) {
                if (index == position) {
                    return item;
                }
                index++;
            }
        }
        return null;
    }

    /**
     * 获取index list
     *
     * @param data 数据
     * @param queryType 数据类型
     * @return index list
     */
    public static List<Map<String, String>> getSortPinyinList(List<RecommendServiceInfo> data, int queryType) {
        if (data == null || data.isEmpty()) {
            LogUtil.warn("SearchItemAdapter", "getSortPinyinList -> data is invalid");
            return new ArrayList<>(0);
        }
        LogUtil.info("SearchItemAdapter", "getSortPinyinList -> map before data size = " + data.size());
        List<Map<String, String>> mapList = data.stream()
                .filter(Objects::nonNull)
                .filter(item -> item.getType() == queryType)
                .map(recommendServiceInfo -> {
                    Map<String, String> map = new HashMap<>();
                    // The key must match the "indexKey" name passed to the superclass constructor.
                    map.put("indexKey", recommendServiceInfo.getSortPinyin());
                    return map;
                }).collect(Collectors.toList());
        LogUtil.info("SearchItemAdapter",
            "getSortPinyinList -> map after data size = " + mapList.size());
        return mapList;
    }

    /**
     * 获取所有数据
     *
     * @return 数据
     */
    public List<RecommendServiceInfo> getDataList() {
        // Returns the held list itself, the same object the rows are bound from.
        return mData;
    }

    /**
     * Child Item Click Listener
     */
    public interface OnChildItemClickListener {
        /**
         * on Child Item View Clicked
         *
         * @param recommendServiceInfo Recommended service info
         */
        public void onItemViewClicked(RecommendServiceInfo recommendServiceInfo);
    }
}
