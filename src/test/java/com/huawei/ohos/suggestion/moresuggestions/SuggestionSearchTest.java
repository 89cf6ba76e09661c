/*
 * Drives the search screen as it is reached from the more-suggestions page. It uses helpers shared
 * with MoreSuggestionsTest to install fake apps, find views and poll for text. setUp installs
 * three apps, registers the all-apps provider and agrees to privacy. openFromSearchBox clicks the
 * page's search box and builds the search activity from the intent that click started. The tests
 * then cover the default app and service tabs, live query results, the empty state, the
 * search-click report, and a package install that has to refresh the default list.
 */
package com.huawei.ohos.suggestion.moresuggestions;

import static com.huawei.ohos.suggestion.moresuggestions.MoreSuggestionsTest.assertReadable;
import static com.huawei.ohos.suggestion.moresuggestions.MoreSuggestionsTest.find;
import static com.huawei.ohos.suggestion.moresuggestions.MoreSuggestionsTest.installApp;
import static com.huawei.ohos.suggestion.moresuggestions.MoreSuggestionsTest.texts;
import static com.huawei.ohos.suggestion.moresuggestions.MoreSuggestionsTest.waitUntil;
import static com.huawei.ohos.suggestion.moresuggestions.MoreSuggestionsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.huawei.android.launcher.globalsearch.AllAppsProvider;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.activity.MoreSuggestionsActivity;
import com.huawei.ohos.suggestion.ui.activity.SuggestionSearchActivity;
import com.huawei.ohos.suggestion.ui.customui.AppView;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The search screen as the more-suggestions page's search box opens it (J21).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuggestionSearchTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        installApp(app, "com.example.mail", "Mail");
        installApp(app, "com.example.maps", "Maps");
        installApp(app, "com.example.notes", "Notes");
        // Registered under its authority so that content resolver calls to it reach a live
        // instance; the default list checked below is expected to hold the three apps installed
        // above.
        Robolectric.setupContentProvider(AllAppsProvider.class, "com.huawei.android.launcher.globalsearch.AllAppsProvider");
        // Called before any screen is built, so the pages start with consent already recorded.
        XiaoyiManager.getInstance().agreePrivacy(1, 0);
    }

    private SuggestionSearchActivity openFromSearchBox() {
        MoreSuggestionsActivity page = MoreSuggestionsTest.startFromCard(app);
        // The search box has to be visible on the page, otherwise the click below would not follow
        // the real entry path.
        assertEquals(View.VISIBLE, page.mSearchView.getVisibility());
        page.mSearchView.performClick();
        // The click only starts an intent, which Robolectric records instead of launching, so the
        // test builds the search activity itself from that exact intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SuggestionSearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SuggestionSearchActivity.class, intent).setup().get();
    }

    /**
     * Scans every view under root for a list row with id child_item whose texts include the given
     * text. When none match it fails and lists every text on screen, which makes a missing row
     * easy to diagnose.
     */
    private static View listItem(View root, String text) {
        return find(root, View.class).stream()
                .filter(v -> v.getId() == R.id.child_item && texts(v).contains(text))
                .findFirst().orElseThrow(() -> new AssertionError("no list item " + text + " in " + texts(root)));
    }

    @Test
    public void defaultListsLiveResultsEmptyStateAndOpen() {
        // Reports before this count come from earlier work, so the later search-click check only
        // looks at the sublist from this mark onward.
        int mark = RecommenderState.getReports().size();
        SuggestionSearchActivity activity = openFromSearchBox();
        waitUntil("default app list", () -> texts(activity.mContainer).containsAll(List.of("Mail", "Maps", "Notes")));
        assertReadable(activity, listItem(activity.mContainer, "Notes").findViewById(R.id.item_text));
        // Opening an app from the list puts its launch intent, as a string, in the shortcut extra
        // of the started intent, so the package name is searched for inside that string.
        listItem(activity.mContainer, "Notes").performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_SHORTCUT_INTENT)
                .contains("com.example.notes"));

        // Sub-tab 1 is the services tab; sub-tab 0 holds the apps checked above.
        activity.mDefaultFragment.mTabWidget.mHwSubTabWidget.getSubTabViewAt(1).performClick();
        // each service named by its own ability's shell entry
        waitUntil("default service list", () -> texts(activity.mContainer).containsAll(List.of("Calculator", "Step count")));
        listItem(activity.mContainer, "Step count").performClick();
        assertEquals("com.huawei.ohos.suggestion.xiaoyirecommender.StepsAbility",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Passing false sets the query text without submitting it, so the results have to come
        // from live filtering. "ma" matches Mail and Maps but not Notes, which the next check
        // confirms.
        activity.mSearchView.setQuery("ma", false);
        waitUntil("live results", () -> activity.mSearchFragment != null && activity.mSearchFragment.isVisible()
                && texts(activity.mSearchFragment.mHostLayout).containsAll(List.of("Mail", "Maps", "calculator")));
        assertFalse(texts(activity.mSearchFragment.mHostLayout).contains("Notes"));
        withText(activity.mSearchFragment.mHostLayout, AppView.class, "Maps").performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_SHORTCUT_INTENT)
                .contains("com.example.maps"));
        // The report may arrive after the click returns, so this polls for a SEARCH_CLICK report
        // whose searchWord is the query "ma".
        waitUntil("search click reported", () -> RecommenderState.getReports().subList(mark,
                RecommenderState.getReports().size()).stream().anyMatch(r -> "SEARCH_CLICK".equals(r.extras.get("opType"))
                && String.valueOf(r.extras.get("searchWord")).equals("ma")));

        // A query that matches nothing has to replace the results with the no-results text in the
        // fragment's root view.
        activity.mSearchView.setQuery("zzz", false);
        waitUntil("empty state", () -> texts(activity.mSearchFragment.mRootView).contains("No results"));
    }

    @Test
    public void installedAppJoinsTheDefaultList() {
        SuggestionSearchActivity activity = openFromSearchBox();
        waitUntil("default app list", () -> texts(activity.mContainer).contains("Mail"));
        installApp(app, "com.example.music", "Music");
        // Installing the package alone sends no broadcast, so the test sends the package-added
        // broadcast with the package URI that the screen is expected to refresh on.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.music")));
        waitUntil("list refreshed", () -> texts(activity.mContainer).contains("Music"));
    }
}
