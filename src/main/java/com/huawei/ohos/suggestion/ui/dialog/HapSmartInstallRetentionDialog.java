/*
 * Asks the user to confirm turning off hap smart install, using the common layout with
 * brand-specific content text and sure / cancel buttons. Confirming stores false for
 * key_hap_smart_install_switch through XiaoyiManager. Cancelling sets the given switch view back
 * to checked.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import java.util.Optional;

/**
 * dialog asking to confirm turning off hap smart install
 *
 */
public class HapSmartInstallRetentionDialog extends BaseDialog {
    public HwSwitch hapSmartInstallSwitch;

    /**
     * HapSmartInstallRetentionDialog
     *
     * @param hapSmartInstallSwitch HwSwitch HapSmartInstallSwitch
     */
    public HapSmartInstallRetentionDialog(Context context, HwSwitch hapSmartInstallSwitch) {
        super(context, true);
        // A null switch leaves the field null, and onNegativeClicked then skips restoring it.
        if (hapSmartInstallSwitch != null) {
            this.hapSmartInstallSwitch = hapSmartInstallSwitch;
        }
    }

    @Override
    public Optional<View> getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_common, null, false);
        TextView content = view.findViewById(R.id.tv_content);
        if (SettingUtils.isHonorBrand()) {
            content.setText(ResourceUtil.getString(R.string.hap_smart_install_retention_content_honor, ""));
        } else {
            content.setText(ResourceUtil.getString(R.string.hap_smart_install_retention_content, ""));
        }
        return Optional.of(view);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public Optional<String> getPositiveText() {
        return Optional.of(mContext.getString(R.string.sure));
    }

    @Override
    public Optional<String> getNegativeText() {
        return Optional.of(mContext.getString(R.string.cancel));
    }

    @Override
    public void onPositiveClicked() {
        super.onPositiveClicked();
        // Only the stored setting changes here; the switch view keeps whatever state it already
        // has.
        XiaoyiManager.getInstance().setSwitchState("key_hap_smart_install_switch", false);
    }

    @Override
    public void onNegativeClicked() {
        super.onNegativeClicked();
        if (hapSmartInstallSwitch == null) {
            return;
        }
        hapSmartInstallSwitch.setChecked(true);
    }
}
