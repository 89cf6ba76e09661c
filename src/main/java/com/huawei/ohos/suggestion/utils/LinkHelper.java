package com.huawei.ohos.suggestion.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@Keep
public class LinkHelper {
    private static final String TAG = "LinkHelper";

    /**
     * get query parameter from uri
     *
     * @param uri uri
     * @param key key to search
     * @return value
     */
    public static String getQueryParameter(Uri uri, String key) {
        // A null or empty key is reported as "" rather than null.
        if (uri == null || TextUtils.isEmpty(key)) {
            LogUtil.error(TAG, "getQueryParameter uri or key is empty");
            return "";
        }
        try {
            // This can still return null when the key is absent. Uri.getQueryParameter throws for
            // opaque URIs, which is handled below.
            return uri.getQueryParameter(key);
        } catch (UnsupportedOperationException ex) {
            LogUtil.error(TAG, "getQueryParameter UnsupportedOperationException");
            return "";
        }
    }

    /**
     * check h5 link is valid or not
     *
     * @param h5 h5 link
     * @return is valid or not
     */
    public static boolean isValidH5(String h5) {
        // Checks only that the string is non-empty. The URL format is not validated.
        if (TextUtils.isEmpty(h5)) {
            LogUtil.error(TAG, "isValidH5 h5 is empty");
            return false;
        }
        return true;
    }

    /**
     * Gets encoded h5 link.
     *
     * @param h5Link the h5 link
     * @param packageName:包名
     * @return the encoded h5 link
     */
    public static String getEncodedH5Link(String h5Link, String packageName) {
        return generateDeepLinkUrl("xiaoyirecommender://hag/h5?h5=", h5Link, packageName);
    }

    /**
     * Gets encoded h5web link.
     *
     * @param h5Link the h5 link
     * @param packageName:包名
     * @return the encoded deep link url
     */
    public static String getEncodedH5webLink(String h5Link, String packageName) {
        return generateDeepLinkUrl("xiaoyirecommender://hag/h5web?h5_link=", h5Link, packageName);
    }

    /**
     * Gets encoded deep link url.
     *
     * @param urlPrefix the url prefix
     * @param h5Link the h5 link
     * @param packageName the package name
     * @return the encoded deep link url
     */
    private static String generateDeepLinkUrl(String urlPrefix, String h5Link, String packageName) {
        // With no h5Link there is no URL at all, even if packageName is set.
        if (TextUtils.isEmpty(h5Link)) {
            LogUtil.error(TAG, "getEncodedH5Link h5Link isNullOrEmpty");
            return "";
        }

        String encodedH5 = "";
        String encodedPackageName = "";
        try {
            encodedH5 = URLEncoder.encode(h5Link, "UTF-8");
            if (!TextUtils.isEmpty(packageName)) {
                encodedPackageName = URLEncoder.encode(packageName, "UTF-8");
            }
        }
        catch (UnsupportedEncodingException e) {
            LogUtil.error(TAG, "getEncodedH5Link UnsupportedEncodingException");
        }

        // An empty packageName still produces "&packageName=" with an empty value.
        return urlPrefix + encodedH5 + "&packageName=" + encodedPackageName;
    }
}
