/*
 * Encrypts and decrypts strings with AES/CBC, where the output is a 16-character hex IV prefix
 * followed by the uppercase hex ciphertext. checkInit loads three lines into ivKey, key2 and
 * encodePwd from an asset, and sixteen numbers from two key-material assets; setFirstKeyFactor
 * then mixes those numbers into a password array. getRootKey runs PBKDF2 over that array with key2
 * as salt, and decodeKey uses the resulting hex string as an AES key to decrypt ivKey, which then
 * serves as the data key for encode and decode. All state lives in static fields, so checkInit has
 * to have loaded key2 before getRootKey or decodeKey run.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.LineIterator;

/**
 * 加解密工具，用于AES加密并将结果转化为字符串
 */
@Keep
public final class EncryptUtils {
    public static final String UTF8 = "UTF-8";

    /**
     * 加密算法
     * "AES/CBC/PKCS5Padding"
     */
    public static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * Radix for reading single hex digits in parseHexStr2Byte.
     */
    public static final int FLAG_RADIX_HEX = 16;

    /**
     * Also the AES key size in bytes used by getKey and the exact number of key-material tokens
     * initKeyMaterial expects.
     */
    public static final int BUFFER_CAPACITY = 16;

    /**
     * Upper bound on characters per line in secureReadLine and on bytes per line in initEnv; also
     * used as the reader buffer size.
     */
    public static final int MAX_STR_LEN = 2048;

    /**
     * Raw numbers parsed from the two key-material assets; if loading fails, this keeps whatever
     * it held before.
     */
    public static char[] sInitKeyMaterials = new char[BUFFER_CAPACITY];
    /**
     * Password characters derived from sInitKeyMaterials; getFirstKeyFactor hands out this same
     * array, not a copy.
     */
    public static char[] sFirstKeyFactors = new char[BUFFER_CAPACITY];

    /**
     * IV length counted in hex characters, so encrypt draws only half as many random bytes.
     */
    public static final int IV_LENGTH = 16;
    public static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA256";
    public static final int ITERATION_COUNT = 10000;
    public static final int KEY_LENGTH = 256;
    public static final int KEY_MATERIAL_LEN = 16;
    /**
     * Value BufferedReader.read returns at end of stream.
     */
    public static final int STRING_END_FLAG = -1;

    public static final String TAG = "EncryptUtils";
    /**
     * Filled by initEnv from the first three asset lines: ivKey is line one and holds the
     * encrypted data key, key2 is line two and salts PBKDF2, and encodePwd is line three and is
     * only checked for presence.
     */
    public static String encodePwd;
    public static String key2;
    public static String ivKey;

    /**
     * 加密字符串
     *
     * @param value 待加密字符串
     * @return 加密后的字符串
     */
    public static String encode(String value) {
        // Null or empty input returns "" without touching key state, so "" means both empty input
        // and any failure.
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        Context context = ContextUtil.getGlobalContext();
        if (!checkInit(context)) {
            return "";
        }
        // ivKey is itself ciphertext under the root key; each call reruns 10000 PBKDF2 iterations
        // to recover the data key.
        String secretKey = decodeKey(ivKey);
        if (!TextUtils.isEmpty(secretKey)) {
            return encrypt(secretKey, value);
        } else {
            return "";
        }
    }

    /**
     * 解密字符串
     *
     * @param value 加密后的字符串
     * @return 解密后的字符串
     */
    public static String decode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        Context context = ContextUtil.getGlobalContext();
        if (!checkInit(context)) {
            return "";
        }
        // Uses the same key chain as encode; with different assets the derived key differs and
        // decrypt usually fails and returns "".
        String secretKey = decodeKey(ivKey);
        if (!TextUtils.isEmpty(secretKey)) {
            return decrypt(secretKey, value);
        } else {
            return "";
        }
    }

    /**
     * 数据加密
     *
     * @param secretKey 密钥
     * @param value     明文数据
     * @return 加密后的字符串
     */
    public static String encrypt(String secretKey, String value) {
        try {
            // 8 random bytes become 16 hex characters; each character is one UTF-8 byte, giving
            // the 16-byte IV that CBC needs.
            String ivRandom = getRandom(IV_LENGTH / 2);
            SecretKeySpec skey = getKey(secretKey);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(ivRandom.getBytes(Charset.forName(UTF8)));
            cipher.init(Cipher.ENCRYPT_MODE, skey, iv);
            byte[] encryptData = cipher.doFinal(value.getBytes(Charset.forName(UTF8)));
            String encrypt64 = parseByte2HexStr(encryptData);
            // For example, a 5-byte plaintext pads to one 16-byte block, which is 32 hex
            // characters, so the result is 48 characters long.
            return ivRandom + encrypt64;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException exception) {
            LogUtil.error(TAG, "encrypt Exception");
            return "";
        }
    }

    /**
     * 数据解密
     *
     * @param secretKey 密钥
     * @param value     需要解密字符串
     * @return 解密后的字符串
     */
    public static String decrypt(String secretKey, String value) {
        try {
            // Input shorter than the 16-character IV prefix cannot be split into IV and
            // ciphertext.
            if (TextUtils.isEmpty(value) || value.length() < IV_LENGTH) {
                return "";
            }
            SecretKeySpec skey = getKey(secretKey);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // Uses the prefix's characters directly as IV bytes, matching how encrypt built the
            // IV.
            IvParameterSpec iv = new IvParameterSpec(value.substring(0, IV_LENGTH).getBytes(Charset.forName(UTF8)));
            cipher.init(Cipher.DECRYPT_MODE, skey, iv);
            byte[] decryptFrom = parseHexStr2Byte(value.substring(IV_LENGTH));
            // If only the prefix is present, doFinal is skipped and "" is returned.
            if (decryptFrom.length > 0) {
                byte[] decryptData = cipher.doFinal(decryptFrom);
                return new String(decryptData, Charset.forName(UTF8));
            }
        } catch (IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException
                | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException exception) {
            // 此处catch different Exceptions, 不用记录打印异常信息
            LogUtil.error(TAG, "decrypt Exception");
        }
        return "";
    }

    public static String decodeKey(String value) {
        // The root key is a 64-character hex string, but getKey keeps only its first 16 bytes.
        return decrypt(getRootKey(), value);
    }

    public static char[] getFirstKeyFactor() {
        return sFirstKeyFactors;
    }

    public static void setFirstKeyFactor() {
        // Works on a copy so that sInitKeyMaterials stays unchanged and the mix can be rerun.
        System.arraycopy(sInitKeyMaterials, 0, sFirstKeyFactors, 0, KEY_MATERIAL_LEN);

        // 生成sFirstKeyFactors
        sFirstKeyFactors[0] = (char) (sFirstKeyFactors[13] - sFirstKeyFactors[10]);
        // Later statements read slots already rewritten above (slot 6 reads the new slot 4, for
        // example), so reordering these lines changes the derived password.
        sFirstKeyFactors[1] = (char) (sFirstKeyFactors[8] + sFirstKeyFactors[7]);
        sFirstKeyFactors[2] = (char) (sFirstKeyFactors[14] + sFirstKeyFactors[5]);
        sFirstKeyFactors[3] = (char) (sFirstKeyFactors[10] & sFirstKeyFactors[7]);
        sFirstKeyFactors[4] = (char) (sFirstKeyFactors[15] & sFirstKeyFactors[10]);
        // Java takes the shift count modulo 32 for an int shift, and the char cast keeps only the
        // low 16 bits.
        sFirstKeyFactors[5] = (char) (sFirstKeyFactors[15] << sFirstKeyFactors[2]);
        sFirstKeyFactors[6] = (char) (sFirstKeyFactors[4] - sFirstKeyFactors[14]);
        sFirstKeyFactors[7] = (char) (sFirstKeyFactors[6] | sFirstKeyFactors[4]);
        sFirstKeyFactors[8] = (char) (sFirstKeyFactors[7] | sFirstKeyFactors[15]);
        sFirstKeyFactors[9] = (char) (sFirstKeyFactors[3] - sFirstKeyFactors[14]);
        sFirstKeyFactors[10] = (char) (sFirstKeyFactors[11] | sFirstKeyFactors[8]);
        sFirstKeyFactors[11] |= sFirstKeyFactors[5];
        sFirstKeyFactors[12] = (char) (sFirstKeyFactors[5] & sFirstKeyFactors[12]);
        sFirstKeyFactors[13] = (char) (sFirstKeyFactors[12] << sFirstKeyFactors[7]);
        sFirstKeyFactors[14] = (char) (sFirstKeyFactors[12] ^ sFirstKeyFactors[0]);
        sFirstKeyFactors[15] = (char) (sFirstKeyFactors[8] | sFirstKeyFactors[8]);
    }

    /**
     * A null context returns before setFirstKeyFactor, leaving the factors as they were.
     */
    public static void initKeyMaterial(final Context context) {
        if (context == null) {
            return;
        }
        try (InputStream assetKeyInfo1 = context.getAssets().open("key_material_part_1.info");
             InputStream assetKeyInfo2 = context.getAssets().open("key_material_part_2.info");
             BufferedReader part1 = new BufferedReader(new InputStreamReader(assetKeyInfo1, StandardCharsets.UTF_8),
                     MAX_STR_LEN);
             BufferedReader part2 = new BufferedReader(new InputStreamReader(assetKeyInfo2, StandardCharsets.UTF_8),
                     MAX_STR_LEN)) {
            // The first lines of the two assets are joined with a space and must split into
            // exactly 16 tokens, such as 8 plus 8; a doubled space yields an empty token, which
            // fails in parseInt.
            String value = secureReadLine(part1) + " " + secureReadLine(part2);
            String[] keyMaterialStringArray = value.split(" ");
            if (keyMaterialStringArray.length == BUFFER_CAPACITY) {
                for (int i = 0; i < BUFFER_CAPACITY; i++) {
                    // Each token is parsed as a decimal int and narrowed to char, keeping its low
                    // 16 bits.
                    sInitKeyMaterials[i] = (char) Integer.parseInt(keyMaterialStringArray[i]);
                }
            } else {
                LogUtil.error(TAG, "initKeyMaterial keyMaterialStringArray length is not match");
            }
        } catch (IOException exception) {
            LogUtil.error(TAG, "initKeyMaterial IOException");
        } catch (NumberFormatException exception) {
            LogUtil.error(TAG, "initKeyMaterial NumberFormatException");
        }
        // Runs even after a read or parse error, rebuilding the factors from whatever
        // sInitKeyMaterials holds.
        setFirstKeyFactor();
    }

    /**
     * Reads up to three lines; a line that is absent leaves its field unchanged.
     */
    public static void initEnv(final InputStream inputStream) {
        try {
            InputStreamReader reader = new InputStreamReader(inputStream, UTF8);
            try (BufferedReader bufferedReader = new BufferedReader(reader, MAX_STR_LEN)) {
                LineIterator lineIt = new LineIterator(bufferedReader);
                if (lineIt.hasNext()) {
                    ivKey = lineIt.next();
                    // A line of 2048 or more bytes throws, which stops the reading of any later
                    // lines; the exception is only logged below.
                    if (ivKey != null && ivKey.getBytes(UTF8).length >= MAX_STR_LEN) {
                        throw new IOException("input ivKey too long");
                    }
                }
                if (lineIt.hasNext()) {
                    key2 = lineIt.next();
                    if (key2 != null && key2.getBytes(StandardCharsets.UTF_8).length >= MAX_STR_LEN) {
                        throw new IOException("input key2 too long");
                    }
                }
                if (lineIt.hasNext()) {
                    encodePwd = lineIt.next();
                    if (encodePwd != null && encodePwd.getBytes(UTF8).length >= MAX_STR_LEN) {
                        throw new IOException("input encodePwd too long");
                    }
                }
            }
        } catch (FileNotFoundException exception) {
            LogUtil.error(TAG, "FileNotFoundException read file error");
        } catch (IOException exception) {
            LogUtil.error(TAG, "IOException read file error");
        } finally {
            LogUtil.debug(TAG, "initEnv initEnv");
        }
        // Only logs; callers get no signal that a parameter is missing.
        if (TextUtils.isEmpty(key2) || TextUtils.isEmpty(ivKey) || TextUtils.isEmpty(encodePwd)) {
            LogUtil.error(TAG, "lack of env param, can not encrypt/decrypt.");
        }
    }

    public static boolean checkInit(final Context context) {
        if (context == null) {
            return false;
        }
        // Assets are read only while any of the three fields is null; once all are set, later
        // calls skip the asset I/O.
        if (ivKey == null || key2 == null || encodePwd == null) {
            try (InputStream inputStream = context.getAssets().open("hisuggestionapp.info")) {
                initEnv(inputStream);
                initKeyMaterial(context);
            } catch (IOException exception) {
                LogUtil.error(TAG, "checkInit, IOException");
                // Only a failure to open or close the asset returns false, because initEnv and
                // initKeyMaterial handle their own errors.
                return false;
            } finally {
                LogUtil.debug(TAG, "checkInit finally");
            }
        }
        return true;
    }

    public static SecretKeySpec getKey(String string) {
        // Keys longer than 16 bytes are cut to 16, and shorter ones are zero-padded; for example,
        // "abc" gives 3 bytes followed by 13 zero bytes.
        byte[] utf8 = string.getBytes(Charset.forName(UTF8));
        byte[] real16 = new byte[BUFFER_CAPACITY];
        System.arraycopy(utf8, 0, real16, 0, utf8.length < real16.length ? utf8.length : real16.length);
        return new SecretKeySpec(real16, "AES");
    }

    public static String parseByte2HexStr(byte[] array) {
        StringBuffer sb = new StringBuffer(BUFFER_CAPACITY);
        for (int i = 0; i < array.length; i++) {
            // Masking reads the byte as unsigned: byte -1 gives "ff" and then "FF", while byte 10
            // gives "a", which is padded to "0A".
            String hexString = Integer.toHexString(array[i] & 0xff);
            if (hexString.length() == 1) {
                hexString = '0' + hexString;
            }
            sb.append(hexString.toUpperCase(Locale.ENGLISH));
        }
        return sb.toString();
    }

    public static byte[] parseHexStr2Byte(String input) {
        byte[] result;
        if (input.length() < 1) {
            return new byte[0];
        }
        // An odd trailing character is ignored; for example, "ABC" yields the single byte 0xAB.
        result = new byte[input.length() / 2];
        for (int i = 0; i < input.length() / 2; i++) {
            try {
                int high = Integer.parseInt(input.substring(i * 2, i * 2 + 1), FLAG_RADIX_HEX);
                int low = Integer.parseInt(input.substring(i * 2 + 1, i * 2 + 2), FLAG_RADIX_HEX);
                result[i] = (byte) (high * FLAG_RADIX_HEX + low);
            } catch (NumberFormatException e) {
                LogUtil.error(TAG, "parseHexStr2Byte NumberFormatException");
            }
        }
        return result;
    }

    public static String getRootKey() {
        // The salt is key2's UTF-8 bytes; the 256-bit output is 32 bytes, which comes to 64 hex
        // characters.
        byte[] salt = key2.getBytes(Charset.forName(UTF8));
        PBEKeySpec spec = new PBEKeySpec(getFirstKeyFactor(), salt, ITERATION_COUNT, KEY_LENGTH);
        SecretKeyFactory factory;
        try {
            factory = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
            byte[] rst = factory.generateSecret(spec).getEncoded();
            return parseByte2HexStr(rst);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(TAG, "NoSuchAlgorithmException");
        } catch (InvalidKeySpecException e) {
            LogUtil.error(TAG, "InvalidKeySpecException");
        }
        return "";
    }

    public static String getRandom(int len) {
        // A new SecureRandom is created on each call; len bytes become 2*len hex characters.
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytes = new byte[len];
        secureRandom.nextBytes(bytes);
        return parseByte2HexStr(bytes);
    }

    public static String secureReadLine(final BufferedReader br) {
        StringBuffer sb = new StringBuffer(BUFFER_CAPACITY);
        try {
            int value;
            while ((value = br.read()) != STRING_END_FLAG) {
                char tmp = (char) value;
                // Stops at any character of the platform line separator, so "\r\n" ends at the
                // '\r'.
                if (System.lineSeparator().contains(String.valueOf(tmp))) {
                    break;
                }
                // A line longer than 2048 characters returns "" entirely, while an IOException
                // returns the partial text read so far.
                if (sb.length() < MAX_STR_LEN) {
                    sb.append(tmp);
                } else {
                    LogUtil.error(TAG, "secureReadLine initKeyMaterial, IOException");
                    return "";
                }
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "secureReadLine IOException");
        }
        return sb.toString();
    }
}
