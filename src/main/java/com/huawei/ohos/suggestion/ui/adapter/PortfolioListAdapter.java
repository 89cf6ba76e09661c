/*
 * Shows a list of BlackPortfolioInfoEntity items in a RecyclerView, one row each with icon, name,
 * description, delete icon and a divider. The adapter keeps the list object passed to its
 * constructor and reads it directly for the item count and for binding. refresh clears and refills
 * that same list, then redraws. A tap on a row's delete icon only passes the row position to the
 * RecyclerViewListener set through setRecyclerViewListener, which must be set before rows can be
 * tapped. Empty text gets fallback strings, and huge-font mode adds vertical padding.
 */
package com.huawei.ohos.suggestion.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.dislike.entity.BlackPortfolioInfoEntity;

import java.util.List;

/**
 * 黑名单推荐适配器类
 *
 */
public class PortfolioListAdapter extends RecyclerView.Adapter<PortfolioListAdapter.ViewHolder>  {
    private static final String TAG = "PortfolioListAdapter";

    private static final String EMPTY_NAME = "预置场景";
    private static final String EMPTY_DES = "预置场景描述";

    public Context mContext;

    /**
     * The caller's list is used as is: refresh mutates it in place and getDataList hands back the
     * same reference.
     */
    public List<BlackPortfolioInfoEntity> mPortfolioList;

    public RecyclerViewListener mRecyclerViewListener;

    /**
     * PortfolioListAdapter
     *
     * @param context context
     * @param portfolioList portfolioList
     */
    public PortfolioListAdapter(Context context, List<BlackPortfolioInfoEntity> portfolioList) {
        this.mContext = context;
        this.mPortfolioList = portfolioList;
    }

    /**
     * onCreateViewHolder
     * @param parent parent
     * @param viewType viewType
     * @return ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the XML layout params apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_black_portfolio_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * onBindViewHolder
     * @param holder holder
     * @param position position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BlackPortfolioInfoEntity info = mPortfolioList.get(position);
        // Only the last row hides its divider. The else branch matters because holders are
        // recycled, so a holder that once showed the last row would otherwise keep its divider
        // hidden. With 3 items, position 2 hides it and 0 and 1 show it.
        if (position == mPortfolioList.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.portfolioName.setText(getPortfolioName(info.getPortfolioName()));
        holder.portfolioDes.setText(getPortfolioDes(info.getPortfolioDes()));
        // Rows are at least 72 dp tall, converted to pixels by ResourceUtil.dp2Px.
        holder.contentLayout.setMinimumHeight(ResourceUtil.dp2Px(72.0f));
        loadPortfolioImageIcon(info, holder.portfolioIcon);

        holder.deleteImg.setOnClickListener(v -> {
            // The adapter removes nothing itself. The listener gets the position captured when
            // this row was bound.
            mRecyclerViewListener.deleteInfo(position);
        });
        adaptHugeFont(holder);
    }

    /**
     * Returns the text unchanged unless TextUtils.isEmpty reports it null or zero-length, in which
     * case EMPTY_DES is used. getPortfolioName follows the same rule with EMPTY_NAME.
     */
    public final String getPortfolioDes(String description) {
        if (TextUtils.isEmpty(description)) {
            return EMPTY_DES;
        }
        return description;
    }

    public final String getPortfolioName(String name) {
        if (TextUtils.isEmpty(name)) {
            return EMPTY_NAME;
        }
        return name;
    }

    public final void loadPortfolioImageIcon(BlackPortfolioInfoEntity info, ImageView imageView) {
        // The radius is the ui_20_dp dimension in pixels. Glide loads the icon URL as a bitmap,
        // rounds its corners and shows ic_scene_default if loading fails. An exception while
        // building the request is only logged.
        int radius = ResourceUtil.getDimensionPixelSize(R.dimen.ui_20_dp);
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        try {
            Glide.with(mContext)
                .asBitmap()
                .load(info.getPortfolioIconUrl())
                .error(R.drawable.ic_scene_default)
                .apply(RequestOptions.bitmapTransform(roundedCorners))
                .into(imageView);
        } catch (Exception e) {
            LogUtil.error(TAG, "loadPortfolioImageIcon error");
        }
    }

    /**
     * Does nothing outside huge-font mode. If the name is hidden, the description gets both top
     * and bottom padding. Otherwise the name takes the top and the description the bottom, so the
     * pair is padded as one block.
     */
    public final void adaptHugeFont(ViewHolder holder) {
        if (HugeFontUtils.isHugeFont()) {
            int verticalPadding = HugeFontUtils.getListVerticalPadding();
            if (holder.portfolioName.getVisibility() == View.GONE) {
                holder.portfolioDes.setPadding(0, verticalPadding, 0, verticalPadding);
            } else {
                holder.portfolioName.setPadding(0, verticalPadding, 0, 0);
                holder.portfolioDes.setPadding(0, 0, 0, verticalPadding);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mPortfolioList.size();
    }

    /**
     * setRecyclerViewListener
     *
     * @param listener listener
     */
    public void setRecyclerViewListener(RecyclerViewListener listener) {
        this.mRecyclerViewListener = listener;
    }

    /**
     * 刷新页面
     *
     * @param infoList
     */
    public void refresh(List<BlackPortfolioInfoEntity> infoList) {
        // Replaces the contents rather than the reference, then notifyDataSetChanged redraws every
        // row.
        mPortfolioList.clear();
        mPortfolioList.addAll(infoList);
        notifyDataSetChanged();
    }

    /**
     * getDataList
     *
     */
    public List<BlackPortfolioInfoEntity> getDataList() {
        return mPortfolioList;
    }

    /**
     * ViewHolder
     *
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView portfolioName;
        public ImageView portfolioIcon;
        public TextView portfolioDes;
        public ImageView deleteImg;
        public RelativeLayout contentLayout;
        public View line;
        /**
         * Looks up each row view once, so binding needs no findViewById calls.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            portfolioName = itemView.findViewById(R.id.id_portfolio_name);
            contentLayout = itemView.findViewById(R.id.ll_portfolio_context);
            portfolioDes = itemView.findViewById(R.id.id_portfolio_des);
            portfolioIcon = itemView.findViewById(R.id.iv_portfolio_icon);
            deleteImg = itemView.findViewById(R.id.iv_delete_icon);
            line = itemView.findViewById(R.id.view_line);
        }
    }

    // 回调接口
    public interface RecyclerViewListener {
        /**
         * Receives the adapter position of the row whose delete icon was tapped. The implementer
         * does the removal and refresh.
         */
        void deleteInfo(int position);
    }
}
