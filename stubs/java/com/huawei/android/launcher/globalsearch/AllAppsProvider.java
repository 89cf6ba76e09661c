// Stand-in for the vendor launcher's all-apps search provider (content://com.huawei.android.launcher.globalsearch.AllAppsProvider): answers from the PackageManager's launchable apps.
package com.huawei.android.launcher.globalsearch;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.ohos.suggestion.provider.BaseProvider;

import java.util.Locale;

/**
 * One row per launchable activity whose label contains the query (first selection argument), ignoring case. The
 * intent-data column holds a launcher item intent URI (item type 0 = app, user 0) whose "intent" extra is the app's
 * launch intent URI.
 */
public class AllAppsProvider extends BaseProvider {
    private static final String[] COLUMNS = {
        SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA, "suggest_icon_data"
    };

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String query = selectionArgs == null || selectionArgs.length == 0 || selectionArgs[0] == null
                ? "" : selectionArgs[0].trim().toLowerCase(Locale.ROOT);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        PackageManager pm = getContext().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String label = String.valueOf(info.loadLabel(pm));
            if (query.isEmpty() || !label.toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            Intent app = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            Intent item = new Intent().putExtra("itemType", 0).putExtra("user", 0).putExtra("intent", app.toUri(0));
            cursor.addRow(new Object[] {label, item.toUri(0), null});
        }
        return cursor;
    }
}
