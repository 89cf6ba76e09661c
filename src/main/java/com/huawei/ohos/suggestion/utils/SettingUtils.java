/*
 * Utility helpers for the app's settings and privacy pages: they pick locale-specific HTML asset
 * paths, build query-string URLs for web content, configure WebViews, and read theme, dark-mode
 * and brand state. getLanguageAndCountryCode feeds both joinUrl overloads, joinLastVersionUrl and
 * getAdsPrivacyUrl. getLocalHtmlPath and getAssetPath walk a fallback chain over asset folders
 * through getAssetFolderName and isFileExist. The dark-mode checks drive both WebView force-dark
 * and the theme name placed in URLs. The only mutable state is the static last-click timestamp
 * used by isFastClick, which every caller shares.
 */
package com.huawei.ohos.suggestion.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.provider.SettingsEx;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.activity.NetworkUnavailableActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SettingUtils {
    private static final String TAG = "SettingUtils";
    private static final String HONOR_BRAND = "honor";
    private static final String DB_DARK_THEME = "power_save_theme_status";
    private static final String LANGUAGE_IN_URL = "&language=";
    private static final String THEME_NAME = "&themeName=";
    private static final String SLANTING_BAR = "/";
    private static final String APPEND_VERSION = "&version=";
    /**
     * Window in milliseconds; a click that lands less than this after the previous one counts as
     * fast.
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Number of leading hex digits dropped from a colour's ARGB string so that only the RGB part
     * remains.
     */
    private static final int HEX_STRING_INDEX = 2;
    private static final int DEFAULT_CAPACITY = 1024;
    public static final String CHINA_PRIVACY_DIR = "localhtml/";
    public static final String CHINA_HONOR_PRIVACY_DIR = "honorlocalhtml/";

    /**
     * Default version value appended by the two-argument joinUrl and returned by getUrlVersion.
     */
    private static final String URL_VERSION = "20221208";
    /**
     * Time of the last call to isFastClick, shared by all callers and screens; zero until the
     * first call.
     */
    private static long sLastClickTime = 0L;

    private SettingUtils() {
    }

    /**
     * 快速点击事件判断，防止用户快速点击
     */
    public static boolean isFastClick() {
        boolean isFastClick = false;
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - sLastClickTime;
        // Only a positive interval below 500 ms is fast; a zero or negative interval (same
        // millisecond, or the clock moved back) is not. Example: calls at 1000, 1300 and 1700 ms
        // give intervals 1000, 300 and 400, so false, true, true.
        if (timeInterval > 0 && timeInterval < MIN_CLICK_DELAY_TIME) {
            isFastClick = true;
        }
        // The timestamp is updated even when the click is rejected, so steady tapping every 400 ms
        // keeps returning true.
        sLastClickTime = currentTime;
        return isFastClick;
    }

    /**
     * 问题反馈地址
     *
     * @return 问题反馈跳转页面Url
     */
    public static String getPrivacyQuestionUrl(Context context) {
        // With no context, the global context's default URL is returned without consulting the
        // asset map.
        if (context == null) {
            LogUtil.error(TAG, "getPrivacyQuestionUrl context is null");
            return ContextUtil.getGlobalContext().getResources().getString(R.string.privacy_question_url);
        }
        StringBuilder builder = new StringBuilder();
        // Reads the whole asset JSON into one string with the lines joined without separators; if
        // the file cannot be read the builder stays empty.
        try (InputStream is = context.getAssets().open("privacy_question_urls.json");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            reader.lines().forEach(builder::append);
        } catch (IOException exp) {
            LogUtil.error(TAG, "open IOException");
        }
        Gson gson = new Gson();
        // The JSON is expected to be a flat object mapping a locale key to a URL; empty input
        // parses to null, which the null check below covers.
        Map<String, String> map = gson.fromJson(builder.toString(), new TypeToken<HashMap<String, String>>() {}.getType());
        // Keys take the form language_country as Locale reports them, e.g. "en" and "GB" give
        // "en_GB"; a locale without a country gives "en_".
        String languageCountry = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        if (map != null && map.get(languageCountry) != null) {
            return map.get(languageCountry);
        }
        // Fallback when the locale has no entry or the file could not be read or parsed into a
        // map.
        return context.getResources().getString(R.string.privacy_question_url);
    }

    /**
     * 荣耀机型判断
     *
     * @return 是否是荣耀机型
     */
    public static boolean isHonorBrand() {
        final String brand = Build.BRAND;
        LogUtil.info(TAG, "isHonorBrand brand:" + brand);
        return HONOR_BRAND.equalsIgnoreCase(brand);
    }

    /**
     * Reads a text asset line by line and concatenates the lines without newline characters. Null
     * arguments give an empty string, and on a read error whatever was collected so far is
     * returned.
     */
    public static String getStringFromHtmlFile(Context pContext, String pFileName) {
        if (pContext == null || pFileName == null) {
            LogUtil.warn(TAG, "getStringFromHtmlFile context or filePath is null");
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream = pContext.getAssets().open(pFileName);
                BufferedReader textReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            // 读取文本内容到StringBuilder对象中
            String line;
            while ((line = textReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (FileNotFoundException FileNotFoundException) {
            LogUtil.error(TAG, "FileNotFoundException!");
        } catch (IOException e) {
            LogUtil.error(TAG, "IOException!");
        }
        return stringBuilder.toString();
    }

    /**
     * Chooses the asset root for a privacy HTML file: Honor devices with Tibetan ("bo") language
     * use the honorlocalhtml/ tree, and every other case uses localhtml/. A null context is only
     * logged here; getAssetPath then returns an empty string.
     */
    public static String getLocalHtmlPath(Context context, String fileName) {
        if (context == null) {
            LogUtil.error(TAG, "getLocalHtmlPath context is null");
        }
        if (isHonorBrand()) {
            String local = LanguageUtils.getLanguage();
            if ("bo".equals(local.toLowerCase(Locale.ROOT))) {
                return getAssetPath(context, CHINA_HONOR_PRIVACY_DIR, fileName);
            }
            return getAssetPath(context, CHINA_PRIVACY_DIR, fileName);
        } else {
            return getAssetPath(context, CHINA_PRIVACY_DIR, fileName);
        }
    }

    /**
     * Returns dir + folder + "/" + fileName. For Chinese the folder comes straight from script and
     * country, with no existence check. For other languages getAssetFolderName tries
     * language_country, then the language alone, and finally "en". Example: French in Canada looks
     * in localhtml/fr_ca, then localhtml/fr, then localhtml/en. If nothing matches, the folder is
     * empty and the result is dir + "/" + fileName.
     */
    public static String getAssetPath(Context context, String dir, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            LogUtil.warn(TAG, "getAssetPath context or fileName is null");
            return "";
        }
        AssetManager assetManager = context.getAssets();
        String language = LanguageUtils.getLanguage().toLowerCase(Locale.ROOT);
        String country = LanguageUtils.getCountry().toLowerCase(Locale.ROOT);
        // The script is empty for locales without one, so plain simplified Chinese falls to zh_cn.
        String script = Locale.getDefault().getScript();
        script = script.toLowerCase(Locale.ROOT);
        String folderName;
        if ("zh".equalsIgnoreCase(language)) {
            folderName = getFolderNameInZh(country, script);
        } else {
            folderName = getAssetFolderName(dir, assetManager, language, country, fileName);
        }
        // 国家不存在，取语言
        if (TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(country)) {
            folderName = getAssetFolderName(dir, assetManager, language, "", fileName);
        }

        // 语言不存在，取英文
        if (TextUtils.isEmpty(folderName)) {
            folderName = getAssetFolderName(dir, assetManager, "en", "", fileName);
        }
        return dir + folderName + SLANTING_BAR + fileName;
    }

    /**
     * Tries the folder named language_country (country lowercased), then the bare language folder,
     * and returns the first one that lists fileName, or an empty string. Example: "pt" with "br"
     * checks "pt_br", then "pt".
     */
    private static String getAssetFolderName(String dir, AssetManager assetManager, String language, String country, String fileName) {
        String assetFolder = language + (!TextUtils.isEmpty(country) ? "_" + country.toLowerCase(Locale.ROOT) : "");
        String result;
        if (isFileExist(dir, assetManager, fileName, assetFolder)) {
            result = assetFolder;
        } else if (isFileExist(dir, assetManager, fileName, language)) {
            result = language;
        } else {
            result = "";
            LogUtil.warn(TAG, "getAssetFolderName other case");
        }
        return result;
    }

    /**
     * Lists only the entries directly under dir + folderName and looks for an exact name match;
     * subfolders are not searched, and an IOException counts as absent.
     */
    private static boolean isFileExist(String dir, AssetManager assetManager, String fileName, String folderName) {
        boolean result = false;
        String afterFolderName = dir + folderName;
        try {
            if (Arrays.asList(assetManager.list(afterFolderName)).contains(fileName)) {
                result = true;
            }
        } catch (IOException IOException) {
            LogUtil.error(TAG, "IOException!");
        }
        return result;
    }

    /**
     * Traditional script ("hant") maps to zh_hk for country hk and to zh_tw for any other country;
     * any other script, including none, maps to zh_cn.
     */
    private static String getFolderNameInZh(String country, String script) {
        if ("hant".equalsIgnoreCase(script)) {
            return "hk".equalsIgnoreCase(country) ? "zh_hk" : "zh_tw";
        } else {
            return "zh_cn";
        }
    }

    /**
     * 得到Url地址
     *
     * @param webUrl     页面Url
     * @param contentTag 页面内容标签
     * @return Url拼接后的地址
     */
    private static String joinUrl(String webUrl, String contentTag) {
        // Example: a simplified Chinese locale and tag T give webUrl +
        // "?country=CN&language=zh_cn&branchid=0&contenttag=T&version=" + URL_VERSION. The country
        // parameter is always the literal CN, whatever the device locale. Because "?" is appended
        // directly, webUrl must not already contain a query.
        StringBuilder sb = new StringBuilder(DEFAULT_CAPACITY).append(webUrl);
        String languageCountry = getLanguageAndCountryCode();
        if (!TextUtils.isEmpty(languageCountry)) {
            sb.append("?country=").append("CN").append(LANGUAGE_IN_URL)
                    .append(languageCountry).append("&branchid=")
                    .append("0").append("&contenttag=")
                    .append(contentTag).append(APPEND_VERSION).append(URL_VERSION);
            return sb.toString();
        }
        return "";
    }

    /**
     * 得到Url地址
     *
     * @param webUrl     页面Url
     * @param branchId   分支id
     * @param version    页面版本
     * @param contentTag 页面内容标签
     * @return Url拼接后的地址
     */
    public static String joinUrl(String webUrl, String branchId, String version, String contentTag) {
        // If either branchId or version is empty, both fall back to the defaults of the private
        // overload (branch 0 and URL_VERSION), so a value given alone is discarded.
        if (TextUtils.isEmpty(branchId) || TextUtils.isEmpty(version)) {
            return joinUrl(webUrl, contentTag);
        }
        StringBuilder sb = new StringBuilder(DEFAULT_CAPACITY).append(webUrl);
        String languageCountry = getLanguageAndCountryCode();
        // Uses the same parameter order as the private overload, with the caller's values for
        // branchid and version.
        if (!TextUtils.isEmpty(languageCountry)) {
            sb.append("?country=").append("CN").append(LANGUAGE_IN_URL)
                    .append(languageCountry).append("&branchid=")
                    .append(branchId).append("&contenttag=")
                    .append(contentTag).append(APPEND_VERSION).append(version);
            return sb.toString();
        }
        return "";
    }

    /**
     * 得到语言地址
     *
     * @return 国家与语言
     */
    public static String getLanguageAndCountryCode() {
        // Maps the default locale to the code the web pages use: Chinese becomes zh_cn, zh_hk or
        // zh_tw by script and country, ug and bo become ug_cn and bo_cn, and every other language
        // becomes en_us, so the result is never empty.
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
        String languageCountry;
        final String tradtionCountryCode = getTraditionCountryCode();
        if ("zh".equalsIgnoreCase(language)) {
            languageCountry = "zh_" + tradtionCountryCode;
        } else if ("ug".equalsIgnoreCase(language)) {
            languageCountry = "ug_cn";
        } else if ("bo".equalsIgnoreCase(language)) {
            languageCountry = "bo_cn";
        } else {
            languageCountry = "en_us";
        }
        LogUtil.info(TAG, "getChinaLanguageCode languageCode:" + languageCountry);
        return languageCountry;
    }

    /**
     * ads隐私页面地址
     *
     * @return ads隐私页面地址
     */
    public static String getAdsPrivacyUrl(Context context) {
        // Without a context, the global context supplies the base URL and the language is fixed to
        // en_us rather than taken from the locale.
        if (context == null) {
            return ContextUtil.getGlobalContext().getResources().getString(R.string.ads_privacy_url)
                + LANGUAGE_IN_URL + "en_us";
        }
        return context.getResources().getString(R.string.ads_privacy_url) +
                LANGUAGE_IN_URL + getLanguageAndCountryCode();
    }

    /**
     * 获得繁体国家代码
     *
     * @return 繁体国家代码
     */
    private static String getTraditionCountryCode() {
        String script = Locale.getDefault().getScript();
        script = script.toLowerCase(Locale.US);
        if ("hant".equalsIgnoreCase(script)) {
            // Traditional script gives hk only when the country is exactly "HK" and tw otherwise;
            // every other script gives cn.
            return "HK".equals(LanguageUtils.getCountry()) ? "hk" : "tw";
        } else {
            return "cn";
        }
    }

    /**
     * 配置webview参数
     *
     * @param webview webview
     */
    public static void setWebViewParam(WebView webview) {
        LogUtil.info(TAG, "setWebViewParam");
        if (webview == null) {
            return;
        }
        // Turns off caching, file and content access and geolocation but turns on JavaScript, then
        // removes the JavaScript interfaces registered under the two accessibility names.
        WebSettings webSettings = webview.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        setWebviewForceDarkSwitch(webSettings);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setJavaScriptEnabled(true);
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
        // 设置网页背景色为主题色
        int backgroundColor = ResourceUtil.getColor(R.color.emui_toolbar_bg);
        webview.setBackgroundColor(backgroundColor);
        // Example: 0xFFF1F3F5 gives "fff1f3f5"; substring(2) drops the alpha byte to leave
        // "f1f3f5", which is passed on as "#f1f3f5".
        PrivacyJs.setBackgroundColor("#" + Integer.toHexString(backgroundColor).substring(HEX_STRING_INDEX));
    }

    /**
     * 手机深浅色模式，同步控制web深浅色模式
     *
     * @param settings webview设置
     */
    public static void setWebviewForceDarkSwitch(WebSettings settings) {
        if (settings == null) {
            LogUtil.error(TAG, "setWebviewForceDarkSwitch settings is null");
            return;
        }
        // setForceDark exists only from Android 10 (API 29), so older devices keep the WebView
        // default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        if (isDarkMode()) {
            LogUtil.info(TAG, "setWebviewForceDarkSwitch force dark on");
            settings.setForceDark(WebSettings.FORCE_DARK_ON);
        } else {
            LogUtil.info(TAG, "setWebviewForceDarkSwitch force dark off");
            settings.setForceDark(WebSettings.FORCE_DARK_OFF);
        }
    }

    /**
     * 获取手机主题
     *
     * @return 主题名
     */
    public static String getPhoneTheme(Context context) {
        // Either system night mode or the power-saving dark theme yields "dark"; otherwise Honor
        // devices get "blue" and all others "huawei". joinLastVersionUrl sends this value as
        // themeName.
        if (isDarkMode() || isDarkSaveMode(context)) {
            LogUtil.info(TAG, "getPhoneTheme is dark mode");
            return "dark";
        }
        boolean isHonor = isHonorBrand();
        if (isHonor) {
            return "blue";
        } else {
            return "huawei";
        }
    }

    /**
     * 判断是否是深色模式
     *
     * @return isDarkMode
     */
    public static boolean isDarkMode() {
        // Uses the global context whatever the caller; a missing UiModeManager counts as light,
        // and only MODE_NIGHT_YES counts as dark, so auto or custom night modes report light.
        UiModeManager manager = ContextUtil.getGlobalContext().getSystemService(UiModeManager.class);
        if (manager == null) {
            return false;
        }

        return manager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    /**
     * 判断是否开启省电深色主题
     *
     * @return 是否开启省电深色主题
     */
    public static boolean isDarkSaveMode(Context context) {
        if (context == null) {
            LogUtil.warn(TAG, "isDarkSaveMode context is null");
            return false;
        }
        // Reads the power_save_theme_status system setting, defaulting to 0 when it is absent;
        // only the value 1 means the theme is on.
        int mode = SettingsEx.System.getIntForUser(context.getContentResolver(),
                DB_DARK_THEME, 0, -2);
        return mode == 1;
    }

    /**
     * 网络不可用时跳转到NoNetActivity页面
     *
     * @param activity activity
     */
    public static void jumpToNoNetActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // The result comes back to the given activity under request code 100.
        Intent intent = new Intent(ContextUtil.getGlobalContext(), NetworkUnavailableActivity.class);
        ActivityUtils.startActivityForResult(activity, intent, 100);
    }

    /**
     * Works like joinUrl, but with fixed branch 0, version and content tag, plus the current phone
     * theme, and with version placed before contenttag. The theme is read through the global
     * context on every call.
     */
    public static String joinLastVersionUrl(String webUrl) {
        StringBuilder sb = new StringBuilder(DEFAULT_CAPACITY).append(webUrl);
        String languageCountry = getLanguageAndCountryCode();
        if (!TextUtils.isEmpty(languageCountry)) {
            sb.append("?country=").append("CN").append(LANGUAGE_IN_URL)
                .append(languageCountry).append("&branchid=")
                .append("0").append(APPEND_VERSION)
                .append("20211206").append("&contenttag=")
                .append("suggestion21").append(THEME_NAME)
                .append(getPhoneTheme(ContextUtil.getGlobalContext()));
            return sb.toString();
        }
        return "";
    }

    public static String getUrlVersion() {
        return URL_VERSION;
    }
}
