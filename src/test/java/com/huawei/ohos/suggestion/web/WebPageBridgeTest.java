/*
 * Opens the app's in-app web activities with the intents the app itself builds, from the dislike
 * dialog or WebViewHelper, or with data URIs. It then reads the loaded URL, the WebViewClient and
 * the registered JavaScript interface from Robolectric's WebView shadow and calls the bridge
 * methods directly, as page script would. Results land in shared state the assertions read:
 * RecommenderState's report list, DefaultPrefManager, the LauncherSettingsProvider card store and
 * the toast shadow. Report positions are taken relative to the list size before a call, because
 * earlier calls in the same test add to it. The static await helper polls for work done on worker
 * threads and is also used by LinkTrampolineTest.
 */
package com.huawei.ohos.suggestion.web;

import static com.huawei.ohos.suggestion.dialogs.GuidePageAndLauncherCardTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.android.launcher.LauncherSettingsProvider;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.service.ComplainMessageJs;
import com.huawei.ohos.suggestion.service.PushNotifyMessageJs;
import com.huawei.ohos.suggestion.ui.activity.ComplainH5WebViewActivity;
import com.huawei.ohos.suggestion.ui.activity.H5WebViewActivity;
import com.huawei.ohos.suggestion.ui.activity.IntroduceWebViewActivity;
import com.huawei.ohos.suggestion.ui.dialog.BlackDislikeDialog;
import com.huawei.ohos.suggestion.utils.WebViewHelper;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The in-app web pages (complaint form, push campaign page, feature intro) and the JS bridges they register: the
 * test calls the bridge objects as the page's script would. Pages are addressed on 127.0.0.1 only.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {
    /**
     * The complaint activity accepts this address, while it refuses example.com.
     */
    private static final String PAGE = "http://127.0.0.1:8080/campaign.html";

    private final Application app = RuntimeEnvironment.getApplication();

    /** J23: the dislike dialog's complaint link opens the form; the form's script fetches its info and submits. */
    @Test
    public void complaintFormFromDislikeDialog() throws Exception {
        // This turns on KEY_PRIVACY_AGREE, a different switch from the fusion consent the
        // push-link tests use.
        RecommenderState.setSwitch(app, RecommenderState.KEY_PRIVACY_AGREE, true);
        Bundle extras = new Bundle();
        extras.putString("dialog_service_name", "Weather");
        BlackDislikeDialog dialog = new BlackDislikeDialog(extras);
        dialog.mOptions = new int[] {2, -1, -1, -1}; // the user's pick, as refreshOptions leaves it
        // Starts the complaint activity from the application; the intent is read back below to
        // build it.
        dialog.jumpToComplainActivity();

        Intent started = shadowOf(app).getNextStartedActivity();
        ComplainH5WebViewActivity page = Robolectric.buildActivity(ComplainH5WebViewActivity.class, started)
            .setup().get();
        WebView webView = page.findViewById(R.id.webview);
        // The form loads the complaint center URL from string resources.
        assertEquals(app.getString(R.string.complain_center_url), shadowOf(webView).getLastLoadedUrl());
        ComplainMessageJs bridge = (ComplainMessageJs) shadowOf(webView).getJavascriptInterface("complainJSInterface");

        // The bridge returns JSON text carrying the appId, the service name from the dialog extras
        // and a device id.
        JSONObject info = new JSONObject(bridge.complainAddInfo());
        assertEquals("<complain-app-id>", info.getString("appId"));
        assertEquals("Weather", info.getJSONObject("additionalContext").getString("appName"));
        // The device id is generated once and stored under content_complain_uuid; a second call
        // returns the same value.
        String uuid = info.getString("deviceId");
        assertEquals(uuid, DefaultPrefManager.getInstance().getString("content_complain_uuid"));
        assertEquals(uuid, new JSONObject(bridge.complainAddInfo()).getString("deviceId"));

        // Reports are counted before submitting so the two new ones are found by offset.
        int before = RecommenderState.getReports().size();
        // Reason type 3 fills the last option slot: the first report's optionList turns from [2,
        // -1, -1, -1] into [2, -1, -1, 5], and the second lists only the set options [2, 5] with
        // the reason wrapped as [3].
        bridge.afterSubmit("{\"complainReasonType\":\"3\"}");
        List<RecommenderState.Report> reports = RecommenderState.getReports();
        assertEquals("onContentComplainSubmitEvent", reports.get(before).method);
        assertEquals("[2, -1, -1, 5]", reports.get(before).extras.get("optionList"));
        assertEquals("reportContentComplainSubmitEvent", reports.get(before + 1).method);
        assertEquals("[3]", reports.get(before + 1).extras.get("complainReasonType"));
        assertEquals("[2, 5]", reports.get(before + 1).extras.get("reportOptionList"));
    }

    /**
     * J23: the form's bridge is given to the complaint center's host alone, on load and on navigation; an image
     * that fails leaves the loaded form in view.
     */
    @Test
    public void complaintFormOpensOnlyOnTheComplaintCentersHost() {
        // A host other than the complaint center's: the activity finishes during setup and loads
        // nothing.
        ComplainH5WebViewActivity other = Robolectric.buildActivity(ComplainH5WebViewActivity.class,
            new Intent(app, ComplainH5WebViewActivity.class).putExtra("h5", "http://example.com/form.html")).setup().get();
        assertTrue(other.isFinishing());
        assertNull(shadowOf((WebView) other.findViewById(R.id.webview)).getLastLoadedUrl());

        ComplainH5WebViewActivity page = Robolectric.buildActivity(ComplainH5WebViewActivity.class,
            new Intent(app, ComplainH5WebViewActivity.class).putExtra("h5", PAGE)).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // true means the WebView does not follow the link, so navigation to another host is
        // blocked, while the same host with a query string loads.
        assertTrue(client.shouldOverrideUrlLoading(webView, request(Uri.parse("http://example.com/next.html"), true)));
        assertFalse(client.shouldOverrideUrlLoading(webView, request(Uri.parse(PAGE + "?step=2"), true)));
        // A failed image request with a null error must leave the network error view hidden.
        client.onReceivedError(webView, request(Uri.parse("http://127.0.0.1:8080/missing.png"), false), null);
        assertEquals(View.GONE, page.findViewById(R.id.complain_network_unavailable).getVisibility());
    }

    /** J31: the campaign page asks whether the card is on the launcher and adds it (the app is a system app). */
    @Test
    public void campaignPageChecksAndAddsCard() throws Exception {
        // FLAG_SYSTEM is set on the shared application info, so the app counts as a system app
        // when it adds the card.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
        // Registers the launcher provider, so the bridge's queries and inserts reach the store
        // that getCards reads.
        Robolectric.setupContentProvider(LauncherSettingsProvider.class, LauncherSettingsProvider.AUTHORITY);
        WebViewHelper.startH5WebViewActivity(app, PAGE, "c7");
        H5WebViewActivity page = Robolectric.buildActivity(H5WebViewActivity.class,
            shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        PushNotifyMessageJs bridge = (PushNotifyMessageJs) shadowOf(webView).getJavascriptInterface("xiaoyiSuggestion");

        // No card has been added yet, so the answer is false.
        assertFalse(bridge.isExistInLauncher());
        int before = RecommenderState.getReports().size();
        // Adding inserts one card of dimension 3 for this package, sends a parsePushServiceRefresh
        // report with needRefresh false, and stores channel c7 from the page's intent.
        assertTrue(bridge.addXiaoyiFaToLauncher());
        assertEquals(1, LauncherSettingsProvider.getCards(app).length());
        assertEquals(3, LauncherSettingsProvider.getCards(app).getJSONObject(0).getInt("dimension"));
        assertEquals(app.getPackageName(), LauncherSettingsProvider.getCards(app).getJSONObject(0).getString("bundleName"));
        assertEquals("parsePushServiceRefresh", RecommenderState.getReports().get(before).method);
        assertEquals("false", RecommenderState.getReports().get(before).extras.get("needRefresh"));
        assertEquals("c7", DefaultPrefManager.getInstance().getString("channelId"));
        // The success toast is posted to the main looper, so it appears only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.adding_succeeded), ShadowToast.getTextOfLatestToast());
        assertTrue(bridge.addXiaoyiFaToLauncher()); // within 2 s: answered, not sent again
        assertEquals(1, LauncherSettingsProvider.getCards(app).length());

        // Now the card exists: isExistInLauncher answers true at once, while its refresh report,
        // with needRefresh true, comes later.
        before = RecommenderState.getReports().size();
        assertTrue(bridge.isExistInLauncher());
        // Copied into an effectively final local for the lambda, since before is reassigned above.
        int sent = before;
        await(() -> RecommenderState.getReports().size() > sent); // sent from a worker thread
        assertEquals("parsePushServiceRefresh", RecommenderState.getReports().get(before).method);
        assertEquals("true", RecommenderState.getReports().get(before).extras.get("needRefresh"));
    }

    /** J31: the feature intro page opens the same way and registers the same bridge. */
    @Test
    public void introPageFromHelper() {
        // Channel c9 differs from the c7 used elsewhere, so the bridge's value proves it came from
        // this call.
        WebViewHelper.startIntroduceWebViewActivity(app, "Intro", PAGE, "c9");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroduceWebViewActivity.class.getName(), started.getComponent().getClassName());
        IntroduceWebViewActivity page = Robolectric.buildActivity(IntroduceWebViewActivity.class, started)
            .setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        PushNotifyMessageJs bridge = (PushNotifyMessageJs) shadowOf(webView).getJavascriptInterface("xiaoyiSuggestion");
        // Read straight from the bridge's field.
        assertEquals("c9", bridge.mChannelId);
    }

    /**
     * Both pages opened by data URI while offline: the error view shows and nothing loads; when the network comes
     * back the page loads on the connectivity broadcast. Settings opens from the error view.
     */
    @Test
    public void pagesWaitForNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore connectivity later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        List<Activity> pages = new ArrayList<>();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Opened by data URI with the page encoded in the h5_link or h5 query parameter, not by
        // extras.
        pages.add(Robolectric.buildActivity(H5WebViewActivity.class, new Intent(app, H5WebViewActivity.class)
            .setData(Uri.parse("xiaoyirecommender://hag/h5web?h5_link=" + Uri.encode(PAGE)))).setup().get());
        pages.add(Robolectric.buildActivity(ComplainH5WebViewActivity.class,
            new Intent(app, ComplainH5WebViewActivity.class).setData(Uri.parse("xiaoyirecommender://hag/complain?h5="
                + Uri.encode(PAGE)))).setup().get());
        // While offline both pages show the error view, load no URL, and their settings button
        // starts system settings.
        for (Activity page : pages) {
            assertEquals(View.VISIBLE, page.findViewById(R.id.complain_network_unavailable).getVisibility());
            assertNull(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            page.findViewById(R.id.btn_settings_network).performClick();
            assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        }
        shadowOf(cm).setActiveNetworkInfo(online);
        // The connectivity broadcast triggers the load; idling the main looper delivers it to the
        // pages' receivers.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        for (Activity page : pages) {
            assertEquals(View.GONE, page.findViewById(R.id.complain_network_unavailable).getVisibility());
            assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    /** Waits (up to 5 s) for what the app's worker threads do, running the main looper meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 s, idling the main looper each round so work
        // posted back from worker threads runs; the final assertion fails if the condition never
        // held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("worker thread done", done.getAsBoolean());
    }

}
