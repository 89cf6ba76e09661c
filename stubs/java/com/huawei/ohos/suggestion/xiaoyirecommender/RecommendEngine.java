// Replacement for the recommender module (not in the tree): computes its answers from the PackageManager, the service catalogue and the user's state.
package com.huawei.ohos.suggestion.xiaoyirecommender;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * JSON keys are the field names of the app's Gson entities: RecommendAppInputInfo, RecommendChildAbilityInputInfo,
 * RecommendComposedInputInfo, BlackListInfoEntity and AgreementRecordEntity.
 */
public final class RecommendEngine {
    public static final String TYPE_APP = "AndroidApp";
    public static final String TYPE_FORM = "form";
    public static final String TYPE_DIRECT_SERVICE = "DirectService";

    private static final String TAG = "RecommendEngine";
    private static final String SOURCE_PERSONAL = "personal";
    private static final String SOURCE_FALLBACK = "fallback";
    private static final int MAX_APPS = 8;
    private static final int MAX_SERVICES = 3;

    private RecommendEngine() {
    }

    /**
     * The launchable apps the PackageManager knows, minus the blacklist. With personal recommendation on, the most
     * clicked come first (source "personal"); the rest follow, most recently installed or updated first ("fallback").
     */
    public static List<JSONObject> apps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(launcher, 0);
        Set<String> seen = new HashSet<>();
        List<Candidate> candidates = new ArrayList<>();
        boolean isPersonalized = RecommenderState.isPersonalized(context);
        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.packageName;
            if (!seen.add(packageName) || RecommenderState.isBlacklisted(context, packageName)) {
                continue;
            }
            long updateTime = 0L;
            try {
                updateTime = pm.getPackageInfo(packageName, 0).lastUpdateTime;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "no package info for " + packageName);
            }
            int clicks = isPersonalized ? RecommenderState.getClickCount(context, packageName) : 0;
            JSONObject app = new JSONObject();
            try {
                app.put("label", String.valueOf(info.loadLabel(pm)));
                app.put("packageName", packageName);
                app.put("uid", info.activityInfo.applicationInfo.uid);
                app.put("serviceId", packageName);
                app.put("source", clicks > 0 ? SOURCE_PERSONAL : SOURCE_FALLBACK);
            } catch (JSONException e) {
                continue;
            }
            candidates.add(new Candidate(app, clicks, updateTime));
        }
        return rank(candidates);
    }

    /**
     * The catalogue's services, minus the blacklist, most clicked first when personal recommendation is on, otherwise
     * in catalogue order.
     */
    public static List<JSONObject> services(Context context) {
        JSONArray catalogue = RecommenderState.getCatalogue(context).optJSONArray("services");
        List<Candidate> candidates = new ArrayList<>();
        if (catalogue == null) {
            return new ArrayList<>();
        }
        boolean isPersonalized = RecommenderState.isPersonalized(context);
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject entry = catalogue.optJSONObject(i);
            if (entry == null || RecommenderState.isBlacklisted(context, entry.optString("serviceId"))) {
                continue;
            }
            int clicks = isPersonalized ? RecommenderState.getClickCount(context, entry.optString("serviceId")) : 0;
            JSONObject service = toAbilityInfo(context, entry, clicks > 0 ? SOURCE_PERSONAL : SOURCE_FALLBACK);
            if (service != null) {
                // catalogue order as the fallback: earlier entries rank as if newer
                candidates.add(new Candidate(service, clicks, -i));
            }
        }
        return rank(candidates);
    }

    private static JSONObject toAbilityInfo(Context context, JSONObject entry, String source) {
        String bundleName = entry.optString("bundleName", context.getPackageName());
        JSONObject service = new JSONObject();
        try {
            service.put("serviceId", entry.optString("serviceId"));
            service.put("bundleName", bundleName);
            service.put("originalBundleName", bundleName);
            service.put("deepLinkPackageName", entry.optString("deepLinkPackageName", bundleName));
            service.put("moduleName", entry.optString("moduleName"));
            service.put("abilityName", entry.optString("abilityName"));
            service.put("formName", entry.optString("formName"));
            service.put("dimension", entry.optString("dimension"));
            service.put("label", entry.optString("label"));
            service.put("source", source);
        } catch (JSONException e) {
            return null;
        }
        return service;
    }

    private static List<JSONObject> rank(List<Candidate> candidates) {
        candidates.sort(Comparator.comparingInt((Candidate c) -> -c.clicks)
                .thenComparingLong(c -> -c.recency)
                .thenComparing(c -> c.info.optString("label")));
        List<JSONObject> result = new ArrayList<>(candidates.size());
        for (Candidate candidate : candidates) {
            result.add(candidate.info);
        }
        return result;
    }

    /**
     * RecommendComposedInputInfo: the top apps and services; patternType is the number of service cards.
     */
    public static String composed(Context context) {
        JSONArray apps = toArray(apps(context), MAX_APPS);
        JSONArray services = toArray(services(context), MAX_SERVICES);
        JSONObject composed = new JSONObject();
        try {
            composed.put("appInputInfoList", apps);
            composed.put("childAbilityInputInfoList", services);
            composed.put("patternType", String.valueOf(services.length()));
        } catch (JSONException e) {
            return "{}";
        }
        return composed.toString();
    }

    /**
     * The full default list for one data type (RecommendAppInputInfo or RecommendChildAbilityInputInfo array), null
     * for any other type.
     */
    public static String defaultData(Context context, String dataType) {
        if (TYPE_APP.equals(dataType)) {
            return toArray(apps(context), Integer.MAX_VALUE).toString();
        }
        if (TYPE_FORM.equals(dataType)) {
            return toArray(services(context), Integer.MAX_VALUE).toString();
        }
        return null;
    }

    /**
     * Rebuilds the searchable index: the ids of the services that may be found.
     */
    public static Set<String> updateSearchable(Context context) {
        Set<String> ids = new HashSet<>();
        for (JSONObject service : services(context)) {
            ids.add(service.optString("serviceId"));
        }
        RecommenderState.setSearchableServices(context, ids);
        return ids;
    }

    /**
     * Searchable services whose label or keywords contain every word of the query, ignoring case.
     */
    public static JSONArray search(Context context, String keyWords) {
        Set<String> searchable = RecommenderState.getSearchableServices(context);
        if (searchable == null) {
            searchable = updateSearchable(context);
        }
        String[] words = keyWords.trim().toLowerCase(Locale.ROOT).split("\\s+");
        JSONArray catalogue = RecommenderState.getCatalogue(context).optJSONArray("services");
        JSONArray result = new JSONArray();
        for (int i = 0; catalogue != null && i < catalogue.length(); i++) {
            JSONObject entry = catalogue.optJSONObject(i);
            if (entry == null || !searchable.contains(entry.optString("serviceId"))
                    || RecommenderState.isBlacklisted(context, entry.optString("serviceId"))) {
                continue;
            }
            StringBuilder text = new StringBuilder(entry.optString("label"));
            JSONArray keywords = entry.optJSONArray("keywords");
            for (int k = 0; keywords != null && k < keywords.length(); k++) {
                text.append(' ').append(keywords.optString(k));
            }
            String haystack = text.toString().toLowerCase(Locale.ROOT);
            boolean isMatch = true;
            for (String word : words) {
                isMatch &= haystack.contains(word);
            }
            JSONObject service = isMatch ? toAbilityInfo(context, entry, SOURCE_FALLBACK) : null;
            if (service != null) {
                result.put(service);
            }
        }
        return result;
    }

    /**
     * A BlackListInfoEntity for an app (by package name) or a catalogue service (by id), null when unknown.
     */
    public static JSONObject blacklistEntry(Context context, String serviceId) {
        JSONArray catalogue = RecommenderState.getCatalogue(context).optJSONArray("services");
        try {
            for (int i = 0; catalogue != null && i < catalogue.length(); i++) {
                JSONObject entry = catalogue.optJSONObject(i);
                if (entry != null && serviceId.equals(entry.optString("serviceId"))) {
                    // every catalogue service is a direct service
                    return new JSONObject()
                            .put("serviceId", serviceId)
                            .put("serviceName", entry.optString("label"))
                            .put("formDescription", entry.optString("description", entry.optString("label")))
                            .put("pkgName", entry.optString("bundleName", context.getPackageName()))
                            .put("serviceType", TYPE_DIRECT_SERVICE);
                }
            }
            for (JSONObject app : apps(context)) {
                if (serviceId.equals(app.optString("serviceId"))) {
                    return new JSONObject()
                            .put("serviceId", serviceId)
                            .put("serviceName", app.optString("label"))
                            .put("pkgName", app.optString("packageName"))
                            .put("serviceType", TYPE_APP);
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "blacklist entry unreadable");
        }
        return null;
    }

    /**
     * The agreement versions of the catalogue as AgreementRecordEntity objects, newest first; the newest is the
     * current version.
     */
    public static JSONArray agreementChanges(Context context) {
        JSONArray versions = RecommenderState.getCatalogue(context).optJSONArray("agreements");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; versions != null && i < versions.length(); i++) {
            JSONObject version = versions.optJSONObject(i);
            if (version != null) {
                list.add(version);
            }
        }
        list.sort(Comparator.comparing((JSONObject v) -> v.optString("version")).reversed());
        JSONArray result = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject record = new JSONObject(list.get(i).toString());
                record.put("isCurrentVersion", i == 0);
                result.put(record);
            }
        } catch (JSONException e) {
            Log.w(TAG, "agreement record unreadable");
        }
        return result;
    }

    /**
     * The newest agreement version of the catalogue, "" when it lists none.
     */
    public static String currentAgreementVersion(Context context) {
        JSONArray changes = agreementChanges(context);
        return changes.length() == 0 ? "" : changes.optJSONObject(0).optString("version");
    }

    private static JSONArray toArray(List<JSONObject> list, int max) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size() && i < max; i++) {
            array.put(list.get(i));
        }
        return array;
    }

    private static final class Candidate {
        final JSONObject info;
        final int clicks;
        final long recency;

        Candidate(JSONObject info, int clicks, long recency) {
            this.info = info;
            this.clicks = clicks;
            this.recency = recency;
        }
    }
}
