/*
 * Robolectric tests for the recommender settings screen reached from the settings hub: its
 * switches and blacklist, its menu and add-to-desktop row, the consent redirects, the location
 * recommendation switch with its permission request and dialogs, and the personal and bubble
 * settings pages. Each flow that starts an activity for result is followed by building the target
 * activity from the captured intent, acting on it, and then passing a result back with
 * receiveResult. Stored switch values are read through RecommenderState.getSwitch, which gives
 * null for a key that was never stored. The public static helpers at the end of the file are
 * shared with AboutAndAccountJobsTest.
 */
package com.huawei.ohos.suggestion.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.activity.AboutActivity;
import com.huawei.ohos.suggestion.ui.activity.BubbleSettingActivity;
import com.huawei.ohos.suggestion.ui.activity.DialogActivity;
import com.huawei.ohos.suggestion.ui.activity.PersonalSettingActivity;
import com.huawei.ohos.suggestion.ui.activity.PrivacyConfirmActivity;
import com.huawei.ohos.suggestion.ui.activity.RequestPermissionActivity;
import com.huawei.ohos.suggestion.ui.activity.SuggestionSettingsActivity;
import com.huawei.ohos.suggestion.ui.activity.XiaoyiRecSettingsActivity;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * J3-J6: the recommender settings screen, location recommendation on/off, personal and bubble settings, started
 * from the settings hub.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {
    /**
     * Both location permissions the switch needs; the request test checks that the permission
     * request asks for exactly these two.
     */
    private static final String[] LOCATION = {
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    /**
     * A new application instance is set before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 10 ms each time, which is about 3
     * s of sleeping, for app work that finishes off the main thread. It then idles once more and
     * fails with a message if the condition is still false.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * A user's tap: pressed while clicked, and apart from the previous one (the app drops taps closer than 500 ms).
     */
    static void tap(View view) throws InterruptedException {
        // Sleeping 510 ms keeps each tap just past the 500 ms gap, so every tap costs about half a
        // second of test time.
        Thread.sleep(510);
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the texts in the same order as the ids; an id missing under root gives a
     * NullPointerException, and a view that is not a TextView gives a ClassCastException.
     */
    static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) root.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Builds the hub from the app's own launcher intent, taps its recommender row and builds the
     * settings screen from the intent the hub started, so any extras the hub adds reach the
     * screen.
     */
    private XiaoyiRecSettingsActivity openRecSettings() throws InterruptedException {
        SuggestionSettingsActivity hub = Robolectric.buildActivity(SuggestionSettingsActivity.class,
            app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        tap(hub.findViewById(R.id.xiaoyi_rec_layout));
        Intent next = shadowOf(hub).getNextStartedActivity();
        return Robolectric.buildActivity(XiaoyiRecSettingsActivity.class, next).setup().get();
    }

    /**
     * Returns null when the key was never stored, which lets the tests tell an untouched switch
     * apart from one set to false.
     */
    private static Boolean state(String key) {
        return RecommenderState.getSwitch(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void recommenderSettingsShowAndChangeSwitchesAndUnblockAService() throws Exception {
        PrivacyHelper.doOnAgreePrivacy(1);
        // The improvement plan starts on, so the use-location row is visible and can be switched.
        XiaoyiManager.getInstance().setSwitchState("key_improve_plan_switch", true);
        Bundle dislike = new Bundle();
        dislike.putString("serviceId", "svc_weather");
        // Blacklisting svc_weather through the dislike event gives the settings list exactly one
        // row.
        XiaoyiManager.getInstance().onDislikeDialogConfirmEvent(dislike);

        XiaoyiRecSettingsActivity activity = openRecSettings();
        CompoundButton improve = activity.findViewById(R.id.settings_switch_improve_plan);
        CompoundButton useLocation = activity.findViewById(R.id.settings_switch_use_location_for_improve);
        assertTrue(improve.isChecked());
        // The use-location row is shown only while the improvement plan is on; turning the plan
        // off hides it again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.use_location_for_improve_divide_layout).getVisibility());
        tap(useLocation);
        assertEquals(Boolean.TRUE, state("key_use_location_for_improve_switch"));
        tap(improve);
        assertEquals(Boolean.FALSE, state("key_improve_plan_switch"));
        assertEquals(View.GONE, activity.findViewById(R.id.use_location_for_improve_divide_layout).getVisibility());

        RecyclerView list = activity.findViewById(R.id.list_container);
        // The blacklist list fills in asynchronously, so the test waits for its single item.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals("Weather", ((TextView) row.findViewById(R.id.id_server_name)).getText().toString());
        // The tips text is shown while the blacklist has entries and becomes GONE once the last
        // one is removed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xiaoyi_rec_settings_tips).getVisibility());
        tap(row.findViewById(R.id.iv_delete_icon));
        waitFor(() -> !RecommenderState.isBlacklisted(app, "svc_weather"));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.xiaoyi_rec_settings_tips).getVisibility());
    }

    @Test
    public void recommenderSettingsMenuAndAddToDesktopRowOpenTheirPages() throws Exception {
        PrivacyHelper.doOnAgreePrivacy(1);
        Bundle feedback = new Bundle();
        // The assistant package is installed with isSupportFeedback set to 1 in its metadata, and
        // the menu is then expected to hold three items with ids 1000 to 1002.
        feedback.putInt("isSupportFeedback", 1);
        install("com.huawei.vassistant", 1, feedback);
        Intent cardManager = new Intent("com.huawei.android.launcher.action.CARD_MANAGER")
            .setPackage("com.huawei.android.launcher");
        // Registering a resolvable activity for the card manager intent lets the add-to-desktop
        // row start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(cardManager, launcherPage());
        XiaoyiRecSettingsActivity activity = openRecSettings();
        shadowOf(app).clearNextStartedActivities();

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());
        // Item 1002 opens the feedback deep link in the assistant package, 1001 opens personal
        // settings and 1000 opens the about page.
        shadowOf(activity).clickMenuItem(1002);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.vassistant", started.getPackage());
        assertTrue(started.getDataString().startsWith("huaweiVoice://com.huawei.vassistant/userFeedback"));
        shadowOf(activity).clickMenuItem(1001);
        assertEquals(PersonalSettingActivity.class.getName(), startedClass());
        shadowOf(activity).clickMenuItem(1000);
        assertEquals(AboutActivity.class.getName(), startedClass());

        int mark = RecommenderState.getReports().size();
        tap(activity.findViewById(R.id.layout_add_to_desktop));
        assertEquals("com.huawei.android.launcher.action.CARD_MANAGER", shadowOf(app).getNextStartedActivity().getAction());
        // The add-to-desktop click is also reported, and the report's motionId extra is checked.
        assertEquals("1", lastReport(mark, "addXiaoyiToLauncherClick").extras.get("motionId"));
    }

    /**
     * No consent is recorded here, so each action starts the consent page with its own source
     * value: 4 for the improvement plan, 5 for location and 2 for the about menu item.
     */
    @Test
    public void withoutConsentTheSettingsActionsOpenTheConsentPage() throws Exception {
        XiaoyiRecSettingsActivity activity = openRecSettings();
        shadowOf(app).clearNextStartedActivities();
        tap(activity.findViewById(R.id.settings_switch_improve_plan));
        assertConsentPage(4);
        // The switch tap is redirected before anything is stored, so the key stays absent and
        // reads as null.
        assertNull(state("key_improve_plan_switch"));
        tap(activity.findViewById(R.id.settings_switch_location));
        assertConsentPage(5);
        shadowOf(activity).clickMenuItem(1000);
        assertConsentPage(2);
    }

    @Test
    public void locationRecommendationOnWithPermissionAndOffThroughTheDialog() throws Exception {
        PrivacyHelper.doOnAgreePrivacy(1);
        // With both permissions granted beforehand, turning the switch on stores true without
        // starting a permission request.
        shadowOf(app).grantPermissions(LOCATION);
        XiaoyiRecSettingsActivity settings = openRecSettings();
        CompoundButton location = settings.findViewById(R.id.settings_switch_location);
        assertFalse(location.isChecked());
        tap(location);
        assertEquals(Boolean.TRUE, state("key_open_location_rec_switch"));

        shadowOf(app).clearNextStartedActivities();
        tap(location);
        // Turning the switch off while it is on starts DialogActivity for result with source
        // closeLocationRec instead of turning it off directly.
        Intent toDialog = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("closeLocationRec", toDialog.getStringExtra("source"));
        // cancel keeps recommendations on, and the settings screen shows it again
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, toDialog).setup().get();
        assertEquals(app.getString(R.string.title_location_rec_dsc),
            ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Both dialog buttons end with RESULT_OK and no data, so the settings screen's switch
        // follows the stored value: true after cancel and false after confirm.
        tap(dialog.findViewById(R.id.btn_nagative));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        shadowOf(settings).receiveResult(toDialog, Activity.RESULT_OK, null);
        assertTrue(location.isChecked());
        assertEquals(Boolean.TRUE, state("key_open_location_rec_switch"));

        // A fresh dialog is built from the same captured intent for the confirming case.
        dialog = Robolectric.buildActivity(DialogActivity.class, toDialog).setup().get();
        tap(dialog.findViewById(R.id.btn_positive));
        assertTrue(dialog.isFinishing());
        shadowOf(settings).receiveResult(toDialog, Activity.RESULT_OK, null);
        assertFalse(location.isChecked());
        assertEquals(Boolean.FALSE, state("key_open_location_rec_switch"));
    }

    @Test
    public void revokedLocationPermissionTurnsLocationRecommendationOff() throws Exception {
        PrivacyHelper.doOnAgreePrivacy(1);
        // The switch is stored as on while no location permission is granted, and opening the
        // screen turns both the switch and the stored value off.
        XiaoyiManager.getInstance().setSwitchState("key_open_location_rec_switch", true);
        XiaoyiRecSettingsActivity settings = openRecSettings();
        assertFalse(((CompoundButton) settings.findViewById(R.id.settings_switch_location)).isChecked());
        assertEquals(Boolean.FALSE, state("key_open_location_rec_switch"));
    }

    @Test
    public void locationRecommendationAsksForThePermission() throws Exception {
        PrivacyHelper.doOnAgreePrivacy(1);
        XiaoyiRecSettingsActivity settings = openRecSettings();
        shadowOf(app).clearNextStartedActivities();
        tap(settings.findViewById(R.id.settings_switch_location));
        // Without the permissions, turning the switch on starts RequestPermissionActivity for
        // result instead of storing the value.
        Intent toRequest = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RequestPermissionActivity.class.getName(), toRequest.getComponent().getClassName());

        RequestPermissionActivity request = Robolectric.buildActivity(RequestPermissionActivity.class, toRequest)
            .setup().get();
        assertEquals(LOCATION.length, shadowOf(request).getLastRequestedPermission().requestedPermissions.length);
        int mark = RecommenderState.getReports().size();
        // The permissions are also granted in the shadow, so any permission check the activity
        // makes agrees with the granted result array passed below.
        shadowOf(app).grantPermissions(LOCATION);
        request.onRequestPermissionsResult(1, LOCATION,
            new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Boolean.TRUE, state("key_open_location_rec_switch"));
        // After the first request key_first_request_location is stored as false, which changes how
        // the next request behaves.
        assertEquals(Boolean.FALSE, state("key_first_request_location"));
        assertEquals("2", lastReport(mark, "reportXiaoyiSettingOperation").extras.get("motionId"));
        // The request page sets RESULT_OK; feeding it back to settings then shows the switch
        // checked.
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
        shadowOf(settings).receiveResult(toRequest, Activity.RESULT_OK, null);
        assertTrue(((CompoundButton) settings.findViewById(R.id.settings_switch_location)).isChecked());
    }

    @Test
    public void deniedPermissionTurnsRecommendationOffAndNextTimeLeadsToAppSettings() throws Exception {
        PrivacyHelper.doOnAgreePrivacy(1);
        XiaoyiManager.getInstance().setSwitchState("key_open_location_rec_switch", true);
        // Opens the request page directly with source requestPermission instead of coming from the
        // settings screen.
        Intent toRequest = new Intent(app, RequestPermissionActivity.class).putExtra("source", "requestPermission");
        RequestPermissionActivity request = Robolectric.buildActivity(RequestPermissionActivity.class, toRequest)
            .setup().get();
        shadowOf(app).denyPermissions(LOCATION);
        // One denied result is enough for the switch to be stored as false.
        request.onRequestPermissionsResult(1, LOCATION,
            new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Boolean.FALSE, state("key_open_location_rec_switch"));

        // asked before and no rationale: the system will not ask again, so the settings dialog is shown
        request = Robolectric.buildActivity(RequestPermissionActivity.class, toRequest).setup().get();
        // A null last request shows the second open asked the system for nothing and started the
        // openSettings dialog for result instead.
        assertNull(shadowOf(request).getLastRequestedPermission());
        Intent toDialog = shadowOf(request).getNextStartedActivityForResult().intent;
        assertEquals("openSettings", toDialog.getStringExtra("source"));
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, toDialog).setup().get();
        shadowOf(app).clearNextStartedActivities();
        tap(dialog.findViewById(R.id.btn_positive));
        // The positive button opens this app's details page in system settings for result, using a
        // package: data URI.
        Intent toSettings = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings.getAction());
        assertEquals("package:" + app.getPackageName(), toSettings.getDataString());
        shadowOf(app).grantPermissions(LOCATION);
        // The settings page returns RESULT_CANCELED, yet the switch is stored as true and the
        // dialog's result is OK, because the permissions were granted just before the return.
        shadowOf(dialog).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.TRUE, state("key_open_location_rec_switch"));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    @Test
    public void permissionRequestWithAnotherSourceOpensThatDialog() {
        // The source can also come inside a JSON params extra; here openSettings makes the request
        // page start the dialog directly, not for result.
        Intent intent = new Intent(app, RequestPermissionActivity.class)
            .putExtra("params", "{\"source\":\"openSettings\"}");
        RequestPermissionActivity request = Robolectric.buildActivity(RequestPermissionActivity.class, intent)
            .setup().get();
        Intent toDialog = shadowOf(request).getNextStartedActivity();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, toDialog).setup().get();
        assertFalse(dialog.isFinishing());
        // The dialog stays open and shows the title for opening the location permission.
        assertEquals(app.getString(R.string.title_open_location_pms),
            ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void personalSettingsSwitchesAndSmartInstallRetention() throws Exception {
        PrivacyHelper.doOnAgreePrivacy(1);
        // Smart install is stored as on, so its switch starts checked and turning it off asks for
        // confirmation first.
        XiaoyiManager.getInstance().setSwitchState("key_hap_smart_install_switch", true);
        XiaoyiRecSettingsActivity settings = openRecSettings();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(settings).clickMenuItem(1001);
        PersonalSettingActivity personal = Robolectric.buildActivity(PersonalSettingActivity.class,
            shadowOf(app).getNextStartedActivity()).setup().get();
        // each switch's title names its own setting, and no description repeats a title
        View root = personal.getWindow().getDecorView();
        List<String> titles = texts(root, R.id.txt_personal_rec, R.id.txt_presonal_ads_title,
            R.id.txt_hap_smart_install_title);
        assertEquals(List.of("Personalised recommendations", "Personalised ads", "Smart install"), titles);
        // No description text may equal any of the three titles.
        assertFalse(texts(root, R.id.personal_rec_dec, R.id.txt_hap_smart_install_dec).stream().anyMatch(titles::contains));
        tap(personal.findViewById(R.id.settings_switch_personal_rec));
        tap(personal.findViewById(R.id.personal_settings_ads));
        assertEquals(Boolean.TRUE, state("key_personal_recommend_switch"));
        assertEquals(Boolean.TRUE, state("key_personal_ads_switch"));

        CompoundButton install = personal.findViewById(R.id.hap_smart_install);
        assertTrue(install.isChecked());
        tap(install);
        // Turning smart install off shows a retention dialog and changes nothing until a button is
        // chosen.
        AlertDialog retention = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.hap_smart_install_retention_content),
            ((TextView) retention.findViewById(R.id.tv_content)).getText().toString());
        // The negative button keeps the switch checked and the stored value true; the positive
        // button on a second attempt stores false.
        retention.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(install.isChecked());
        assertEquals(Boolean.TRUE, state("key_hap_smart_install_switch"));
        tap(install);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, state("key_hap_smart_install_switch"));
    }

    @Test
    public void bubbleSettingsTranslateSwitchWithCloseConfirmation() throws Exception {
        PrivacyHelper.doOnAgreePrivacy(1);
        XiaoyiRecSettingsActivity settings = openRecSettings();
        View bubbleRow = settings.findViewById(R.id.bubble_layout);
        // The bubble row must be visible on the recommender settings screen before it can be
        // tapped.
        assertEquals(View.VISIBLE, bubbleRow.getVisibility());
        shadowOf(app).clearNextStartedActivities();
        tap(bubbleRow);
        BubbleSettingActivity bubble = Robolectric.buildActivity(BubbleSettingActivity.class,
            shadowOf(app).getNextStartedActivity()).setup().get();
        CompoundButton translate = bubble.findViewById(R.id.settings_switch_translate_rec);
        assertFalse(translate.isChecked());
        tap(translate);
        assertEquals(Boolean.TRUE, state("key_bubble_translate_switch"));

        tap(translate);
        // Turning translation off shows a confirm dialog while the stored value stays true; only
        // its positive button stores false and unchecks the switch.
        AlertDialog close = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.close_translate_content),
            ((TextView) close.findViewById(R.id.tv_retention_content)).getText().toString());
        assertEquals(Boolean.TRUE, state("key_bubble_translate_switch"));
        close.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, state("key_bubble_translate_switch"));
        assertFalse(translate.isChecked());
    }

    /**
     * The -1 default makes a missing jumpPrivacyPageSource extra fail against any expected source.
     */
    private void assertConsentPage(int jumpPrivacyPageSource) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyConfirmActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(jumpPrivacyPageSource, started.getIntExtra("jumpPrivacyPageSource", -1));
    }

    private String startedClass() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Searches from the newest report down to the mark and returns the latest one with a matching
     * method, so earlier reports of the same method are ignored. When none match, the error lists
     * every report made since the mark.
     */
    static RecommenderState.Report lastReport(int mark, String method) {
        List<RecommenderState.Report> reports = RecommenderState.getReports();
        for (int i = reports.size() - 1; i >= mark; i--) {
            if (reports.get(i).method.equals(method)) {
                return reports.get(i);
            }
        }
        throw new AssertionError("no report " + method + " in " + reports.subList(mark, reports.size()));
    }

    /**
     * Builds a PackageInfo with the given version code and metadata, which may be null, and
     * installs it through the package manager shadow so the app's package queries find it.
     */
    public static void install(String packageName, long versionCode, Bundle metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = metaData;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Carries only a package and an activity name, which is enough for the card manager intent to
     * resolve to this activity.
     */
    private static ResolveInfo launcherPage() {
        ResolveInfo page = new ResolveInfo();
        page.activityInfo = new ActivityInfo();
        page.activityInfo.packageName = "com.huawei.android.launcher";
        page.activityInfo.name = "com.huawei.android.launcher.CardManagerActivity";
        return page;
    }
}
