/*
 * Starts MoreSuggestionsActivity from a card deep link under Robolectric with native graphics, and
 * checks what the page shows, how taps and a long-press dislike behave, and what it reports. setUp
 * installs three launchable apps and grants consent before each test. Worker threads load the
 * page, so waitUntil repeatedly advances the main looper's clock and sleeps until a condition
 * holds, and settle does the same for a fixed span when there is nothing to wait for. Reports are
 * read from RecommenderState's list after a mark taken at the start of the test, filtered by
 * opType and matched by substrings of each report's toString.
 */
package com.huawei.ohos.suggestion.moresuggestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.activity.MoreSuggestionsActivity;
import com.huawei.ohos.suggestion.ui.customui.AbilityView;
import com.huawei.ohos.suggestion.ui.customui.AppView;
import com.huawei.ohos.suggestion.ui.customui.PopItemView;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The more-suggestions page as a launcher card starts it (J18-J20).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreSuggestionsTest {
    /**
     * The ENTER report is expected to echo recId, subRecId, formId and dimen from this query, and
     * the DISLIKE report to carry its serviceId svc_card.
     */
    static final String CARD_URI = "xiaoyirecommender://hag/moresuggestions?recId=r1&subRecId=2&formId=77&dimen=2"
            + "&serviceId=svc_card&source=1";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        installApp(app, "com.example.mail", "Mail");
        installApp(app, "com.example.maps", "Maps");
        installApp(app, "com.example.notes", "Notes");
        // Consent is granted for each test; the no-consent test revokes it first.
        XiaoyiManager.getInstance().agreePrivacy(1, 0);
    }

    /**
     * Registers a package with a MAIN/LAUNCHER activity so it shows up in launcher-intent queries.
     */
    static void installApp(Application app, String packageName, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // hashCode % 1000 can be negative, hence abs, so the uid falls between 10100 and 11099.
        // Two packages can land on the same uid.
        info.applicationInfo.uid = 10100 + Math.abs(packageName.hashCode() % 1000);
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        // up to 15 s of real time for the worker threads, on a loaded machine too
        long deadline = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            // Each round advances the looper clock by 20 ms, running the tasks that come due, then
            // sleeps 10 ms of real time so the worker threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checks the condition once more so that a timeout fails with the given description.
        assertTrue(what, condition.getAsBoolean());
    }

    /** Lets the worker threads answer and the main looper run what they posted. */
    static void settle() {
        // 50 rounds advance the looper by 1 s and sleep at least 0.5 s of real time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children, and empty texts
        // are not collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static List<String> reports(String opType, int from) {
        List<RecommenderState.Report> all = RecommenderState.getReports();
        // Matches on the opType inside the extras, then turns each report into text with its
        // toString. The callers' substring checks such as "recId=r1" depend on that format.
        return all.subList(from, all.size()).stream()
                .filter(r -> opType.equals(r.extras.get("opType")))
                .map(Object::toString)
                .collect(Collectors.toList());
    }

    /** The text keeps a contrast of at least 4.5:1 with the centre of the page's background. */
    static void assertReadable(Activity page, TextView text) {
        // Assumes the window background is a BitmapDrawable and samples its centre pixel.
        // ColorUtils.calculateContrast throws IllegalArgumentException if that pixel is not
        // opaque.
        Bitmap background = ((BitmapDrawable) page.getWindow().getDecorView().getBackground()).getBitmap();
        int color = background.getPixel(background.getWidth() / 2, background.getHeight() / 2);
        double contrast = ColorUtils.calculateContrast(text.getCurrentTextColor(), color);
        assertTrue(text.getText() + ": contrast " + contrast, contrast >= 4.5);
    }

    static MoreSuggestionsActivity startFromCard(Application app) {
        Intent intent = new Intent(app, MoreSuggestionsActivity.class).setData(Uri.parse(CARD_URI));
        MoreSuggestionsActivity activity = Robolectric.buildActivity(MoreSuggestionsActivity.class, intent)
                .setup().get();
        // The page counts as shown once the composed view exists and the "steps" service text is
        // visible.
        waitUntil("page shows", () -> activity.mComposedView != null
                && texts(activity.mHostLayout).contains("steps"));
        return activity;
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Collects in pre-order: the root first, then each child subtree depth-first.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static <T extends View> T withText(View root, Class<T> type, String text) {
        for (T view : find(root, type)) {
            // Returns the first match in pre-order whose own or descendants' visible texts include
            // the text, so a matching container is returned before its children.
            if (texts(view).contains(text)) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text + " in " + texts(root));
    }

    @Test
    public void cardStartsPageWithAppsServicesSearchBoxAndReports() {
        int mark = RecommenderState.getReports().size();
        Intent intent = new Intent(app, MoreSuggestionsActivity.class).setData(Uri.parse(CARD_URI));
        ActivityController<MoreSuggestionsActivity> controller =
                Robolectric.buildActivity(MoreSuggestionsActivity.class, intent).setup();
        MoreSuggestionsActivity activity = controller.get();
        waitUntil("page shows", () -> activity.mComposedView != null && texts(activity.mHostLayout).contains("timer"));
        List<String> shown = texts(activity.mHostLayout);
        assertTrue(shown.toString(), shown.containsAll(List.of("Mail", "Maps", "Notes", "weather", "steps", "timer")));
        // Expects exactly three service views on the page.
        assertEquals(3, find(activity.mHostLayout, AbilityView.class).size());
        assertEquals(View.VISIBLE, activity.mSearchView.getVisibility());
        assertReadable(activity, activity.mTitle);
        assertReadable(activity, withText(activity.mHostLayout, TextView.class, "weather"));
        waitUntil("enter reported", () -> reports("ENTER", mark).stream().anyMatch(r -> r.contains("recId=r1")
                && r.contains("formId=77") && r.contains("dimen=2") && r.contains("subRecId=2")));

        // Pausing the page is expected to report the exposure of what was shown, including an app
        // and a service.
        controller.pause();
        waitUntil("exposure reported", () -> reports("EXPOSE", mark).stream()
                .anyMatch(r -> r.contains("com.example.maps") && r.contains("svc_timer")));

        // A new intent with recId r2 is expected to reload the page and send a second ENTER
        // report.
        controller.resume().newIntent(new Intent(intent).setData(Uri.parse(CARD_URI.replace("r1", "r2"))));
        waitUntil("new intent reloads", () -> reports("ENTER", mark).stream().anyMatch(r -> r.contains("recId=r2")));

        activity.onBackPressed();
        // Back is expected to move the task to the back rather than finish the activity.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void withoutConsentThePageStaysEmpty() {
        XiaoyiManager.getInstance().refusePrivacy();
        Intent intent = new Intent(app, MoreSuggestionsActivity.class).setData(Uri.parse(CARD_URI));
        MoreSuggestionsActivity activity = Robolectric.buildActivity(MoreSuggestionsActivity.class, intent)
                .setup().get();
        settle();
        // With consent refused, no composed view is built and no visible text appears even after
        // settling.
        assertTrue(activity.mComposedView == null);
        assertTrue(texts(activity.mHostLayout).isEmpty());
    }

    @Test
    public void answerWithoutRecStatusZeroLeavesTheList() {
        MoreSuggestionsActivity activity = startFromCard(app);
        Intent answer = new Intent("com.huawei.ohos.suggestion.more_suggestion_action")
                .putExtra("rec_status", -1).putExtra("extra", "{\"appInputInfoList\":[]}");
        app.sendBroadcast(answer, "com.huawei.ohos.suggestion.xiaoyirecommender.permission.MORE_SUGGESTION");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(activity.mHostLayout).containsAll(List.of("Maps", "weather")));
    }

    @Test
    public void tapOnAppOpensItThroughLauncherAndTapOnServiceStartsItsAbility() {
        int mark = RecommenderState.getReports().size();
        MoreSuggestionsActivity activity = startFromCard(app);
        withText(activity.mHostLayout, AppView.class, "Maps").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Tapping an app is expected to go through the launcher's search-click action, with the
        // app's launch intent carried as a string in EXTRA_SHORTCUT_INTENT.
        assertEquals("com.huawei.android.launcher.SEARCH_APPS_CLICK", started.getAction());
        assertTrue(started.getStringExtra(Intent.EXTRA_SHORTCUT_INTENT).contains("com.example.maps"));
        waitUntil("click reported", () -> reports("CLICK", mark).stream().anyMatch(r -> r.contains("com.example.maps")));

        AbilityView steps = withText(activity.mHostLayout, AbilityView.class, "steps");
        long now = android.os.SystemClock.uptimeMillis();
        // The service is pressed with a touch down and a touch up 50 ms later at (10, 10), not
        // with performClick. This is expected to start the steps ability.
        steps.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        steps.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.ohos.suggestion.xiaoyirecommender.StepsAbility",
                started.getComponent().getClassName());
        waitUntil("service click reported", () -> reports("CLICK", mark).stream().anyMatch(r -> r.contains("svc_steps")));
    }

    @Test
    public void dislikeRemovesServiceThroughRecommenderAnswer() {
        int mark = RecommenderState.getReports().size();
        MoreSuggestionsActivity activity = startFromCard(app);
        assertTrue(texts(activity.mHostLayout).contains("weather"));
        // A long press opens a pop-up menu in the window. The first PopItemView's component is
        // taken as the dislike entry.
        withText(activity.mHostLayout, AbilityView.class, "weather").performLongClick();
        waitUntil("pop shows", () -> !find(activity.getWindow().getDecorView(), PopItemView.class).isEmpty());
        PopItemView item = find(activity.getWindow().getDecorView(), PopItemView.class).get(0);
        item.mComponent.performClick();
        // The weather service disappears and calculator appears once the recommender's answer
        // arrives.
        waitUntil("list refreshed", () -> !texts(activity.mHostLayout).contains("weather")
                && texts(activity.mHostLayout).contains("calculator"));
        // The DISLIKE report names the disliked service and carries recId and serviceId from the
        // card link.
        assertTrue(reports("DISLIKE", mark).stream().anyMatch(r -> r.contains("dislikeServiceId=svc_weather")
                && r.contains("recId=r1") && r.contains("serviceId=svc_card")));
        assertTrue(RecommenderState.isBlacklisted(app, "svc_weather"));
    }
}
