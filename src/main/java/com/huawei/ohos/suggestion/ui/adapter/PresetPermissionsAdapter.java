/*
 * Backs a ListView-style list of preset permission items, showing each item's label and
 * description. setData replaces the list and notifies observers. getView reuses rows through a
 * holder kept in the view tag, and binds only when getItem returns a real item.
 */
package com.huawei.ohos.suggestion.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.entity.PresetPermissionsItem;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Optional;

/**
 * Suggest an adapter for permission lists.
 *
 */
public class PresetPermissionsAdapter extends android.widget.BaseAdapter {
    public List<PresetPermissionsItem> mItems;
    public LayoutInflater mInflater;

    public PresetPermissionsAdapter(Context context) {
        // A non-null context is needed before getView runs, because mInflater is only set here.
        if (context == null) {
            return;
        }
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Update the collection
     *
     * @param items List Collection
     */
    public void setData(List<PresetPermissionsItem> items) {
        // Null or empty input is ignored, so the previous list and what is shown stay in place;
        // this method cannot clear the adapter.
        if (items == null || items.isEmpty()) {
            return;
        }
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        if (mItems != null && position >= 0 && position < mItems.size()) {
            return mItems.get(position);
        }
        // Out-of-range positions give Optional.empty() instead of null, and getView's instanceof
        // check then skips binding.
        return Optional.empty();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout params on the row's root in XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.preset_permission_list_item, null, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row without a holder tag leaves holder null, and the row is returned
            // without new data.
            if (convertView.getTag() instanceof ItemViewHolder) {
                holder = (ItemViewHolder) convertView.getTag();
            }
        }

        if (holder != null && getItem(position) instanceof PresetPermissionsItem) {
            PresetPermissionsItem item = (PresetPermissionsItem) getItem(position);
            holder.mItemContent.setText(item.getLabel());
            holder.mItemDescription.setText(item.getDescription());
        }
        return convertView;
    }

    public static class ItemViewHolder {
        public HwTextView mItemContent;
        public HwTextView mItemDescription;

        public ItemViewHolder(View view) {
            mItemContent = view.findViewById(R.id.text_item_list_view_title);
            mItemDescription = view.findViewById(R.id.text_item_list_view_description);
        }
    }
}
