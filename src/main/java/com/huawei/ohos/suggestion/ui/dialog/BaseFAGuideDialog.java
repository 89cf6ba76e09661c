/*
 * Base for guide dialogs that preview a service card inside a dialog. The constructor parses the
 * bundle into a title, a subtitle, a FaInfo parsed from JSON, a parent form id and a pattern type.
 * Subclasses then call initTitleAndSubTitle and showFa to fill their views, and guideTryNow or
 * guideCancel to pass the parent id and FaInfo to FAGuideHelper. show records when exposure began,
 * and buildFaInfoBundle adds card fields to a trace bundle.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hms.framework.common.StringUtils;
import com.huawei.ohos.suggestion.entity.FaInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.utils.CalendarUtils;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.FAGuideHelper;
import com.huawei.ohos.suggestion.utils.FormHelper;
import com.huawei.ohos.suggestion.utils.FormViewHelper;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.Objects;
import java.util.Optional;

/**
 * base dialog
 */
public abstract class BaseFAGuideDialog extends BaseDialog {
    private static final String TAG = "BaseFAGuideDialog";

    /**
     * title内容
     */
    public String mTitle = "";

    /**
     * sub title内容
     */
    public String mSubTitle = "";

    /**
     * mParentFormId formId
     */
    public long mParentFormId;

    /**
     * mStartExposeTime 记录曝光开始时间
     */
    public String mStartExposeTime = "";

    /**
     * FaInfo信息
     */
    public FaInfo mFaInfo;

    public String mPatternType;

    /**
     * Bundle: 放需要调用的参数
     */
    public Bundle mBundle;

    /**
     *  构造方法
     *
     * @param context context 上下文
     * @param bundle bundle 调用参数
     */
    public BaseFAGuideDialog(Context context, Bundle bundle) {
        super(context);
        mBundle = bundle;
        // With a null bundle the titles stay "", mFaInfo stays null and mParentFormId stays 0.
        if (mBundle == null) {
            LogUtil.error(TAG,"bundle is null");
            return;
        }
        getDataFromBundle();
    }

    public final void getDataFromBundle() {
        mTitle = mBundle.getString("titleText");
        // getString can return null, so empty or missing titles are normalized to "" before
        // replaceAll is called.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "";
            LogUtil.error(TAG, "mTitle is null or empty");
        }

        mSubTitle = mBundle.getString("subtitleText");
        if (TextUtils.isEmpty(mSubTitle)) {
            mSubTitle = "";
            LogUtil.error(TAG, "mSubTitle is null or empty");
        }
        // The regex matches a literal backslash followed by n, so a two-character escaped newline
        // from the bundle becomes a real line break.
        mSubTitle = mSubTitle.replaceAll("\\\\n", "\n");

        String faInfoString = mBundle.getString("faInfo");
        // A missing or unparseable faInfo returns early. mParentFormId and mPatternType are then
        // never read and keep 0 and null.
        if (TextUtils.isEmpty(faInfoString)) {
            LogUtil.error(TAG, "faInfoStr is null or empty");
            return;
        }
        Optional<FaInfo> faInfoOptional = GsonUtil.fromJson(faInfoString, FaInfo.class);
        if (!faInfoOptional.isPresent()) {
            LogUtil.error(TAG, "faInfo is null");
            return;
        }
        mFaInfo = faInfoOptional.get();

        mParentFormId = mBundle.getLong("parentFormId");
        mPatternType = mBundle.getString("patternType");
        LogUtil.info(TAG, "getDataFromBundle mParentFormId = " + mParentFormId);
    }

    /**
     * call when guide use click
     */
    public void guideTryNow() {
        FAGuideHelper.guideTryNow(mParentFormId, mFaInfo);
    }

    /**
     * call when guide cancel click
     */
    public void guideCancel() {
        FAGuideHelper.guideCancel(mParentFormId, mFaInfo);
    }

    /**
     * init title and subTitle
     *
     * @param titleView titleView
     * @param subTitleView subTitleView
     */
    public void initTitleAndSubTitle(TextView titleView, TextView subTitleView) {
        // A null subTitleView is only tolerated when the subtitle is empty. The subtitle is only
        // made visible when non-empty; otherwise its visibility is left as it is.
        if (titleView == null) {
            return;
        }
        titleView.setText(mTitle);
        if (!TextUtils.isEmpty(mSubTitle)) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(mSubTitle);
        }
    }

    /**
     * show Fa
     * @param viewGroup container ViewGroup
     */
    public void showFa(ViewGroup viewGroup) {
        if (viewGroup == null || mFaInfo == null) {
            LogUtil.error(TAG, "showFa  viewGroup or mFaInfo is null");
            return;
        }
        String dimensions = getDimensions(mFaInfo.getDimensions());
        ViewGroup.LayoutParams faLayoutParams = viewGroup.getLayoutParams();
        // Column type 3 gives the dialog width, and the card takes half of it. Its height comes
        // from the mapped dimension and that width.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(mContext);
        hwColumnSystem.setColumnType(3);
        int width = SizeFitUtil.getDialogWidth(mContext, hwColumnSystem) / 2;
        faLayoutParams.height = FormViewHelper.getFormHeight(dimensions, width);
        faLayoutParams.width = width;
        viewGroup.setLayoutParams(faLayoutParams);

        // 初始化formInfo信息
        RecommendChildAbilityInputInfo recommendChildAbilityInputInfo = new RecommendChildAbilityInputInfo();
        recommendChildAbilityInputInfo.setBundleName(mFaInfo.getPackageName());
        recommendChildAbilityInputInfo.setAbilityName(mFaInfo.getAbilityName());
        recommendChildAbilityInputInfo.setFormName(mFaInfo.getFormName());
        recommendChildAbilityInputInfo.setModuleName(mFaInfo.getModuleName());
        recommendChildAbilityInputInfo.setDimension(dimensions);
        // formInfo may be null here and is still passed to acquireForm.
        FormHelper.FormInfo formInfo = FormHelper.getFormInfo(recommendChildAbilityInputInfo).orElse(null);

        if (formInfo != null) {
            formInfo.setPageSource(ContextUtil.getGlobalContext().toString());
        }

        // The callback ignores resultCode. It adds the form view only when both the form and its
        // view exist.
        FormHelper.acquireForm(mContext, formInfo, (form, resultCode) -> {
            if (Objects.isNull(form) || Objects.isNull(form.getView())) {
                LogUtil.warn(TAG, "showFa -> form data or view is null");
                return;
            }
            viewGroup.addView(form.getView());
        });
    }

    public final String getDimensions(String rawDimensions) {
        // Only the raw value "1*2" maps to "1". Any other value maps to "2".
        if (StringUtils.strEquals(rawDimensions, "1*2")) {
            return "1";
        }
        return "2";
    }

    /**
     * Fills and returns the caller's bundle. serviceName and formName both receive the form name,
     * and nothing is added while mFaInfo is null.
     */
    public Bundle buildFaInfoBundle(Bundle traceBundle) {
        if (mFaInfo != null) {
            traceBundle.putString("dimension", mFaInfo.getDimensions());
            traceBundle.putString("serviceName", mFaInfo.getFormName());
            traceBundle.putString("moduleName", mFaInfo.getModuleName());
            traceBundle.putString("abilityName", mFaInfo.getAbilityName());
            traceBundle.putString("formName", mFaInfo.getFormName());
        }
        return traceBundle;
    }

    @Override
    public void show() {
        super.show();
        // The exposure start is taken after super.show returns, formatted by CalendarUtils.
        mStartExposeTime = CalendarUtils.formatTime(System.currentTimeMillis());
    }
}
