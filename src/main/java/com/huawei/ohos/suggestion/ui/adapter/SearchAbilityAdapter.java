/*
 * Shows recommended abilities in a RecyclerView as AbilityView cards, each sized on a
 * SearchLayoutManager grid by its dimension field. getItemViewType parses that dimension.
 * setViewHolderSize turns type 1 into a span of 1 row by 2 columns and type 2 into 2 by 2, and
 * bindingDataToAbilityView fills the card and fades it in. A click on a card is wrapped in a
 * ChildView that carries the item's info, then forwarded to the listener set through
 * setOnChildViewClickListener, if there is one. mItems and mContext come from the BaseAdapter
 * superclass.
 */
package com.huawei.ohos.suggestion.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.ui.customui.AbilityView;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.StringUtil;

import java.util.List;
import java.util.Optional;

/**
 * Recommended service capability adaptation
 *
 */
public class SearchAbilityAdapter extends BaseAdapter<RecommendChildAbilityInputInfo, SearchAbilityAdapter.AbilityViewHolder> {
    public static final String TAG = "SearchAbilityAdapter";

    /**
     * Query text passed to every card together with its data.
     */
    public final String mQuery;
    public OnChildViewClickListener mListener;

    public SearchAbilityAdapter(Context context, List<RecommendChildAbilityInputInfo> data, String query) {
        super(context, data);
        mQuery = query;
    }

    /**
     * Set its click event
     *
     * @param listener Click event callback
     */
    public void setOnChildViewClickListener(OnChildViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public AbilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.info(TAG, "onCreateViewHolder");
        // Every holder gets an AbilityView of the same kind whatever viewType is; the 2 is passed
        // to AbilityView as it stands.
        AbilityView appView = new AbilityView(mContext, 2);
        return new AbilityViewHolder(appView);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to type 2; for example, with three items position 3
        // returns 2.
        if (position < 0 || position > (mItems.size() - 1)) {
            return 2; // 单列样式(默认)
        }
        // The dimension string is parsed as the type; for any value other than 1 or 2,
        // setViewHolderSize logs an error and keeps the current spans.
        return StringUtil.parseInt(mItems.get(position).getDimension());
    }

    @Override
    public void onBindViewHolder(AbilityViewHolder holder, int position) {
        // The superclass binding runs first; this override only adds a log line.
        super.onBindViewHolder(holder, position);
        LogUtil.info(TAG, "onBindViewHolder start position: " + position);
    }

    @Override
    public void bindViewHolderData(AbilityViewHolder holder, int position) {
        // The bounds check keeps a stale position out of both the size setup and the data binding.
        if (position >= 0 && position < mItems.size()) {
            LogUtil.info(TAG, "bindViewHolderData start position: " + position);
            LogUtil.info(TAG, "bindViewHolderData faDetails: " + mItems.get(position).toString());
            setViewHolderSize(holder, position);
            bindingDataToAbilityView(holder, position);
        }
    }

    public final void bindingDataToAbilityView(AbilityViewHolder holder, int position) {
        AbilityView abilityView = holder.mAbilityView;
        RecommendChildAbilityInputInfo childInfo = mItems.get(position);
        registerClickListener(abilityView, childInfo);
        abilityView.setData(childInfo, mQuery);
        // The card is hidden and any running animation is cleared, then shown on a later turn of
        // the message loop and faded in with item_alpha_show, so each bind starts the fade again
        // from a hidden view.
        abilityView.setVisibility(View.INVISIBLE);
        abilityView.clearAnimation();
        abilityView.post(() -> {
            abilityView.setVisibility(View.VISIBLE);
            Animation alphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.item_alpha_show);
            abilityView.startAnimation(alphaAnim);
        });
    }

    /**
     * Register Click Events
     *
     * @param viewGroup clicked view
     * @param faDetails ability info passed to the listener
     */
    public final void registerClickListener(ViewGroup viewGroup, RecommendChildAbilityInputInfo faDetails) {
        viewGroup.setOnClickListener(v -> {
            // faDetails is captured when the listener is registered, so a click reports the item
            // that was bound at that time.
            ChildView childView = new ChildView().setView(v).setInfo(faDetails);
            clickEvent(childView);
        }
        );
    }

    public final void clickEvent(ChildView childView) {
        // With no listener set, the click has no effect.
        Optional.ofNullable(mListener).ifPresent(listener -> listener.onChildViewClicked(childView));
    }

    /**
     * Set the display size of the view
     *
     * @param holder   viewHolder
     * @param position subscript
     */
    public final void setViewHolderSize(AbilityViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Only items laid out by SearchLayoutManager carry span params; views with any other
        // params are left unchanged.
        if (!(layoutParams instanceof SearchLayoutManager.LayoutParams)) {
            return;
        }
        SearchLayoutManager.LayoutParams params = (SearchLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Both types fill two columns and differ only in height, one row against two.
        if (getItemViewType(position) == 1) {
            params.setHeightSpan(1); // 占1行
            params.setWidthSpan(2); // 占满2列
        } else if (getItemViewType(position) == 2) {
            params.setHeightSpan(2); // 占2行
            params.setWidthSpan(2); // 占满2列
        } else {
            LogUtil.error(TAG, "type is invalid");
        }
    }

    public static class AbilityViewHolder extends RecyclerView.ViewHolder {
        public final AbilityView mAbilityView;

        public AbilityViewHolder(AbilityView abilityView) {
            super(abilityView);
            mAbilityView = abilityView;
        }
    }

    /**
     * Package clicked views to help with subsequent processing
     */
    public static class ChildView {
        /**
         * Info of the clicked card, which the listener reads through getInfo.
         */
        public RecommendChildAbilityInputInfo info;

        public ChildView setInfo(RecommendChildAbilityInputInfo info) {
            this.info = info;
            return this;
        }

        public RecommendChildAbilityInputInfo getInfo() {
            return info;
        }

        public ChildView setView(View view) {
            return this;
        }
    }

    /**
     * Sub view click response
     */
    public interface OnChildViewClickListener {
        /**
         * Click on the event
         */
        void onChildViewClicked(ChildView childView);
    }
}
