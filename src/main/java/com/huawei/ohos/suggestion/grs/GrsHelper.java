/*
 * Resolves service URLs for a fixed set of business names through the GRS client, keyed by the
 * device's country code, and caches the results in the default preferences. A caller passes a
 * business name and, optionally, an address to getGrsUrlByBusinessName. The request is checked
 * against the map built in the constructor and against privacy consent. It is then answered from
 * the preference cache when the stored country matches and the entry is under 24 hours old;
 * otherwise it is fetched synchronously from GRS and written back. The last country code, the
 * per-business URL maps and the per-business refresh times all live in that preference store.
 */
package com.huawei.ohos.suggestion.grs;

import static com.huawei.ohos.suggestion.grs.GrsConstants.AB_TEST;
import static com.huawei.ohos.suggestion.grs.GrsConstants.APP_NAME;
import static com.huawei.ohos.suggestion.grs.GrsConstants.GRS_CSROOTV2;
import static com.huawei.ohos.suggestion.grs.GrsConstants.GRS_ROOT;
import static com.huawei.ohos.suggestion.grs.GrsConstants.HA_REPORT_GRS_BUSINESS_NAME;
import static com.huawei.ohos.suggestion.grs.GrsConstants.HI_SUGGESTION_GRS_BUSINESS_NAME;
import static com.huawei.ohos.suggestion.grs.GrsConstants.LAST_TIME_REQUEST_GRS_COUNTRY_CODE;
import static com.huawei.ohos.suggestion.grs.GrsConstants.LAST_TIME_REQUEST_HA_REPORT_GRS_URL;
import static com.huawei.ohos.suggestion.grs.GrsConstants.LAST_TIME_REQUEST_HI_SUGGESTION_GRS_URL;
import static com.huawei.ohos.suggestion.grs.GrsConstants.LAST_TIME_REQUEST_PPS_GRS_URL;
import static com.huawei.ohos.suggestion.grs.GrsConstants.LAST_TIME_REQUEST_TMS_GRS_URL;
import static com.huawei.ohos.suggestion.grs.GrsConstants.PPS_GRS_BUSINESS_NAME;
import static com.huawei.ohos.suggestion.grs.GrsConstants.TMS_GRS_BUSINESS_NAME;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.ohos.suggestion.PrivacySwitchModule;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LanguageUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.RegionUtils;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * grs帮助类
 *
 */
@Keep
public class GrsHelper {
    private static final String TAG = "GrsHelper";
    private static final String UNKNOWN_VALUE = "UNKNOWN";

    private static final String RO_PRODUCT_LOCALE_REGION = "ro.product.locale.region";
    private static final int ROAMING_COUNTRY_CODE_SIZE = 2;

    //grs缓存在sp里时间超过24h请求网络
    private static final long GRS_URL_MAX_VALID_TIME = TimeUnit.HOURS.toMillis(24);

    private static final String APP_CONFIG_FILE = "grs_app_global_route_config.json";
    private GrsClient mGrsClient;

    /**
     * Maps each business name to its refresh-time preference key and its allowed address names;
     * the first address is the default for the one-argument lookup. Only names present here can be
     * resolved or cached.
     */
    private final Map<String, GrsKeyInfo> mGrsKeyMap = new HashMap<>();

    private GrsHelper() {
        // The suggestion service accepts the ROOT and ABTEST addresses; each of the other three
        // businesses accepts a single address.
        mGrsKeyMap.put(HI_SUGGESTION_GRS_BUSINESS_NAME,
                new GrsKeyInfo(LAST_TIME_REQUEST_HI_SUGGESTION_GRS_URL, Arrays.asList(GRS_ROOT, AB_TEST)));
        mGrsKeyMap.put(HA_REPORT_GRS_BUSINESS_NAME,
                new GrsKeyInfo(LAST_TIME_REQUEST_HA_REPORT_GRS_URL, Arrays.asList(GRS_ROOT)));
        mGrsKeyMap.put(PPS_GRS_BUSINESS_NAME,
                new GrsKeyInfo(LAST_TIME_REQUEST_PPS_GRS_URL, Arrays.asList(GRS_ROOT)));
        mGrsKeyMap.put(TMS_GRS_BUSINESS_NAME,
                new GrsKeyInfo(LAST_TIME_REQUEST_TMS_GRS_URL, Arrays.asList(GRS_CSROOTV2)));
    }

    /**
     * 单例获取
     *
     * @return GrsHelper
     */
    public static GrsHelper getInstance() {
        // The JVM creates Holder's static field the first time Holder is touched, so one GrsHelper
        // exists per class loader.
        return Holder.INSTANCE;
    }

    private void initGrsClient(String countryCode) {
        // A new client is built for each network fetch so that it carries the country code of that
        // request.
        this.mGrsClient = new GrsClient(ContextUtil.getGlobalContext(), getGrsBaseInfo(countryCode));
    }

    private GrsBaseInfo getGrsBaseInfo(String countryCode) {
        // The route config file name is set on the GrsApp singleton before the base info for the
        // client is built.
        GrsApp.getInstance().setAppConfigName(APP_CONFIG_FILE);
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo(ContextUtil.getGlobalContext());
        grsBaseInfo.setAppName(APP_NAME);
        // The same code serves as the serving, registration and issue country; when no valid code
        // was found, this is the literal UNKNOWN.
        grsBaseInfo.setSerCountry(countryCode);
        grsBaseInfo.setRegCountry(countryCode);
        grsBaseInfo.setIssueCountry(countryCode);
        return grsBaseInfo;
    }

    /**
     * 获取国家码, 获取顺序: 1. SIM卡国家码 2. 系统镜像版本国家码 3. 系统设置国家码
     *
     * @return countryCode 为UNKNOWN 表示获取不到国家码
     */
    public String getCountryCode() {
        // Non-overseas devices resolve to the China country code without consulting the SIM or
        // system settings.
        if (!RegionUtils.isOversea()) {
            return Locale.CHINA.getCountry().toUpperCase(Locale.ENGLISH);
        }

        // 第一优先级，SIM卡国家码
        String simCountry = getSimCardCountryCode();
        if (isCountryCodeValidate(simCountry)) {
            LogUtil.info(TAG, "getCountryCode from simCard, countryCode = " + simCountry);
            // Each source is uppercased on return, e.g. a SIM ISO of "de" yields "DE", so the
            // result compares equal to the cached country code whatever the source's case.
            return simCountry.toUpperCase(Locale.ENGLISH);
        }

        // 第二优先级，系统镜像版本国家码
        String issueCountry = SystemPropertiesEx.get(RO_PRODUCT_LOCALE_REGION, "");
        if (isCountryCodeValidate(issueCountry)) {
            LogUtil.info(TAG, "getCountryCode from issueCountry, countryCode = " + issueCountry);
            return issueCountry.toUpperCase(Locale.ENGLISH);
        }

        // 第三优先，系统设置国家码
        String countryCode = LanguageUtils.getCountry();
        if (isCountryCodeValidate(countryCode)) {
            LogUtil.info(TAG, "getCountryCode from userSetting, countryCode = " + countryCode);
            return countryCode.toUpperCase(Locale.ENGLISH);
        }
        LogUtil.warn(TAG, "getCountryCode countryCode unknown");
        return UNKNOWN_VALUE;
    }

    private String getLastTimeRequestGrsUrlCountryCode() {
        return DefaultPrefManager.getInstance().getString(LAST_TIME_REQUEST_GRS_COUNTRY_CODE);
    }

    /**
     * 根据businessName获取grs url
     *
     * @param businessName businessName
     * @return GRS URL
     */
    public String getGrsUrlByBusinessName(String businessName) {
        if (TextUtils.isEmpty(businessName) || !mGrsKeyMap.containsKey(businessName)) {
            return "";
        }

        // The first configured address is the default, e.g. ROOT for the suggestion service.
        String address = mGrsKeyMap.get(businessName).getAddress().get(0);
        return getGrsUrlByBusinessName(businessName, address);
    }

    /**
     * 根据businessName, address 获取grs url
     *
     * @param businessName businessName
     * @param address      address
     * @return GRS URL
     */
    public String getGrsUrlByBusinessName(String businessName, String address) {
        // Rejects names outside the map and addresses not configured for that name, e.g. ABTEST is
        // accepted only for the suggestion service.
        if (TextUtils.isEmpty(businessName) || TextUtils.isEmpty(address) || !mGrsKeyMap.containsKey(businessName)
                || !mGrsKeyMap.get(businessName).getAddress().contains(address)) {
            LogUtil.error(TAG, "getGrsUrlByBusinessName invalid businessName or address");
            return "";
        }

        // No URL is returned, from the cache or the network, until the privacy module exists and
        // reports consent.
        if (PrivacySwitchModule.getInstance().getPrivacySwitchModule() == null || !PrivacySwitchModule.getInstance()
                .getPrivacySwitchModule()
                .isAgreePrivacy()) {
            LogUtil.warn(TAG, "getGrsUrlByBusinessName not agree privacy yet.");
            return "";
        }

        LogUtil.info(TAG, "getGrsUrlByBusinessName businessName = " + businessName + ", address = " + address);
        String countryCode = getCountryCode();

        // countryCode不变且有缓存且未超时时，从sp中取
        if (TextUtils.equals(countryCode, getLastTimeRequestGrsUrlCountryCode())) {
            // The business name itself is the preference key of a JSON object from address to URL;
            // an empty parse result becomes an empty map, so the lookup falls through to the
            // network.
            Map<String, String> map = GsonUtil.fromJson(DefaultPrefManager.getInstance().getString(businessName),
                    Map.class).orElse(Collections.emptyMap());
            String grsUrl = map.getOrDefault(address, "");
            // Both a non-empty cached URL and a fresh timestamp are required; for example, a URL
            // refreshed 25 hours ago is fetched again.
            if (!TextUtils.isEmpty(grsUrl) && isCacheGrsUrlValid(businessName)) {
                LogUtil.info(TAG, "getGrsUrlByBusinessName from sp");
                return grsUrl;
            }
        }

        // A failed fetch returns an empty string rather than a stale cached URL.
        Map<String, String> grsUrls = getGrsUrlFromGrs(countryCode, businessName);
        if (grsUrls.isEmpty()) {
            return "";
        }
        // GRS returns every address of the business; only the requested one is returned, or empty
        // if GRS lacks it.
        return grsUrls.getOrDefault(address, "");
    }

    private Map<String, String> getGrsUrlFromGrs(String countryCode, String businessName) {
        initGrsClient(countryCode);

        // This is a synchronous call, so the calling thread blocks for the network lookup.
        Map<String, String> grsUrls = this.mGrsClient.synGetGrsUrls(businessName);
        // Null or empty results leave the preference cache untouched.
        if (grsUrls == null || grsUrls.isEmpty()) {
            LogUtil.warn(TAG, "getGrsUrlFromGrs grsUrls invalid");
            return Collections.emptyMap();
        }

        // 网络获取到地址后，更新sp中信息
        saveGrsUrlToSp(countryCode, businessName, grsUrls);
        return grsUrls;
    }

    private boolean isCacheGrsUrlValid(String businessName) {
        long lastRefreshGrsUrlTime =
                DefaultPrefManager.getInstance().getLong(mGrsKeyMap.get(businessName).getLastTimeRefreshGrsUrl());
        long currentTime = System.currentTimeMillis();
        // Example: a refresh at time T is still valid at T plus 23 hours and expires at exactly T
        // plus 24 hours; a timestamp reset to 0 is always expired against the current clock.
        return currentTime - lastRefreshGrsUrlTime < GRS_URL_MAX_VALID_TIME;
    }

    private void saveGrsUrlToSp(String countryCode, String businessName, Map<String, String> grsUrls) {
        // This check must run before the new country is saved below because it compares against
        // the previously stored one. Once the new country is stored, other businesses' maps cached
        // for the old country would pass the country check, so their timestamps are zeroed to
        // force a refetch.
        if (!TextUtils.equals(countryCode, getLastTimeRequestGrsUrlCountryCode())) {
            // Entries cached for the previous country code are marked stale for every business.
            for (GrsKeyInfo keyInfo : mGrsKeyMap.values()) {
                DefaultPrefManager.getInstance().saveLong(keyInfo.getLastTimeRefreshGrsUrl(), 0L);
            }
        }
        DefaultPrefManager.getInstance().saveString(LAST_TIME_REQUEST_GRS_COUNTRY_CODE, countryCode);
        DefaultPrefManager.getInstance().saveString(businessName, GsonUtil.toJson(grsUrls).orElse(""));

        // Written last so the current business's timestamp replaces the zero that may have been
        // set above.
        DefaultPrefManager.getInstance()
                .saveLong(mGrsKeyMap.get(businessName).getLastTimeRefreshGrsUrl(), System.currentTimeMillis());
    }

    private String getSimCardCountryCode() {
        TelephonyManager telephonyManager = ContextUtil.getGlobalContext().getSystemService(TelephonyManager.class);
        if (telephonyManager == null) {
            return UNKNOWN_VALUE;
        }

        int simState = telephonyManager.getSimState();
        // Any state other than unknown or absent, such as a locked or ready card, counts as
        // inserted.
        boolean isSimInsert =
                simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_ABSENT;
        if (!isSimInsert) {
            LogUtil.warn(TAG, "getSimCardCountryCode isSimInsert false");
            return UNKNOWN_VALUE;
        }
        // Returns the SIM's ISO country code as reported; the caller validates it and uppercases
        // it.
        return telephonyManager.getSimCountryIso();
    }

    private boolean isCountryCodeValidate(String countryCode) {
        // Accepts only exactly two characters that are not all whitespace, so "US" passes while
        // "USA", "", two spaces or the UNKNOWN marker fail.
        return !TextUtils.isEmpty(countryCode) && countryCode.trim().length() != 0 && !UNKNOWN_VALUE.equals(
                countryCode) && countryCode.length() == ROAMING_COUNTRY_CODE_SIZE;
    }

    public static class Holder {
        public static final GrsHelper INSTANCE = new GrsHelper();

        private Holder() {
        }
    }
}
