/*
 * Checks the agreement pages: the URL each document loads online, the bundled HTML shown while the
 * device is not provisioned, the retry view when offline, the change history list, and the
 * open-source notices. start builds any page from the given intent. webView and localPage read
 * what the shared WebView loaded through Robolectric's shadow, either the last URL or the last
 * data loaded with a base URL. setUp clears the overlay permission and the static
 * start-in-settings flag so that each test begins from the same state.
 */
package com.huawei.ohos.suggestion.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.dialogs.GuidePageAndLauncherCardTest;
import com.huawei.ohos.suggestion.ui.activity.OpenSourceActivity;
import com.huawei.ohos.suggestion.ui.activity.PrivacyActivity;
import com.huawei.ohos.suggestion.ui.activity.PrivacyChangeDetailActivity;
import com.huawei.ohos.suggestion.ui.activity.SdkListActivity;
import com.huawei.ohos.suggestion.ui.activity.UserAgreementActivity;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.PrivacyJs;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

/**
 * The agreement documents online and offline, the change history and the open-source notices (J15, J16).
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementPagesTest {
    /**
     * Base of the privacy document URL the pages build; most tests compare the query string that
     * follows it.
     */
    private static final String PRIVACY_URL = "http://127.0.0.1:8080/privacy";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
        // kept in a static field by the app; another test may have left it set
        ActivityUtils.setIsStartXiaoYiInSettings(false);
        // Under Robolectric, SystemClock.sleep advances the simulated clock by a second instead of
        // blocking, as PrivacyConsentTest does for its click-time check.
        SystemClock.sleep(1000);
    }

    /**
     * setClass points the given intent at the page class, so callers supply only the extras; setup
     * runs the page through create, start and resume.
     */
    private <T extends Activity> T start(Class<T> page, Intent intent) {
        return Robolectric.buildActivity(page, intent.setClass(app, page)).setup().get();
    }

    private static WebView webView(Activity page) {
        return page.findViewById(R.id.protocal_webview);
    }

    /**
     * Pages that show bundled HTML load it as data with a base URL rather than by URL, so this
     * returns that data.
     */
    private static String localPage(Activity page) {
        return shadowOf(webView(page)).getLastLoadDataWithBaseURL().data;
    }

    // J15: a document opened from a consent dialog loads the URL of the asset plus its query; Back reopens the dialog.
    @Test
    public void privacyPageOnlineLoadsAssetUrlAndBackReopensDialog() {
        // Opened from the change-notify dialog with the overlay permission granted; Back is
        // expected to bring that dialog up again.
        ShadowSettings.setCanDrawOverlays(true);
        PrivacyActivity page = start(PrivacyActivity.class, new Intent().putExtra("urlVersion", "20221208")
                .putExtra("branchId", "3").putExtra("dialogSource", "showPrivacyChangeNotifyDialog"));

        // The query carries branchId 3 and the version from the extras, contenttag privacy_page
        // for a document opened from a dialog, and fixed country and language values.
        assertEquals(PRIVACY_URL + "?country=CN&language=en_us&branchid=3&contenttag=privacy_page&version=20221208",
                shadowOf(webView(page)).getLastLoadedUrl());
        // The page exposes a PrivacyJs object to the document's script under the name checkMore.
        assertTrue(shadowOf(webView(page)).getJavascriptInterface("checkMore") instanceof PrivacyJs);

        // Back finishes the page, and the newest dialog must be the change notice, showing and
        // titled with change_notice_title.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.change_notice_title), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void documentsWithoutVersionUseDefaultsAndTheirOwnTag() {
        // Without a branchId extra the branch falls back to 0, and the SDK list uses its own
        // contenttag, 3rdsdk.
        SdkListActivity page = start(SdkListActivity.class, new Intent().putExtra("urlVersion", "20221208"));
        assertEquals(PRIVACY_URL + "?country=CN&language=en_us&branchid=0&contenttag=3rdsdk&version=20221208",
                shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.sdk_list), page.getActionBar().getTitle().toString());
    }

    @Test
    public void privacyPageFollowsTheVersionTheUserAgreedTo() {
        // Once consent has been recorded with a version, an online privacy page opened with no
        // extras asks for that version, with contenttag suggestion21 and a theme name.
        RecommenderState.agreePrivacy(app, 1, 7, "20211206");
        PrivacyActivity online = start(PrivacyActivity.class, new Intent());
        assertEquals(PRIVACY_URL + "?country=CN&language=en_us&branchid=0&version=20211206&contenttag=suggestion21"
                + "&themeName=huawei", shadowOf(webView(online)).getLastLoadedUrl());

        // DEVICE_PROVISIONED 0 means setup has not finished; the page then shows a bundled
        // previous privacy statement as data and loads no URL.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0);
        PrivacyActivity oobe = start(PrivacyActivity.class, new Intent());
        assertTrue(localPage(oobe).contains("previous version of the privacy statement"));
        assertNull(shadowOf(webView(oobe)).getLastLoadedUrl());
    }

    @Test
    public void setupWizardShowsTheBundledPage() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0);
        UserAgreementActivity page = start(UserAgreementActivity.class, new Intent());
        assertTrue(localPage(page).contains("<h1>User Agreement</h1>"));
        assertEquals(View.VISIBLE, webView(page).getVisibility());
    }

    @Test
    public void offlineShowsRetryViewAndRetryLoadsThePage() {
        // A null active network counts as offline, so the page shows the network-unavailable view
        // and loads nothing.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UserAgreementActivity page = start(UserAgreementActivity.class, new Intent());
        assertEquals(View.VISIBLE, page.findViewById(R.id.protocal_network_unavailable).getVisibility());
        assertNull(shadowOf(webView(page)).getLastLoadedUrl());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Tapping the error area after connecting retries: the terms URL is loaded, here with an
        // empty contenttag, and the unavailable view is hidden.
        page.findViewById(R.id.ll_network_error).performClick();
        assertEquals("http://127.0.0.1:8080/terms?country=CN&language=en_us&branchid=0&contenttag=&version=20221208",
                shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.protocal_network_unavailable).getVisibility());
    }

    @Test
    public void aFailedImageKeepsTheLoadedPage() {
        UserAgreementActivity page = start(UserAgreementActivity.class, new Intent());
        WebViewClient client = shadowOf(webView(page)).getWebViewClient();
        // An error for an image request, followed by the page finishing, must not switch the page
        // to the error view or hide the WebView.
        client.onReceivedError(webView(page), GuidePageAndLauncherCardTest.request(
                Uri.parse("http://127.0.0.1:8080/logo.png"), false), null);
        client.onPageFinished(webView(page), shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.protocal_network_unavailable).getVisibility());
        assertEquals(View.VISIBLE, webView(page).getVisibility());
    }

    @Test
    public void changeHistoryRowOpensThatVersion() throws InterruptedException {
        PrivacyChangeDetailActivity history = start(PrivacyChangeDetailActivity.class,
                new Intent().putExtra("dialogSource", "showPrivacyChangeNotifyDialog"));
        // The loop below polls up to 500 times, 10 ms apart, idling the main looper each time
        // until at least two rows exist.
        RecyclerView rows = history.findViewById(R.id.rv_privacy_statement);
        // the history is read on a worker thread and shown through the main thread
        for (int i = 0; i < 500 && rows.getChildCount() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        TextView older = rows.getChildAt(1).findViewById(R.id.tv_title);
        // The first row reads as the current version, and the second shows the older version's
        // date formatted as month, day and year.
        assertEquals(app.getString(R.string.current_version),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Dec 06 2021", older.getText().toString());

        // Clicking an older row opens the privacy page for that row's version with contenttag
        // privacy_page.
        rows.getChildAt(1).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertEquals(PRIVACY_URL + "?country=CN&language=en_us&branchid=0&contenttag=privacy_page&version=20211206",
                shadowOf(webView(page)).getLastLoadedUrl());
    }

    // J16
    @Test
    public void openSourceNoticesLoadTheirUrl() {
        OpenSourceActivity page = start(OpenSourceActivity.class, new Intent());
        WebView webView = page.findViewById(R.id.open_source_webview);
        // The notices load the URL held in a string resource, which in this setup starts with the
        // local host prefix.
        assertEquals(app.getString(R.string.open_source_webview_url), shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1:"));
        assertEquals(app.getString(R.string.settings_opensource_content), page.getActionBar().getTitle().toString());
    }
}
