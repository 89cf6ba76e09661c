/*
 * Feeds a RecyclerView with recommended services of two kinds, app entries (type 1) and ability
 * entries (type 2); any other type gets a blank view. getItemViewType reads each item's type,
 * onCreateViewHolder builds the matching custom view, and onBindViewHolder routes to the binding
 * method for that holder. Every bound view gets click and long-click handlers that wrap the view
 * and its item in a ChildView and pass it to the single registered listener. refresh swaps in a
 * new list through DiffUtil, matching rows by service id. mIsRestart decides whether views animate
 * in when bound.
 */
package com.huawei.ohos.suggestion.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.ui.customui.AbilityView;
import com.huawei.ohos.suggestion.ui.customui.AppView;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class ComposedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Single listener slot; when it is null, clicks and long clicks are silently dropped.
     */
    public OnChildViewClickListener mListener;
    public final Context mContext;
    public List<RecommendServiceInfo> mData;
    /**
     * Fixed at construction: false makes ability views fade in on bind, and it is handed to
     * AppView.setData unchanged.
     */
    public boolean mIsRestart;

    /**
     * construct function
     *
     * @param context context
     * @param dataList dataList
     * @param isRestart isRestart
     */
    public ComposedAdapter(Context context, List<RecommendServiceInfo> dataList, boolean isRestart) {
        this.mContext = context;
        this.mData = dataList;
        this.mIsRestart = isRestart;
    }

    /**
     * set click child item callback function
     *
     * @param listener listener
     */
    public void setOnChildViewClickListener(OnChildViewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Method to refresh the data
     *
     * @param newData the dataset to use to refresh the view.
     */
    public void refresh(List<RecommendServiceInfo> newData) {
        // Either list being null aborts the refresh and keeps the current data.
        if (Objects.isNull(mData) || Objects.isNull(newData)) {
            LogUtil.error("ComposedAdapter", "refresh -> mData or newData is invalid");
            return;
        }
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return mData == null ? 0 : mData.size();
            }

            @Override
            public int getNewListSize() {
                return newData == null ? 0 : newData.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Items match by serviceId; two null ids compare equal under TextUtils.equals.
                String oldServiceId = mData.get(oldItemPosition).getServiceId();
                String newServiceId = newData.get(newItemPosition).getServiceId();
                return TextUtils.equals(oldServiceId, newServiceId);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Only type and serviceId are compared, so a changed title or icon with the same
                // type and id counts as unchanged and that row is not rebound by the diff.
                if (oldItemPosition < 0 || oldItemPosition >= mData.size() ||
                        newItemPosition < 0 || newItemPosition >= newData.size()) {
                    return false;
                }
                RecommendServiceInfo oldInfo = mData.get(oldItemPosition);
                RecommendServiceInfo newInfo = newData.get(newItemPosition);
                if (oldInfo.getType() != newInfo.getType()) {
                    return false;
                }
                if (!TextUtils.equals(oldInfo.getServiceId(), newInfo.getServiceId())) {
                    return false;
                }
                return true;
            }
        });
        // The diff has to be calculated while mData still holds the old list, and mData must be
        // swapped before dispatch so the rebinds it triggers read the new list.
        mData = newData;
        result.dispatchUpdatesTo(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // build different UI by different item type
        if (viewType == 1) {
            return new AppViewHolder(new AppView(mContext, 1));
        } else if (viewType == 2) {
            return new AbilityViewHolder(new AbilityView(mContext, 1));
        } else {
            LogUtil.info("ComposedAdapter", "view type = " + viewType);
            return new EmptyViewHolder(new View(mContext));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against a stale position; nothing is bound and the holder keeps its previous
        // content.
        if (position < 0 || position >= mData.size()) {
            LogUtil.error("ComposedAdapter", "bindingDataToAbilityView index error");
            return;
        }
        if (holder instanceof AppViewHolder) {
            bindingDataToAppView((AppViewHolder) holder, position);
        } else if (holder instanceof AbilityViewHolder) {
            bindingDataToAbilityView((AbilityViewHolder) holder, position);
        } else {
            LogUtil.info("ComposedAdapter", "empty view holder = " + holder + ", position = " + position);
        }
    }

    public final void bindingDataToAbilityView(AbilityViewHolder holder, int position) {
        AbilityView homeAbilityView = holder.mAbilityView;
        RecommendServiceInfo item = mData.get(position);
        RecommendChildAbilityInputInfo abilityInfo = item.getAbilityInfo();
        registerClickListener(homeAbilityView, item);
        homeAbilityView.setData(abilityInfo, "");

        // When not restarting, the view is hidden, any running animation is cleared, and a posted
        // task shows it with a fade on a later UI pass, so each bind replays the fade.
        if (!mIsRestart) {
            homeAbilityView.setVisibility(View.INVISIBLE);
            homeAbilityView.clearAnimation();
            homeAbilityView.post(() -> {
                homeAbilityView.setVisibility(View.VISIBLE);
                homeAbilityView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.item_alpha_show));
            });
        }
    }

    public final void bindingDataToAppView(AppViewHolder holder, int position) {
        AppView homeAppView = holder.mAppView;
        RecommendServiceInfo item = mData.get(position);
        registerClickListener(homeAppView, item);
        // The app view gets mIsRestart directly and handles any animation itself.
        homeAppView.setData(item.getAppInfo(), mIsRestart);
    }

    public final void registerClickListener(ViewGroup view, RecommendServiceInfo item) {
        // A fresh ChildView is built on every event, holding the tapped view and the item captured
        // at bind time.
        view.setOnClickListener(childView -> {
            ComposedAdapter.ChildView newView = new ComposedAdapter.ChildView();
            newView.setView(childView);
            newView.setInfo(item);
            clickEvent(newView);
        });
        view.setOnLongClickListener(childView -> {
            ComposedAdapter.ChildView newView = new ComposedAdapter.ChildView();
            newView.setView(childView);
            newView.setInfo(item);
            longClickEvent(newView);
            // Returning true consumes the long press, so a normal click does not also fire.
            return true;
        });
    }

    public final void longClickEvent(ComposedAdapter.ChildView childView) {
        Optional.ofNullable(mListener).ifPresent(listener -> listener.onChildViewLongClicked(childView));
    }

    public final void clickEvent(ComposedAdapter.ChildView childView) {
        Optional.ofNullable(mListener).ifPresent(listener -> listener.onChildViewClicked(childView));
    }

    @Override
    public int getItemCount() {
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report type 0, which onCreateViewHolder turns into an
        // EmptyViewHolder.
        if (position < 0 || position > mData.size() - 1) {
            return 0;
        }
        return mData.get(position).getType();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only ability items can span the full width, and only when the list has exactly one item;
        // with two or more, each takes a single column.
        if (!(holder instanceof AbilityViewHolder)) {
            return;
        }
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
            layoutParams.setFullSpan(getItemCount() == 1);
        }
    }

    /**
     * view holder for unknown view types
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Wraps the blank View created for unrecognised types, and onBindViewHolder only logs for
         * it.
         */
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * view type = 2
     * add ability view holder
     */
    public static class AbilityViewHolder extends RecyclerView.ViewHolder {
        public final AbilityView mAbilityView;

        public AbilityViewHolder(AbilityView abilityView) {
            super(abilityView);
            this.mAbilityView = abilityView;
        }
    }

    /**
     * view type = 1
     * add app view holder
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public final AppView mAppView;

        public AppViewHolder(AppView appView) {
            super(appView);
            this.mAppView = appView;
        }
    }

    /**
     * the class of wrapper real child view and it's info
     */
    public static class ChildView {
        /**
         * Set through chained setters that return this; holds whatever was passed, including null.
         */
        public RecommendServiceInfo info;
        public View view;

        public ChildView setInfo(RecommendServiceInfo info) {
            this.info = info;
            return this;
        }

        public ChildView setView(View view) {
            this.view = view;
            return this;
        }

        public View getView() {
            return view;
        }

        public RecommendServiceInfo getInfo() {
            return info;
        }
    }

    /**
     * the interface call back function of click event of recommend recyclerView
     */
    public interface OnChildViewClickListener {
        /**
         * Called through longClickEvent; the handler already consumed the press, so this return
         * has no effect on it.
         */
        void onChildViewLongClicked(ChildView childView);

        void onChildViewClicked(ChildView childView);
    }
}
