/*
 * Checks whether an installed package is signed by an allowlisted certificate. isContainedSigns
 * gets the package's first APK signer from PackageManager through getCertificateSha256Fingerprint.
 * getSha256FingerData parses that signer as X.509 and takes the SHA-256 digest of its encoding.
 * byte2HexFormatted renders the digest as uppercase, colon-separated hex for an exact string
 * comparison against MAP_SIGNS. The map is filled once in the static initializer and only read
 * after that, and below Android 9 no fingerprint is produced, so the check fails there.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

@Keep
public class SignatureCheckUtil {
    private static final String TAG = "SignatureCheckUtil";
    private static final int LEN_BYTE_TO_HEX = 2;
    private static final String PADDING_VALUE_ZERO = "0";
    private static final String PADDING_VALUE_COLON = ":";
    /**
     * Maps a package name to its expected fingerprint, in the same uppercase, colon-separated
     * two-digit hex form that byte2HexFormatted produces; a package absent from the map never
     * passes.
     */
    private static final Map<String, String> MAP_SIGNS = new HashMap<>();

    static {
        // 配置“com.huawei.suggestion.donationverifier”包名和签名（白名单）
        MAP_SIGNS.put("com.huawei.suggestion.donationverifier", "28:0B:63:41:66:C5:23:6C:82:A5:89:79:EF:1A:8D:E6:B7:1A:93:"
                + "9D:5D:4B:8B:EB:F3:99:49:A0:35:2E:1A:F4");
    }

    /**
     * 判断是否包含某包名的应用签名
     *
     * @param packageName 应用包名
     * @return 签名是否与白名单一致
     */
    public static boolean isContainedSigns(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.warn(TAG, "isContainedSigns, packageName is invalid!");
            return false;
        }
        boolean isEqual = false;
        // The fingerprint is looked up even for unlisted packages; the result is true only when
        // the package is listed, a fingerprint was obtained and both strings match exactly.
        Optional<String> optionalCurSign = getCertificateSha256Fingerprint(packageName);
        if (MAP_SIGNS.containsKey(packageName) && optionalCurSign.isPresent()) {
            isEqual = TextUtils.equals(optionalCurSign.get(), MAP_SIGNS.get(packageName));
        }
        return isEqual;
    }

    /**
     * 根据包名，得到SHA256签名字符串
     *
     * @param packageName 应用包名
     * @return certFingerprintText
     */
    private static Optional<String> getCertificateSha256Fingerprint(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.warn(TAG, "getCertificateSha256Fingerprint, packageName is invalid!");
            return Optional.empty();
        }
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            return Optional.empty();
        }
        // GET_SIGNING_CERTIFICATES and signingInfo need API 28, so older releases go straight to
        // an empty result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                LogUtil.info(TAG, "getCertificateSha256Fingerprint, query begin!");
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo == null) {
                    LogUtil.error(TAG, "getCertificateSha256Fingerprint, get package info failed!");
                    return Optional.empty();
                }
                // Only the first current signer is compared; any other signers and any past
                // rotated certificates are not checked.
                Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners();
                if (signatures != null && signatures.length > 0) {
                    return getSha256FingerData(signatures[0].toByteArray());
                }
                return Optional.empty();
            } catch (PackageManager.NameNotFoundException notFoundException) {
                LogUtil.error(TAG, "getCertificateSha256Fingerprint, packageName is not found!");
            }
        }
        return Optional.empty();
    }

    /**
     * 得到SHA256签名
     *
     * @param cert 签名内容字节数组
     * @return certFingerprintText
     */
    private static Optional<String> getSha256FingerData(byte[] cert) {
        if (cert == null) {
            return Optional.empty();
        }

        // Certificate parse errors, a missing digest algorithm and stream failures all end in an
        // empty result, which makes isContainedSigns false.
        try (InputStream input = new ByteArrayInputStream(cert)) {
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            Certificate certificate = certFactory.generateCertificate(input);
            if (!(certificate instanceof X509Certificate)) {
                return Optional.empty();
            }
            X509Certificate x509Certificate = (X509Certificate) certificate;
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            // The digest covers the whole DER-encoded certificate, so the hex string is the
            // certificate's SHA-256 fingerprint.
            byte[] publicKey = messageDigest.digest(x509Certificate.getEncoded());
            return byte2HexFormatted(publicKey);
        } catch (CertificateException CertificateException) {
            LogUtil.error(TAG, "getSha256FingerData, CertificateException");
        } catch (NoSuchAlgorithmException NoSuchAlgorithmException) {
            LogUtil.error(TAG, "getSha256FingerData, NoSuchAlgorithmException");
        } catch (IOException e) {
            LogUtil.error(TAG, "getSha256FingerData, IOException");
        }
        return Optional.empty();
    }

    /**
     * 根据字节数组，得到相应的字符串
     *
     * @param arr 字节数组
     * @return 字符串
     */
    private static Optional<String> byte2HexFormatted(byte[] arr) {
        if (arr == null) {
            return Optional.empty();
        }
        StringBuilder str = new StringBuilder(arr.length * LEN_BYTE_TO_HEX);
        for (int i = 0; i < arr.length; i++) {
            // Integer.toHexString sign-extends bytes: -1 gives "ffffffff", cut to the last two
            // digits "ff", and 10 gives "a", padded to "0a". Each byte thus becomes exactly two
            // uppercase digits, joined with ":" except after the last, so a 32-byte digest yields
            // 95 characters.
            String single = Integer.toHexString(arr[i]);
            int singleLen = single.length();
            if (singleLen == 1) {
                single = PADDING_VALUE_ZERO + single;
            } else if (singleLen > LEN_BYTE_TO_HEX) {
                single = single.substring(singleLen - LEN_BYTE_TO_HEX, singleLen);
            }
            str.append(single.toUpperCase(Locale.ENGLISH));
            if (i < arr.length - 1) {
                str.append(PADDING_VALUE_COLON);
            }
        }
        return Optional.of(str.toString());
    }

    /**
     * 是否允许安装应用
     *
     * @return 是否允许安装
     */
    public static boolean isAllowDonationVerifier() {
        return false;
    }
}
