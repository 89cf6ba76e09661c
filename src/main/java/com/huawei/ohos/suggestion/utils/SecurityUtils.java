/*
 * Encrypts and decrypts strings with AesGcmKS under one fixed keystore alias, so data encrypted
 * here can be decrypted only through the same alias.
 */
package com.huawei.ohos.suggestion.utils;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS;

/**
 * 加密用的相关工具类
 *
 */
@Keep
public class SecurityUtils {
    private static final String TAG = "SecurityUtils";
    private static final String KEY_ALIAS = "KEY_com.huawei.ohos.suggestion";

    /**
     * 加密,使用 KeyStore 方式
     *
     * @param plainData 未加密数据
     * @return 加密数据
     */
    public static String encrypt(String plainData) {
        // Empty or null input returns an empty string without touching the keystore; decrypt below
        // does the same.
        if (TextUtils.isEmpty(plainData)) {
            LogUtil.warn(TAG, "encrypt failed for plainData is null!");
            return "";
        }
        return AesGcmKS.encrypt(KEY_ALIAS, plainData);
    }

    /**
     * 解密,使用 KeyStore 方式
     *
     * @param encryptedData 加密数据
     * @return 解密后的数据
     */
    public static String decrypt(String encryptedData) {
        if (TextUtils.isEmpty(encryptedData)) {
            LogUtil.warn(TAG, "decrypt failed for encrypted data is null!");
            return "";
        }
        return AesGcmKS.decrypt(KEY_ALIAS, encryptedData);
    }
}
