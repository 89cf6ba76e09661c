/*
 * Turns the "try now" and "cancel" guide-button clicks into XiaoyiManager commands, sending
 * "launcher" or "cancel" with the FA's package, module and ability names. A positive formId
 * selects the more-suggestion guide command, which also carries the form id. Otherwise the
 * launcher guide command is used. A null FaInfo does nothing.
 */
package com.huawei.ohos.suggestion.utils;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.entity.FaInfo;

/**
 * FAGuideHelper
 */
public class FAGuideHelper {
    /**
     * 赶紧试试按钮点击逻辑
     *
     * @param formId formId
     * @param faInfo faInfo
     */
    public static void guideTryNow(long formId, FaInfo faInfo) {
        if (faInfo == null) {
            return;
        }

        // Zero and negative ids, such as -1 when no form id was supplied, are treated as having no
        // card.
        if (formId > 0) {
            // 有卡片id时按更多建议引导处理
            XiaoyiManager.getInstance().executeCommandWhenMoreSuggestionGuideClick("launcher",
                    faInfo.getPackageName(), faInfo.getModuleName(), faInfo.getAbilityName(), formId);
        } else {
            // 无卡片id时按桌面引导处理
            XiaoyiManager.getInstance().executeCommandWhenLauncherGuideClick("launcher",
                    faInfo.getPackageName(), faInfo.getModuleName(), faInfo.getAbilityName());
        }
    }

    /**
     * 取消按钮点击逻辑
     *
     * @param formId formId
     * @param faInfo faInfo
     */
    public static void guideCancel(long formId, FaInfo faInfo) {
        if (faInfo == null) {
            return;
        }

        // Same routing rule as guideTryNow; only the command string differs.
        if (formId > 0) {
            // 有卡片id时按更多建议引导处理
            XiaoyiManager.getInstance().executeCommandWhenMoreSuggestionGuideClick("cancel",
                    faInfo.getPackageName(), faInfo.getModuleName(), faInfo.getAbilityName(), formId);
        } else {
            // 无卡片id时按桌面引导处理
            XiaoyiManager.getInstance().executeCommandWhenLauncherGuideClick("cancel",
                    faInfo.getPackageName(), faInfo.getModuleName(), faInfo.getAbilityName());
        }
    }
}
