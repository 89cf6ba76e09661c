/*
 * Maps the bubble type in the launch bundle to a presenter, using the "dataType" string to choose
 * between the translate and add-card presenters. A null context or bundle, an empty type or an
 * unrecognized type all yield null, which callers must check before use.
 */
package com.huawei.ohos.suggestion.ui.bubblewidget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * 根据气泡类型创建Presenter
 */
public class BubbleFactory {
    private static final String TAG = "BubbleFactory";

    public static BubbleWidgetContract$Presenter createPresenter(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            LogUtil.error(TAG, "context or bunlde is null");
            return null;
        }
        String bubbleType = bundle.getString("dataType");
        if (TextUtils.isEmpty(bubbleType)) {
            LogUtil.error(TAG, "bubbleType is empty");
            return null;
        }
        BubbleWidgetContract$Presenter presenter = null;
        // Example: "copyTranslate" gives a TranslateBubbleWidgetPresenter, "addCardToDesk" gives
        // an AddCardBubbleWidgetPresenter, and anything else leaves presenter null.
        switch (bubbleType) {
            case "copyTranslate":
                presenter = new TranslateBubbleWidgetPresenter(context, bundle);
                break;
            case "addCardToDesk":
                presenter = new AddCardBubbleWidgetPresenter(context, bundle);
                break;
            default:
                break;
        }
        return presenter;
    }
}
