/*
 * Shows the new-user guide dialog, records which button closed it, and reports that outcome when
 * the dialog is dismissed. The getView override hides the standard positive button and shows a
 * second button with other text. That button runs onPositiveClicked, which opens the introduction
 * web page and reports its exposure. The click handlers set mClickedFlag, and onDialogDismiss
 * reads it, so the flag only reflects a click that happens before the dismissal.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.BoStringHelper;
import com.huawei.ohos.suggestion.utils.BundleUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.WebViewHelper;

import java.util.Optional;

/**
 * new user guide story dialog
 *
 */
public class NewUserGuideDialog extends BaseGuideDialog {
    public final Bundle mExtras;

    /**
     * Outcome code sent as "motionId" on dismissal: 0 after the negative button, 1 after the
     * positive one, and 2 if neither handler ran.
     */
    public int mClickedFlag = 2;

    public NewUserGuideDialog(Context context, Bundle bundle) {
        super(context);
        mExtras = bundle;
    }

    @Override
    public void onNegativeClicked() {
        mClickedFlag = 0;
        super.onNegativeClicked();
    }

    @Override
    public void onPositiveClicked() {
        mClickedFlag = 1;
        super.onPositiveClicked();
        // The page title is a fixed resource string on Honor-brand devices and otherwise a string
        // built by BoStringHelper.
        String title = SettingUtils.isHonorBrand() ? mContext.getResources()
                .getString(R.string.smart_suggestion) : BoStringHelper.getCeliaSuggestionStrForSentences();
        WebViewHelper.startIntroduceWebViewActivity(
                mContext, title, mContext.getString(R.string.introduction_page), "com.huawei.ohos.suggestion");
        XiaoyiManager.getInstance().reportNewUserGuideH5Expose(0);
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public void onDialogDismiss() {
        super.onDialogDismiss();
        // The channel comes from "createType" in the constructor's extras, or is -1 when no extras
        // were given.
        int channelId = mExtras != null ? BundleUtil.getInt(mExtras, "createType") : -1;
        Bundle buoyBundle = new Bundle();
        buoyBundle.putInt("channelId", channelId);
        buoyBundle.putInt("motionId", mClickedFlag);
        buoyBundle.putLong("clickTime", System.currentTimeMillis());
        StringBuilder stringBuilder = new StringBuilder();
        // Builds 1-based indicator numbers joined by underscores up to mMaxIndicatorIndex. For
        // example, mMaxIndicatorIndex 2 builds "_1_2_3", and substring(1) below turns it into
        // "1_2_3".
        for (int i = 0; i <= mMaxIndicatorIndex; i++) {
            stringBuilder.append("_").append(i + 1);
        }
        // If the loop never ran (mMaxIndicatorIndex below 0), the builder is empty and an empty
        // string is stored instead of calling substring.
        buoyBundle.putString(
                "number", stringBuilder.length() > 1 ? stringBuilder.substring(1) : "");
        buoyBundle.putString("action", "CLICK");
        // The same bundle goes to both the report call and the dismissal callback.
        XiaoyiManager.getInstance().reportNewUserGuideDialog(buoyBundle);
        XiaoyiManager.getInstance().newUserGuideDialogDismiss(buoyBundle);
    }

    @Override
    public Optional<View> getView() {
        Optional<View> optionalView = super.getView();
        optionalView.ifPresent(
                view -> {
                    Button btnPositive = view.findViewById(R.id.btn_positive);
                    btnPositive.setVisibility(View.GONE);
                    Button btnTry = view.findViewById(R.id.btn_positive2);
                    btnTry.setVisibility(View.VISIBLE);
                    // Routing the second button to onPositiveClicked means it sets flag 1 and
                    // opens the page, just as the hidden positive button would.
                    btnTry.setOnClickListener(v -> onPositiveClicked());
                    btnTry.setText(mContext.getResources().getString(R.string.show_detail));
                    Button btnNegative = view.findViewById(R.id.btn_negative);
                    btnNegative.setText(mContext.getResources().getString(R.string.know_it));
                });
        return optionalView;
    }
}
