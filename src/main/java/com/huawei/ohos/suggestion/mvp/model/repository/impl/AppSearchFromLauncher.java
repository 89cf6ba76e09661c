/*
 * Finds apps matching a query by asking the launcher's all-apps content provider for a Cursor and
 * turning rows into RecommendAppInputInfo entries. search chains queryCursorFromLauncher into
 * parseCursor. Each row's intent URI is parsed twice: once for the row's own intent, then for the
 * app intent in its "intent" extra, whose component supplies the package name. Rows that fail to
 * parse, are not app entries, or name a package that cannot be launched are skipped.
 */
package com.huawei.ohos.suggestion.mvp.model.repository.impl;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.mvp.model.repository.ISearchApi;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * search apps from launcher
 */
public class AppSearchFromLauncher implements ISearchApi<List<RecommendAppInputInfo>> {
    private static final String TAG = "AppSearchFromLauncher";

    /**
     * A missing context, a failed query or a null cursor all give an empty list instead of null.
     */
    @Override
    public List<RecommendAppInputInfo> search(String query) {
        return queryCursorFromLauncher(query)
                .map(this::parseCursor)
                .orElseGet(() -> new ArrayList<>(0));
    }

    /**
     * Reads every row and then closes the cursor, so the caller must not use it afterwards; a null
     * cursor returns an empty list.
     */
    public final List<RecommendAppInputInfo> parseCursor(Cursor cursor) {
        if (Objects.isNull(cursor)) {
            LogUtil.warn(TAG, "parseCursor -> cursor is invalid");
            return new ArrayList<>(0);
        }
        List<RecommendAppInputInfo> infoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // A broken link anywhere in this chain (outer intent, item type, nested intent,
            // component) skips only this row, not the whole search.
            Intent intent = parseIntent(cursor.getString(
                    cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))).orElse(null);
            if (Objects.isNull(intent)) {
                LogUtil.warn(TAG, "parseCursor -> intent is invalid");
                continue;
            }

            if (!isAppType(intent)) {
                LogUtil.warn(TAG, "parseCursor -> not app type");
                continue;
            }

            Intent appIntent = parseIntent(intent.getStringExtra("intent")).orElse(null);
            if (appIntent == null) {
                LogUtil.warn(TAG, "parseCursor -> appIntent is invalid");
                continue;
            }

            ComponentName component = appIntent.getComponent();
            if (component == null) {
                LogUtil.warn(TAG, "parseCursor -> component is invalid");
                continue;
            }

            transferToAppInfo(cursor, intent, component).ifPresent(infoList::add);
        }
        cursor.close();
        return infoList;
    }

    /**
     * Reads label and icon bytes from the row the cursor currently points to, so it must be called
     * before the next moveToNext. Returns empty for any null argument or a package that
     * PackageManagerUtils reports as not launchable.
     */
    public final Optional<RecommendAppInputInfo> transferToAppInfo(Cursor cursor, Intent intent,
            ComponentName component) {
        if (Objects.isNull(cursor) || Objects.isNull(intent) || Objects.isNull(component)) {
            LogUtil.warn(TAG, "transferToAppInfo -> params is invalid");
            return Optional.empty();
        }

        String packageName = component.getPackageName();
        if (!PackageManagerUtils.isAppEnableLaunch(packageName)) {
            LogUtil.warn(TAG, "transferToAppInfo -> packageName = " + packageName + " is not enable");
            return Optional.empty();
        }

        int uid = getUid(intent);
        String label = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
        byte[] iconData = cursor.getBlob(cursor.getColumnIndex("suggest_icon_data"));
        return Optional.of(new RecommendAppInputInfo().setPackageName(packageName)
                .setUid(uid)
                .setLabel(label)
                .setAppBitmapDatas(iconData));
    }

    public final boolean isAppType(Intent intent) {
        if (Objects.isNull(intent)) {
            LogUtil.warn(TAG, "isAppType -> intent is invalid");
            return false;
        }
        // item type 0 marks an app entry
        return intent.getIntExtra("itemType", 0) == 0;
    }

    /**
     * Null or empty strings and URIs with bad syntax both come back as an empty Optional, so
     * callers need only one check.
     */
    public final Optional<Intent> parseIntent(String uri) {
        if (TextUtils.isEmpty(uri)) {
            LogUtil.warn(TAG, "parseIntent -> uri is invalid");
            return Optional.empty();
        }

        try {
            return Optional.ofNullable(Intent.parseUri(uri, 0));
        } catch (URISyntaxException ex) {
            LogUtil.error(TAG, "parseIntent -> occurs syntax error");
            return Optional.empty();
        }
    }

    public final int getUid(Intent intent) {
        if (Objects.isNull(intent)) {
            LogUtil.warn(TAG, "getUid -> intent is invalid");
            return 0;
        }
        // Scales the "user" extra by 100000: user 0 or a missing extra gives 0, user 1 gives
        // 100000.
        return intent.getIntExtra("user", 0) * 100000;
    }

    public final Optional<Cursor> queryCursorFromLauncher(String query) {
        Context context = ContextUtil.getGlobalContext();
        if (Objects.isNull(context)) {
            LogUtil.warn(TAG, "queryCursorFromLauncher -> context is null");
            return Optional.empty();
        }

        Cursor cursor = null;
        try {
            // The query text is the only selection argument, with null projection, selection and
            // sort order, so matching is left to the provider.
            cursor = context.getContentResolver().query(
                    Uri.parse("content://com.huawei.android.launcher.globalsearch.AllAppsProvider"),
                    null,
                    null,
                    new String[]{query},
                    null);
        } catch (Exception ex) {
            LogUtil.error(TAG, "queryCursorFromLauncher error");
        }
        return Optional.ofNullable(cursor);
    }
}
