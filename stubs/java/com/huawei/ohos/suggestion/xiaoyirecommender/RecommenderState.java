// Replacement for the recommender module (not in the tree): the state its two providers share, kept in a preferences file of its own.
package com.huawei.ohos.suggestion.xiaoyirecommender;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Switch states by key, privacy consent and its stage, service started/stopped, blacklist, usage counts, lifecycle
 * fences, the recommender cards known on the launcher, and the reports received (in memory, see {@link #getReports()}).
 */
public final class RecommenderState {
    public static final String KEY_PRIVACY_AGREE = "privacy_agree";
    public static final String KEY_FUSION_PRIVACY_AGREE = "fusion_privacy_agree_hi_suggestion";
    public static final String KEY_FUSION_SWITCH = "fusion_hisuggestion_switch";
    public static final String KEY_SHOW_PRIVACY_DIALOG = "show_privacy_dialog";
    public static final String KEY_PERSONAL_RECOMMEND = "key_personal_recommend_switch";

    private static final String TAG = "RecommenderState";
    private static final String PREFS_NAME = "xiaoyi_recommender_state";
    private static final String SWITCH_PREFIX = "switch.";
    private static final String SERVICE_STOPPED = "service_stopped";
    private static final String PRIVACY_STAGE = "privacy_stage";
    private static final String PRIVACY_SOURCE = "privacy_source";
    private static final String PRIVACY_VERSION = "privacy_version";
    private static final String PRIVACY_TIME = "privacy_time";
    private static final String INCREMENTAL_PRIVACY = "incremental_privacy_agreed";
    private static final String LOCATION_AUTHORIZED = "location_authorized";
    private static final String BLACKLIST = "blacklist";
    private static final String CLICKS = "clicks";
    private static final String FENCES = "fences";
    private static final String CARD_FORM_IDS = "card_form_ids";
    private static final String CLOSED_FORM_STACKS = "closed_form_stacks";
    private static final String SEARCHABLE = "searchable_services";
    private static final String PUSH_TOKEN = "push_token";
    private static final String CATALOGUE_NAME = "xiaoyi_service_catalogue";

    private static final List<Report> REPORTS = new ArrayList<>();

    private static JSONObject sCatalogue;

    private RecommenderState() {
    }

    /**
     * One call the module received: method name, time and the extras as text.
     */
    public static final class Report {
        public final String method;
        public final long time;
        public final Map<String, String> extras;

        Report(String method, long time, Map<String, String> extras) {
            this.method = method;
            this.time = time;
            this.extras = extras;
        }

        @Override
        public String toString() {
            return time + " " + method + " " + extras;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- reports ----

    public static void addReport(String method, Bundle extras) {
        Map<String, String> values = new LinkedHashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // arrays (int[] option lists...) as their elements
                String text = Arrays.deepToString(new Object[] {extras.get(key)});
                values.put(key, text.substring(1, text.length() - 1));
            }
        }
        Report report = new Report(method, System.currentTimeMillis(), values);
        synchronized (REPORTS) {
            REPORTS.add(report);
        }
        Log.i(TAG, "report " + report);
    }

    /**
     * The calls received so far in this process, oldest first.
     */
    public static List<Report> getReports() {
        synchronized (REPORTS) {
            return Collections.unmodifiableList(new ArrayList<>(REPORTS));
        }
    }

    // ---- switches ----

    /**
     * The stored state of a switch, or null when it was never set.
     */
    public static synchronized Boolean getSwitch(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(SWITCH_PREFIX + key) ? prefs.getBoolean(SWITCH_PREFIX + key, false) : null;
    }

    public static synchronized void setSwitch(Context context, String key, boolean state) {
        prefs(context).edit().putBoolean(SWITCH_PREFIX + key, state).apply();
    }

    private static boolean isOn(Context context, String key) {
        return Boolean.TRUE.equals(getSwitch(context, key));
    }

    // ---- privacy consent and service ----

    public static boolean hasConsent(Context context) {
        return isOn(context, KEY_PRIVACY_AGREE) || isOn(context, KEY_FUSION_PRIVACY_AGREE);
    }

    public static synchronized boolean isStopped(Context context) {
        return prefs(context).getBoolean(SERVICE_STOPPED, false);
    }

    /**
     * Recommendations are made only with consent and while the service runs.
     */
    public static boolean isServing(Context context) {
        return hasConsent(context) && !isStopped(context);
    }

    public static boolean isPersonalized(Context context) {
        return isOn(context, KEY_PERSONAL_RECOMMEND);
    }

    public static synchronized void agreePrivacy(Context context, int dialogStage, int sourceId, String version) {
        setConsent(context, true);
        prefs(context).edit()
                .putInt(PRIVACY_STAGE, dialogStage)
                .putInt(PRIVACY_SOURCE, sourceId)
                .putString(PRIVACY_VERSION, version)
                .putLong(PRIVACY_TIME, System.currentTimeMillis())
                .putBoolean(SERVICE_STOPPED, false)
                .apply();
        setSwitch(context, KEY_FUSION_SWITCH, true);
        setSwitch(context, KEY_SHOW_PRIVACY_DIALOG, false);
    }

    public static synchronized void agreeIncrementalPrivacy(Context context, String version) {
        setConsent(context, true);
        prefs(context).edit()
                .putBoolean(INCREMENTAL_PRIVACY, true)
                .putString(PRIVACY_VERSION, version)
                .putLong(PRIVACY_TIME, System.currentTimeMillis())
                .apply();
    }

    public static synchronized void refusePrivacy(Context context) {
        setConsent(context, false);
        prefs(context).edit().remove(PRIVACY_STAGE).remove(PRIVACY_VERSION).remove(PRIVACY_TIME).apply();
    }

    private static void setConsent(Context context, boolean agreed) {
        setSwitch(context, KEY_PRIVACY_AGREE, agreed);
        setSwitch(context, KEY_FUSION_PRIVACY_AGREE, agreed);
    }

    public static synchronized int getPrivacyStage(Context context) {
        return prefs(context).getInt(PRIVACY_STAGE, 0);
    }

    public static synchronized int getPrivacySource(Context context) {
        return prefs(context).getInt(PRIVACY_SOURCE, 0);
    }

    public static synchronized boolean isIncrementalPrivacyAgreed(Context context) {
        return prefs(context).getBoolean(INCREMENTAL_PRIVACY, false);
    }

    /**
     * The agreement version the user last agreed to, "" when none.
     */
    public static synchronized String getAgreedVersion(Context context) {
        return prefs(context).getString(PRIVACY_VERSION, "");
    }

    /**
     * Stopping the service withdraws consent, so it must be given again before recommendations come back.
     */
    public static synchronized void stopService(Context context) {
        prefs(context).edit().putBoolean(SERVICE_STOPPED, true).remove(FENCES).apply();
        setConsent(context, false);
        setSwitch(context, KEY_FUSION_SWITCH, false);
    }

    public static synchronized void startService(Context context) {
        prefs(context).edit().putBoolean(SERVICE_STOPPED, false).apply();
        setSwitch(context, KEY_FUSION_SWITCH, true);
    }

    public static synchronized void setLocationAuthorized(Context context) {
        prefs(context).edit().putBoolean(LOCATION_AUTHORIZED, true).apply();
    }

    public static synchronized boolean isLocationAuthorized(Context context) {
        return prefs(context).getBoolean(LOCATION_AUTHORIZED, false);
    }

    public static synchronized void setPushToken(Context context, String token) {
        prefs(context).edit().putString(PUSH_TOKEN, token).apply();
    }

    public static synchronized String getPushToken(Context context) {
        return prefs(context).getString(PUSH_TOKEN, "");
    }

    // ---- blacklist (entries in the JSON shape of the app's BlackListInfoEntity) ----

    public static synchronized JSONArray getBlacklist(Context context) {
        try {
            return new JSONArray(prefs(context).getString(BLACKLIST, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static synchronized boolean isBlacklisted(Context context, String serviceId) {
        return indexInBlacklist(getBlacklist(context), serviceId) >= 0;
    }

    public static synchronized void addToBlacklist(Context context, JSONObject entry) {
        JSONArray list = getBlacklist(context);
        if (indexInBlacklist(list, entry.optString("serviceId")) < 0) {
            list.put(entry);
            prefs(context).edit().putString(BLACKLIST, list.toString()).apply();
        }
    }

    public static synchronized boolean removeFromBlacklist(Context context, String serviceId) {
        JSONArray list = getBlacklist(context);
        int index = indexInBlacklist(list, serviceId);
        if (index < 0) {
            return false;
        }
        list.remove(index);
        prefs(context).edit().putString(BLACKLIST, list.toString()).apply();
        return true;
    }

    private static int indexInBlacklist(JSONArray list, String serviceId) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry != null && entry.optString("serviceId").equals(serviceId)) {
                return i;
            }
        }
        return -1;
    }

    // ---- usage counts (CLICK reports) ----

    public static synchronized void addClick(Context context, String serviceId) {
        JSONObject clicks = getClicks(context);
        try {
            clicks.put(serviceId, clicks.optInt(serviceId) + 1);
        } catch (JSONException e) {
            return;
        }
        prefs(context).edit().putString(CLICKS, clicks.toString()).apply();
    }

    public static synchronized int getClickCount(Context context, String serviceId) {
        return getClicks(context).optInt(serviceId);
    }

    private static JSONObject getClicks(Context context) {
        try {
            return new JSONObject(prefs(context).getString(CLICKS, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    // ---- sets: lifecycle fences, recommender cards on the launcher, closed form stacks, searchable services ----

    private static synchronized Set<String> getSet(Context context, String name) {
        return new HashSet<>(prefs(context).getStringSet(name, Collections.emptySet()));
    }

    private static synchronized void putSet(Context context, String name, Set<String> values) {
        prefs(context).edit().putStringSet(name, values).apply();
    }

    public static synchronized void addFence(Context context, String fence) {
        Set<String> fences = getSet(context, FENCES);
        fences.add(fence);
        putSet(context, FENCES, fences);
    }

    public static synchronized void removeFence(Context context, String fence) {
        Set<String> fences = getSet(context, FENCES);
        fences.remove(fence);
        putSet(context, FENCES, fences);
    }

    public static Set<String> getFences(Context context) {
        return getSet(context, FENCES);
    }

    public static synchronized void addCardFormId(Context context, long formId) {
        Set<String> ids = getSet(context, CARD_FORM_IDS);
        ids.add(String.valueOf(formId));
        putSet(context, CARD_FORM_IDS, ids);
    }

    public static synchronized void removeCardFormId(Context context, long formId) {
        Set<String> ids = getSet(context, CARD_FORM_IDS);
        ids.remove(String.valueOf(formId));
        putSet(context, CARD_FORM_IDS, ids);
    }

    public static boolean hasCardOnLauncher(Context context) {
        return !getSet(context, CARD_FORM_IDS).isEmpty();
    }

    public static synchronized void closeFormStack(Context context, long formStackId) {
        Set<String> ids = getSet(context, CLOSED_FORM_STACKS);
        ids.add(String.valueOf(formStackId));
        putSet(context, CLOSED_FORM_STACKS, ids);
    }

    public static Set<String> getClosedFormStacks(Context context) {
        return getSet(context, CLOSED_FORM_STACKS);
    }

    /**
     * The searchable service ids, or null when the index was never built.
     */
    public static synchronized Set<String> getSearchableServices(Context context) {
        return prefs(context).contains(SEARCHABLE) ? getSet(context, SEARCHABLE) : null;
    }

    public static void setSearchableServices(Context context, Set<String> serviceIds) {
        putSet(context, SEARCHABLE, serviceIds);
    }

    /**
     * Drops what belongs to the user's account: blacklist, usage counts, fences and the push token.
     */
    public static synchronized void clearAccountData(Context context) {
        prefs(context).edit().remove(BLACKLIST).remove(CLICKS).remove(FENCES).remove(PUSH_TOKEN).apply();
    }

    // ---- service catalogue (res/raw/xiaoyi_service_catalogue.json of the app package) ----

    public static synchronized JSONObject getCatalogue(Context context) {
        if (sCatalogue != null) {
            return sCatalogue;
        }
        JSONObject catalogue = new JSONObject();
        int id = context.getResources().getIdentifier(CATALOGUE_NAME, "raw", context.getPackageName());
        if (id != 0) {
            try (InputStream in = context.getResources().openRawResource(id)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                catalogue = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                Log.e(TAG, "catalogue unreadable: " + e.getMessage());
            }
        } else {
            Log.w(TAG, "no service catalogue in the package");
        }
        sCatalogue = catalogue;
        return sCatalogue;
    }
}
