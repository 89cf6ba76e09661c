/*
 * Shows the strong FA guide dialog: a card filled by the base class's showFa, a title, a subtitle,
 * and a cancel / experience-now button pair. getView builds the content and stores the card in
 * mCardView. The button handlers, dismiss and onShowDialogException all clear that card, so
 * getView must run before any of them. Click and exposure reports are built on a worker thread
 * with stillPush "true", guidanceStyle "1" and the service id from the extra bundle. A scroll of
 * the card sets mSliding to "1" for the exposure report.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.CalendarUtils;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.Optional;

/**
 *fa 强引导弹窗
 *
 */
public class FAGuideStrongDialog extends BaseFAGuideDialog {
    /**
     * Stays "0" until the card scrolls, then "1"; it is never reset, so a single scroll marks the
     * whole showing.
     */
    public String mSliding = "0";
    /**
     * Stays empty when no extra bundle is given; it is null if the bundle lacks the key.
     */
    public String mServiceId = "";
    public HwAdvancedCardView mCardView;

    public FAGuideStrongDialog(Context context, Bundle extra) {
        super(context, extra);
        if (extra != null) {
            mServiceId = extra.getString("serviceId");
        }
    }

    @Override
    public Optional<View> getView() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_fa_guide_strong, null, false);
        TextView title = dialogView.findViewById(R.id.fa_guide_title);
        TextView subTitle = dialogView.findViewById(R.id.fa_guide_subTitle);
        mCardView = dialogView.findViewById(R.id.fa_guide_img);
        // Cleared first, so the card holds only what showFa adds.
        mCardView.removeAllViews();
        showFa(mCardView);
        mCardView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> mSliding = "1");

        initTitleAndSubTitle(title, subTitle);
        ViewGroup buttonsContainer = dialogView.findViewById(R.id.dialog_button_container);
        initBottom(buttonsContainer);
        return Optional.of(dialogView);
    }

    public final void initBottom(ViewGroup buttonsContainer) {
        if (buttonsContainer == null) {
            return;
        }

        View bottomView;
        // Huge-font mode uses its own two-button template; no parent is passed to inflate, so the
        // view is added to the container by hand.
        if (HugeFontUtils.isHugeFont()) {
            bottomView = LayoutInflater.from(mContext)
                    .inflate(R.layout.template_dialog_bottom_two_buttons_huge, null);
        } else {
            bottomView = LayoutInflater.from(mContext)
                    .inflate(R.layout.template_dialog_bottom_two_buttons, null);
        }

        if (bottomView == null) {
            return;
        }
        buttonsContainer.addView(bottomView);
        HwButton positiveButton = bottomView.findViewById(R.id.btn_positive);
        HwButton negativeButton = bottomView.findViewById(R.id.btn_negative);
        negativeButton.setText(ResourceUtil.getString(R.string.cancel, ""));
        positiveButton.setText(ResourceUtil.getString(R.string.experience_now, ""));
        // Cancel runs the base negative handling, reports click status "3", then calls
        // guideCancel; the positive path calls guideTryNow and then reports "1".
        negativeButton.setOnClickListener(view -> {
            mCardView.removeAllViews();
            FAGuideStrongDialog.this.onNegativeClicked();
            reportGuideDialogClick("3");
            guideCancel();
        });
        positiveButton.setOnClickListener(view -> {
            mCardView.removeAllViews();
            FAGuideStrongDialog.this.onPositiveClicked();
            FAGuideStrongDialog.this.guideTryNow();
            reportGuideDialogClick("1");
        });
    }

    @Override
    public void onShowDialogException() {
        super.onShowDialogException();
        // The card's views are removed when showing fails as well, as in dismiss.
        mCardView.removeAllViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mCardView.removeAllViews();
        // Each dismiss sends one exposure report, running from mStartExposeTime to the current
        // time.
        reportGuideDialogExpose();
    }

    public final void reportGuideDialogExpose() {
        // Fields are read when the task runs on the worker thread, so the report carries mSliding
        // as it stands then.
        AppExecutors.workerThread().execute(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("startTime", mStartExposeTime);
            bundle.putString("endTime", CalendarUtils.formatTime(System.currentTimeMillis()));
            bundle.putString("stillPush", "true");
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
            bundle.putString("stillPush", "true");
            bundle.putString("guidanceStyle", "1");
            bundle.putString("clickStatus", clickStatus);
            bundle.putString("opType", "GUIDE_CARD_CLICK");
            bundle.putString("serviceId", mServiceId);
            buildFaInfoBundle(bundle);
            XiaoyiManager.getInstance().reportGuideCardActions(bundle);
        });
    }
}
