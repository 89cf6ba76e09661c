/*
 * Robolectric tests of the app's start and of the settings hub it opens on. The first test checks
 * what start leaves behind, then installs a package carrying a metadata flag and runs onCreate
 * again. It then polls the preferences, because the plugin registration it expects happens on
 * another thread. The other two build SuggestionSettingsActivity and check which rows and cue
 * point are visible, that a click on the recommender row starts XiaoyiRecSettingsActivity, and
 * that the cue point stays hidden on a later visit.
 */
package com.huawei.ohos.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.huawei.ohos.suggestion.controller.PhonePrivacySwitch;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.activity.SuggestionSettingsActivity;
import com.huawei.ohos.suggestion.ui.activity.XiaoyiRecSettingsActivity;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J1 the app's start and J2 the settings hub it opens on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartRunsItsWholeBody() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Start is expected to have stored this very application object as the global context the
        // helpers read.
        assertSame(app, ContextUtil.getGlobalContext());
        assertTrue(PrivacySwitchModule.getInstance().getPrivacySwitchModule() instanceof PhonePrivacySwitch);
        // Settings.System.getInt without a default throws SettingNotFoundException when the key is
        // absent, so this also fails if start never wrote the overlay setting.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "xiaoyi_suggestion_can_draw_overlays"));

        // With consent given and the plugin engine installed, the worker-thread part registers the plugin.
        XiaoyiManager.getInstance().agreePrivacy(1, 1);
        // The package info gets the metadata flag set to true, and is installed before the second
        // onCreate so the registration branch can see it.
        PackageInfo hiai = new PackageInfo();
        hiai.packageName = "com.huawei.hiai";
        hiai.applicationInfo = new ApplicationInfo();
        hiai.applicationInfo.packageName = hiai.packageName;
        hiai.applicationInfo.metaData = new Bundle();
        hiai.applicationInfo.metaData.putBoolean("com.huawei.hiai.is_new_register_interface", true);
        shadowOf(app.getPackageManager()).installPackage(hiai);
        // onCreate is called by hand because Robolectric created the application before consent
        // was given and before the package existed.
        app.onCreate();
        // Polls every 20 ms for at most 5 seconds; the loop ends as soon as a non-zero cycle is
        // stored.
        long deadline = SystemClock.uptimeMillis() + 5000;
        while (DefaultPrefManager.getInstance().getLong("register_plugin_cycle") == 0
                && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // Reached after the deadline too, so this is what fails when registration never stored a
        // value.
        assertTrue(DefaultPrefManager.getInstance().getLong("register_plugin_cycle") > 0);
    }

    @Test
    public void settingsHubShowsItsRowsAndOpensRecommenderSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own launch intent, so the hub starts as a launcher would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SuggestionSettingsActivity hub = Robolectric.buildActivity(SuggestionSettingsActivity.class, launch).setup().get();
        assertEquals(app.getString(R.string.title_suggestion_settings), hub.getActionBar().getTitle().toString());
        // the smart-care row only shows when its app is installed
        assertEquals(View.GONE, hub.findViewById(R.id.suggestion_settings_layout).getVisibility());
        // Kept so the same view can be checked again after the click.
        View cuePoint = hub.findViewById(R.id.view_cue_point);
        assertEquals(View.VISIBLE, cuePoint.getVisibility());

        // 600 ms leaves a 100 ms margin over the drop window, so the following click is accepted.
        Thread.sleep(600); // clicks closer than 500 ms apart are dropped
        hub.findViewById(R.id.xiaoyi_rec_layout).performClick();
        // Pops the intent the shadow recorded; if no activity was started it is null and
        // getComponent throws.
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(XiaoyiRecSettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(View.GONE, cuePoint.getVisibility());

        // the cue point stays hidden on the next visit
        SuggestionSettingsActivity again = Robolectric.buildActivity(SuggestionSettingsActivity.class, launch).setup().get();
        // A new activity instance still hides the cue point, so the hidden state must outlive the
        // first activity rather than live in its fields.
        assertEquals(View.GONE, again.findViewById(R.id.view_cue_point).getVisibility());
    }

    @Test
    public void smartCareRowShowsWhenItsAppIsInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo intelligent = new PackageInfo();
        intelligent.packageName = "com.huawei.intelligent";
        // Only a package of that name is installed, with no activity or metadata, and the row is
        // expected to show.
        shadowOf(app.getPackageManager()).installPackage(intelligent);
        SuggestionSettingsActivity hub = Robolectric.buildActivity(SuggestionSettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.suggestion_settings_layout).getVisibility());
    }
}
