/*
 * Feeds a RecyclerView with block-list entries, each row showing an icon, a name, for some types
 * the owning app's name, and a delete button. Binding picks the content by the entry's service
 * type string. "form" shows the form description, "DirectService" shows the service name with a
 * preset icon decoded from a stream, and "AndroidApp" shows only the app name in a shorter row. A
 * tap on delete passes the row position to the listener given to setRecyclerViewListener. refresh
 * swaps the contents of the held list in place and redraws every row, and huge-font padding is
 * applied after each bind.
 */
package com.huawei.ohos.suggestion.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.dislike.entity.BlackListInfoEntity;
import com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.directservicecard.DirectServiceFormManager;

import huawei.android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * XiaoyiSettingsAdapter
 */
public class XiaoyiSettingsAdapter extends RecyclerView.Adapter<XiaoyiSettingsAdapter.ViewHolder> {
    public Context mContext;

    /**
     * The caller's list object, shared with getDataList; refresh changes its contents but never
     * replaces the reference.
     */
    public List<BlackListInfoEntity> mBlackList;

    /**
     * Must be set before any delete button is tapped, because the click handler calls it directly.
     */
    public RecyclerViewListener mRecyclerViewListener;

    /**
     * 接口方法
     */
    public interface RecyclerViewListener {
        /**
         * 删除回调函数
         *
         * @param position 列表位置
         */
        void deleteInfo(int position);
    }

    /**
     * constructor
     *
     * @param context 上下文
     * @param list 传入list
     */
    public XiaoyiSettingsAdapter(Context context, List<BlackListInfoEntity> list) {
        this.mContext = context;
        this.mBlackList = list;
    }

    @Override
    public XiaoyiSettingsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
            int position) {
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_settings_layout, viewGroup, false);
        XiaoyiSettingsAdapter.ViewHolder holder = new XiaoyiSettingsAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(XiaoyiSettingsAdapter.ViewHolder viewHolder, int position) {
        BlackListInfoEntity info = mBlackList.get(position);
        // Only the last row hides its divider; with three entries, position 2 gets GONE and
        // positions 0 and 1 stay visible.
        viewHolder.line.setVisibility(position == mBlackList.size() - 1 ? View.GONE : View.VISIBLE);
        switch (info.getServiceType()) {
            case "form":
                viewHolder.appName.setVisibility(View.VISIBLE);
                viewHolder.serviceName.setText(info.getFormDescription());
                viewHolder.iconImg.setImageDrawable(PackageManagerUtils.getAppIconDrawable(info.getPkgName()));
                viewHolder.appName.setText(PackageManagerUtils.getAppName(info.getPkgName()));
                // Rows with an app name line get 72 dp of minimum height; the single-line
                // "AndroidApp" row gets 56 dp.
                viewHolder.nameLayout.setMinimumHeight(ResourceUtil.dp2Px(72.0F));
                break;
            case "DirectService":
                viewHolder.appName.setVisibility(View.VISIBLE);
                viewHolder.serviceName.setText(info.getServiceName());
                // The icon for this type comes from the service's preset icon stream rather than
                // from the package manager.
                viewHolder.iconImg.setImageBitmap(getPresetIconBitmap(info.getServiceId()));
                viewHolder.appName.setText(PackageManagerUtils.getAppName(info.getPkgName()));
                viewHolder.nameLayout.setMinimumHeight(ResourceUtil.dp2Px(72.0F));
                break;
            case "AndroidApp":
                viewHolder.appName.setVisibility(View.GONE);
                viewHolder.iconImg.setImageDrawable(PackageManagerUtils.getAppIconDrawable(info.getPkgName()));
                viewHolder.serviceName.setText(PackageManagerUtils.getAppName(info.getPkgName()));
                viewHolder.nameLayout.setMinimumHeight(ResourceUtil.dp2Px(56.0F));
                break;
            default:
        }

        // The handler reports the position passed to this bind; a row bound again after a change
        // captures its new position.
        viewHolder.deleteImg.setOnClickListener(v -> {
            mRecyclerViewListener.deleteInfo(position);
        });
        // Runs after the switch because it chooses the padding from the app name visibility the
        // switch has just set.
        adaptHugeFont(viewHolder);
    }

    /**
     * In huge-font mode a single-line row gets the vertical padding above and below the service
     * name. A two-line row gets it above the service name and below the app name, so the pair is
     * padded as one block. Outside huge-font mode the padding is left unchanged.
     */
    public final void adaptHugeFont(ViewHolder viewHolder) {
        if (!HugeFontUtils.isHugeFont()) {
            return;
        }
        int padding = HugeFontUtils.getListVerticalPadding();
        if (viewHolder.appName.getVisibility() == View.GONE) {
            //modify serviceName padding
            viewHolder.serviceName.setPadding(0, padding, 0, padding);
        } else {
            viewHolder.serviceName.setPadding(0, padding, 0, 0);
            viewHolder.appName.setPadding(0, 0, 0, padding);
        }
    }

    /**
     * 列表项视图
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout nameLayout;
        public ImageView iconImg;
        public ImageView deleteImg;
        public TextView serviceName;
        public TextView appName;
        public View line;

        /**
         * constructor
         *
         * @param view view
         */
        private ViewHolder(View view) {
            super(view);
            nameLayout = (RelativeLayout) view.findViewById(R.id.ll_name);
            iconImg = (ImageView) view.findViewById(R.id.iv_app_icon);
            serviceName = (TextView) view.findViewById(R.id.id_server_name);
            appName = (TextView) view.findViewById(R.id.id_app_name);
            deleteImg = (ImageView) view.findViewById(R.id.iv_delete_icon);
            line = view.findViewById(R.id.view_line);
        }
    }

    /**
     * Returns null when reading or closing the stream throws an IOException, and also when
     * decodeStream cannot decode the data. Try-with-resources closes the stream in every case.
     */
    public final Bitmap getPresetIconBitmap(String serviceId) {
        Bitmap bitmap = null;
        try (InputStream inputStream = DirectServiceFormManager.getInstance().getPresetIconInputStream(serviceId)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            LogUtil.error("XiaoyiSettingsAdapter", "getPresetIconBitmap error");
        }
        return bitmap;
    }

    @Override
    public int getItemCount() {
        // The count follows the held list directly, so that list must not be null.
        return mBlackList.size();
    }

    public void setRecyclerViewListener(RecyclerViewListener eventListener) {
        this.mRecyclerViewListener = eventListener;
    }

    /**
     * 刷新数据
     *
     * @param list 列表
     */
    public void refresh(List<BlackListInfoEntity> list) {
        // Contents are replaced in place so the list object shared with getDataList stays the
        // same.
        mBlackList.clear();
        mBlackList.addAll(list);
        // Rebinds every row, which also updates the divider of the row that used to be last and
        // the positions the delete handlers report.
        this.notifyDataSetChanged();
    }

    /**
     * 获取所有数据
     *
     * @return 数据列表
     */
    public List<BlackListInfoEntity> getDataList() {
        return mBlackList;
    }
}
