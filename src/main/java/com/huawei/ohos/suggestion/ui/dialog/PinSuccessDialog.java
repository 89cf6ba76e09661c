/*
 * Informational dialog confirming that a service was pinned. The constructor keeps the service
 * name from the bundle, and getView later formats it into a brand-dependent title inside an
 * inflated layout. The dialog sits on a white rounded background and has a single acknowledge
 * button.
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
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;
import java.util.Optional;

/**
 * 服务收藏成功Dialog
 *
 */
public class PinSuccessDialog extends BaseDialog {
    /**
     * Stays empty when no bundle is given or the key is absent, so the title is then formatted
     * with an empty name.
     */
    public String mServiceName = "";

    /**
     * @param context 上下文环境
     * @param bundle  数据bundle
     */
    public PinSuccessDialog(Context context, Bundle bundle) {
        super(context, true);

        if (bundle != null) {
            mServiceName = bundle.getString("dialog_service_name", "");
        }
    }

    @Override
    public Optional<String> getPositiveText() {
        return Optional.of(ResourceUtil.getString(R.string.know_it, ""));
    }

    @Override
    public Optional<Drawable> getWindowBackGround() {
        // ofNullable turns a missing drawable into an empty Optional instead of throwing.
        return Optional.ofNullable(ContextCompat.getDrawable(mContext, R.drawable.bg_white_radius_24));
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public Optional<View> getView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_pin, null, false);
        HwTextView titleView = rootView.findViewById(R.id.dialog_title);
        // Honor devices use their own title resource. Both title resources receive the service
        // name and the literal 7 as format arguments.
        titleView.setText(String.format(Locale.ENGLISH,
                mContext.getString(SettingUtils.isHonorBrand() ? R.string.pin_success_title_honor
                        : R.string.pin_success_title),
                mServiceName, 7));
        return Optional.of(rootView);
    }
}
