/*
 * Turns ad-server response contents into PpsAdService records, stores them through AdAccessProxy,
 * and later reports click, close, exposure and intent events for stored ads back to the HiAd SDK.
 * parseAndSavePpsAdContent hands each content to a response parser whose listener calls
 * saveNativeAd. saveNativeAd validates each INativeAd, keeps the serialized ad in its record and
 * interleaves ads across ad slots. The report methods find records by service id and trace id or
 * by identify key, deserialize the stored ad and build AdEventRecord entries. Further helpers
 * fetch the OAID, configure HiAd request options, and check or download ad icons with Glide.
 */
package com.huawei.ohos.suggestion.reclib.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.ohos.suggestion.businessmanagement.cloud.entity.PpsAdContent;
import com.huawei.ohos.suggestion.callback.ImageDownloadCallback;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.reclib.ad.entity.DeepLinkEntity;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;
import com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.ad.AdAccessProxy;
import com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.ad.entity.FaBasicInfo;
import com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.ad.entity.PpsAdService;
import com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.ad.entity.ReportAd;
import com.huawei.openalliance.ad.inter.AdContentRequestFactory;
import com.huawei.openalliance.ad.inter.AdContentResponseParser;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdEventReporter;
import com.huawei.openalliance.ad.inter.data.AdEventRecord;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * AdUtils
 */
@Keep
public class AdUtils {
    /**
     * Key looked up in the ad's ext map; its value becomes the record's homepage deeplink flag, or
     * an empty string when the map or key is absent.
     */
    private static final String KEY_IS_HOME_DEEPLINK = "isHomeDeeplink";

    private static final String TAG = "AdUtils";

    /**
     * Content ids are split on this separator and the first part becomes the creative id, so
     * "c1_x_y" yields "c1".
     */
    private static final String CONNECTOR = "_";

    private static final String AD_SIZE_1X2 = "1*2";

    /**
     * Ad size that routes a response to the icon listener in parseInner; every other size uses the
     * native listener.
     */
    private static final String AD_SIZE_1X1 = "1*1";

    /**
     * Seconds parseAndSavePpsAdContent waits for all parser callbacks before skipping the
     * usage-type update.
     */
    private static final int PARSE_PPS_CONTENT_TIMEOUT = 5;

    /**
     * Failure code that, like a successful load, sets isNeedUpdateServiceUsageType.
     */
    private static final int THE_AD_REQUEST_IS_EMPTY = 700;

    /**
     * Creative type whose ads are described by ability detail JSON instead of app info.
     */
    private static final int CREATIVE_TYPE_FA = 15;

    /**
     * Reset at the start of each parse run and set from parser listeners; read after the latch
     * wait to decide whether to update usage types and icons.
     */
    private static boolean isNeedUpdateServiceUsageType;

    /**
     * OAID cached for the process once a non-empty value has been fetched.
     */
    private static String sOaid;

    private AdUtils() {
    }

    /**
     * The request time is taken once so every record from this response shares it. Both lists go
     * to the database together: the per-ad query list and the interleaved full list. The full list
     * is stamped with the trace id here because convertAdService does not set it.
     */
    private static void saveNativeAd(Map<String, List<INativeAd>> adMap, String traceId, String dimension) {
        long adRequestTime = System.currentTimeMillis();
        List<PpsAdService> adServiceListForQuery = getSourceAdList(adMap, traceId, dimension);
        List<PpsAdService> adServiceList = getAdServiceList(adMap, adRequestTime, dimension);
        adServiceList.forEach(service -> service.setTraceId(traceId));
        AdAccessProxy.saveAdServiceToDb(adServiceListForQuery, adServiceList);
    }

    /**
     * Builds lightweight records (creative id, service id, end time, trace id, package or FA
     * fields) for every valid ad across all slots, in map iteration order.
     */
    private static List<PpsAdService> getSourceAdList(Map<String, List<INativeAd>> adMap, String traceId,
        String dimension) {
        List<PpsAdService> sourceAdList = new ArrayList<>();
        adMap.forEach((key, adList) -> {
            if (TextUtils.isEmpty(key) || adList == null || adList.isEmpty()) {
                return;
            }
            for (INativeAd nativeAd : adList) {
                if (!isNativeAdValid(nativeAd)) {
                    continue;
                }
                String creativeId = getCreativeId(nativeAd);
                if (TextUtils.isEmpty(creativeId)) {
                    continue;
                }
                PpsAdService ppsAdService = new PpsAdService();
                ppsAdService.setCreativeId(creativeId);
                ppsAdService.setServiceId(creativeId);
                ppsAdService.setEndTime(nativeAd.getEndTime());
                ppsAdService.setTraceId(traceId);
                // FA ads take package and routing fields from the ability JSON; other ads take the
                // package from app info, whose presence isNativeAdValid has already checked.
                if (nativeAd.getCreativeType() == CREATIVE_TYPE_FA) {
                    parseAndSaveFaInfo(nativeAd, ppsAdService);
                } else {
                    ppsAdService.setPackageName(nativeAd.getAppInfo().getPackageName());
                }
                sourceAdList.add(ppsAdService);
            }
        });
        // When no ad survives validation, one placeholder carrying only the trace id and dimension
        // is returned, so the list handed to the database is never empty.
        if (sourceAdList.size() == 0) {
            PpsAdService emptyService = new PpsAdService();
            emptyService.setTraceId(traceId);
            emptyService.setDimension(dimension);
            sourceAdList.add(emptyService);
        }
        return sourceAdList;
    }

    /**
     * Builds one list per advertisement id (the map key) and tracks the longest so getMixedAdList
     * can interleave them.
     */
    private static List<PpsAdService> getAdServiceList(Map<String, List<INativeAd>> adMap, long adRequestTime,
        String dimension) {
        List<List<PpsAdService>> adServiceLists = new ArrayList<>();
        int maxSize = 0;
        for (Map.Entry<String, List<INativeAd>> adMapEntry : adMap.entrySet()) {
            String advertisementId = adMapEntry.getKey();
            List<INativeAd> nativeAds = adMapEntry.getValue();
            if (TextUtils.isEmpty(advertisementId) || nativeAds == null || nativeAds.isEmpty()) {
                continue;
            }
            List<PpsAdService> adServiceList = new ArrayList<>();
            for (INativeAd nativeAd : nativeAds) {
                if (!isNativeAdValid(nativeAd)) {
                    continue;
                }
                String creativeId = getCreativeId(nativeAd);
                if (TextUtils.isEmpty(creativeId)) {
                    continue;
                }
                PpsAdService ppsAdService = convertAdService(adRequestTime, advertisementId, nativeAd, creativeId);
                // Set before parseAndSaveFaInfo, so for FA ads whose ability info parses, the
                // form's own dimension replaces the requested one.
                ppsAdService.setDimension(dimension);
                setAdHomepageFlagAndIconUrl(ppsAdService, nativeAd);
                adServiceList.add(ppsAdService);
                if (nativeAd.getCreativeType() == CREATIVE_TYPE_FA) {
                    parseAndSaveFaInfo(nativeAd, ppsAdService);
                }
            }
            maxSize = Math.max(maxSize, adServiceList.size());
            adServiceLists.add(adServiceList);
        }
        List<PpsAdService> finalAdList = getMixedAdList(adServiceLists, maxSize);
        LogUtil.debug(TAG, "getAdServiceList, finalAdList size = " + finalAdList.size());
        return finalAdList;
    }

    /**
     * Fills FA routing fields from the ability detail JSON, using only the first ability form for
     * the form name and dimension. When the JSON yields nothing or has no forms, it returns and
     * the record keeps the fields already set.
     */
    private static void parseAndSaveFaInfo(INativeAd nativeAd, PpsAdService ppsAdService) {
        FaBasicInfo faInfo = GsonUtil.fromJson(nativeAd.getAbilityDetailInfo(), FaBasicInfo.class).orElse(null);
        if (faInfo == null) {
            LogUtil.error(TAG, "parseAndSaveFaInfo fa info is null");
            return;
        }
        List<FaBasicInfo.OhosAbilityForm> abilityForms = faInfo.getAbilityForms();
        if (abilityForms == null || abilityForms.isEmpty()) {
            LogUtil.error(TAG, "parseAndSaveFaInfo abilityForms is empty");
            return;
        }
        FaBasicInfo.OhosAbilityForm ohosAbilityForm = abilityForms.get(0);
        ppsAdService.setServiceId(getCreativeId(nativeAd));
        ppsAdService.setPackageName(faInfo.getPackageName());
        ppsAdService.setModuleName(faInfo.getModuleName());
        ppsAdService.setServiceName(faInfo.getServiceName());
        ppsAdService.setAbilityName(faInfo.getAbilityName());
        ppsAdService.setFormName(ohosAbilityForm.getName());
        // Form dimensions such as "2x2" are normalized to "2*2" to match the request-side format.
        ppsAdService.setDimension(formatDimension(ohosAbilityForm.getDimension()));
        ppsAdService.setHwChannelId(nativeAd.getHwChannelId());
    }

    /**
     * Round-robin merge that takes index i from each list in turn. For lists [A1, A2] and [B1]
     * with maxSize 2, the result is A1, B1, A2; shorter lists are skipped once exhausted.
     */
    private static List<PpsAdService> getMixedAdList(List<List<PpsAdService>> adServiceLists, int maxSize) {
        if (maxSize == 0) {
            return new ArrayList<>(0);
        }
        if (adServiceLists == null || adServiceLists.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<PpsAdService> finalAdList = new ArrayList<>();
        for (int i = 0; i < maxSize; i++) {
            for (int j = 0; j < adServiceLists.size(); j++) {
                if (i < adServiceLists.get(j).size()) {
                    finalAdList.add(adServiceLists.get(j).get(i));
                }
            }
        }
        return finalAdList;
    }

    /**
     * The icon comes from the first image when images exist, otherwise from the app info; an empty
     * result leaves the record's icon url unset.
     */
    private static void setAdHomepageFlagAndIconUrl(PpsAdService ppsAdService, INativeAd nativeAd) {
        String iconUrl = getNativeAdIconUrl(nativeAd);
        if (!TextUtils.isEmpty(iconUrl)) {
            ppsAdService.setIconUrl(iconUrl);
        }

        if (nativeAd.getExt() == null) {
            LogUtil.warn(TAG, "nativeAd is null or getExt() is null.");
            ppsAdService.setIsHomeDeeplink("");
            return;
        }

        if (!nativeAd.getExt().containsKey(KEY_IS_HOME_DEEPLINK)) {
            LogUtil.warn(TAG, ppsAdService.getAdvertisementId() + ", " + ppsAdService.getServiceId()
                + ", nativeAd.getExt() does not contain key: " + KEY_IS_HOME_DEEPLINK
                + ", nativeAd.getExt().keySet(): " + nativeAd.getExt().keySet().toString());
            ppsAdService.setIsHomeDeeplink("");
            return;
        }

        ppsAdService.setIsHomeDeeplink(nativeAd.getExt().get(KEY_IS_HOME_DEEPLINK));
    }

    private static PpsAdService convertAdService(long adRequestTime, String advertisementId, INativeAd nativeAd,
        String creativeId) {
        PpsAdService ppsAdService = new PpsAdService();
        ppsAdService.setServiceId(creativeId);
        ppsAdService.setAdvertisementId(advertisementId);
        // ad 对象存在数据库里
        ppsAdService.setAdDetail(INativeAd.Converter.serialization(nativeAd));
        // Package name, deeplink and display text are filled only for non-FA ads; FA ads get their
        // routing fields from parseAndSaveFaInfo.
        if (nativeAd.getCreativeType() != CREATIVE_TYPE_FA) {
            ppsAdService.setPackageName(nativeAd.getAppInfo().getPackageName());
            LogUtil.info(TAG, " " + nativeAd.getCreativeType());
            // A plain intent uri is wrapped into deeplink JSON by getValidDeepLink; values that
            // already parse as deeplink JSON are kept.
            ppsAdService.setDeeplink(getValidDeepLink(nativeAd.getIntentUri()));
            ppsAdService.setDisplayText(nativeAd.getTitle());
        }
        ppsAdService.setAdRequestTime(adRequestTime);
        ppsAdService.setEndTime(nativeAd.getEndTime());
        ppsAdService.setCreativeId(creativeId);
        return ppsAdService;
    }

    /**
     * The length check covers a content id made only of separators, such as "__", which split
     * turns into an empty array. A leading separator, as in "_x", gives an empty first part, which
     * callers skip as empty.
     */
    private static String getCreativeId(INativeAd nativeAd) {
        String[] creativeIds = nativeAd.getContentId().split(CONNECTOR);
        if (creativeIds == null || creativeIds.length == 0) {
            LogUtil.warn(TAG, "getCreativeId -> invalid nativeAd");
            return "";
        }
        return creativeIds[0];
    }

    /**
     * FA ads need a content id and ability detail JSON; other ads need app info with a package
     * name, an intent uri and a content id. Ads failing these checks are skipped by both list
     * builders.
     */
    private static boolean isNativeAdValid(INativeAd nativeAd) {
        if (nativeAd == null) {
            return false;
        }
        boolean isFaidValid = false;
        if (nativeAd.getCreativeType() == CREATIVE_TYPE_FA) {
            isFaidValid = !TextUtils.isEmpty(nativeAd.getContentId())
                && !TextUtils.isEmpty(nativeAd.getAbilityDetailInfo());
        } else {
            isFaidValid = nativeAd.getAppInfo() != null && !TextUtils.isEmpty(nativeAd.getAppInfo().getPackageName())
                && !TextUtils.isEmpty(nativeAd.getIntentUri()) && !TextUtils.isEmpty(nativeAd.getContentId());
        }
        if (isFaidValid) {
            LogUtil.info(TAG, "isNativeAdValid pps "
                + " contentId = " + nativeAd.getContentId());
        } else {
            LogUtil.warn(TAG, "isNativeAdValid invalid pps ad");
        }
        return isFaidValid;
    }

    private static String getNativeAdIconUrl(INativeAd nativeAd) {
        List<ImageInfo> imageInfos = nativeAd.getImageInfos();
        if (imageInfos == null || imageInfos.isEmpty()) {
            return nativeAd.getAppInfo() == null ? "" : nativeAd.getAppInfo().getIconUrl();
        } else {
            return imageInfos.get(0).getUrl();
        }
    }

    /**
     * Obtains the effective link.
     *
     * @param deepLinUrl the deep link or deep link json
     * @return effective deep link.
     */
    public static String getValidDeepLink(String deepLinUrl) {
        if (TextUtils.isEmpty(deepLinUrl)) {
            return "";
        }
        // When GsonUtil.fromJson yields a DeepLinkEntity, the input is returned unchanged.
        // Otherwise the raw link is wrapped in a new DeepLinkEntity and serialized, falling back
        // to "" when serialization yields nothing.
        Optional<DeepLinkEntity> deepLinkEntityOptional = GsonUtil.fromJson(deepLinUrl, DeepLinkEntity.class);
        if (deepLinkEntityOptional.isPresent()) {
            return deepLinUrl;
        }
        return GsonUtil.toJson(new DeepLinkEntity(deepLinUrl)).orElse("");
    }

    /**
     * the callback for downloading the icon of advertisement
     *
     * @param url      the url of IconUrl of advertisement
     * @param callBack the callback for callers of this method
     */
    public static void downloadImage(String url, ImageDownloadCallback<File> callBack) {
        // Downloads through Glide into its file cache. With a null callBack, results are dropped.
        // Success is reported only when the returned file exists on disk.
        Glide.with(ContextUtil.getGlobalContext())
            .asFile()
            .load(url)
            .into(new SimpleTarget<File>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (null != callBack) {
                        callBack.onFailed("image load failed");
                    }
                }

                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    if (null == callBack) {
                        return;
                    }
                    boolean fileExists = resource.exists();
                    if (fileExists) {
                        callBack.onSuccess(resource);
                    } else {
                        callBack.onFailed("file not exist");
                    }
                }
            });
    }

    /**
     * check the advertisement whether load successful or not by iconUrl
     *
     * @param iconUrl the url of this advertisement
     */
    public static boolean isServiceIconDownloadSuccess(String iconUrl) {
        // A closed switch reports failure before any other check.
        boolean isIntelligentSearchSwitchOpen = XiaoyiManager.getInstance()
            .getSwitchState("fusion_privacy_agree_hi_suggestion", false);
        if (!isIntelligentSearchSwitchOpen) {
            return false;
        }
        // No icon to check counts as success.
        if (TextUtils.isEmpty(iconUrl)) {
            return true;
        }
        // On the main thread, the blocking cache lookup below is skipped and success is assumed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        boolean isImageDownloadSuccess = false;
        try {
            // This is a cache-only request, so no network fetch happens. It therefore tells
            // whether the icon was already downloaded, and get() blocks until Glide answers.
            File imageFile = Glide.with(ContextUtil.getGlobalContext()).
                downloadOnly().load(iconUrl)
                .apply(new RequestOptions().onlyRetrieveFromCache(true))
                .submit()
                .get();
            if (imageFile != null && imageFile.exists()) {
                isImageDownloadSuccess = true;
            }
        } catch (ExecutionException | InterruptedException e) {
            // Restores the interrupt flag so callers up the stack can still see the interruption.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            LogUtil.info(TAG, "isServiceIconDownloadSuccess error");
        }
        return isImageDownloadSuccess;
    }

    /**
     * 用于上报点击事件
     *
     * @param adInfoString json of the clicked ad
     */
    public static void reportAdClickEvent(String adInfoString) {
        // Returns silently on unparseable input or when no stored record matches both the service
        // id and the trace id.
        ReportAd adInfo = GsonUtil.fromJson(adInfoString, ReportAd.class).orElse(null);
        if (adInfo == null) {
            return;
        }
        AdAccessProxy.getByServiceIdAndTraceId(adInfo.getServiceId(), adInfo.getTraceId())
            .ifPresent(ppsAdService -> {
                // Rebuilds the ad serialized by convertAdService; when deserialization returns
                // null, nothing is reported.
                INativeAd nativeAd = INativeAd.Converter.deserialization(ppsAdService.getAdDetail());
                if (nativeAd != null) {
                    // The click is recorded first; the intent-success event follows only when the
                    // deeplink can be opened.
                    nativeAd.recordClickEvent(ContextUtil.getGlobalContext(), null);
                    reportIntent(ppsAdService, adInfo, nativeAd);
                    LogUtil.info(TAG, "reportAdClickEvent service packageName = " + ppsAdService.getPackageName()
                        + ", traceId = " + adInfo.getTraceId());
                }
            });
    }

    /**
     * reportAdCloseEvent
     *
     * @param adInfoString json of the closed ad
     */
    public static void reportOnAdCloseEvent(String adInfoString) {
        ReportAd adInfo = GsonUtil.fromJson(adInfoString, ReportAd.class).orElse(null);
        if (adInfo == null) {
            return;
        }
        AdAccessProxy.getByServiceIdAndTraceId(adInfo.getServiceId(), adInfo.getTraceId())
            .ifPresent(ppsAdService -> {
                INativeAd nativeAd = INativeAd.Converter.deserialization(ppsAdService.getAdDetail());
                if (nativeAd != null) {
                    nativeAd.onAdClose(ContextUtil.getGlobalContext(), null);
                    LogUtil.info(TAG, "reportOnAdCloseEvent service packageName = " + ppsAdService.getPackageName()
                        + ", traceId = " + adInfo.getTraceId());
                }
            });
    }

    /**
     * Reports an "intentSuccess" event only when PackageManagerUtils confirms that the deeplink
     * data from the stored JSON is available for the record's package. A null record reports
     * nothing.
     */
    private static void reportIntent(PpsAdService ppsAdService, ReportAd adInfo, INativeAd nativeAd) {
        Optional.ofNullable(ppsAdService)
            .filter(service -> PackageManagerUtils.isDeepLinkAvailable(parseDeepLink(service.getDeeplink()),
                service.getPackageName()))
            .ifPresent(service -> {
                List<AdEventRecord> records = new ArrayList<>();
                AdEventRecord adEventRecord = generateAdEventRecord(nativeAd, adInfo, "intentSuccess");
                records.add(adEventRecord);
                HiAdEventReporter.getInstance(ContextUtil.getGlobalContext()).reportEvent(records);
                LogUtil.info(TAG, "reportIntent success");
            });
    }

    /**
     * 解析跳转DeepLink
     *
     * @param deepLink deep link json
     * @return the data of the deep link, or null
     */
    public static String parseDeepLink(String deepLink) {
        // Returns the data field of the deeplink JSON. A null input, an empty parse result or a
        // missing data field all give null.
        Optional<DeepLinkEntity> entityOptional = Optional.ofNullable(deepLink).flatMap(url -> {
            return GsonUtil.fromJson(url, DeepLinkEntity.class);
        });
        return entityOptional.map(DeepLinkEntity::getData).orElse(null);
    }

    /**
     * sdk进行广告曝光事件上报接口
     *
     * @param expData json array of the exposed ads
     */
    public static void reportAdExposeEvent(String expData) {
        // Matches launcher-reported ads against all stored records by identify key; reported ads
        // with no stored record are skipped.
        List<ReportAd> reportListFromLauncher = GsonUtil.fromJsonArray(expData, ReportAd.class);
        if (reportListFromLauncher == null || reportListFromLauncher.isEmpty()) {
            return;
        }
        Map<String, String> reportMapFromDb = new HashMap<>();
        List<PpsAdService> ppsAdServices = AdAccessProxy.getPpsServiceList();
        // A later record with the same identify key overwrites an earlier one, so one ad detail is
        // used per key.
        for (PpsAdService ppsAdService : ppsAdServices) {
            reportMapFromDb.put(ppsAdService.getIdentifyKey(), ppsAdService.getAdDetail());
        }
        List<AdEventRecord> listToReport = new ArrayList<>();
        for (ReportAd reportAd : reportListFromLauncher) {
            if (!reportMapFromDb.containsKey(reportAd.getIdentifyKey())) {
                continue;
            }
            LogUtil.debug(TAG, "reportAdExposeEvent reportAd traceId = " + reportAd.getTraceId());
            INativeAd nativeAd = INativeAd.Converter.deserialization(reportMapFromDb.get(reportAd.getIdentifyKey()));
            AdEventRecord adEventRecord = generateAdEventRecord(nativeAd, reportAd, "imp");
            listToReport.add(adEventRecord);
        }
        // Called even when no reported ad matched, in which case the list is empty.
        HiAdEventReporter.getInstance(ContextUtil.getGlobalContext()).reportEvent(listToReport);
        LogUtil.info(TAG, "reportAdExposeEvent reportListFromLauncher = "
            + reportListFromLauncher.size() + ", listToReport size = " + listToReport.size());
    }

    /**
     * The event time is the reported start time, and the end time also comes from the report, not
     * from the ad.
     */
    private static AdEventRecord generateAdEventRecord(INativeAd nativeAd, ReportAd reportAd, String type) {
        AdEventRecord adEventRecord = new AdEventRecord();
        adEventRecord.setAd(nativeAd);
        adEventRecord.setEventType(type);
        adEventRecord.setEndTime(reportAd.getEndTime());
        adEventRecord.setStartTime(reportAd.getStartTime());
        adEventRecord.setEventTime(reportAd.getStartTime());
        return adEventRecord;
    }

    /**
     * getOaid
     *
     * @return the value of the OAID
     */
    public static String getOaid() {
        // Fetches only while the cached value is null or empty, so a failed or empty lookup is
        // retried on the next call.
        if (TextUtils.isEmpty(sOaid)) {
            Context context = ContextUtil.getGlobalContext();
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    sOaid = adInfo.getId();
                }
            } catch (IOException e) {
                LogUtil.error(TAG, "getOaid IOException");
            }
        }
        return sOaid;
    }

    /**
     * util which set weather can request GPS location in PPS.
     *
     * @param canRequestLocation whethear can request the location
     */
    public static void setCanRequestLocation(boolean canRequestLocation) {
        LogUtil.info(TAG,"setCanRequestLocation: "+canRequestLocation);
        // Builds options carrying only the location flag and applies them as the SDK-wide request
        // configuration.
        com.huawei.openalliance.ad.beans.parameter.RequestOptions.Builder builder =
            new com.huawei.openalliance.ad.beans.parameter.RequestOptions.Builder();
        builder.setRequestLocation(canRequestLocation);
        com.huawei.openalliance.ad.beans.parameter.RequestOptions requestOptions = builder.build();
        HiAd.getInstance(ContextUtil.getGlobalContext()).setRequestConfiguration(requestOptions);
    }

    /**
     * enableUserInfo
     *
     * @param open open
     */
    public static void enableUserInfo(boolean open) {
        // The SDK call runs on the worker executor, so the change can take effect after this
        // method returns.
        AppExecutors.workerThread().execute(() -> {
            if (open) {
                HiAd.getInstance(ContextUtil.getGlobalContext()).enableUserInfo(true);
            } else {
                HiAd.disableUserInfo(ContextUtil.getGlobalContext());
            }
        });
    }

    /**
     * Get global configuration for request parameters.
     *
     * @return global configuration of parameters
     */
    public static String getAdRequestParameters() {
        com.huawei.openalliance.ad.beans.parameter.RequestOptions.Builder options =
            new com.huawei.openalliance.ad.beans.parameter.RequestOptions.Builder();
        // FA support is switched on, so responses may contain ability-form creatives, which the FA
        // path in this class handles.
        options.setSupportFa(Boolean.TRUE);
        return AdContentRequestFactory.getAdRequestParameters(ContextUtil.getGlobalContext(),
            4, options.build());
    }

    /**
     * parseAndSavePpsAdContent
     *
     * @param traceId trace id of the request
     * @param contentList pps ad contents to parse
     */
    public static void parseAndSavePpsAdContent(String traceId, List<PpsAdContent> contentList) {
        // Empty input returns before the flag reset and the latch, so nothing is updated.
        if (contentList == null || contentList.isEmpty()) {
            LogUtil.error(TAG, "parseAndSavePpsAdContent -> ppsAdContents is null or empty");
            return;
        }
        isNeedUpdateServiceUsageType = false;
        // One count per content; every path through parseInner and its listener counts down once.
        CountDownLatch latch = new CountDownLatch(contentList.size());
        for (PpsAdContent ppsAdContent : contentList) {
            parseInner(traceId, latch, ppsAdContent);
        }
        try {
            // Waits at most PARSE_PPS_CONTENT_TIMEOUT seconds. The update runs only if every
            // content finished in time and some listener set the flag. For example, three
            // contents, two loaded and one failing with 700, all within 5 s, trigger the update; a
            // callback arriving after 5 s does not.
            boolean result = latch.await(PARSE_PPS_CONTENT_TIMEOUT, TimeUnit.SECONDS);
            if (result && isNeedUpdateServiceUsageType) {
                AdAccessProxy.updateUsageTypeAndDownloadIcon(traceId);
            }
        } catch (InterruptedException e) {
            LogUtil.error(TAG, "parseAndSavePpsAdContent InterruptedException");
        }
    }

    /**
     * Contents with no ad size are counted down at once and never parsed.
     */
    private static void parseInner(String traceId, CountDownLatch latch, PpsAdContent ppsAdContent) {
        String adSize = formatDimension(ppsAdContent.getAdSize());
        if (TextUtils.isEmpty(adSize)) {
            latch.countDown();
            return;
        }

        NativeAdListener adlistener = new NativeAdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                // Other failure codes only log and count down.
                if (errorCode == THE_AD_REQUEST_IS_EMPTY) {
                    isNeedUpdateServiceUsageType = true;
                }
                LogUtil.error(TAG, "onAdFailed fail to load ad, errorCode is:" + errorCode);
                latch.countDown();
            }

            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> adsMap) {
                if (adsMap == null || adsMap.isEmpty()) {
                    LogUtil.debug(TAG, "onAdsLoaded, no ads");
                    latch.countDown();
                    return;
                }

                LogUtil.debug(TAG, "onAdsLoaded, ad.size:"
                    + adsMap.values().stream().mapToLong(nativeAds -> nativeAds.size()).sum());
                // adSize is the normalized request size and becomes each record's dimension unless
                // an FA form overrides it.
                saveNativeAd(adsMap, traceId, adSize);
                isNeedUpdateServiceUsageType = true;
                latch.countDown();
            }
        };
        AdContentResponseParser.Builder responseBuilder = new AdContentResponseParser.Builder(
            ContextUtil.getGlobalContext());
        // Because formatDimension runs first, "1x1" and "1X1" both reach the icon listener.
        switch (adSize) {
            case AD_SIZE_1X1:
                responseBuilder.setIconAdListener(adlistener);
                break;
            default:
                responseBuilder.setNativeAdListener(adlistener);
                break;
        }
        AdContentResponseParser adContentResponseParser = responseBuilder.build();
        adContentResponseParser.processAdResponse(ppsAdContent.getContent());
    }

    /**
     * Replaces every "X", or if there is none every "x", with "*", so "1X2" becomes "1*2". Null or
     * empty input is returned as is.
     */
    private static String formatDimension(String dimension) {
        if (TextUtils.isEmpty(dimension)) {
            return dimension;
        }
        if (dimension.contains("X")) {
            return dimension.replace("X", "*");
        }
        if (dimension.contains("x")) {
            return dimension.replace("x", "*");
        }
        return dimension;
    }
}
