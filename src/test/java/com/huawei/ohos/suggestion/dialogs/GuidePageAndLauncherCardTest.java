package com.huawei.ohos.suggestion.dialogs;

import static com.huawei.ohos.suggestion.dialogs.RecommenderDialogsTest.FA_INFO;
import static com.huawei.ohos.suggestion.dialogs.RecommenderDialogsTest.call;
import static com.huawei.ohos.suggestion.dialogs.RecommenderDialogsTest.click;
import static com.huawei.ohos.suggestion.dialogs.RecommenderDialogsTest.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.huawei.android.launcher.LauncherSettingsProvider;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.activity.FAGuideActivity;
import com.huawei.ohos.suggestion.ui.activity.NetworkUnavailableActivity;
import com.huawei.ohos.suggestion.ui.activity.XiaoyiRecSettingsActivity;
import com.huawei.ohos.suggestion.utils.LauncherUtils;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * J24 guide page started by its data URI, J26 the recommender card on the launcher: removeXiaoYiFa, the remove tips
 * dialog and adding the card, against the launcher's settings provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)

public class GuidePageAndLauncherCardTest {
    private Application app;
    private int seen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Report count at setUp; reports() passes it on so only this test's reports are looked at.
        seen = RecommenderState.getReports().size();
        // Creating the provider under its authority routes the app's launcher calls to this
        // instance for the test.
        Robolectric.buildContentProvider(LauncherSettingsProvider.class).create(LauncherSettingsProvider.AUTHORITY);
        // the app's preference holder outlives each test's application
        DefaultPrefManager.getInstance().saveBoolean("addToDesktopDialogClicked", false);
    }

    /**
     * Reports for the given method made since setUp, asking RecommenderDialogsTest for at least
     * atLeast of them.
     */
    private List<Map<String, String>> reports(String method, int atLeast) throws InterruptedException {
        return RecommenderDialogsTest.reports(seen, method, atLeast);
    }

    /**
     * Builds the page's data URI from fixed query values. Only level and the optional parentFormId
     * vary, and parentFormId is left out entirely when null. setup() takes the activity through
     * create, start and resume.
     */
    private FAGuideActivity openGuidePage(String level, Long parentFormId) {
        Uri.Builder data = new Uri.Builder().scheme("xiaoyirecommender").authority("faguide")
                .appendQueryParameter("h5Url", "file:///android_asset/localhtml/guide.html")
                .appendQueryParameter("faInfo", FA_INFO).appendQueryParameter("serviceId", "svc_weather")
                .appendQueryParameter("headText", "Weather card").appendQueryParameter("recommendationLevel", level)
                .appendQueryParameter("patternType", "p1");
        if (parentFormId != null) {
            data.appendQueryParameter("parentFormId", String.valueOf(parentFormId));
        }
        return Robolectric.buildActivity(FAGuideActivity.class,
                new Intent(app, FAGuideActivity.class).setData(data.build())).setup().get();
    }

    /**
     * The add must report ADD_SUCCESS; the new card is taken to be the last entry in the
     * provider's list.
     */
    private long addRecommenderCard() throws Exception {
        assertEquals(LauncherUtils.ADD_SUCCESS, LauncherUtils.addXiaoyi2x2FaToLauncher(true));
        return lastCard().getLong("formId");
    }

    private JSONObject lastCard() throws Exception {
        // Throws JSONException on an empty list, because index -1 is out of range.
        return LauncherSettingsProvider.getCards(app).getJSONObject(LauncherSettingsProvider.getCards(app).length() - 1);
    }

    private static Bundle formId(long formId) {
        Bundle extras = new Bundle();
        extras.putLong("formId", formId);
        return extras;
    }

    @Test
    public void guidePageTryNowAsksForTheCardOfTheMoreSuggestionsGuide() throws Exception {
        // Strong level with parent form 9: the title comes from headText and only the try-now
        // button is visible. The click reports form id "9" together with the bundle name found in
        // FA_INFO.
        FAGuideActivity page = openGuidePage("strong", 9L);
        assertEquals("Weather card", page.getActionBar().getTitle().toString());
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/localhtml/guide.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.btn_negative).getVisibility());
        TextView tryNow = page.findViewById(R.id.btn_positive);
        assertEquals(app.getString(R.string.not_bad_try_now), tryNow.getText().toString());
        click(tryNow);

        assertTrue(page.isFinishing());
        Map<String, String> refresh = reports("moreSuggestionGuideClickRefresh", 1).get(0);
        assertEquals("launcher", refresh.get("option"));
        assertEquals("com.example.weather", refresh.get("bundleName"));
        assertEquals("9", refresh.get("formId"));
        Map<String, String> clicked = reports("notifyUserActions", 1).get(0);
        assertEquals("GUIDE_CARD_CLICK", clicked.get("opType"));
        assertEquals("2", clicked.get("guidanceStyle"));
        assertEquals("1", clicked.get("clickStatus"));
        assertEquals("svc_weather", clicked.get("serviceId"));
    }

    @Test
    public void weakGuidePageNotInterestedDislikesTheGuideCard() throws Exception {
        // Weak level shows the not-interested button as well, and clicking it dislikes the guide
        // card instead of asking for it.
        FAGuideActivity page = openGuidePage("weak", 0L);
        TextView notInterested = page.findViewById(R.id.btn_negative);
        assertEquals(View.VISIBLE, notInterested.getVisibility());
        assertEquals(app.getString(R.string.pop_menu_xiaoyi_not_interested), notInterested.getText().toString());
        click(notInterested);

        assertTrue(page.isFinishing());
        Map<String, String> dislike = reports("guideCardDislikeClickEvent", 1).get(0);
        assertEquals("svc_weather", dislike.get("serviceId"));
        assertEquals("false", dislike.get("isMoreSuggestion"));
        assertEquals("p1", dislike.get("patternType"));
        assertEquals("2", dislike.get("jumpType"));
        assertEquals("false", reports("notifyUserActions", 1).get(0).get("stillPush"));
    }

    @Test
    public void offlineGuidePageGoesToTheNetworkPageAndReloadsOnReturn() {
        // A host-lookup error on the main frame sends the page to NetworkUnavailableActivity with
        // request code 100 and blanks the WebView. A RESULT_OK with network_state 1 then reloads
        // the URL that failed.
        FAGuideActivity page = openGuidePage("strong", 0L);
        WebView webView = page.findViewById(R.id.webview);
        Uri failed = Uri.parse("https://127.0.0.1:9/guide.html");
        // The callback is invoked by hand, so nothing is fetched from this URL.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(failed, true), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "offline";
            }
        });

        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(NetworkUnavailableActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(100, next.requestCode);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        shadowOf(page).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("network_state", 1));
        assertEquals(failed.toString(), shadowOf(webView).getLastLoadedUrl());
    }

    /** A link without its card's form id still opens the page; an image of the page that is missing keeps it. */
    @Test
    public void guidePageOpensWithoutFormIdAndKeepsItselfWhenAnImageIsMissing() {
        FAGuideActivity page = openGuidePage("strong", null);
        assertFalse(page.isFinishing());
        WebView webView = page.findViewById(R.id.webview);
        // The 404 is for a subresource (isForMainFrame false): no network page is started and the
        // loaded URL stays the guide page.
        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView,
                request(Uri.parse("https://127.0.0.1:9/missing.png"), false),
                new WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));

        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertEquals("file:///android_asset/localhtml/guide.html", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * A GET request of the page itself or, with isForMainFrame false, of one of its resources.
     */
    public static WebResourceRequest request(Uri url, boolean isForMainFrame) {
        // Only getUrl and isForMainFrame vary; the request is always a GET with no redirect, no
        // gesture and no headers.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return url;
            }

            @Override
            public boolean isForMainFrame() {
                return isForMainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return java.util.Collections.emptyMap();
            }
        };
    }

    @Test
    public void removeXiaoYiFaTakesTheCardOffTheHomeScreen() throws Exception {
        // The card must be absent before it is added, so a card left over from another test would
        // fail here.
        assertFalse(XiaoyiManager.getInstance().isExistInLauncher());
        long card = addRecommenderCard();
        assertTrue(XiaoyiManager.getInstance().isExistInLauncher());

        assertTrue(call("removeXiaoYiFa", formId(card)).getBoolean("result"));
        assertFalse(XiaoyiManager.getInstance().isExistInLauncher());
        assertEquals(0, LauncherSettingsProvider.getCards(app).length());
        // a card no longer there, or no card id at all, gives false
        assertFalse(call("removeXiaoYiFa", formId(card)).getBoolean("result"));
        assertFalse(call("removeXiaoYiFa", new Bundle()).getBoolean("result"));
    }

    @Test
    public void removeTipsDialogRemovesTheCardOnConfirmOrAtOnceWithoutOverlay() throws Exception {
        // With overlay permission the tips dialog is shown and the card is removed only on
        // confirm. Without it, the card is removed at once with no dialog, and the expose report
        // carries dialogType "2" instead of "1".
        ShadowSettings.setCanDrawOverlays(true);
        long card = addRecommenderCard();
        call("showRemoveXiaoYiCardTipsDialog", formId(card));
        AlertDialog dialog = shownDialog();
        Map<String, String> expose = reports("commonDialogExposeReport", 1).get(0);
        assertEquals("E008", expose.get("eventId"));
        assertEquals("1", expose.get("dialogType"));
        assertTrue(XiaoyiManager.getInstance().isExistInLauncher());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        assertFalse(dialog.isShowing());
        assertFalse(XiaoyiManager.getInstance().isExistInLauncher());
        Map<String, String> clicked = reports("commonDialogClickReport", 1).get(0);
        assertEquals("A018", clicked.get("eventId"));
        assertEquals("0", clicked.get("motionId"));
        // Expose and click reports of one dialog share a sessionId.
        assertEquals(expose.get("sessionId"), clicked.get("sessionId"));

        ShadowSettings.setCanDrawOverlays(false);
        // Cleared so that getLatestDialog returns null unless the second call shows a new dialog.
        ShadowDialog.reset();
        card = addRecommenderCard();
        call("showRemoveXiaoYiCardTipsDialog", formId(card));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(XiaoyiManager.getInstance().isExistInLauncher());
        assertEquals("2", reports("commonDialogExposeReport", 2).get(1).get("dialogType"));
    }

    @Test
    public void settingsGuideAddsTheCardToTheHomeScreen() throws Exception {
        // Marking the app as a system app is what lets LauncherUtils add the card directly; the
        // next test leaves the flag off.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
        RecommenderState.agreePrivacy(app, 1, 1, "");
        Robolectric.buildActivity(XiaoyiRecSettingsActivity.class, new Intent(app, XiaoyiRecSettingsActivity.class))
                .setup();
        AlertDialog guide = shownDialog();
        click(guide.findViewById(R.id.btn_experience_now));

        assertFalse(guide.isShowing());
        assertEquals(app.getString(R.string.adding_succeeded), ShadowToast.getTextOfLatestToast());
        JSONObject card = lastCard();
        assertEquals(app.getPackageName(), card.getString("bundleName"));
        // The card records this app as its bundle and dimension 3.
        assertEquals(3, card.getInt("dimension"));
        assertTrue(XiaoyiManager.getInstance().isExistInLauncher());
        assertEquals("1", reports("reportNewUserDialogClick", 1).get(0).get("motionId"));

        // with the card on the home screen the guide is not offered again
        ShadowDialog.reset();
        Robolectric.buildActivity(XiaoyiRecSettingsActivity.class, new Intent(app, XiaoyiRecSettingsActivity.class))
                .setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutSystemRightsTheGuideOpensTheCardManagerOrSaysAddingFailed() {
        // Without FLAG_SYSTEM the guide cannot add the card. With no card manager installed it
        // toasts adding_failed; once an activity handles the CARD_MANAGER action, the click opens
        // it instead and shows no toast.
        RecommenderState.agreePrivacy(app, 1, 1, "");
        Robolectric.buildActivity(XiaoyiRecSettingsActivity.class, new Intent(app, XiaoyiRecSettingsActivity.class))
                .setup();
        click(shownDialog().findViewById(R.id.btn_experience_now));
        assertEquals(app.getString(R.string.adding_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, LauncherSettingsProvider.getCards(app).length());

        ComponentName manager = new ComponentName("com.huawei.android.launcher", "com.huawei.android.launcher.CardManager");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(manager);
        IntentFilter cardManager = new IntentFilter("com.huawei.android.launcher.action.CARD_MANAGER");
        cardManager.addCategory(Intent.CATEGORY_DEFAULT);
        // The DEFAULT category is needed for the implicit CARD_MANAGER intent to resolve to this
        // activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(manager, cardManager);
        // Cleared again, as in setUp, before the second settings page so the guide dialog is shown
        // for it.
        DefaultPrefManager.getInstance().saveBoolean("addToDesktopDialogClicked", false);
        ShadowToast.reset();
        Robolectric.buildActivity(XiaoyiRecSettingsActivity.class, new Intent(app, XiaoyiRecSettingsActivity.class))
                .setup();
        // Drops activities started while the settings page was set up, so the next read returns
        // the one started by the click.
        shadowOf(app).clearNextStartedActivities();
        click(shownDialog().findViewById(R.id.btn_experience_now));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.android.launcher", started.getPackage());
        // The card manager is told which bundle's card to add through the bundleName extra.
        assertEquals(app.getPackageName(), started.getStringExtra("bundleName"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
