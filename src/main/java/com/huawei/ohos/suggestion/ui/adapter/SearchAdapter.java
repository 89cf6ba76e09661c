/*
 * Shows recommended apps in a RecyclerView as AppView items built with the query string. Each
 * holder wraps a new AppView and is marked non-recyclable. Binding fills the view from mData and
 * registers a click listener, which wraps the item in a ChildView and forwards it to the
 * OnChildViewClickListener, if one is set.
 */
package com.huawei.ohos.suggestion.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.ui.customui.AppView;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.List;
import java.util.Optional;

/**
 * Recommended app adaptation
 *
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SearchAdapter";
    public final String mQuery;
    public final Context mContext;
    public OnChildViewClickListener mListener;
    /**
     * Held by reference and not copied; getItemCount and binding read its current size, so the
     * list must be non-null.
     */
    public List<RecommendAppInputInfo> mData;

    public SearchAdapter(Context context, List<RecommendAppInputInfo> data, String query) {
        mContext = context;
        mQuery = query;
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnChildViewClickListener(OnChildViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppView appView = new AppView(mContext, 2);
        SearchAppViewHolder viewHolder = new SearchAppViewHolder(appView);
        // These holders are kept out of the recycled view pool, so RecyclerView creates a new
        // AppView where it would otherwise reuse one.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A stale position is logged and left unbound instead of throwing.
        if (position < 0 || position >= mData.size()) {
            LogUtil.error(TAG, "onBindViewHolder index error");
            return;
        }
        if (viewHolder instanceof SearchAppViewHolder) {
            bindingDataToAppView((SearchAppViewHolder) viewHolder, position);
        } else {
            // Any other holder type is only logged; onCreateViewHolder only ever produces
            // SearchAppViewHolder.
            LogUtil.info(TAG, "empty view holder = " + viewHolder + ", position = " + position);
        }
    }

    public final void bindingDataToAppView(SearchAppViewHolder viewHolder, int position) {
        AppView appView = viewHolder.mAppView;
        RecommendAppInputInfo appDetails = mData.get(position);
        registerClickListener(appView, appDetails);
        // The listener is set before the data, and each bind replaces the earlier listener on this
        // view.
        appView.setData(appDetails, mQuery);
    }

    /**
     * Register Click Events
     *
     * @param viewGroup clicked view
     * @param appDetails app info passed to the listener
     */
    public final void registerClickListener(ViewGroup viewGroup, RecommendAppInputInfo appDetails) {
        viewGroup.setOnClickListener(v -> {
            // appDetails is captured when the listener is registered, so a click reports the item
            // bound at that time.
            ChildView childView = new ChildView().setView(v).setInfo(appDetails);
            clickEvent(childView);
        }
        );
    }

    public final void clickEvent(ChildView childView) {
        // Without a listener the click has no effect.
        Optional.ofNullable(mListener).ifPresent(listener -> listener.onChildViewClicked(childView));
    }

    /**
     * Package clicked views to help with subsequent processing
     */
    public static class ChildView {
        public RecommendAppInputInfo info;

        public ChildView setInfo(RecommendAppInputInfo info) {
            this.info = info;
            return this;
        }

        public RecommendAppInputInfo getInfo() {
            return info;
        }

        public ChildView setView(View view) {
            return this;
        }
    }

    /**
     * sub view click response
     */
    public interface OnChildViewClickListener {
        /**
         * click event
         */
        void onChildViewClicked(ChildView childView);
    }

    public static class SearchAppViewHolder extends RecyclerView.ViewHolder {
        public final AppView mAppView;

        public SearchAppViewHolder(AppView appView) {
            super(appView);
            mAppView = appView;
        }
    }
}
