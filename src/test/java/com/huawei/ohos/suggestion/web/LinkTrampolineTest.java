/*
 * Drives the app's link-handling activities the way an outside app would. A VIEW intent is built
 * for a link, resolved through the package manager to exactly one activity, and that activity is
 * created with the intent. Whatever it then starts is read back from the shadow application.
 * openPushLink and openH5Link share this pattern; the push path also sets the referrer by
 * reflection and waits for worker threads. installActivity adds fake packages so resolution can
 * find a browser or launcher, and consent in RecommenderState plus DefaultPrefManager carry state
 * between steps, so the order of setSwitch calls inside a test decides which route is taken.
 */
package com.huawei.ohos.suggestion.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.activity.H5Activity;
import com.huawei.ohos.suggestion.ui.activity.H5WebViewActivity;
import com.huawei.ohos.suggestion.ui.activity.NetworkUnavailableActivity;
import com.huawei.ohos.suggestion.ui.activity.NotifyBarActivity;
import com.huawei.ohos.suggestion.utils.LinkHelper;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The link trampolines (push link, h5 link) and the network-error page, started by their intents as outside callers
 * start them. Links point to 127.0.0.1 only.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTrampolineTest {
    /**
     * Used both to build links and as the expected value in assertions, so it must survive
     * LinkHelper's encoding and decoding unchanged.
     */
    private static final String PAGE = "http://127.0.0.1:8080/campaign.html";

    /**
     * Robolectric's application for the current test; its shadow records started activities, which
     * every helper reads back with getNextStartedActivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** J30: with consent, a push link from an allowed caller (the app itself) opens the in-app page. */
    @Test
    public void pushLinkOpensInAppPage() throws Exception {
        // Consent is switched on before openPushLink creates the activity, so the route is chosen
        // with consent on.
        RecommenderState.setSwitch(app, RecommenderState.KEY_FUSION_PRIVACY_AGREE, true);
        // The app's own package as referrer counts as an allowed caller; pushLink puts channel c7
        // and push service ps1 into the link.
        Intent started = openPushLink(app.getPackageName(), pushLink(PAGE, "ps1", null));
        assertEquals(H5WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra("h5_link"));
        assertEquals("c7", started.getStringExtra("channelId"));
        // On this route the push_service parameter is stored in preferences; pushLinkRoutes checks
        // that this does not happen without consent.
        assertEquals("ps1", DefaultPrefManager.getInstance().getString("wiseMarketPushService"));
    }

    /**
     * J30 routes: a deep link that resolves wins; other callers and no consent get the browser (a chooser), or a toast
     * when there is none; without a referrer nothing opens.
     */
    @Test
    public void pushLinkRoutes() throws Exception {
        RecommenderState.setSwitch(app, RecommenderState.KEY_FUSION_PRIVACY_AGREE, true);
        // With a null referrer openPushLink skips the wait, and nothing is started.
        assertNull(openPushLink(null, pushLink(PAGE, "ps2", null)));

        // No browser is installed yet, so a foreign caller's route ends in the install-a-browser
        // toast; the returned intent is not needed.
        openPushLink("org.example.caller", pushLink(PAGE, "ps2", null));
        assertEquals(app.getString(R.string.please_install_browser_and_open_again),
            ShadowToast.getTextOfLatestToast());

        // From here on one fake browser answers http and https, so the browser route yields a
        // chooser instead of a toast.
        installActivity("org.example.browser", browserFilter());
        // An encoded h5 link with an empty package serves as the deep link; it resolving to
        // H5Activity shows the deep-link route was taken.
        String deepLink = LinkHelper.getEncodedH5Link(PAGE, "");
        Intent started = openPushLink("org.example.caller", pushLink(PAGE, "ps2", deepLink));
        assertEquals(Uri.parse(deepLink), started.getData());
        assertEquals(H5Activity.class.getName(), resolve(started).activityInfo.name);

        // Without a deep link the same foreign caller gets a chooser wrapping a VIEW of the page.
        assertChooserFor(PAGE, openPushLink("org.example.caller", pushLink(PAGE, "ps2", null)));
        // With consent off, even the app itself as caller, with a resolvable deep link, gets the
        // browser chooser, and ps3 is not stored.
        RecommenderState.setSwitch(app, RecommenderState.KEY_FUSION_PRIVACY_AGREE, false);
        assertChooserFor(PAGE, openPushLink(app.getPackageName(), pushLink(PAGE, "ps3", deepLink)));
        assertNotEquals("ps3", DefaultPrefManager.getInstance().getString("wiseMarketPushService"));
    }

    /** J32: the h5 link resolves to H5Activity, which opens the page in the browser. */
    @Test
    public void h5LinkOpensBrowser() {
        installActivity("org.example.browser", browserFilter());
        // checkActivities makes startActivity throw for intents no installed activity answers, so
        // the started intent must match a real component.
        shadowOf(app).checkActivities(true);
        // The second argument names the app to fall back to; a browser exists here, so the
        // fallback is not used.
        Intent started = openH5Link(LinkHelper.getEncodedH5Link(PAGE, "org.example.shop"));
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(PAGE), started.getData());
        assertEquals("org.example.browser", resolve(started).activityInfo.packageName);
    }

    /** J32 without a browser: the named app is launched; with no such app nothing opens. */
    @Test
    public void h5LinkWithoutBrowserLaunchesApp() {
        // Only a launcher entry is installed and no browser, so the page's VIEW intent has no
        // target and H5Activity launches org.example.shop instead.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        installActivity("org.example.shop", launcher);
        shadowOf(app).checkActivities(true);
        Intent started = openH5Link(LinkHelper.getEncodedH5Link(PAGE, "org.example.shop"));
        assertEquals("org.example.shop", started.getComponent().getPackageName());
        // A package with no installed activity leads to no start at all.
        assertNull(openH5Link(LinkHelper.getEncodedH5Link(PAGE, "org.example.missing")));
    }

    /** J33: started for result while offline; settings opens; back returns -1, and 1 once the network is back. */
    @Test
    public void networkPageReturnsState() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so connectivity can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A plain activity acts as the caller that receives the page's result.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // A null active network is how the page sees being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkUnavailableActivity page = openNetworkPage(caller);
        page.findViewById(R.id.btn_settings_network).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Back while offline finishes with network_state -1; the default 0 keeps a missing extra
        // distinct from both results.
        assertEquals(-1, shadowOf(page).getResultIntent().getIntExtra("network_state", 0));

        // A fresh page for the second half, again started through the helper, so the request code
        // is checked again.
        page = openNetworkPage(caller);
        // Tapping the error view while offline keeps the page open.
        page.findViewById(R.id.ll_network_error).performClick();
        assertFalse(page.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(online);
        Thread.sleep(600); // the next tap comes later than the fast-click guard's 500 ms
        page.findViewById(R.id.ll_network_error).performClick();
        assertTrue(page.isFinishing());
        // Once online, the tap finishes the page with RESULT_OK and network_state 1.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("network_state", 0));
    }

    /**
     * Builds a push link on top of LinkHelper's encoded h5web link for the page, then appends
     * channelId c7, the push service and, when given, deep_link; appendQueryParameter encodes the
     * deep link so it nests inside the outer URI.
     */
    private static Uri pushLink(String h5, String pushService, String deepLink) {
        Uri.Builder builder = Uri.parse(LinkHelper.getEncodedH5webLink(h5, "")).buildUpon()
            .appendQueryParameter("channelId", "c7").appendQueryParameter("push_service", pushService);
        if (deepLink != null) {
            builder.appendQueryParameter("deep_link", deepLink);
        }
        return builder.build();
    }

    /**
     * Starts the activity the push link resolves to, with the caller's package as the referrer the system sets,
     * and returns what it starts (null when nothing started).
     */
    private Intent openPushLink(String callerPackage, Uri link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        ResolveInfo target = resolve(intent);
        // The link must resolve to NotifyBarActivity alone; resolve fails the test otherwise.
        assertEquals(NotifyBarActivity.class.getName(), target.activityInfo.name);
        ActivityController<NotifyBarActivity> controller = Robolectric.buildActivity(NotifyBarActivity.class,
            intent.setClassName(app, target.activityInfo.name));
        // mReferrer is the private Activity field holding the referrer, so the activity sees
        // callerPackage as if the system had set it.
        ReflectionHelpers.setField(Activity.class, controller.get(), "mReferrer", callerPackage);
        // Toast count before creation, so the wait below can tell a new toast from earlier ones.
        int toasts = ShadowToast.shownToastCount();
        // Only create runs; the activity must finish there.
        controller.create();
        assertTrue(controller.get().isFinishing());
        // With a referrer the outcome comes from a worker thread, so this waits up to 5 s for
        // either a started activity or a new toast; without one nothing is awaited.
        if (callerPackage != null) {
            WebPageBridgeTest.await(() -> shadowOf(app).peekNextStartedActivity() != null
                || ShadowToast.shownToastCount() > toasts);
        }
        // Null when the wait ended on a toast or nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the activity the h5 link resolves to and returns what it starts (null when nothing started). */
    private Intent openH5Link(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = resolve(intent);
        assertEquals(H5Activity.class.getName(), target.activityInfo.name);
        // setup runs the full lifecycle; no wait follows, so H5Activity must start its target and
        // finish on the main thread.
        H5Activity activity = Robolectric.buildActivity(H5Activity.class,
            intent.setClassName(app, target.activityInfo.name)).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Goes through SettingUtils as callers do: the request is captured from the caller's shadow,
     * its request code must be 100, and its intent builds the page.
     */
    private NetworkUnavailableActivity openNetworkPage(Activity caller) {
        SettingUtils.jumpToNoNetActivity(caller);
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        return Robolectric.buildActivity(NetworkUnavailableActivity.class, request.intent).setup().get();
    }

    /**
     * Checks for a chooser wrapping a VIEW of url that resolves only to the fake browser; a null
     * started intent fails with an exception.
     */
    private void assertChooserFor(String url, Intent started) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent view = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(url), view.getData());
        assertEquals("org.example.browser", resolve(view).activityInfo.packageName);
    }

    /**
     * Requires exactly one matching activity, so an ambiguous or missing resolution fails the test
     * instead of picking one.
     */
    private ResolveInfo resolve(Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * Matches http and https VIEW intents in the default and browsable categories, as a browser
     * declares; implicit startActivity needs the default category.
     */
    private static IntentFilter browserFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        return filter;
    }

    /** Another app on the device with one activity answering the filter. */
    private void installActivity(String packageName, IntentFilter filter) {
        // The fake activity is named after the package plus .Main; the filter is attached to that
        // component.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
