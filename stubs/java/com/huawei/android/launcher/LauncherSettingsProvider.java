// Stand-in for the vendor launcher's settings provider (content://com.huawei.android.launcher.settings): keeps the service cards placed on the home screen.
package com.huawei.android.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.provider.BaseProvider;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * addAbilityForm places a card (bundle, ability, module, form name, dimension) and answers resultType 0 with its new
 * formId; removeAbilityForm takes a card off by formId and bundle. resultType 1 when the card cannot be placed or is
 * not there. Like the system's form manager, it tells the card's provider when a card of the app's own recommender is
 * placed or removed, so the recommender knows whether its card is on the home screen.
 */
public class LauncherSettingsProvider extends BaseProvider {
    public static final String AUTHORITY = "com.huawei.android.launcher.settings";

    private static final String PREFS_NAME = "launcher_home_screen";
    private static final String CARDS = "cards";
    private static final String LAST_FORM_ID = "last_form_id";
    private static final String RESULT_TYPE = "resultType";
    private static final String RECOMMENDER_ABILITY = "com.huawei.ohos.suggestion.xiaoyirecommender.XiaoyiRecAbility";
    private static final int SUCCESS = 0;
    private static final int FAILED = 1;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle in = extras == null ? new Bundle() : extras;
        Bundle out = new Bundle();
        if ("addAbilityForm".equals(method)) {
            long formId = addCard(getContext(), in);
            out.putInt(RESULT_TYPE, formId > 0 ? SUCCESS : FAILED);
            out.putLong("formId", formId);
            return out;
        }
        if ("removeAbilityForm".equals(method)) {
            out.putInt(RESULT_TYPE, removeCard(getContext(), in.getLong("formId"), in.getString("bundleName"))
                    ? SUCCESS : FAILED);
            return out;
        }
        return super.call(method, arg, extras);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The cards on the home screen, each {formId, bundleName, abilityName, moduleName, formName, dimension}.
     */
    public static synchronized JSONArray getCards(Context context) {
        try {
            return new JSONArray(prefs(context).getString(CARDS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static synchronized long addCard(Context context, Bundle in) {
        String bundleName = in.getString("bundleName");
        String abilityName = in.getString("abilityName");
        int dimension = in.getInt("ohos.extra.param.key.form_dimension");
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(abilityName) || dimension <= 0) {
            return -1;
        }
        long formId = prefs(context).getLong(LAST_FORM_ID, 0) + 1;
        JSONArray cards = getCards(context);
        try {
            cards.put(new JSONObject().put("formId", formId).put("bundleName", bundleName)
                    .put("abilityName", abilityName)
                    .put("moduleName", in.getString("ohos.extra.param.key.module_name"))
                    .put("formName", in.getString("ohos.extra.param.key.form_name"))
                    .put("dimension", dimension));
        } catch (JSONException e) {
            return -1;
        }
        prefs(context).edit().putLong(LAST_FORM_ID, formId).putString(CARDS, cards.toString()).apply();
        if (isRecommenderCard(context, bundleName, abilityName)) {
            RecommenderState.addCardFormId(context, formId);
        }
        return formId;
    }

    private static synchronized boolean removeCard(Context context, long formId, String bundleName) {
        JSONArray cards = getCards(context);
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.optJSONObject(i);
            if (card != null && card.optLong("formId") == formId && card.optString("bundleName").equals(bundleName)) {
                cards.remove(i);
                prefs(context).edit().putString(CARDS, cards.toString()).apply();
                if (isRecommenderCard(context, bundleName, card.optString("abilityName"))) {
                    RecommenderState.removeCardFormId(context, formId);
                }
                return true;
            }
        }
        return false;
    }

    private static boolean isRecommenderCard(Context context, String bundleName, String abilityName) {
        return context.getPackageName().equals(bundleName) && RECOMMENDER_ABILITY.equals(abilityName);
    }
}
