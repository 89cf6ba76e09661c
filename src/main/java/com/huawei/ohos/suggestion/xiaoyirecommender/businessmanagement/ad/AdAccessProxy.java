package com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.glide.GlideProxy;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.ad.entity.PpsAdService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Keeps the ad services of the ad answers in a small database table, one row per service, with
 * the service itself stored as JSON.
 */
public class AdAccessProxy {
    private static final String TAG = "AdAccessProxy";

    private static final String DB_NAME = "pps_ad_service.db";

    private static final int DB_VERSION = 1;

    private static final String TABLE_NAME = "pps_ad_service";

    private static final String COLUMN_SERVICE_ID = "service_id";

    private static final String COLUMN_TRACE_ID = "trace_id";

    private static final String COLUMN_USAGE_TYPE = "usage_type";

    private static final String COLUMN_DETAIL = "detail";

    /**
     * Services of an older answer: kept for the reports that may still come, no longer offered.
     */
    private static final int USAGE_TYPE_UNUSED = 0;

    /**
     * Services of the latest complete answer, the ones offered.
     */
    private static final int USAGE_TYPE_IN_USE = 1;

    private AdAccessProxy() {
    }

    /**
     * Stores the services of one answer. Rows whose service id is in the query list are replaced,
     * so an ad that comes again keeps one row. New rows are unused until
     * updateUsageTypeAndDownloadIcon marks their answer.
     *
     * @param queryList the ads of the answer, looked up by service id
     * @param adServiceList the services to store
     */
    public static void saveAdServiceToDb(List<PpsAdService> queryList, List<PpsAdService> adServiceList) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (PpsAdService query : queryList) {
                if (!TextUtils.isEmpty(query.getServiceId())) {
                    db.delete(TABLE_NAME, COLUMN_SERVICE_ID + " = ?", new String[] {query.getServiceId()});
                }
            }
            for (PpsAdService service : adServiceList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_SERVICE_ID, service.getServiceId());
                values.put(COLUMN_TRACE_ID, service.getTraceId());
                values.put(COLUMN_USAGE_TYPE, USAGE_TYPE_UNUSED);
                values.put(COLUMN_DETAIL, GsonUtil.objectToJson(service));
                db.insert(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtil.error(TAG, "saveAdServiceToDb error");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored service of the given service id within the given answer.
     *
     * @param serviceId service id
     * @param traceId trace id of the answer
     * @return the service, or empty
     */
    public static Optional<PpsAdService> getByServiceIdAndTraceId(String serviceId, String traceId) {
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(traceId)) {
            return Optional.empty();
        }
        List<PpsAdService> services = query(COLUMN_SERVICE_ID + " = ? AND " + COLUMN_TRACE_ID + " = ?",
                new String[] {serviceId, traceId});
        return services.isEmpty() ? Optional.empty() : Optional.of(services.get(0));
    }

    /**
     * Every stored service, of any answer.
     *
     * @return the services, empty when none or on error
     */
    public static List<PpsAdService> getPpsServiceList() {
        return query(null, null);
    }

    /**
     * Marks the services of this answer as the ones in use and the others as unused, then fetches
     * the icons of this answer into the image cache.
     *
     * @param traceId trace id of the answer
     */
    public static void updateUsageTypeAndDownloadIcon(String traceId) {
        SQLiteDatabase db = getDatabase();
        if (db == null || TextUtils.isEmpty(traceId)) {
            return;
        }
        try {
            ContentValues inUse = new ContentValues();
            inUse.put(COLUMN_USAGE_TYPE, USAGE_TYPE_IN_USE);
            db.update(TABLE_NAME, inUse, COLUMN_TRACE_ID + " = ?", new String[] {traceId});
            ContentValues unused = new ContentValues();
            unused.put(COLUMN_USAGE_TYPE, USAGE_TYPE_UNUSED);
            db.update(TABLE_NAME, unused, COLUMN_TRACE_ID + " IS NULL OR " + COLUMN_TRACE_ID + " != ?",
                    new String[] {traceId});
        } catch (SQLException e) {
            LogUtil.error(TAG, "updateUsageType error");
            return;
        }
        for (PpsAdService service : query(COLUMN_TRACE_ID + " = ?", new String[] {traceId})) {
            if (!TextUtils.isEmpty(service.getIconUrl())) {
                GlideProxy.downloadImage(service.getIconUrl());
            }
        }
    }

    private static List<PpsAdService> query(String selection, String[] selectionArgs) {
        List<PpsAdService> services = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return services;
        }
        try (Cursor cursor = db.query(TABLE_NAME, new String[] {COLUMN_DETAIL}, selection, selectionArgs,
                null, null, null)) {
            while (cursor.moveToNext()) {
                GsonUtil.fromJson(cursor.getString(0), PpsAdService.class).ifPresent(services::add);
            }
        } catch (SQLException e) {
            LogUtil.error(TAG, "query error");
        }
        return services;
    }

    private static SQLiteDatabase getDatabase() {
        try {
            return DbHelper.INSTANCE.getWritableDatabase();
        } catch (SQLException e) {
            LogUtil.error(TAG, "open database error");
            return null;
        }
    }

    /**
     * Opens the database on first use; the holder class makes the creation thread-safe.
     */
    private static class DbHelper extends SQLiteOpenHelper {
        private static final DbHelper INSTANCE = new DbHelper(ContextUtil.getGlobalContext());

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_SERVICE_ID + " TEXT, "
                    + COLUMN_TRACE_ID + " TEXT, "
                    + COLUMN_USAGE_TYPE + " INTEGER NOT NULL DEFAULT " + USAGE_TYPE_UNUSED + ", "
                    + COLUMN_DETAIL + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
