/*
 * Content provider that answers the getRuntimeLogs call with a list of log file URIs and passes
 * every other method to the base provider. The list is built in two stages. URIs from
 * FileSharedHelper.getSuggestionUris come first, then the ca log URIs, which are collected only
 * after copyCaLog has run.
 */
package com.huawei.ohos.suggestion.provider;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.logprinter.FileSharedHelper;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback Provider
 */
public class FeedbackProvider extends BaseProvider {
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (TextUtils.isEmpty(method)) {
            LogUtil.error("FeedbackProvider", "call method name is null");
            return super.call(method, arg, extras);
        }
        if (TextUtils.equals(method, "getRuntimeLogs")) {
            return getLogUriList();
        }
        return super.call(method, arg, extras);
    }

    public final Bundle getLogUriList() {
        LogUtil.info("FeedbackProvider", "getLogUriList begin");
        // The caller's package is passed to both helpers when the URIs are collected.
        String callingPackage = getCallingPackage();
        List<String> filePathList = FileSharedHelper.getSuggestionUris(getContext(), callingPackage);

        ArrayList<String> results = new ArrayList<>();

        // 获取小艺日志文件
        if (!filePathList.isEmpty()) {
            results.addAll(filePathList);
        }

        // 获取ca日志文件
        List<String> caLogs = getCaLogs(callingPackage);
        if (!caLogs.isEmpty()) {
            results.addAll(caLogs);
        }

        LogUtil.info("FeedbackProvider", "getLogUriList results.size=" + results.size());

        Bundle bundle = new Bundle();
        // Always returns a bundle; with no logs it carries an empty list under logUriList.
        bundle.putStringArrayList("logUriList", results);
        return bundle;
    }

    public final List<String> getCaLogs(String callingPackage) {
        // The copy is triggered before the URIs are listed; reordering these calls would list the
        // files before the copy.
        XiaoyiManager.getInstance().copyCaLog();
        List<String> uris = FileSharedHelper.getCaLogUris(getContext(), callingPackage);
        LogUtil.info("FeedbackProvider", "getCaLogs uris.size=" + uris.size());
        return uris;
    }
}
