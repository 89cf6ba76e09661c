/*
 * Dialog asking the user to turn on the location service. The title is fixed and the body text
 * depends on a brand check. Agreeing opens RequestPermissionActivity and sends reports; cancelling
 * only reports.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.content.Intent;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.activity.RequestPermissionActivity;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;

/**
 * 定位服务开启弹窗
 *
 */
public class LocationServiceDialog extends BaseLocationDialog {
    /**
     * 构造方法
     * @param context context
     */
    public LocationServiceDialog(Context context) {
        super(context);
    }

    @Override
    public CharSequence setTitle() {
        return ResourceUtil.getString(R.string.location_service_title, "");
    }

    @Override
    public CharSequence setContent() {
        // A brand check from SettingUtils picks the alternate content string; otherwise the
        // default one is used.
        if (SettingUtils.isHonorBrand()) {
            return ResourceUtil.getString(R.string.location_service_content_honor, "");
        } else {
            return ResourceUtil.getString(R.string.location_service_content, "");
        }
    }

    @Override
    public void onPositiveClicked() {
        super.onPositiveClicked();
        // The permission page starts before any report is sent. Both reports go to the same
        // manager singleton, and the click report passes 1, 1.
        requestPermission();
        XiaoyiManager.getInstance().reportAgreeLocationService();
        XiaoyiManager.getInstance().reportAuthorizeLocationDialogClick(1, 1);
    }

    /**
     * 启动申请权限的页面
     *
     */
    public final void requestPermission() {
        // Built from the global context rather than the dialog's, with the extra source set to
        // requestPermission.
        Intent intent = new Intent(ContextUtil.getGlobalContext(), RequestPermissionActivity.class);
        intent.putExtra("source", "requestPermission");
        ActivityUtils.startActivity(ContextUtil.getGlobalContext(), intent);
    }

    @Override
    public void onNegativeClicked() {
        super.onNegativeClicked();
        // Cancelling sends only the click report, with 2 as the first argument where agreeing
        // passes 1.
        XiaoyiManager.getInstance().reportAuthorizeLocationDialogClick(2, 1);
    }
}
