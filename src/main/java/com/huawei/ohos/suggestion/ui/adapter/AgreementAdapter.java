/*
 * Lists saved versions of either the privacy or the user agreement, chosen by mType, in rows built
 * from item_privacy_statement. Each row shows a label and a divider. Tapping a row starts
 * PrivacyActivity when mType is "privacyAgreement", or UserAgreementActivity for any other type,
 * and passes the row's entity with its current-version flag and version extras.
 * setDataAndNotifyChanged swaps in a new list and redraws every row.
 */
package com.huawei.ohos.suggestion.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.entity.AgreementRecordEntity;
import com.huawei.ohos.suggestion.ui.activity.PrivacyActivity;
import com.huawei.ohos.suggestion.ui.activity.UserAgreementActivity;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.ResourceUtil;

import java.util.List;

public class AgreementAdapter extends RecyclerView.Adapter<AgreementAdapter.ViewHolder> {

    public Activity mContext;
    public List<AgreementRecordEntity> mData;
    public String mType;

    public AgreementAdapter(List<AgreementRecordEntity> data, Activity context, String type) {
        this.mData = data;
        this.mContext = context;
        this.mType = type;
    }

    /**
     * Replaces the list reference and rebinds every row, with no diffing.
     */
    public void setDataAndNotifyChanged(List<AgreementRecordEntity> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_privacy_statement, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AgreementRecordEntity entity = this.mData.get(position);
        String title = "";
        // Row 0 is always labelled as the current version, whatever its entity holds; other rows
        // show the update time for mType. For example, with "privacyAgreement", row 2 shows
        // getPrivacyAgreementUpdateTime(), and any other type shows the user-agreement time.
        if (position == 0) {
            title = ResourceUtil.getString(R.string.current_version, "");
        } else {
            title = TextUtils.equals(mType, "privacyAgreement")
                    ? entity.getPrivacyAgreementUpdateTime()
                    : entity.getUserAgreementUpdateTime();
        }
        holder.tvTitle.setText(title);
        // The divider is hidden only on the last row, so a three-row list shows dividers under
        // rows 0 and 1.
        if (position == mData.size() - 1) {
            holder.viewDivider.setVisibility(View.GONE);
        } else {
            holder.viewDivider.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(view -> {
            Intent intent = null;
            if (TextUtils.equals(mType, "privacyAgreement")) {
                intent = new Intent(mContext, PrivacyActivity.class);
            } else {
                intent = new Intent(mContext, UserAgreementActivity.class);
            }
            // The flag is written onto the entity itself at click time, so it is true only when
            // row 0 is tapped and is false for every other row.
            entity.setCurrentVersion(position == 0);
            intent.putExtra("extra", entity);
            // The protocol pages load the version named by these two extras.
            intent.putExtra("urlVersion", entity.getUrlVersion());
            intent.putExtra("branchId", entity.getBranchId());
            ActivityUtils.startActivity(mContext, intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public View viewDivider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            viewDivider = itemView.findViewById(R.id.view_divider);
        }
    }
}
