/*
 * Offers to enable the suggestion service. On confirm it starts the service and, when the dialog
 * was opened from an add-card action, continues into adding the card.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.AddCardToLauncherUtils;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.BoStringHelper;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;

import java.util.Locale;
import java.util.Optional;

public class StartServiceTipsDialog extends BaseDialog {
    /**
     * Set by the caller to say whether the confirm action should also add a card or open the
     * service center.
     */
    public boolean isClickAddCard;

    public StartServiceTipsDialog(Context context, boolean isClickAddCard) {
        super(context);
        this.isClickAddCard = isClickAddCard;
    }

    @Override
    public Optional<String> getPositiveText() {
        return Optional.of(ResourceUtil.getString(R.string.enable, ""));
    }

    @Override
    public Optional<String> getNegativeText() {
        return Optional.of(ResourceUtil.getString(R.string.cancel, ""));
    }

    @Override
    public Optional<View> getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_common, null, false);
        String serviceName;
        // The service name shown in the tips depends on the brand check.
        if (SettingUtils.isHonorBrand()) {
            serviceName = ResourceUtil.getString(R.string.smart_suggestion, "");
        } else {
            serviceName = BoStringHelper.getCeliaSuggestionStrForSentences();
        }
        String tips = String.format(Locale.ROOT,
                ResourceUtil.getString(R.string.enable_suggestions_tips, ""), serviceName);
        TextView content = view.findViewById(R.id.tv_content);
        content.setText(tips);
        return Optional.of(view);
    }

    @Override
    public void onPositiveClicked() {
        // The service is started before the card step so that the add flow runs with the service
        // on; base handling runs last.
        XiaoyiManager.getInstance().startService();
        if (isClickAddCard) {
            AddCardToLauncherUtils.addCardOrOpenServiceCenter(mContext);
        }
        super.onPositiveClicked();
    }

    @Override
    public void show() {
        super.show();
        // Recolouring the button needs an Activity context, so it is skipped for any other
        // context. It must run after super.show, once the alert dialog and its buttons exist.
        if (!(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        // system dialog button color resource
        mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(activity.getColor(33882523));
    }
}
