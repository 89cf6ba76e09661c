/*
 * Robolectric tests of the ad feedback popup and of the native ad helpers in AdUtils. setUp gives
 * each test a host activity with a 200 by 100 anchor, two feedback options and the two broadcast
 * permissions the popup needs. showPopup calls FeedbackActivity.show2, checks the anchor extras on
 * the intent it records and builds the popup from that intent. Listener calls go into the shared
 * outcomes list, and reporter results are read back from log tags through ShadowLog. The last two
 * tests drive AdUtils with content lists, deep link strings and JSON reports against an INativeAd
 * that records its click and close calls.
 */
package com.huawei.ohos.suggestion.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdFeedbackListener;
import com.huawei.ohos.suggestion.businessmanagement.cloud.entity.PpsAdContent;
import com.huawei.ohos.suggestion.reclib.ad.AdUtils;
import com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.ad.AdAccessProxy;
import com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.ad.entity.PpsAdService;
import com.huawei.openalliance.ad.AdFeedbackManager;
import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.activity.FeedbackActivity;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.data.FeedbackInfo;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.views.feedback.FeedbackShowParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * J43: the ad feedback popup (FeedbackActivity.show2) and native ads through AdUtils with the ad service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * Counts the tests run so far; each setUp advances the clock by that many hours, e.g. 1 hour
     * for the first test and 3 for the third, so every test starts later than any tap an earlier
     * one recorded.
     */
    private static int sTests;

    /**
     * Listener calls in order, each as the listener name plus the event, e.g. "ad disliked"; JUnit
     * makes a new instance per test, so the list starts empty each time.
     */
    private final List<String> outcomes = new ArrayList<>();

    /**
     * The popup's own listener; the prefix "ad" tells its calls apart from the global one's.
     */
    private final AdFeedbackListener listener = listener("ad");

    /**
     * The global listener; the tests expect a failure to show the popup to reach only this one.
     */
    private final AdFeedbackListener globalListener = listener("global");

    private Application app;

    private Activity host;

    private View anchor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the system and the status bar send these broadcasts with the permissions the popup asks for
        shadowOf(app).grantPermissions("android.permission.WRITE_SECURE_SETTINGS",
            "huawei.permission.CLICK_STATUSBAR_BROADCAST");
        // the clock restarts with each test while the popup's fast-tap guard keeps the last tap of the process
        ShadowSystemClock.advanceBy(Duration.ofHours(++sTests));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = new View(host);
        // The size 200 by 100 is what showPopup expects in the anchor_size extra.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 100);
        params.leftMargin = 100;
        params.topMargin = 20;
        host.setContentView(anchor, params);
        // Runs the pending layout so the anchor has its window position and size before any popup
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // Two options; the tests expect the first child of the panel to dislike and the second to
        // like.
        AdFeedbackManager.setNativeAd(() -> Arrays.asList(new FeedbackInfo("Not interested", 1),
            new FeedbackInfo("Like it", 2)));
    }

    @Test
    public void feedbackPopupAtTheAnchorSendsTheChoiceOn() {
        FeedbackActivity popup = showPopup();
        ViewGroup panel = popup.findViewById(R.id.bottom_feedback_view);
        // With the anchor near the top of the window, the panel below the anchor is the one
        // expected.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.top_feedback_view).getVisibility());

        panel.getChildAt(0).performClick();
        assertEquals(app.getString(R.string.hiad_feedback_reduce_such_content), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("ad disliked", "global disliked"), outcomes);
        // The first reported action is 0 here and in the outside-tap test; the second one depends
        // on how the popup ended.
        assertEquals(List.of("0", "2"), reportedFeedback());
        // The popup finishes itself after a choice.
        assertTrue(popup.isFinishing());
    }

    @Test
    public void feedbackPopupClosesOnSystemDialogAndStatusBarBroadcasts() {
        FeedbackActivity first = showPopup();
        assertFalse(first.isFinishing());
        // Robolectric delivers the broadcast through the main looper, so idle() must run before
        // the check.
        app.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());

        // Gets past the popup's fast-tap guard; without it the second show2 would be refused, as
        // the refusal test shows.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        FeedbackActivity second = showPopup();
        app.sendBroadcast(new Intent("com.huawei.intent.action.CLICK_STATUSBAR"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void feedbackPopupAboveALowAnchorClosesOnOutsideTapAndLikeIsReported() {
        ((FrameLayout.LayoutParams) anchor.getLayoutParams()).topMargin = 300;
        // Moving the anchor down to a top margin of 300 makes the popup open above it; the layout
        // is rerun so getLocationInWindow sees the new place.
        anchor.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackActivity popup = showPopup();
        ViewGroup panel = popup.findViewById(R.id.top_feedback_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.bottom_feedback_view).getVisibility());
        // A tap on the root outside the panel closes the popup and is reported as action 3.
        popup.findViewById(R.id.feedback_activity_root).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(List.of("0", "3"), reportedFeedback());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        FeedbackActivity again = showPopup();
        ((ViewGroup) again.findViewById(R.id.top_feedback_view)).getChildAt(1).performClick();
        assertEquals(app.getString(R.string.hiad_feedback_had_feedback), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("ad liked", "global liked"), outcomes);
    }

    @Test
    public void feedbackPopupIsRefusedWithoutOptionsOrOnAFastSecondTap() {
        // With no options, show2 starts nothing and only the global listener hears of the failure.
        AdFeedbackManager.setNativeAd(Collections::emptyList);
        FeedbackActivity.show2(host, new FeedbackShowParams(anchor, listener, globalListener));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(List.of("global show failed"), outcomes);

        AdFeedbackManager.setNativeAd(() -> List.of(new FeedbackInfo("Not interested", 1)));
        // The clock was not advanced after the refused call, so this call is refused as a fast tap
        // even though an option exists, and outcomes gains nothing.
        FeedbackActivity.show2(host, new FeedbackShowParams(anchor, listener, globalListener));
        assertNull(shadowOf(host).getNextStartedActivity());

        // started without the anchor extras the popup closes and tells the global listener
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        FeedbackActivity.show2(host, new FeedbackShowParams(anchor, listener, globalListener));
        Intent intent = shadowOf(host).getNextStartedActivity();
        intent.removeExtra("anchor_size");
        // building the popup from the trimmed intent is expected to make it finish at once.
        assertTrue(Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get().isFinishing());
        // This second failure also reaches only the global listener.
        assertEquals(List.of("global show failed", "global show failed"), outcomes);
    }

    @Test
    public void nativeAdRequestGetsNoAdAndStoresNothing() {
        long start = System.currentTimeMillis();
        // Three contents with sizes 1X2, 1x1 and empty, each with an empty JSON object; nothing is
        // expected to be stored under trace-1.
        AdUtils.parseAndSavePpsAdContent("trace-1", List.of(content("1X2"), content("1x1"), content("")));
        // The call must return within 4 seconds, so it may not block for long waiting for an ad.
        assertTrue(System.currentTimeMillis() - start < 4000);
        assertTrue(AdAccessProxy.getPpsServiceList().stream().noneMatch(ad -> "trace-1".equals(ad.getTraceId())));
        assertEquals("", AdUtils.getAdRequestParameters());
        assertNull(AdUtils.getOaid());
    }

    @Test
    public void adClickCloseAndExposeEventsReachTheAdAndTheReporter() {
        // A plain link is wrapped in a JSON object under the key data; an already wrapped link
        // comes back unchanged, and parseDeepLink unwraps it, giving null for null or for JSON
        // that is not such an object.
        String deepLink = AdUtils.getValidDeepLink("shop://item/7");
        assertEquals("{\"data\":\"shop://item/7\"}", deepLink);
        assertEquals(deepLink, AdUtils.getValidDeepLink(deepLink));
        assertEquals("shop://item/7", AdUtils.parseDeepLink(deepLink));
        assertNull(AdUtils.parseDeepLink(null));
        assertNull(AdUtils.parseDeepLink("[1]"));

        List<String> adEvents = new ArrayList<>();
        PpsAdService service = new PpsAdService();
        service.setServiceId("c7");
        service.setTraceId("trace-7");
        service.setPackageName("com.example.shop");
        service.setDeeplink(deepLink);
        // The ad detail is the serialized ad built below, so the click and close calls it receives
        // land in adEvents.
        service.setAdDetail(INativeAd.Converter.serialization(ad(adEvents)));
        // Saved so that reports with service id c7 and trace id trace-7 can find this service.
        AdAccessProxy.saveAdServiceToDb(List.of(service), List.of(service));
        // JSON with the field names of ReportAd.
        String report = "{\"serviceId\":\"c7\",\"traceId\":\"trace-7\",\"startTime\":5,\"endTime\":9}";

        // no app takes the link yet: the click is recorded, no intentSuccess
        AdUtils.reportAdClickEvent(report);
        assertEquals(List.of("click"), adEvents);
        assertTrue(reporterLog().isEmpty());

        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("shop");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName shop = new ComponentName("com.example.shop", "com.example.shop.ItemActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(shop);
        // An activity of the ad's package now accepts the shop scheme, so the deep link resolves
        // and a click can also lead to intentSuccess.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(shop, filter);
        AdUtils.reportAdClickEvent(report);
        AdUtils.reportOnAdCloseEvent(report);
        // The expose array has one entry that matches the stored service and one for another
        // service id.
        AdUtils.reportAdExposeEvent("[" + report + ",{\"serviceId\":\"other\",\"traceId\":\"trace-7\"}]");
        assertEquals(List.of("click", "click", "close"), adEvents);
        // Both reporter lines end in "ad service not available", so the test expects the events to
        // be logged by the reporter, not sent.
        assertEquals(List.of("reportEvent [intentSuccess], ad service not available",
            "reportEvent [imp], ad service not available"), reporterLog());

        // An unknown trace id matches no stored service, so the ad records no further event.
        AdUtils.reportAdClickEvent("{\"serviceId\":\"c7\",\"traceId\":\"trace-other\"}");
        assertEquals(3, adEvents.size());
    }

    private FeedbackActivity showPopup() {
        FeedbackActivity.show2(host, new FeedbackShowParams(anchor, listener, globalListener));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The location extra must equal the anchor's current window position, which also covers
        // the anchor moved down in the outside-tap test.
        assertArrayEquals(location, intent.getIntArrayExtra("anchor_location"));
        assertArrayEquals(new int[] {200, 100}, intent.getIntArrayExtra("anchor_size"));
        // The shadow only records started activities and does not create them, so the popup is
        // built from the recorded intent.
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private static List<String> reportedFeedback() {
        // Turns each "reportFeedback action X, ..." line into X; a line of another shape stays
        // whole because replaceAll then finds no match.
        return ShadowLog.getLogsForTag("AdReportFeedbackReporter").stream()
            .map(log -> log.msg.replaceAll("reportFeedback action (\\S+),.*", "$1"))
            .collect(Collectors.toList());
    }

    private static List<String> reporterLog() {
        // Whole messages of the event reporter tag, in log order.
        return ShadowLog.getLogsForTag("HiAdEventReporter").stream().map(log -> log.msg)
            .collect(Collectors.toList());
    }

    private AdFeedbackListener listener(String name) {
        // Adds "name liked", "name disliked" or "name show failed" to outcomes for the given name.
        return new AdFeedbackListener() {
            @Override
            public void onAdLiked() {
                outcomes.add(name + " liked");
            }

            @Override
            public void onAdDisliked() {
                outcomes.add(name + " disliked");
            }

            @Override
            public void onAdFeedbackShowFailed() {
                outcomes.add(name + " show failed");
            }
        };
    }

    private static PpsAdContent content(String size) {
        // Ad content of the given size whose content is an empty JSON object.
        PpsAdContent content = new PpsAdContent();
        content.setAdSize(size);
        content.setContent("{}");
        return content;
    }

    private static INativeAd ad(List<String> events) {
        // Returns a fixed content id and creative type and null or 0 elsewhere; only the click and
        // close callbacks record into events, so adEvents shows the order in which the ad was
        // driven.
        return new INativeAd() {
            @Override
            public String getContentId() {
                return "c7_1";
            }

            @Override
            public int getCreativeType() {
                return 2;
            }

            @Override
            public String getAbilityDetailInfo() {
                return null;
            }

            @Override
            public AppInfo getAppInfo() {
                return null;
            }

            @Override
            public String getIntentUri() {
                return null;
            }

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public long getEndTime() {
                return 0;
            }

            @Override
            public String getHwChannelId() {
                return null;
            }

            @Override
            public Map<String, String> getExt() {
                return null;
            }

            @Override
            public List<ImageInfo> getImageInfos() {
                return null;
            }

            @Override
            public void recordClickEvent(android.content.Context context, Map<String, String> extras) {
                events.add("click");
            }

            @Override
            public void onAdClose(android.content.Context context, List<String> reasons) {
                events.add("close");
            }
        };
    }
}
