/*
 * Shows the weak FA guide dialog: the same card, title and subtitle as the strong one, with a
 * not-interested / try-now button pair. Declining also sends a dislike event through
 * XiaoyiManager. getView fills mCardView, which the button handlers, dismiss and
 * onShowDialogException clear, so getView must run first. initBottom picks a button template by
 * font mode and device type and hands the buttons it finds to initButtons. Click and exposure
 * reports run on a worker thread with stillPush "false", guidanceStyle "1" and the service id.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.CalendarUtils;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.Optional;

/**
 *fa 弱引导弹窗
 *
 */
public class FAGuideWeakDialog extends BaseFAGuideDialog {
    /**
     * Stays "0" until the card scrolls, then "1" for the rest of the dialog's life; sent with the
     * exposure report.
     */
    public String mSliding = "0";
    public HwAdvancedCardView mCardView;
    public String mServiceId;

    public FAGuideWeakDialog(Context context, Bundle extra) {
        super(context, extra);
        // Read once here; the not-interested path later skips its dislike event when this is
        // empty.
        mServiceId = extra.getString("serviceId");
    }

    @Override
    public Optional<View> getView() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_fa_guide_weak, null, false);
        TextView title = dialogView.findViewById(R.id.fa_guide_title);
        TextView subTitle = dialogView.findViewById(R.id.fa_guide_subTitle);
        mCardView = dialogView.findViewById(R.id.fa_guide_img);
        mCardView.removeAllViews();
        showFa(mCardView);
        mCardView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> mSliding = "1");
        initTitleAndSubTitle(title, subTitle);
        FrameLayout buttonsContainer = dialogView.findViewById(R.id.dialog_button_container);
        initBottom(buttonsContainer);
        return Optional.of(dialogView);
    }

    public final void initBottom(FrameLayout buttonsContainer) {
        // Both the container and a context are needed to inflate the buttons into place.
        if (buttonsContainer == null || mContext == null) {
            LogUtil.error("FAGuideWeakDialog", "initBottom  buttonsContainer or mContext is null");
            return;
        }

        View bottomView;
        // Huge font is checked before device type, so a phone in huge-font mode gets the huge
        // template, not the vertical one. The container is passed as parent, so inflate attaches
        // the template and returns the container, which the button lookups then search.
        if (HugeFontUtils.isHugeFont()) {
            bottomView = LayoutInflater.from(mContext)
                    .inflate(R.layout.template_dialog_bottom_two_buttons_huge, buttonsContainer);
        } else if (DeviceUtils.isCellPhone()) {
            bottomView = LayoutInflater.from(mContext)
                    .inflate(R.layout.template_dialog_bottom_two_buttons_vertical, buttonsContainer);
        } else {
            bottomView = LayoutInflater.from(mContext)
                    .inflate(R.layout.template_dialog_bottom_two_buttons, buttonsContainer);
            // Only the horizontal template hides its divider row; a template without one is
            // tolerated.
            LinearLayout divideDialogButton = bottomView.findViewById(R.id.layout_divide);
            if (divideDialogButton != null) {
                divideDialogButton.setVisibility(View.GONE);
            }
        }

        if (bottomView == null) {
            return;
        }
        HwButton positiveButton = bottomView.findViewById(R.id.btn_positive);
        HwButton negativeButton = bottomView.findViewById(R.id.btn_negative);
        initButtons(positiveButton, negativeButton);

    }

    public final void initButtons(HwButton positiveButton, HwButton negativeButton) {
        // If either button is missing, neither gets text or a handler.
        if (negativeButton == null || positiveButton == null) {
            return;
        }
        negativeButton.setText(ResourceUtil.getString(R.string.pop_menu_xiaoyi_not_interested, ""));
        positiveButton.setText(ResourceUtil.getString(R.string.not_bad_try_now, ""));
        // The emphasized background is applied only when the drawable resolves; the emphasized
        // text colour is applied in any case.
        ResourceUtil.getDrawable(R.drawable.hwbutton_emphasize_emui).ifPresent(positiveButton::setBackground);
        positiveButton.setTextColor(ResourceUtil.getColor(R.color.hwbutton_selector_text_emphasize_emui));
        positiveButton.setOnClickListener(view -> {
            mCardView.removeAllViews();
            FAGuideWeakDialog.this.onPositiveClicked();
            FAGuideWeakDialog.this.guideTryNow();
            reportGuideDialogClick("1");
        });
        negativeButton.setOnClickListener(view -> {
            mCardView.removeAllViews();
            // The click report (status "2") and the base negative handling come before the service
            // id check, so both happen even when the dislike event is skipped.
            reportGuideDialogClick("2");
            onNegativeClicked();
            if (TextUtils.isEmpty(mServiceId)) {
                LogUtil.error("FAGuideWeakDialog", "initBottom mServiceId is empty");
                return;
            }
            boolean isMoreSuggestion = false;
            // A positive mParentFormId sets isMoreSuggestion: mParentFormId 0 sends false, 12
            // sends true.
            if (mParentFormId > 0L) {
                isMoreSuggestion = true;
            }
            LogUtil.info("FAGuideWeakDialog", "initBottom isMoreSuggestion = " + isMoreSuggestion);
            XiaoyiManager.getInstance().guideCardDislikeClickEvent(mServiceId, isMoreSuggestion, mPatternType,
                    "1");
        });
    }

    @Override
    public void onShowDialogException() {
        super.onShowDialogException();
        mCardView.removeAllViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mCardView.removeAllViews();
        // Each dismiss sends one exposure report, running from mStartExposeTime to now.
        reportGuideDialogExpose();
    }

    public final void reportGuideDialogExpose() {
        AppExecutors.workerThread().execute(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("startTime", mStartExposeTime);
            bundle.putString("endTime", CalendarUtils.formatTime(System.currentTimeMillis()));
            bundle.putString("stillPush", "false");
            bundle.putString("guidanceStyle", "1");
            bundle.putString("sliding", mSliding);
            bundle.putString("opType", "GUIDE_CARD_EXPOSE");
            bundle.putString("serviceId", mServiceId);
            buildFaInfoBundle(bundle);
            XiaoyiManager.getInstance().reportGuideCardActions(bundle);
        });
    }

    public final void reportGuideDialogClick(String clickStatus) {
        AppExecutors.workerThread().execute(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("clickTime", CalendarUtils.formatTime(System.currentTimeMillis()));
            bundle.putString("stillPush", "false");
            bundle.putString("guidanceStyle", "1");
            bundle.putString("clickStatus", clickStatus);
            bundle.putString("opType", "GUIDE_CARD_CLICK");
            bundle.putString("serviceId", mServiceId);
            buildFaInfoBundle(bundle);
            XiaoyiManager.getInstance().reportGuideCardActions(bundle);
        });
    }

}
