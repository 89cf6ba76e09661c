/*
 * Presenter for the copy-translate bubble. It parses the translation payload from the bundle's
 * "extra" JSON and shows the bubble only when PackageManagerUtils.isHivisionTranslation returns
 * true. On click it opens either a first-use dialog or the translate activity. A preference flag
 * records that the bubble has been clicked once, and every click reports the click and then hides
 * the bubble.
 */
package com.huawei.ohos.suggestion.ui.bubblewidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.entity.TranslateInfo;
import com.huawei.ohos.suggestion.ui.dialog.BubbleFirstTranslateDialog;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

/**
 * TranslateBubbleWidget Presenter
 */
public class TranslateBubbleWidgetPresenter extends BaseBubbleWidgetPresenter {

    public final TranslateInfo mTranslateInfo;

    public TranslateBubbleWidgetPresenter(Context context, Bundle bundle) {
        super(context);
        // A missing or unparseable payload falls back to an empty TranslateInfo, so later
        // getClipData calls always have an object to read from.
        mTranslateInfo = GsonUtil.fromJson(bundle.getString("extra"), TranslateInfo.class).orElse(new TranslateInfo());
    }

    @Override
    public void show() {
        if (PackageManagerUtils.isHivisionTranslation()) {
            super.show();
        }
    }

    @Override
    public void click() {
        // The flag defaults to true, so only the first click shows the dialog; it is cleared right
        // after either branch runs.
        if (isFirstClickTranslateBubble()) {
            new BubbleFirstTranslateDialog(mContextWeakReference.get(), mTranslateInfo.getClipData()).show();
        } else {
            ActivityUtils.startTranslateActivity(mTranslateInfo.getClipData());
        }
        DefaultPrefManager.getInstance().saveBoolean("first_use_bubble_translate", false);
        reportClick();
        hide();
    }

    @Override
    public Drawable getAbilityIconDrawable() {
        return ResourceUtil.getDrawable(R.drawable.ic_translate).orElse(null);
    }

    @Override
    public String getBubbleTitle() {
        return ResourceUtil.getString(R.string.bubble_translate_title, "");
    }

    @Override
    public Bundle getReportInfo() {
        return getExtra();
    }

    public final boolean isFirstClickTranslateBubble() {
        return DefaultPrefManager.getInstance().getBoolean("first_use_bubble_translate", true);
    }

    public final Bundle getExtra() {
        Bundle extra = new Bundle();
        extra.putString("dataType", "copyTranslate");
        return extra;
    }

    @Override
    public boolean registerActivityLifecycleFence() {
        // Always reports success, so the view never hides this bubble because of a failed fence
        // registration.
        return true;
    }
}
