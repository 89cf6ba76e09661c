/*
 * Asks whether to replace an already pinned service with a new one. The two service names read
 * from the bundle fill the title, and both the confirm and cancel actions pass the same bundle on
 * to XiaoyiManager for handling or reporting.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;
import java.util.Optional;

public class ReplacePinDialog extends BaseDialog {
    /**
     * Both names default to empty strings, so the title still formats when no bundle is given.
     */
    public String mServiceName = "";
    public String mHasPinServiceName = "";
    /**
     * Stays null when the constructor receives null, and is then passed on as null by both click
     * handlers.
     */
    public Bundle mBundle;

    public ReplacePinDialog(Context context, Bundle bundle) {
        super(context, true);
        if (bundle != null) {
            mBundle = bundle;
            mServiceName = mBundle.getString("dialog_service_name", "");
            mHasPinServiceName = mBundle.getString("has_pin_service_name", "");
        }
    }

    @Override
    public Optional<String> getPositiveText() {
        return Optional.of(ResourceUtil.getString(R.string.sure_replace, ""));
    }

    @Override
    public Optional<String> getNegativeText() {
        return Optional.of(ResourceUtil.getString(R.string.cancel, ""));
    }

    @Override
    public Optional<Drawable> getWindowBackGround() {
       // ofNullable is used because getDrawable can return null.
       return Optional.ofNullable(ContextCompat.getDrawable(mContext, R.drawable.bg_white_radius_24));
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public Optional<View> getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_pin, null, false);
        HwTextView title = view.findViewById(R.id.dialog_title);

        // The brand check picks the template. The pinned service fills the first placeholder and
        // the new service the second, and a fixed locale keeps formatting independent of device
        // settings.
        title.setText(String.format(Locale.ENGLISH, mContext.getString(
                SettingUtils.isHonorBrand() ? R.string.replace_pin_title_honor : R.string.replace_pin_title),
                mHasPinServiceName, mServiceName));
        return Optional.of(view);
    }

    /**
     * 当确认替换弹窗的确认按钮被点击
     */
    @Override
    public void onPositiveClicked() {
        super.onPositiveClicked();
        // Runs after the base class has processed the click.
        XiaoyiManager.getInstance().onReplacePinDialogConfirmEvent(mBundle);
    }

    /**
     * 当确认替换的取消按钮被点击
     */
    @Override
    public void onNegativeClicked() {
        super.onNegativeClicked();
        XiaoyiManager.getInstance().reportReplacePinDialogCancelEvent(mBundle);
    }
}
