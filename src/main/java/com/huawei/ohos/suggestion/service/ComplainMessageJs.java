/*
 * Bridge object for a complaint web page. complainAddInfo returns the JSON parameters the page
 * needs, keyed by a per-install UUID kept in preferences. afterSubmit reports the submission twice
 * to XiaoyiManager. The first report carries the raw option list string; the second carries the
 * submit time, the parsed complaint reason and the options with -1 entries removed. The option
 * list arrives as a "[a, b, c, d]" string and falls back to DEFAULT_OPTION_LIST when it is too
 * short; the fourth entry is always forced to 5.
 */
package com.huawei.ohos.suggestion.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.entity.ComplainParams;
import com.huawei.ohos.suggestion.entity.ComplainResultInfo;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.StringUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * ComplainMessageJs
 */
public class ComplainMessageJs {
    /**
     * Fallback used when mOptionList has fewer than four entries; its -1 slots are filtered out
     * before reporting, leaving only 5.
     */
    public static final int[] DEFAULT_OPTION_LIST = new int[] {-1, -1, -1, 5};

    public String mAppName;

    public String mOptionList;

    /**
     * Constructor of ComplainMessageJs
     *
     * @param appName app's name
     * @param optionList 选项列表字符串，形如"[a, b, c, d]"
     */
    public ComplainMessageJs(String appName, String optionList) {
        this.mAppName = appName;
        this.mOptionList = optionList;
    }

    /**
     * 提供申诉页面所需的参数
     *
     * @return String
     */
    @JavascriptInterface
    public String complainAddInfo() {
        // The app name travels in additionalContext; user uploads are disabled and the file list
        // is empty.
        Map<String, String> additionalContext = new HashMap<>();
        additionalContext.put("appName", mAppName);
        ComplainParams complainParams = new ComplainParams();
        complainParams.setAccessToken("");
        complainParams.setAppId("<complain-app-id>");
        complainParams.setSceneId("2");
        complainParams.setSubSceneId("5");
        complainParams.setDeviceId(getUuidForComplain()); // deviceId为用户唯一标识
        complainParams.setAdditionalContext(additionalContext);

        complainParams.setDisableUserUpload(true);
        complainParams.setFileList(new int[0]);

        complainParams.setChannelId("");
        // A serialization failure hands the page an empty string instead of null.
        Optional<String> params = GsonUtil.toJson(complainParams);
        return params.orElse("");
    }

    /**
     * 用于投诉提交后回调
     *
     * @param complainResultInfo_json String
     */
    @JavascriptInterface
    public void afterSubmit(String complainResultInfo_json) {
        LogUtil.info("ComplainMessageJs", "afterSubmit, content complain submit success!");

        Bundle bundle = new Bundle();
        // First event: the option list as a string, for example "[-1, -1, -1, 5]" when the default
        // is used.
        bundle.putString("optionList", Arrays.toString(getComplainOptionList()));
        XiaoyiManager.getInstance().onContentComplainSubmitEvent(bundle);

        // Unparsable or missing JSON gives an empty ComplainResultInfo, whose reason type is then
        // parsed by StringUtil.parseInt into a one-element array.
        ComplainResultInfo info =
                GsonUtil.fromJson(complainResultInfo_json, ComplainResultInfo.class)
                        .orElse(new ComplainResultInfo());
        int[] complainReasonType = {StringUtil.parseInt(info.getComplainReasonType())};
        // Example: "[2, -1, 3, 7]" parses to [2, -1, 3, 5] and is reported as [2, 3, 5].
        int[] reportOptionList =
                Arrays.stream(getComplainOptionList()).filter(value -> value != -1).toArray();
        bundle = new Bundle();
        long submitTime = System.currentTimeMillis();
        bundle.putLong("submitTime", submitTime);
        bundle.putIntArray("complainReasonType", complainReasonType);
        bundle.putIntArray("reportOptionList", reportOptionList);
        XiaoyiManager.getInstance().reportContentComplainSubmitEvent(bundle);
    }

    /**
     * Generated on the first call and saved under "content_complain_uuid", so later calls return
     * the same value.
     */
    public final String getUuidForComplain() {
        String uuid = DefaultPrefManager.getInstance().getString("content_complain_uuid");
        if (TextUtils.isEmpty(uuid)) {
            // 首次生成后保存，保证同一用户的值不变
            uuid = UUID.randomUUID().toString();
            DefaultPrefManager.getInstance().saveString("content_complain_uuid", uuid);
        }
        return uuid;
    }

    public final int[] getComplainOptionList() {
        // Strings shorter than two characters, such as "" or "[", cannot hold the surrounding
        // brackets and get the default list.
        if (mOptionList.isEmpty() || mOptionList.length() < 2) {
            return DEFAULT_OPTION_LIST;
        }

        // Drops the first and last characters as brackets: "[1, 2, 3, 4]" becomes "1, 2, 3, 4",
        // which splits into four entries.
        String replaceStr = mOptionList.substring(1, mOptionList.length() - 1);
        String[] listPre = replaceStr.split(",");
        if (listPre.length < 4) {
            return DEFAULT_OPTION_LIST;
        }

        Optional<int[]> resultListOptional =
                Optional.of(Arrays.stream(listPre)
                    .map(String::trim)
                    .mapToInt(StringUtil::parseInt)
                    .toArray());
        int[] optionList = resultListOptional.get();

        if (optionList.length < 4) {
            return DEFAULT_OPTION_LIST;
        }
        // Lists longer than four entries keep their extra values; only index 3 is overwritten.
        optionList[3] = 5; // 第四项固定为申述按钮
        return optionList;
    }
}
