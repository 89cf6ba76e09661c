/*
 * Drives a bubble that offers to add a service form card to the launcher. The constructor parses
 * the Bundle's "extra" string as JSON into a FaDetail, falling back to an empty one, and uses its
 * string form as the key for per-card preference flags. A click asks the launcher to add the card,
 * shows a success or failure toast, reports the click and hides the bubble. The Bundle from
 * getExtra feeds both the launcher request and the click report. The lifecycle-fence Bundle ties
 * the card's bundle and ability names to this bubble's session.
 */
package com.huawei.ohos.suggestion.ui.bubblewidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.entity.FaDetail;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LauncherUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ToastUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

/**
 * This class is responsible for processing Xiaoyi added cards
 */
public class AddCardBubbleWidgetPresenter extends BaseBubbleWidgetPresenter {
    public final FaDetail mFaDetail;

    public final String mFaServiceUniqueId;

    /**
     * 构造函数
     *
     * @param context context
     * @param extra extra
     */
    public AddCardBubbleWidgetPresenter(Context context, Bundle extra) {
        super(context);
        // Falling back to a new FaDetail keeps mFaDetail non-null, so later getters run on an
        // empty detail instead of failing.
        mFaDetail = GsonUtil.fromJson(extra.getString("extra"), FaDetail.class)
                .orElse(new FaDetail());
        // Both preference keys, "first_enter_card_" and "addCard_", end with this value, so
        // details whose string forms are equal share their flags.
        mFaServiceUniqueId = mFaDetail.toString();
    }

    @Override
    public void click() {
        // The card is added before the click is reported, and the bubble is hidden last.
        addFaCardToLauncher();
        reportClick();
        hide();
    }

    @Override
    public boolean isFirstEnterDetail() {
        // Defaults to true while no value is stored, so a card counts as first seen until
        // saveIsFirstEnterDetail writes false for its key.
        boolean isFirstEnterDetail = DefaultPrefManager.getInstance().getBoolean(
                "first_enter_card_" + mFaServiceUniqueId, true);
        LogUtil.info("BubbleWidgetPresenter", "isFirstEnterDetail=" + isFirstEnterDetail);
        return isFirstEnterDetail;
    }

    @Override
    public void saveIsFirstEnterDetail() {
        DefaultPrefManager.getInstance().saveBoolean("first_enter_card_" + mFaServiceUniqueId, false);
    }

    /**
     * 添加卡片
     */
    public void addFaCardToLauncher() {
        int result = LauncherUtils.addFaCardToLauncher(getExtra());
        // Only a result of 0 counts as success. The outcome is stored on every call, so a later
        // failure overwrites an earlier success.
        final boolean isSuccess = result == 0;
        DefaultPrefManager.getInstance().saveBoolean("addCard_" + mFaServiceUniqueId, isSuccess);
        // The context comes from a weak reference and is null once the context has been collected.
        ToastUtil.showToastInSettingPage(mContextWeakReference.get(),
                isSuccess ? R.string.adding_succeeded : R.string.adding_failed);
        LogUtil.info("BubbleWidgetPresenter", "addFaCardToLauncher:result=" + result);
    }

    @Override
    public boolean registerActivityLifecycleFence() {
        return XiaoyiManager.getInstance().registerActivityLifecycleFence(getRegisterActivityLifecycleFenceBundle());
    }

    @Override
    public void unRegisterActivityLifecycleFence() {
        // Unregistering is handed to a worker thread, whereas registering runs on the calling
        // thread and returns its result.
        AppExecutors.workerThread().execute(() -> XiaoyiManager.getInstance()
                .unRegisterActivityLifecycleFence(getRegisterActivityLifecycleFenceBundle()));
    }

    @Override
    public Drawable getAbilityIconDrawable() {
        return PackageManagerUtils.getAbilityIconDrawable(mFaDetail.getBundleName(), mFaDetail.getAbilityName());
    }

    @Override
    public String getBubbleTitle() {
        return ResourceUtil.getString(R.string.bubble_button_title, "");
    }

    public final Bundle getRegisterActivityLifecycleFenceBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("bundleName", mFaDetail.getBundleName());
        bundle.putString("abilityName", mFaDetail.getAbilityName());
        bundle.putString("sessionId", mSessionId);
        // 1 means expanded and 2 collapsed. The flag is read when the Bundle is built, so register
        // and unregister can send different states.
        bundle.putInt("bubbleStatus", isBubbleExpand ? 1 : 2);
        return bundle;
    }

    @Override
    public Bundle getReportInfo() {
        // getExtra builds a new Bundle on each call, so adding dataType here leaves the launcher
        // request's Bundle untouched.
        Bundle extra = getExtra();
        extra.putString("dataType", "addCardToDesk");
        return extra;
    }

    public final Bundle getExtra() {
        Bundle extra = new Bundle();
        extra.putString("serviceId", mFaDetail.getServiceId());
        extra.putString("bundleName", mFaDetail.getBundleName());
        extra.putString("original_bundle_name", mFaDetail.getOriginalPackageName());
        extra.putString("abilityName", mFaDetail.getAbilityName());
        extra.putString("ohos.extra.param.key.module_name", mFaDetail.getModuleName());
        extra.putString("ohos.extra.param.key.form_name", mFaDetail.getFormName());
        extra.putInt("ohos.extra.param.key.form_dimension", mFaDetail.getDimension());
        extra.putBoolean("ignore_launcher_state", true);
        extra.putString("relateApp", mFaDetail.getRelatedBundleName());
        return extra;
    }

    @Override
    public boolean isCutRoundCorners() {
        // Overrides the base default of false.
        return true;
    }
}
