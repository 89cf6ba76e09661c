/*
 * Wraps one private SharedPreferences file per subclass behind typed save and get methods that do
 * not throw for a missing file or a type mismatch. The constructor opens the file named by
 * getPrefName through the global context. If that fails, the field stays null and every method
 * falls back to doing nothing, returning the given default, an empty map or false. Writes use
 * apply, so later reads in this process see them at once while the disk write happens in the
 * background.
 */
package com.huawei.ohos.suggestion.utils.pref;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@Keep
public abstract class BasePreferences {
    private static final String TAG = "BasePreference";
    /**
     * Null only when the constructor's lookup threw; every method checks it before use.
     */
    private SharedPreferences mPreferences;

    public BasePreferences() {
        try {
            // getPrefName is called from this constructor before the subclass's own instance
            // fields are initialized. An override must therefore return a value that does not
            // depend on them, such as a static constant.
            mPreferences = ContextUtil.getGlobalContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            LogUtil.error(TAG, "DefaultPrefManager exception");
        }
    }

    public void saveString(String key, String value) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putString(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveLong(String key, long value) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putLong(key, value).apply();
    }

    public void saveInt(String key, int value) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putInt(key, value).apply();
    }

    public void saveFloat(String key, float value) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putFloat(key, value).apply();
    }

    public void saveStringSet(String key, Set<String> value) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putStringSet(key, value).apply();
    }

    public abstract String getPrefName();

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        if (mPreferences == null) {
            return defaultValue;
        }
        try {
            // SharedPreferences throws ClassCastException when the stored value has another type.
            // A key saved with saveInt and read here yields the default instead of failing.
            return mPreferences.getString(key, defaultValue);
        } catch (ClassCastException ex) {
            LogUtil.error(TAG, String.format(Locale.ENGLISH, "getString err, %s", key));
            return defaultValue;
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (mPreferences == null) {
            return defaultValue;
        }
        try {
            return mPreferences.getBoolean(key, defaultValue);
        } catch (ClassCastException ex) {
            LogUtil.error(TAG, String.format(Locale.ENGLISH, "getBoolean err, %s", key));
            return defaultValue;
        }
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        if (mPreferences == null) {
            return defaultValue;
        }
        try {
            return mPreferences.getLong(key, defaultValue);
        } catch (ClassCastException ex) {
            LogUtil.error(TAG, String.format(Locale.ENGLISH, "getLong err, %s", key));
            return defaultValue;
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        if (mPreferences == null) {
            return defaultValue;
        }
        try {
            return mPreferences.getInt(key, defaultValue);
        } catch (ClassCastException ex) {
            LogUtil.error(TAG, String.format(Locale.ENGLISH, "getInt err, %s", key));
            return defaultValue;
        }
    }

    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    public float getFloat(String key, float defaultValue) {
        if (mPreferences == null) {
            return defaultValue;
        }
        try {
            return mPreferences.getFloat(key, defaultValue);
        } catch (ClassCastException ex) {
            LogUtil.error(TAG, String.format(Locale.ENGLISH, "getFloat err, %s", key));
            return defaultValue;
        }
    }

    public Set<String> getStringSet(String key) {
        // Each call builds a new empty set, so a caller that modifies the returned default does
        // not affect other calls.
        return getStringSet(key, new HashSet<String>());
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        if (mPreferences == null) {
            return defValues;
        }
        try {
            // The stored set is copied because the set SharedPreferences returns must not be
            // modified, so callers get their own mutable copy.
            return new HashSet<>(mPreferences.getStringSet(key, defValues));
        } catch (ClassCastException ex) {
            LogUtil.error(TAG, String.format(Locale.ENGLISH, "getStringSet err, %s", key));
            return defValues;
        }
    }

    public Map<String, ?> getAll() {
        if (mPreferences == null) {
            return new HashMap<>();
        }
        // Returns a copy, so changes to the map do not reach the preference file.
        return new HashMap<>(mPreferences.getAll());
    }

    public void delete(String key) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().remove(key).apply();
    }

    public void clear() {
        if (mPreferences == null) {
            return;
        }
        // Removes every key in this subclass's file only, since each subclass names its own file.
        mPreferences.edit().clear().apply();
    }

    public boolean containsKey(String key) {
        if (mPreferences == null) {
            return false;
        }
        // Reports presence whatever the stored type, which lets callers tell a stored false or 0
        // apart from an absent key.
        return mPreferences.contains(key);
    }
}
