/*
 * Lets one fixed external package collect this app's compressed log files. verifyCaller checks the
 * caller's package name, its signing-certificate SHA-256 fingerprints and its registered launcher
 * action. The fingerprints come from sha256 and are matched through containedSigns and
 * containedValues. Only after that check should fileToGrantUriList run: it walks the files
 * directory through getAllChildFiles, turns each .gz file into a FileProvider content URI, grants
 * that package read access and stores the URI list in the given intent. All members are static and
 * share only constants.
 */
package com.huawei.ohos.suggestion.utils.log;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.ohos.suggestion.utils.LogUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 众测相关逻辑
 */
public class CrowdTestLogHelper {
    private static final String FILE_SUFFIX = ".gz";

    /**
     * Fingerprints are compared as exact strings, so each entry must use the format sha256
     * produces: uppercase two-digit hex bytes joined by colons.
     */
    private static final String[] MYCENTER_PKG_SIGNS = new String[]{
            "BC:8B:6B:E3:AD:05:B9:75:2F:31:71:FA:23:2D:4B:5E:A9:3E:DB:88:AF:6E:56" +
                    ":10:0E:8F:56:EA:8B:D9:4E:F6"};
    private static final String MYCENTER_PKG_NAME = "com.huawei.mycenter";
    private static final String MYCENTER_ACTION = "com.huawei.mycenter.launcher";

    private static final String TAG = "CrowdTestLogHelper";
    /**
     * Intent extra key under which fileToGrantUriList stores the granted URI list.
     */
    private static final String LOG_TAG = "suggestionBetaLogs";
    private static final String DEFAULT_APPEND = "0";
    private static final char DELIMITER = ':';

    private static final String SHA_256 = "SHA256";

    /**
     * Appended to this app's package name to form the FileProvider authority used in
     * fileToGrantUriList.
     */
    private static final String AUTHORITIES_SUFFIX = ".fileProvider";

    /**
     * True when any signing fingerprint of pkgName equals one of signs. A package that cannot be
     * found yields no fingerprints, so the result is false.
     */
    public static boolean containedSigns(Context context, String pkgName, String[] signs) {
        String[] calledSigns = sha256(context, pkgName);
        return containedValues(signs, calledSigns);
    }

    /**
     * Compares every origin with every target and returns true on the first equal pair. A null or
     * empty array on either side gives false.
     */
    public static boolean containedValues(String[] origins, String[] targets) {
        if (Objects.isNull(origins) || origins.length == 0
                || Objects.isNull(targets) || targets.length == 0) {
            return false;
        }
        for (String origin : origins) {
            for (String target : targets) {
                if (TextUtils.equals(origin, target)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns one fingerprint per signing certificate, in the order the package manager lists
     * them. It returns an empty array when the package is missing, has no signatures or the digest
     * algorithm is unavailable.
     */
    public static String[] sha256(Context context, String pkgName) {
        try {
            // 读取签名信息
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            // 安装apk的签名信息
            Signature[] signs = info.signatures;
            if (Objects.nonNull(signs) && signs.length > 0) {
                String[] shaArr = new String[signs.length];
                int mark = 0;
                for (Signature sign : signs) {
                    byte[] signature = sign.toByteArray();
                    MessageDigest digester = MessageDigest.getInstance(SHA_256);
                    byte[] digest = digester.digest(signature);
                    StringBuffer strBuf = new StringBuffer();
                    // Each byte widens to a sign-extended int, so masking with 0xFF keeps a byte
                    // such as -1 as "FF" instead of "FFFFFFFF". Single-digit values get a leading
                    // zero, so 0x0A becomes "0A".
                    for (int value : digest) {
                        String strTmp = Integer.toHexString(value & 0xFF)
                                .toUpperCase(Locale.US);
                        if (strTmp.length() == 1) {
                            strBuf.append(DEFAULT_APPEND);
                        }
                        strBuf.append(strTmp).append(DELIMITER);
                    }
                    String origin = strBuf.toString();
                    // Drops the trailing delimiter: bytes 0x0A, 0xFF build "0A:FF:" and yield
                    // "0A:FF".
                    shaArr[mark++] = origin.substring(0, origin.length() - 1);
                }
                return shaArr;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "sha256 NameNotFoundException");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(TAG, "sha256 NoSuchAlgorithmException");
        }
        return new String[0];
    }

    /**
     * 校验调用方是否合法
     *
     * @param context   上下文
     * @param callerPkg 调用方包名
     * @return 是否合法
     */
    public static boolean verifyCaller(Context context, String callerPkg) {
        // The name is checked first, so signatures are only read for the one expected package.
        if (TextUtils.isEmpty(callerPkg) || !MYCENTER_PKG_NAME.equals(callerPkg)) {
            LogUtil.error(TAG, "verifyCaller callerPkg[" + callerPkg + "] not match");
            return false;
        }
        // 校验签名
        if (!CrowdTestLogHelper.containedSigns(context, callerPkg, MYCENTER_PKG_SIGNS)) {
            LogUtil.error(TAG, "verifyCaller callerSign not match");
            return false;
        }
        // 判断调用方是否包含[com.huawei.mycenter.launcher]这个action
        Intent intent = new Intent(MYCENTER_ACTION);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 65536);
        if (Objects.nonNull(activities)) {
            for (ResolveInfo activity : activities) {
                if (MYCENTER_PKG_NAME.equals(activity.activityInfo.packageName)) {
                    return true;
                }
            }
        }
        LogUtil.error(TAG, "verifyCaller caller[" + callerPkg + "] not contain action>>" + MYCENTER_ACTION);
        return false;
    }

    /**
     * 根据sugg安装目录，获取对应的log文件并授权给调用方
     *
     * @param context 上下文
     * @param intent  用于携带文件Uri列表的intent
     */
    public static void fileToGrantUriList(Context context, Intent intent) {
        // getFilesDir is the root of the recursive .gz search. Nothing is added to the intent when
        // the directory is missing or holds no such file.
        File logDir = context.getFilesDir();
        if (!logDir.exists()) {
            LogUtil.error(TAG, "fileToGrantUriList logDir dir does not exist");
            return;
        }

        List<File> logFiles = getAllChildFiles(logDir);
        if (Objects.isNull(logFiles) || logFiles.size() == 0) {
            LogUtil.error(TAG, "fileToGrantUriList logFiles is empty");
            return;
        }
        LogUtil.info(TAG, "fileToGrantUriList log file count = " + logFiles.size());
        ArrayList<Uri> uris = new ArrayList<>();
        String authorities = context.getPackageName() + AUTHORITIES_SUFFIX;
        for (File file : logFiles) {
            try {
                // getUriForFile throws IllegalArgumentException for a file the provider with this
                // authority cannot map. That file is skipped, and the remaining files are still
                // granted.
                Uri uri = FileProvider.getUriForFile(context, authorities, file);
                context.grantUriPermission(MYCENTER_PKG_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uris.add(uri);
            } catch (IllegalArgumentException e) {
                LogUtil.warn(TAG, "fileToGrantUriList error: the given File cannot granted by the provider");
            }
            // The same list is put again on every pass, so once the loop ends the extra holds
            // every URI collected.
            intent.putParcelableArrayListExtra(LOG_TAG, uris);
        }
    }

    /**
     * Depth-first walk that returns only regular files ending in FILE_SUFFIX, with directories
     * contributing their own matches. A null listFiles result gives an empty list rather than
     * null.
     */
    private static List<File> getAllChildFiles(File file) {
        File[] filesArray = file.listFiles();
        List<File> files = new ArrayList<>();
        if (Objects.isNull(filesArray) || filesArray.length == 0) {
            LogUtil.info(TAG, "getAllChildFiles logFiles is empty");
            return files;
        }
        for (File childFile : filesArray) {
            if (childFile.isDirectory()) {
                List<File> childFiles = getAllChildFiles(childFile);
                if (childFiles.size() > 0) {
                    files.addAll(childFiles);
                }
            } else {
                if (childFile.getName().endsWith(FILE_SUFFIX)) {
                    files.add(childFile);
                }
            }
        }
        return files;
    }

}
