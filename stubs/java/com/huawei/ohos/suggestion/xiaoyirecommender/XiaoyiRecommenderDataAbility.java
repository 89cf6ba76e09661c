// Replacement for the recommender module (not in the tree): its data provider, answering requestRecServices and notifyUserActions.
package com.huawei.ohos.suggestion.xiaoyirecommender;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.ohos.suggestion.provider.BaseProvider;

import org.json.JSONObject;

/**
 * content://com.huawei.ohos.suggestion.xiaoyirecommender.XiaoyiRecommenderDataAbility
 */
public class XiaoyiRecommenderDataAbility extends BaseProvider {
    private static final String TAG = "XiaoyiRecommenderData";
    private static final String EXTRA = "extra";
    private static final String REC_STATUS = "rec_status";
    private static final String DISLIKE_RESULT_METHOD = "moreSuggestionsDislikeResult";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        if (context == null || method == null) {
            return null;
        }
        Bundle in = extras == null ? new Bundle() : extras;
        switch (method) {
            case "requestRecServices":
                return requestRecServices(context, in);
            case "notifyUserActions":
                return notifyUserActions(context, in);
            default:
                return super.call(method, arg, extras);
        }
    }

    /**
     * A request from a recommender card (formId above 0) shows that the card is on the launcher. Without consent, or
     * with the service stopped, the answer carries rec_status -1 and no data.
     */
    private Bundle requestRecServices(Context context, Bundle in) {
        long formId = in.getLong("formId");
        if (formId > 0) {
            RecommenderState.addCardFormId(context, formId);
        }
        return recommendation(context);
    }

    private static Bundle recommendation(Context context) {
        Bundle result = new Bundle();
        if (!RecommenderState.isServing(context)) {
            result.putInt(REC_STATUS, -1);
            return result;
        }
        result.putInt(REC_STATUS, 0);
        result.putString(EXTRA, RecommendEngine.composed(context));
        return result;
    }

    /**
     * Every action is kept as a report. CLICK counts the use of the service; DISLIKE puts the disliked service on the
     * blacklist and sends the new answer back through the app's provider (method moreSuggestionsDislikeResult).
     */
    private Bundle notifyUserActions(Context context, Bundle in) {
        RecommenderState.addReport("notifyUserActions", in);
        String opType = in.getString("opType");
        if ("CLICK".equals(opType) && !TextUtils.isEmpty(in.getString("serviceId"))) {
            RecommenderState.addClick(context, in.getString("serviceId"));
        } else if ("DISLIKE".equals(opType) && !TextUtils.isEmpty(in.getString("dislikeServiceId"))) {
            String dislikeServiceId = in.getString("dislikeServiceId");
            JSONObject entry = RecommendEngine.blacklistEntry(context, dislikeServiceId);
            if (entry != null) {
                RecommenderState.addToBlacklist(context, entry);
            }
            Bundle answer = recommendation(context);
            answer.putString("serviceId", dislikeServiceId);
            answer.putString("recId", in.getString("recId"));
            answer.putLong("formId", in.getLong("formId"));
            callApp(context, DISLIKE_RESULT_METHOD, answer);
        }
        Bundle result = new Bundle();
        result.putBoolean("result", true);
        return result;
    }

    /**
     * Calls the app's own provider (HiSuggestionHmProvider).
     */
    public static Bundle callApp(Context context, String method, Bundle extras) {
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".hisuggestionhmprovider");
        try {
            return context.getContentResolver().call(uri, method, null, extras);
        } catch (IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "call " + method + " failed: " + e.getMessage());
            return null;
        }
    }
}
