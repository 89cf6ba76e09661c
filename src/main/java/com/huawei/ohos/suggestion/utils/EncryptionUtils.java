/*
 * Derives a short hex identifier from a string. The UTF-8 bytes are hashed with MD5 and written as
 * 32 lowercase hex digits, and the last 16 digits are returned. A fixed marker string is returned
 * for empty input or when MD5 is unavailable.
 */
package com.huawei.ohos.suggestion.utils;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具类
 *
 */
@Keep
public class EncryptionUtils {
    private static final String TAG = "EncryptionUtils";

    private static final String HASH_PADDING_VALUE = "0";

    private static final int HASH_ID_SIZE = 16;
    private static final int HASH_VALUE_RADIX = 16;
    private static final int HASH_STRING_VALUE_SIZE = 32;
    private static final String INVALID_HASH_ID = "invalidHashId";


    /**
     * generateHashIdForModel
     *
     * @param message 待计算的消息
     * @return String Hash Id
     */
    public static String generateHashId(String message) {
        if (TextUtils.isEmpty(message)) {
            LogUtil.warn(TAG,
                    "generateHashIdForModel message is NUL");
            return INVALID_HASH_ID;
        }
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("md5");
            byte[] md5Bytes = md5Digest.digest(message.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero digits, so the loop pads with '0' up to 32 digits
            // before the cut; e.g. a digest whose first byte is 0x0a prints 31 digits, is padded
            // to 32, and substring(16) keeps indexes 16 to 31.
            String hashHex = new BigInteger(1, md5Bytes).toString(HASH_VALUE_RADIX);
            while (hashHex.length() < HASH_STRING_VALUE_SIZE) {
                hashHex = HASH_PADDING_VALUE + hashHex;
            }
            return hashHex.substring(HASH_ID_SIZE);
        } catch (NoSuchAlgorithmException exception) {
            LogUtil.error(TAG, "generateHashIdForModel NoSuchAlgorithmException");
            return INVALID_HASH_ID;
        }
    }
}
