/*
 * Reads values from app-private SharedPreferences and keeps an in-memory copy of the last stored
 * A/B config response. getAbInfoList loads the raw response string that AbConfigSuccessListener
 * stores under the package name, parses it once with AbConfigUtils.parseResponse and derives
 * experiment entries from it. AbConfigSuccessListener also uses the two cache fields: after saving
 * a new response it clears them while holding this instance's lock, so the next read reloads the
 * response.
 */
package com.huawei.hianalytics.abconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hianalytics.core.log.HiLog;

import java.util.ArrayList;
import java.util.List;

public class AbConfigStore {
    private static final String TAG = "SharedPrefUtil";
    /**
     * AbConfigSuccessListener locks and updates this shared instance.
     */
    public static AbConfigStore instance;
    public Context context;
    /**
     * Holds the raw response text, with its parsed form below; both stay empty or null until the
     * first read and are reset to null after each successful fetch.
     */
    public String cacheResponseStr;
    public AbConfigResponse cachedResponse;

    public AbConfigStore(Context context) {
        this.context = context.getApplicationContext();
    }


    public static String getPackageName(Context context) {
        // Returns null when the package manager cannot resolve the app's own package.
        String packageName = null;
        try {
            final String myPkgName = context.getPackageName();
            final PackageManager pm = context.getPackageManager();
            final PackageInfo packageInfo = pm.getPackageInfo(myPkgName, 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            HiLog.w("com.huawei.abtestconfig", "package name not found");
        }
        return packageName;
    }

    /**
     * Dispatches on cls to the matching typed getter and treats any other class as Parcelable. A
     * ClassCastException, from a default that does not match cls or from a stored value of another
     * type, returns defaultValue.
     */
    public synchronized Object getValue(String spName, String key, Class<?> cls, Object defaultValue) {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp == null) {
            HiLog.w(TAG, "sp is null");
            return defaultValue;
        }
        try {
            if (Integer.class.equals(cls)) {
                return sp.getInt(key, (Integer) defaultValue);
            }
            if (Long.class.equals(cls)) {
                return sp.getLong(key, (Long) defaultValue);
            }
            if (Float.class.equals(cls)) {
                return sp.getFloat(key, (Float) defaultValue);
            }
            if (Boolean.class.equals(cls)) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            }
            if (String.class.equals(cls)) {
                return sp.getString(key, (String) defaultValue);
            }
            return getParcelableValue(sp, key, defaultValue, cls);
        } catch (ClassCastException e) {
            HiLog.w(TAG, "save type error for key: " + key);
        }
        return defaultValue;
    }

    public synchronized List<AbInfoModel> getAbInfoList() {
        ArrayList<AbInfoModel> abInfoList = new ArrayList();
        // The string is loaded from preferences only while the cache is empty. After the first
        // load, the stored value is not read again until the success listener clears the cache.
        if (TextUtils.isEmpty(this.cacheResponseStr)) {
            Object responseCacheStr = getValue("com.huawei.abtestconfig", getPackageName(this.context), String.class, "");
            if (responseCacheStr instanceof String) {
                this.cacheResponseStr = (String) responseCacheStr;
            }
        }
        if (TextUtils.isEmpty(this.cacheResponseStr)) {
            HiLog.d(TAG, "cacheResponseStr is null");
            return abInfoList;
        }
        // The string is parsed once per load. A string that fails to parse leaves cachedResponse
        // null, so it is parsed again on each call.
        if (this.cachedResponse == null) {
            this.cachedResponse = AbConfigUtils.parseResponse(this.cacheResponseStr);
        }
        if (this.cachedResponse == null || this.cachedResponse.result == null) {
            HiLog.d(TAG, "cacheAbConfigResponse is null or cacheAbConfigResponse.getResult() is null");
            return abInfoList;
        }
        // Experiment paramKeys are collected so that a feature item sharing a key with an
        // experiment is not listed twice. For example, experiment keys a and b with feature keys b
        // and c give entries a and b from experiments, then c from features.
        List<String> keyList = new ArrayList();
        List<ExpConfigItem> expConfigValues = this.cachedResponse.result.expConfigValues;
        if (expConfigValues != null) {
            for (ExpConfigItem expConfigItem : expConfigValues) {
                abInfoList.add(new AbInfoModel(expConfigItem.layerId, expConfigItem.strategyId, expConfigItem.bucketId));
                keyList.add(expConfigItem.paramKey);
            }
        }
        List<ExpConfigItem> featureConfigValues = this.cachedResponse.result.featureConfigValues;
        if (featureConfigValues != null) {
            for (ExpConfigItem featureConfigItem : featureConfigValues) {
                if (!keyList.contains(featureConfigItem.paramKey)) {
                    abInfoList.add(new AbInfoModel(featureConfigItem.layerId, featureConfigItem.strategyId,
                            featureConfigItem.bucketId));
                }
            }
        }
        return abInfoList;
    }

    /**
     * Reads the class's public static CREATOR field through reflection and lets ParcelUtil rebuild
     * the object from the stored string. A class without an accessible CREATOR yields
     * defaultValue.
     */
    public static Object getParcelableValue(SharedPreferences sp, String key, Object defaultValue, Class<?> cls) {
        if (!Parcelable.class.isAssignableFrom(cls)) {
            HiLog.e(TAG, "Only Support Parcelable Object");
            return defaultValue;
        }
        try {
            return ParcelUtil.unmarshall(sp.getString(key, ""), (Parcelable.Creator) cls.getField("CREATOR").get(null));
        } catch (NoSuchFieldException e) {
            HiLog.e(TAG, "NoSuchFieldException:" + cls);
            return defaultValue;
        } catch (IllegalAccessException e2) {
            HiLog.e(TAG, "IllegalAccessException:" + cls);
            return defaultValue;
        }
    }

}
