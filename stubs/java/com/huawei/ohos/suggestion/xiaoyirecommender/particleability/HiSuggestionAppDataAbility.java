// Replacement for the recommender module (not in the tree): its settings, consent and report provider, answering every method the app sends to it.
package com.huawei.ohos.suggestion.xiaoyirecommender.particleability;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.ohos.suggestion.provider.BaseProvider;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommendEngine;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;
import com.huawei.ohos.suggestion.xiaoyirecommender.XiaoyiRecommenderDataAbility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/**
 * content://com.huawei.ohos.suggestion.xiaoyirecommender.particleability.HiSuggestionAppDataAbility
 */
public class HiSuggestionAppDataAbility extends BaseProvider {
    private static final String TAG = "HiSuggestionAppData";

    /**
     * Calls that only report something: kept in the report list, nothing else changes.
     */
    private static final Set<String> REPORTS = new HashSet<>(Arrays.asList(
            "onReplacePinDialogConfirmEvent", "onPinSuccessDialogConfirmEvent", "reportReplacePinDialogCancelEvent",
            "onFirstDislikeDialogConfirmEvent", "onServiceLackingDialogConfirmEvent", "onContentComplainSubmitEvent",
            "onPushMessageReceived", "reportXiaoyiSettingOperation", "reportNewUserDialogClick",
            "reportNewUserDialogExpose", "reportDislikeDialogClickEvent", "reportContentComplainSubmitEvent",
            "downloadPluginFailed", "bindServiceFailed", "visitSettingActivity", "addXiaoyiToLauncherClick",
            "commonDialogExposeReport", "commonDialogClickReport", "reportAuthorizeLocationDialogClick",
            "reportBubbleClickInfo", "reportBubbleExposeInfo", "launcherGuideClickRefresh",
            "moreSuggestionGuideClickRefresh", "guideCardDislikeClickEvent", "parsePushServiceRefresh",
            "update_recommend_form", "reportNewUserGuideDialog", "newUserGuideDialogDismiss",
            "reportNewUserGuideH5Expose", "reportAgreeLocationService"));

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        if (context == null || method == null) {
            return null;
        }
        Bundle in = extras == null ? new Bundle() : extras;
        if (REPORTS.contains(method)) {
            RecommenderState.addReport(method, in);
            return new Bundle();
        }
        Bundle answer = query(context, method, in);
        if (answer == null) {
            answer = fence(context, method, in);
        }
        if (answer != null) {
            return answer;
        }
        if (!command(context, method, in)) {
            return super.call(method, arg, extras);
        }
        RecommenderState.addReport(method, in);
        return new Bundle();
    }

    /**
     * Read-only calls; null when the method is not one of them.
     */
    private Bundle query(Context context, String method, Bundle in) {
        Bundle out = new Bundle();
        switch (method) {
            case "get_switch_state":
                Boolean state = RecommenderState.getSwitch(context, in.getString("switchKey"));
                if (state != null) {
                    out.putBoolean("switchState", state);
                }
                return out;
            case "get_setting_blacklist":
                out.putString("blacklist", RecommenderState.getBlacklist(context).toString());
                return out;
            case "requestDefaultData":
                if (RecommenderState.isServing(context)) {
                    String data = RecommendEngine.defaultData(context, in.getString("dataType"));
                    if (data != null) {
                        out.putString("extra", data);
                    }
                }
                return out;
            case "searchFa":
                String keyWords = in.getString("keyWords");
                if (RecommenderState.isServing(context) && !TextUtils.isEmpty(keyWords)) {
                    out.putString("searchFaResult", RecommendEngine.search(context, keyWords).toString());
                }
                return out;
            case "querySearchEntranceConfig":
                out.putBoolean("isSearchEntranceEnable",
                        RecommenderState.getCatalogue(context).optBoolean("searchEntrance")
                                && RecommenderState.isServing(context)
                                && !RecommendEngine.services(context).isEmpty());
                return out;
            case "isAllowEnterOperation":
                out.putBoolean("isAllowEnterOperation", isAllowEnterOperation(context, in.getString("packageName")));
                return out;
            case "should_show_latest_privacy_version":
                String agreed = RecommenderState.getAgreedVersion(context);
                out.putBoolean("shouldShowLatestVersion",
                        agreed.isEmpty() || agreed.equals(RecommendEngine.currentAgreementVersion(context)));
                return out;
            case "getAllAgreementChangeDetail":
                out.putString("agreementChangeDetail", RecommendEngine.agreementChanges(context).toString());
                return out;
            case "isExistInLauncher":
                out.putBoolean("isExistInLauncher", RecommenderState.hasCardOnLauncher(context));
                return out;
            case "getUserAcquisitionCardDimension":
                out.putInt("addDimension", RecommenderState.getCatalogue(context).optInt("userAcquisitionCardDimension"));
                return out;
            case "getAllRegisterEventNames":
                out.putStringArrayList("eventNames", registeredEvents(context));
                return out;
            default:
                return null;
        }
    }

    /**
     * Calls that change the state; false when the method is not one of them.
     */
    private boolean command(Context context, String method, Bundle in) {
        switch (method) {
            case "set_switch_state":
                if (!TextUtils.isEmpty(in.getString("switchKey"))) {
                    RecommenderState.setSwitch(context, in.getString("switchKey"), in.getBoolean("switchState"));
                }
                return true;
            case "agree_privacy":
                RecommenderState.agreePrivacy(context, in.getInt("dialogStage"), in.getInt("sourceId"),
                        RecommendEngine.currentAgreementVersion(context));
                return true;
            case "agree_incremental_update_privacy":
                RecommenderState.agreeIncrementalPrivacy(context, RecommendEngine.currentAgreementVersion(context));
                return true;
            case "refuse_privacy":
                RecommenderState.refusePrivacy(context);
                return true;
            case "start_service":
                RecommenderState.startService(context);
                return true;
            case "stop_service":
                RecommenderState.stopService(context);
                return true;
            case "authorizeLocation":
                RecommenderState.setLocationAuthorized(context);
                return true;
            case "remove_app_from_blacklist":
                RecommenderState.removeFromBlacklist(context, in.getString("serviceId"));
                return true;
            case "onDislikeDialogConfirmEvent":
                dislike(context, in.getString("serviceId"));
                return true;
            case "updateSearchableService":
                RecommendEngine.updateSearchable(context);
                return true;
            case "onCloseFormStackSwitch":
                if (in.getInt("optionId") == 1) {
                    RecommenderState.closeFormStack(context, in.getLong("formStackId"));
                }
                return true;
            case "uploadPushToken":
                RecommenderState.setPushToken(context, in.getString("pushToken"));
                return true;
            case "onOobeStateChange":
                // the setup wizard hands over switch states by key
                for (String key : in.keySet()) {
                    if (in.get(key) instanceof Boolean) {
                        RecommenderState.setSwitch(context, key, in.getBoolean(key));
                    }
                }
                return true;
            case "cleanAccount":
                RecommenderState.clearAccountData(context);
                Bundle response = new Bundle();
                response.putBoolean("isDeleteSuccess", true);
                XiaoyiRecommenderDataAbility.callApp(context, "clean_account_data_response", response);
                return true;
            case "copyCaLog":
                copyLog(context);
                return true;
            case "openHdcHomeAbility":
                openHome(context);
                return true;
            default:
                return false;
        }
    }

    /**
     * Lifecycle fences of the bubbles: registered only while recommending, keyed by bundle and ability name; null
     * when the method is not a fence call.
     */
    private Bundle fence(Context context, String method, Bundle in) {
        boolean isRegister = "registerActivityLifecycleFence".equals(method);
        if (!isRegister && !"unRegisterActivityLifecycleFence".equals(method)) {
            return null;
        }
        RecommenderState.addReport(method, in);
        String fenceKey = in.getString("bundleName") + "/" + in.getString("abilityName");
        Bundle out = new Bundle();
        if (!isRegister) {
            RecommenderState.removeFence(context, fenceKey);
            return out;
        }
        boolean isRegistered = RecommenderState.isServing(context) && !TextUtils.isEmpty(in.getString("bundleName"));
        if (isRegistered) {
            RecommenderState.addFence(context, fenceKey);
        }
        out.putBoolean("result", isRegistered);
        return out;
    }

    private void dislike(Context context, String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        JSONObject entry = RecommendEngine.blacklistEntry(context, serviceId);
        if (entry != null) {
            RecommenderState.addToBlacklist(context, entry);
        }
    }

    /**
     * Apps whose pages may open inside the app: this app and the catalogue's list.
     */
    private static boolean isAllowEnterOperation(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (packageName.equals(context.getPackageName())) {
            return true;
        }
        JSONArray allowed = RecommenderState.getCatalogue(context).optJSONArray("enterOperationPackages");
        for (int i = 0; allowed != null && i < allowed.length(); i++) {
            if (packageName.equals(allowed.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The catalogue's events are registered while the service runs.
     */
    private static ArrayList<String> registeredEvents(Context context) {
        ArrayList<String> names = new ArrayList<>();
        JSONArray events = RecommenderState.getCatalogue(context).optJSONArray("events");
        for (int i = 0; !RecommenderState.isStopped(context) && events != null && i < events.length(); i++) {
            names.add(events.optString(i));
        }
        return names;
    }

    /**
     * Writes the reports received so far to files/awareness/log/recommender.log.yyyyMMdd-HHmmss.gz, where the app's
     * log export looks for the module's log.
     */
    private static void copyLog(Context context) {
        File dir = new File(new File(context.getFilesDir(), "awareness"), "log");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "copyCaLog: cannot create " + dir);
            return;
        }
        String date = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
        File file = new File(dir, "recommender.log." + date + ".gz");
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
            for (RecommenderState.Report report : RecommenderState.getReports()) {
                out.write((report + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            Log.e(TAG, "copyCaLog failed: " + e.getMessage());
        }
    }

    /**
     * The module's home page is the app's more-suggestions page.
     */
    private static void openHome(Context context) {
        Intent intent = new Intent().setClassName(context,
                context.getPackageName() + ".ui.activity.MoreSuggestionsActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openHdcHomeAbility: no home page");
        }
    }
}
