package com.huawei.ohos.suggestion.utils;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * BundleUtil
 *
 */
public class BundleUtil {
    /**
     * Every getter catches exceptions and logs only the method name, never the key or the value.
     */
    private static final String TAG = "BundleUtil";

    /**
     * getLong from Bundle
     *
     * @param bundle       bundle
     * @param key          key
     * @param defaultValue default
     * @return long
     */
    public static long getLong(Bundle bundle, String key, long defaultValue) {
        // A null bundle throws here and yields defaultValue. A missing key also yields
        // defaultValue.
        try {
            return bundle.getLong(key, defaultValue);
        } catch (Exception e) {
            LogUtil.error(TAG, "getLong error");
            return defaultValue;
        }
    }

    /**
     * getLong from Bundle
     *
     * @param bundle bundle
     * @param key    key
     * @return long
     */
    public static long getLong(Bundle bundle, String key) {
        // A missing key, a null bundle and a stored zero all give 0, so callers cannot tell them
        // apart.
        try {
            return bundle.getLong(key);
        } catch (Exception e) {
            LogUtil.error(TAG, "getLong error");
            return 0L;
        }
    }

    /**
     * getInt from Bundle
     *
     * @param bundle       bundle
     * @param key          key
     * @param defaultValue default
     * @return int
     */
    public static int getInt(Bundle bundle, String key, int defaultValue) {
        try {
            return bundle.getInt(key, defaultValue);
        } catch (Exception e) {
            LogUtil.error(TAG, "getInt error");
            return defaultValue;
        }
    }

    /**
     * getInt from Bundle
     *
     * @param bundle bundle
     * @param key    key
     * @return int
     */
    public static int getInt(Bundle bundle, String key) {
        try {
            return bundle.getInt(key);
        } catch (Exception e) {
            LogUtil.error(TAG, "getInt error");
            return 0;
        }
    }

    /**
     * getString from Bundle
     *
     * @param bundle       bundle
     * @param key          key
     * @param defaultValue default
     * @return string
     */
    public static String getString(Bundle bundle, String key, String defaultValue) {
        try {
            return bundle.getString(key, defaultValue);
        } catch (Exception e) {
            LogUtil.error(TAG, "getString error");
            return defaultValue;
        }
    }

    /**
     * getString from Bundle
     *
     * @param bundle bundle
     * @param key    key
     * @return string
     */
    public static String getString(Bundle bundle, String key) {
        // A missing key returns null, but a null bundle gives "", so callers must handle both.
        try {
            return bundle.getString(key);
        } catch (Exception e) {
            LogUtil.error(TAG, "getString error");
            return "";
        }
    }

    /**
     * getBoolean from Bundle
     *
     * @param bundle       bundle
     * @param key          key
     * @param defaultValue default
     * @return boolean
     */
    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        try {
            return bundle.getBoolean(key, defaultValue);
        } catch (Exception e) {
            LogUtil.error(TAG, "getBoolean error");
            return defaultValue;
        }
    }

    /**
     * getBoolean from Bundle
     *
     * @param bundle bundle
     * @param key    key
     * @return boolean
     */
    public static boolean getBoolean(Bundle bundle, String key) {
        try {
            return bundle.getBoolean(key);
        } catch (Exception e) {
            LogUtil.error(TAG, "getBoolean error");
            return false;
        }
    }

    /**
     * getStringArrayList from Bundle
     *
     * @param bundle bundle
     * @param key    key
     * @return ArrayList String
     */
    public static ArrayList<String> getStringArrayList(Bundle bundle, String key) {
        try {
            // A missing key returns null. The empty list comes back only when an exception is
            // thrown, for example on a null bundle.
            return bundle.getStringArrayList(key);
        } catch (Exception e) {
            LogUtil.error(TAG, "getStringArrayList error");
            return new ArrayList<>(0);
        }
    }

    /**
     * getBundleArrayList from Bundle
     *
     * @param bundle bundle
     * @param key    key
     * @return ArrayList Bundle
     */
    public static ArrayList<Bundle> getBundleArrayList(Bundle bundle, String key) {
        try {
            // The element type is not checked at runtime. A non-Bundle element fails only when a
            // caller reads it as a Bundle.
            return bundle.getParcelableArrayList(key);
        } catch (Exception e) {
            LogUtil.error(TAG, "getBundleArrayList error");
            return new ArrayList<>(0);
        }
    }

    /**
     * getParcelableArrayList from Bundle
     *
     * @param bundle bundle
     * @param key    key
     * @return ArrayList Parcelable
     */
    public static ArrayList<Parcelable> getParcelableArrayList(Bundle bundle, String key) {
        try {
            return bundle.getParcelableArrayList(key);
        } catch (Exception e) {
            LogUtil.error(TAG, "getParcelableArrayList error");
            return new ArrayList<>(0);
        }
    }

    /**
     * getLongArray from Bundle
     *
     * @param bundle bundle
     * @param key    key
     * @return long[]
     */
    public static long[] getLongArray(Bundle bundle, String key) {
        try {
            // A missing key returns null. The empty array is returned only when an exception is
            // thrown.
            return bundle.getLongArray(key);
        } catch (Exception e) {
            LogUtil.error(TAG, "getLongArray error");
            return new long[0];
        }
    }

    /**
     * getIntArray from Bundle
     *
     * @param bundle bundle
     * @param key    key
     * @return int[]
     */
    public static int[] getIntArray(Bundle bundle, String key) {
        try {
            return bundle.getIntArray(key);
        } catch (Exception e) {
            LogUtil.error(TAG, "getIntArray error");
            return new int[0];
        }
    }

    /**
     * getFloat from Bundle
     *
     * @param bundle       bundle
     * @param key          key
     * @param defaultValue float
     * @return float
     */
    public static float getFloat(Bundle bundle, String key, float defaultValue) {
        try {
            return bundle.getFloat(key, defaultValue);
        } catch (Exception e) {
            LogUtil.error(TAG, "getFloat error");
            return defaultValue;
        }
    }
}
