package com.huawei.ohos.suggestion.ui.adapter;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.List;

/**
 * Base for list adapters. Subclasses fill rows in bindViewHolderData. A null item list counts as
 * zero items.
 */
public abstract class BaseAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<E> mItems;
    public Context mContext;

    /**
     * Construct a new BaseAdapter.
     *
     * @param context Context instance for inflating views.
     * @param items a list of items to render.
     */
    public BaseAdapter(Context context, List<E> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemCount() {
        if (mItems != null) {
            return mItems.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Out-of-range positions are logged and skipped, and no listener is installed for them.
        if (position < 0 || position >= mItems.size()) {
            LogUtil.error("BaseAdapter", "onBindViewHolder index error");
            return;
        }
        bindViewHolderData(holder, position);
        /*
         * Consume secondary-button (right click) release events so the item
         * does not react to them.
         */
        holder.itemView.setHapticFeedbackEnabled(false);
        // Installed again on every bind. Only a secondary-button release is consumed; all other
        // generic motion events pass on.
        holder.itemView.setOnGenericMotionListener((view, motionEvent) -> {
            if (motionEvent.getActionButton() == MotionEvent.BUTTON_SECONDARY
                    && motionEvent.getActionMasked() == MotionEvent.ACTION_BUTTON_RELEASE) {
                LogUtil.info("BaseAdapter", "holder.itemView right click");
                return true;
            }
            return false;
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A method to do data binding for the {@link RecyclerView.ViewHolder} whenever one is
     * created.
     *
     * @param holder The view holder to bind data to.
     * @param position The location of the element being presented.
     */
    public abstract void bindViewHolderData(VH holder, int position);
}
