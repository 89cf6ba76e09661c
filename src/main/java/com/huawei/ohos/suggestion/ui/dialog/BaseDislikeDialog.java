/*
 * Builds a "not interested" dialog whose flow layout offers three option labels, chosen by the ad
 * source type, under a title supplied by the subclass and a description with a clickable complaint
 * link. Confirming, cancelling or following the link calls refreshOptions, which reads the
 * selections from mFlowAdapter, remaps them into report codes in mOptions and may apply a
 * guide-card override. Only cancel reports the click and sends the guide-card "cancel" command.
 * getNewBundle and jumpToComplainActivity read mOptions, so they show the last refresh. After
 * layout, the buttons are stacked vertically if their text does not fit.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.activity.ComplainH5WebViewActivity;
import com.huawei.ohos.suggestion.ui.adapter.FlowAdapter;
import com.huawei.ohos.suggestion.ui.customui.FlowLayout;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LocalLinkMovementMethod;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.IntStream;

/**
 * base dislike dialog
 */
public abstract class BaseDislikeDialog extends BaseDialog {
    private static final String TAG = "BaseDislikeDialog";

    /**
     * 不感兴趣中选中的选项
     */
    public int[] mOptions;

    /**
     * 不感兴趣中展示的内容
     */
    public List<String> mBtnContent = new ArrayList<>();

    /**
     * Bundle: 放需要调用的参数
     */
    public Bundle mBundle;

    /**
     * 服务名称
     */
    public String mServiceName;

    /**
     * 来源类型
     */
    public String mAdSourceType;

    /**
     * dialog从哪个界面调用的
     */
    public int mFromSourceType;
    public FlowAdapter mFlowAdapter;

    /**
     * Clears the list and then adds three labels, so calling it again never piles up duplicates.
     * Only the second label depends on the source type: privacy concerns when mAdSourceType is
     * "0", otherwise "not like". mapOption's case 2 branches on the same "0" check.
     */
    public final void initOptions() {
        mBtnContent.clear();
        if ("0".equals(mAdSourceType)) {
            mBtnContent.add(ResourceUtil.getString(R.string.not_commonly_used, ""));
            mBtnContent.add(ResourceUtil.getString(R.string.privacy_concerns, ""));
            mBtnContent.add(ResourceUtil.getString(R.string.change_time_to_push, ""));
        } else {
            mBtnContent.add(ResourceUtil.getString(R.string.not_commonly_used, ""));
            mBtnContent.add(ResourceUtil.getString(R.string.not_like, ""));
            mBtnContent.add(ResourceUtil.getString(R.string.change_time_to_push, ""));
        }
    }

    /**
     * 构造方法
     *
     * @param context context
     * @param bundle bundle
     */
    public BaseDislikeDialog(Context context, Bundle bundle) {
        super(context, true);
        mBundle = bundle;
        // With a null bundle the fields keep their Java defaults: mServiceName and mAdSourceType
        // stay null, so initOptions takes its non-"0" branch, and mFromSourceType stays 0 rather
        // than -1.
        if (mBundle == null) {
            LogUtil.error(TAG, "BaseDislikeDialog bundle is null");
            return;
        }
        mServiceName = mBundle.getString("dialog_service_name", "");
        if (TextUtils.isEmpty(mServiceName)) {
            LogUtil.error(TAG, "serviceName is null or empty");
        }

        // A missing key defaults to "0", which selects the privacy-concerns option set in
        // initOptions and code 4 in mapOption.
        mAdSourceType = mBundle.getString("adSourceType", "0");
        mFromSourceType = mBundle.getInt("source", -1);
    }

    @Override
    public Optional<View> getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_dislike, null, false);
        HwButton positiveBtn = view.findViewById(R.id.btn_positive);
        HwButton negativeBtn = view.findViewById(R.id.btn_negative);

        positiveBtn.setOnClickListener(v -> onPositiveClicked());
        negativeBtn.setOnClickListener(v -> onNegativeClicked());
        positiveBtn.setText(mContext.getString(R.string.sure));
        positiveBtn.setTextColor(getPositiveColor());
        negativeBtn.setText(mContext.getString(R.string.cancel));

        FlowLayout flowLayout = view.findViewById(R.id.flow_layout);
        // The labels and the adapter are rebuilt on every getView call, and mFlowAdapter is
        // replaced. refreshOptions always reads the adapter of the latest view.
        initOptions();
        mFlowAdapter = new FlowAdapter(mContext, mBtnContent);
        flowLayout.setAdapter(mFlowAdapter);

        HwTextView dialogTitle = view.findViewById(R.id.dialog_title);
        HwTextView dialogDescribe = view.findViewById(R.id.dialog_option_describe);

        dialogTitle.setText(getTitle(mServiceName));
        dialogDescribe.setMovementMethod(new LocalLinkMovementMethod());
        dialogDescribe.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        dialogDescribe.setText(getSpannableText());

        // A guide-window dislike hides both the option flow and the description. The adapter is
        // still created, so refreshOptions can still read options and updateGuideCardOption can
        // override them.
        if (mBundle != null && mBundle.getBoolean("isGuideWindowDislike", false)) {
            flowLayout.setVisibility(View.GONE);
            dialogDescribe.setVisibility(View.GONE);
        }

        // 超大字体/横屏减小字号
        HugeFontUtils.adaptBigButton(positiveBtn);
        HugeFontUtils.adaptBigButton(negativeBtn);
        // In landscape the button text is limited further, on top of the huge-font adaptation
        // above.
        if (ScreenUiUtils.isHorizontal(mContext)) {
            HugeFontUtils.limitTextSizeLevel2(positiveBtn);
            HugeFontUtils.limitTextSizeLevel2(negativeBtn);
        }

        LinearLayout dividerLayout = view.findViewById(R.id.layout_divide);
        LinearLayout bottomLayout = view.findViewById(R.id.layout_bottom);
        // 待系统测量后执行等同于post
        positiveBtn.post(() -> adapterButton(positiveBtn, negativeBtn, dividerLayout, bottomLayout));
        return Optional.of(view);
    }

    /**
     * 获取bundle对象，用于上报trace使用
     *
     * @return 返回bundle对象
     */
    public Bundle getNewBundle() {
        // Builds a fresh trace bundle and never touches mBundle. Each missing key, or a null
        // mBundle, falls back to "" for strings, -1 for ints and the long, and "0" for
        // adSourceType. optionList is the printed mOptions, for example "[2, 4]", or "null" before
        // any refresh.
        Bundle newBundle = new Bundle();
        newBundle.putString("serviceId", mBundle == null ? "" : mBundle.getString("serviceId", ""));
        newBundle.putString("adSourceType", mBundle == null ? "0" :
                mBundle.getString("adSourceType", "0"));
        newBundle.putString("optionList", Arrays.toString(mOptions));
        newBundle.putInt("source", mFromSourceType);

        newBundle.putString("recId", mBundle == null ? "" : mBundle.getString("recId", ""));
        newBundle.putInt("subRecId", mBundle == null ? -1 : mBundle.getInt("subRecId", -1));
        newBundle.putLong("formId", mBundle == null ? -1L : mBundle.getLong("formId", -1L));
        newBundle.putInt("rec_status", mBundle == null ? -1 : mBundle.getInt("rec_status", -1));
        newBundle.putString("extra", mBundle == null ? "" : mBundle.getString("extra", ""));

        newBundle.putString("servicePosition", mBundle == null ? "" : mBundle.getString("servicePosition", ""));
        return newBundle;
    }

    public final SpannableString getSpannableText() {
        // The complaint key is formatted into the content by getContent. getContent reads the same
        // string resource, which keeps the search below able to find it.
        String content = getContent(mServiceName);
        String key = ResourceUtil.getString(R.string.dislike_content_complain, "");
        SpannableString spannableString = new SpannableString(content);

        // lastIndexOf links the last occurrence of the key in the formatted text. The content must
        // contain the key; otherwise start is -1 and setSpan rejects the range.
        int start = spannableString.toString().lastIndexOf(key);
        int end = start + key.length();

        ClickableSpan onClick = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // The order matters. After dismissing, the selections are still read from the
                // adapter, and the mapped mOptions must exist before jumpToComplainActivity puts
                // them into the intent.
                dismiss();
                refreshOptions();
                jumpToComplainActivity();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn bold in the activated color without an underline, overriding
                // the default link style set by super.
                ds.setColor(mContext.getColor(R.color.emui_activated));
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(onClick, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public final void jumpToComplainActivity() {
        // The complaint page opens only after the privacy switch is on. Otherwise the user is sent
        // to the privacy confirmation page instead.
        boolean isPrivacyConfirmed = XiaoyiManager.getInstance().
                getSwitchState("privacy_agree", false);
        if (isPrivacyConfirmed) {
            // The intent targets the global context, but it is started through the dialog's
            // context. It carries the service name, the mapped options and the complaint URL
            // resource.
            Intent intent = new Intent(ContextUtil.getGlobalContext(), ComplainH5WebViewActivity.class);
            intent.putExtra("appName", mServiceName);
            intent.putExtra("optionList", Arrays.toString(mOptions));
            intent.putExtra("h5", mContext.getResources().getString(R.string.complain_center_url));
            ActivityUtils.startActivity(mContext, intent);
        } else {
            PrivacyHelper.jumpPrivacyConfirmPage(mContext, 7, 3, 0);
        }
    }

    /**
     * 适配按钮
     *
     * @param positiveBtn 积极按钮
     * @param negativeBtn 消极按钮
     * @param dividerLayout 分隔线布局
     * @param bottomLayout 底部布局
     */
    public final void adapterButton(HwButton positiveBtn, HwButton negativeBtn, LinearLayout dividerLayout, LinearLayout bottomLayout) {
        // If both buttons show their full text, the side-by-side layout is kept. Otherwise the
        // divider is hidden and the buttons are stacked as full-width rows.
        boolean isShowCompletely = HugeFontUtils.isTextShowCompletely(positiveBtn)
                && HugeFontUtils.isTextShowCompletely(negativeBtn);
        if (isShowCompletely) {
            return;
        }

        if (dividerLayout != null) {
            dividerLayout.setVisibility(View.GONE);
        }
        // Without the bottom container nothing can be rearranged, so only the divider change
        // applies.
        if (bottomLayout == null) {
            return;
        }
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        positiveBtn.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        negativeBtn.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomLayout.requestLayout();

        // The bottom padding is reset from a dimension only outside huge-font mode. In huge-font
        // mode the layout's own padding is kept.
        if (!HugeFontUtils.isHugeFont()) {
            bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(),
                    bottomLayout.getPaddingRight(), (int) ResourceUtil.getDimension(R.dimen.emui_dimens_element_vertical_middle));
        }
        ViewGroup.LayoutParams layoutParams = positiveBtn.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) layoutParams;
            // The top margin of the positive button is cleared so the stacked rows are not pushed
            // apart.
            marginParam.topMargin = (int) ResourceUtil.getDimension(R.dimen.ui_0_dp);
            positiveBtn.setLayoutParams(marginParam);
        }
        if (!HugeFontUtils.isHugeFont()) {
            setButtonPadding(positiveBtn);
            setButtonPadding(negativeBtn);
        }
    }

    /**
     * Despite its name, this zeroes the start and end margins, not the padding. It only does so
     * when the button sits in a LinearLayout.
     */
    public final void setButtonPadding(HwButton hwButton) {
        ViewGroup.LayoutParams layoutParams = hwButton.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams marginParam = (LinearLayout.LayoutParams) layoutParams;
            marginParam.setMarginEnd((int) ResourceUtil.getDimension(R.dimen.ui_0_dp));
            marginParam.setMarginStart((int) ResourceUtil.getDimension(R.dimen.ui_0_dp));
            hwButton.setLayoutParams(marginParam);
        }
    }

    /**
     * Locale.ENGLISH makes the formatting independent of the device locale. The arguments are the
     * service name and the complaint key, in that order.
     */
    public String getContent(String serviceName) {
        String key = mContext.getString(R.string.dislike_content_complain);
        return String.format(Locale.ENGLISH, mContext.getString(R.string.dislike_dialog_option_new), serviceName, key);
    }

    @Override
    public void onPositiveClicked() {
        // Confirming only captures and maps the selections. It reports nothing and leaves the
        // guide card unchanged.
        super.onPositiveClicked();
        refreshOptions();
    }

    public final void refreshOptions() {
        if (mFlowAdapter != null) {
            // This is a no-op until getView has created the adapter, so mOptions can stay null.
            // Mapping runs before the guide override, because mapOption would turn the 6 into -1.
            mOptions = mFlowAdapter.getOptions();
            mapOption();
            updateGuideCardOption();
        }
    }

    public final void updateGuideCardOption() {
        if (mBundle == null || !mBundle.getBoolean("isGuideWindowDislike", false)) {
            return;
        }
        LogUtil.info(TAG, "updateGuideCardOption -> is guide card service");
        // The override needs at least five entries. It writes code 6 into the fifth slot, and
        // shorter arrays are left as mapped.
        if (mOptions.length < 5) {
            LogUtil.warn(TAG, "updateGuideCardOption -> options length is invalid");
            return;
        }
        mOptions[4] = 6;
    }

    public final void mapOption() {
        // Maps 1→2, 2→4 when mAdSourceType is "0" (otherwise 3), 3→1, and any other value to -1.
        // Example: [1, 2, 5] with source "0" becomes [2, 4, -1].
        int[] appOption = mOptions;
        mOptions = Arrays.stream(appOption).map(option -> {
            switch (option) {
                case 1:
                    option = 2;
                    break;
                case 2:
                    if ("0".equals(mAdSourceType)) {
                        option = 4;
                    } else {
                        option = 3;
                    }
                    break;
                case 3:
                    option = 1;
                    break;
                default:
                    option = -1;
                    break;
            }
            return option;
        }).toArray();
    }

    @Override
    public void onNegativeClicked() {
        super.onNegativeClicked();
        // The options are refreshed before reporting, so the report carries mapped codes under
        // button id 2.
        refreshOptions();
        reportDialogClickEvent(2, mOptions);
        refreshGuideCard();
    }

    /**
     * 处理引导卡片中的数据
     */
    public final void refreshGuideCard() {
        if (mBundle == null) {
            LogUtil.warn(TAG, "refreshGuideCard -> mBundle is null");
            return;
        }

        // The command is sent only when both the guide-card-service flag and the
        // guide-window-dislike flag are set.
        if (!mBundle.getBoolean("isGuideCardService", false)) {
            LogUtil.info(TAG, "refreshGuideCard -> is not guide card service");
            return;
        }
        if (!mBundle.getBoolean("isGuideWindowDislike", false)) {
            LogUtil.info(TAG, "refreshGuideCard -> is not guide window dislike");
            return;
        }
        // 多建议引导卡片dislike
        boolean isMoreSuggestion = mBundle.getBoolean("isMoreSuggestion", false);
        LogUtil.info(TAG, "refreshGuideCard -> isMoreSuggestion = " + isMoreSuggestion);
        if (isMoreSuggestion) {
            // The formId defaults to 0 here, unlike -1 in getNewBundle. It is passed as the parent
            // card for the multi-suggestion command.
            long parentFormId = mBundle.getLong("formId", 0L);
            XiaoyiManager.getInstance().executeCommandWhenMoreSuggestionGuideClick("cancel", "", "", "", parentFormId);
        } else {
            XiaoyiManager.getInstance().executeCommandWhenLauncherGuideClick("cancel", "", "", "");
        }
    }

    /**
     * 弹窗点击事件上报
     *
     * @param buttonId 按钮ID
     * @param options 选项
     */
    public void reportDialogClickEvent(int buttonId, int[] options) {
        if (mBundle == null) {
            LogUtil.warn(TAG, "reportDialogClickEvent return, mBundle is null.");
            return;
        }
        // 排除未映射的选项-1
        final int excludeOption = -1;
        // Drops the unmapped -1 codes, so [2, -1, 6] is reported as [2, 6].
        IntStream optionStream = Arrays.stream(options).filter(item -> item != excludeOption);
        int[] optionsExcludeNof1 = optionStream.toArray();
        // Writes popupId, buttonId and the filtered list into mBundle itself, so later readers of
        // mBundle see these keys.
        mBundle.putInt("popupId", getDialogType());
        mBundle.putInt("buttonId", buttonId);
        mBundle.putIntArray("optionSelectList", optionsExcludeNof1);
        XiaoyiManager.getInstance().reportDislikeDialogClickEvent(mBundle);
    }

    /**
     * 获取dialog的唯一标识
     *
     * @return dialog的唯一标识
     */
    public abstract int getDialogType();

    /**
     * 获取确定按钮的颜色值
     *
     * @return 返回确定按钮的颜色值
     */
    public abstract int getPositiveColor();

    /**
     * 获取标题
     *
     * @param serviceName 服务名称
     * @return 返回标题
     */
    public abstract String getTitle(String serviceName);
}
