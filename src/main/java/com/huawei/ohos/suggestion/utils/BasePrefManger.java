package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * base pref manger
 */
@Keep
public abstract class BasePrefManger {
    private static final String TAG = "BasePrefManger";

    /**
     * Stays null if the constructor failed. Every method then does nothing or returns a fallback
     * value.
     */
    private SharedPreferences mPreference;

    /**
     * 获取偏好文件名
     *
     * @return 偏好文件名
     */
    public abstract String getPrefName();

    /**
     * DefaultPrefManager
     */
    public BasePrefManger() {
        // getPrefName() is called from the base constructor, before subclass field initializers
        // run. It must not rely on subclass instance fields.
        try {
            mPreference = ContextUtil.getGlobalContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            LogUtil.error(TAG, "DefaultPrefManager exception");
        }
    }

    /**
     * 保存字符串类型的值
     *
     * @param key key
     * @param value value
     */
    public void saveString(String key, String value) {
        if (mPreference == null) {
            return;
        }
        // apply() writes to disk asynchronously. The new value can be read at once from memory.
        mPreference.edit().putString(key, value).apply();
    }

    /**
     * 保存布尔类型的值
     *
     * @param key key
     * @param value value
     */
    public void saveBoolean(String key, boolean value) {
        if (mPreference == null) {
            return;
        }
        mPreference.edit().putBoolean(key, value).apply();
    }

    /**
     * 保存长整型的值
     *
     * @param key key
     * @param value value
     */
    public void saveLong(String key, long value) {
        if (mPreference == null) {
            return;
        }
        mPreference.edit().putLong(key, value).apply();
    }

    /**
     * int 类型 保存int类型的值
     *
     * @param key key
     * @param value value
     */
    public void saveInt(String key, int value) {
        if (mPreference == null) {
            return;
        }
        mPreference.edit().putInt(key, value).apply();
    }

    /**
     * float类型 存储float类型的值
     *
     * @param key key
     * @param value value
     */
    public void saveFloat(String key, float value) {
        if (mPreference == null) {
            return;
        }
        mPreference.edit().putFloat(key, value).apply();
    }

    /**
     * 保存字符串集合
     *
     * @param key key
     * @param value value
     */
    public void saveStringSet(String key, Set<String> value) {
        if (mPreference == null) {
            return;
        }
        mPreference.edit().putStringSet(key, value).apply();
    }


    /**
     * 根据key 获取 string类型 值
     *
     * @param key key
     * @return 值
     */
    public String getString(String key) {
        // Without preferences this returns "", the same value as the default used below.
        if (mPreference == null) {
            return "";
        }
        return getString(key, "");
    }


    /**
     * 根据key 获取 string类型 值
     *
     * @param key key
     * @param defVal 默认值
     * @return 值
     */
    public String getString(String key, String defVal) {
        // Without preferences this returns "", not defVal, unlike the long, int and float getters.
        if (mPreference == null) {
            return "";
        }
        // defVal is returned only when the key is absent. A key stored with another type makes the
        // getter throw ClassCastException.
        return mPreference.getString(key, defVal);
    }

    /**
     * 根据key 获取 boolean类型 值 默认值为false
     *
     * @param key key
     * @return 值
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * 根据key 获取 boolean类型 值
     *
     * @param key key
     * @param defVal 默认值
     * @return 值
     */
    public boolean getBoolean(String key, boolean defVal) {
        // Without preferences this returns false even when defVal is true.
        if (mPreference == null) {
            return false;
        }
        return mPreference.getBoolean(key, defVal);
    }


    /**
     * 根据key 获取 long类型 值
     *
     * @param key key
     * @return 值
     */
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * 根据key 获取 long类型 值
     *
     * @param key key
     * @param defVal 默认值
     * @return 值
     */
    public long getLong(String key, long defVal) {
        if (mPreference == null) {
            return defVal;
        }
        return mPreference.getLong(key, defVal);
    }

    /**
     * 根据key 获取 int类型 值
     *
     * @param key key
     * @return 值
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * 根据key 获取 int类型值
     *
     * @param key key
     * @param defVal 默认值
     * @return 值
     */
    public int getInt(String key, int defVal) {
        if (mPreference == null) {
            return defVal;
        }
        return mPreference.getInt(key, defVal);
    }

    /**
     * 根据key 获取 float类型 值
     *
     * @param key key
     * @return 值
     */
    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    /**
     * 根据key 获取 float类型 值
     *
     * @param key key
     * @param defVal 默认值
     * @return 值
     */
    public float getFloat(String key, float defVal) {
        if (mPreference == null) {
            return defVal;
        }
        return mPreference.getFloat(key, defVal);
    }

    /**
     * 获取stringSet
     *
     * @param key key
     * @return set
     */
    public Set<String> getStringSet(String key) {
        return getStringSet(key, Collections.emptySet());
    }

    /**
     * 根据key 获取 stringSet类型 值
     *
     * @param key key
     * @param defValues 默认值
     * @return 值
     */
    public Set<String> getStringSet(String key, Set<String> defValues) {
        if (mPreference == null) {
            // Without preferences this returns a new mutable set and ignores defValues. The
            // one-argument form otherwise returns the immutable empty set for a missing key.
            return new HashSet<String>();
        }
        // The set returned by SharedPreferences must not be modified by the caller.
        return mPreference.getStringSet(key, defValues);
    }

    /**
     * getAll
     *
     * @return Map<String, ?>
     */
    public Map<String, ?> getAll() {
        if (mPreference == null) {
            return new HashMap<String, String>();
        }
        return mPreference.getAll();
    }

    /**
     * 根据key 获取 删除
     *
     * @param key key
     */
    public void delete(String key) {
        if (mPreference == null) {
            return;
        }
        mPreference.edit().remove(key).apply();
    }

    /**
     * clear
     */
    public void clear() {
        if (mPreference == null) {
            return;
        }
        // Removes every key in this preference file only.
        mPreference.edit().clear().apply();
    }

    /**
     * 判断是否含有某个key
     *
     * @param key key
     * @return 返回是否含有这个键
     */
    public boolean containsKey(String key) {
        if (mPreference == null) {
            return false;
        }
        return mPreference.contains(key);
    }
}
