// Stand-in for the vendor security library com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS: AES/GCM with a random key per alias kept in memory (so ciphertext does not outlive the process).
package com.huawei.secure.android.common.encrypt.keystore.aes;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Ciphertext is the hex of a 12-byte IV followed by the GCM output. Failures give "".
 */
public class AesGcmKS {
    private static final String TAG = "AesGcmKS";

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int KEY_BITS = 256;

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    private AesGcmKS() {
    }

    public static String encrypt(String alias, String plainText) {
        if (alias == null || plainText == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(alias), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return toHex(out);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "encrypt failed");
            return "";
        }
    }

    public static String decrypt(String alias, String cipherText) {
        if (alias == null || cipherText == null) {
            return "";
        }
        try {
            byte[] in = fromHex(cipherText);
            if (in.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(alias), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "decrypt failed");
            return "";
        }
    }

    /**
     * Keys are made on first use of an alias and kept only in KEYS, so after a restart decrypt
     * works with a fresh key, fails the GCM tag check and returns ""; the library keeps its keys
     * in the Android Keystore, where they survive restarts.
     */
    private static SecretKey getKey(String alias) throws GeneralSecurityException {
        SecretKey key = KEYS.get(alias);
        if (key == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(KEY_BITS, RANDOM);
            SecretKey fresh = generator.generateKey();
            key = KEYS.putIfAbsent(alias, fresh);
            if (key == null) {
                key = fresh;
            }
        }
        return key;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex");
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
