/*
 * Robolectric tests that drive the about screen, account data deletion, the child-account lock on
 * personal settings, the value-added services dialog and the preset permissions dialog through
 * real activity lifecycles. Results are read from started intents, the latest shown dialog, stored
 * switches and the reports kept by RecommenderState. The tap, waitFor, lastReport, install and
 * texts helpers come from SettingsJobsTest. Report checks take a mark first, which is the report
 * count before the action, and then search only entries added after it. Preference and manager
 * singletons carry state from one test to the next, so tearDown removes the two preference keys
 * these tests write.
 */
package com.huawei.ohos.suggestion.settings;

import static com.huawei.ohos.suggestion.settings.SettingsJobsTest.install;
import static com.huawei.ohos.suggestion.settings.SettingsJobsTest.lastReport;
import static com.huawei.ohos.suggestion.settings.SettingsJobsTest.tap;
import static com.huawei.ohos.suggestion.settings.SettingsJobsTest.texts;
import static com.huawei.ohos.suggestion.settings.SettingsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.activity.AboutActivity;
import com.huawei.ohos.suggestion.ui.activity.IncrementServicesDialogActivity;
import com.huawei.ohos.suggestion.ui.activity.OpenSourceActivity;
import com.huawei.ohos.suggestion.ui.activity.PersonalInfoCollectListActivity;
import com.huawei.ohos.suggestion.ui.activity.PersonalSettingActivity;
import com.huawei.ohos.suggestion.ui.activity.PresetPermissionsActivity;
import com.huawei.ohos.suggestion.ui.activity.PrivacyActivity;
import com.huawei.ohos.suggestion.ui.activity.PrivacyConfirmActivity;
import com.huawei.ohos.suggestion.ui.activity.SdkListActivity;
import com.huawei.ohos.suggestion.ui.activity.ShowDialogActivity;
import com.huawei.ohos.suggestion.ui.activity.UserAgreementActivity;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * J7-J9: the about screen with stop service, deleting the account (and a signed-in child account), and the
 * value-added services and preset permission dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutAndAccountJobsTest {
    /**
     * A new application instance is set before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        // Robolectric provides a fresh Application for each test, but app singletons such as
        // DefaultPrefManager are not reset with it.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // the app's preference manager outlives a test's application
        DefaultPrefManager.getInstance().delete("switch_entity_string");
        // The value-added services test writes switch_entity_string and the child-account test
        // writes is_close_personalized; removing both keeps later tests from starting with them
        // already stored.
        DefaultPrefManager.getInstance().delete("is_close_personalized");
    }

    /**
     * Calls PrivacyHelper.doOnAgreePrivacy(1) before building the screen, and setup() runs create,
     * start and resume, so the about page is fully shown when this returns.
     */
    private AboutActivity openAbout() {
        PrivacyHelper.doOnAgreePrivacy(1);
        return Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
    }

    /**
     * Each call takes the next queued started intent from the application shadow, so calls must
     * come in the order the activities were started; with nothing queued, getComponent() fails on
     * null.
     */
    private String startedClass() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Checks the version text, each link row starting its own page, the dial intent, the two
     * agreement links in span order, and the signed-out stop flow.
     */
    @Test
    public void aboutShowsVersionOpensItsLinksAndStopsTheService() throws Exception {
        AboutActivity about = openAbout();
        assertEquals("13.10.11.400", ((TextView) about.findViewById(R.id.about_version_number)).getText().toString());
        // Earlier starts, such as those from setup, are dropped so that startedClass sees only the
        // clicks made below.
        shadowOf(app).clearNextStartedActivities();
        about.findViewById(R.id.opne_source_content).performClick();
        assertEquals(OpenSourceActivity.class.getName(), startedClass());
        about.findViewById(R.id.sdk_list).performClick();
        assertEquals(SdkListActivity.class.getName(), startedClass());
        about.findViewById(R.id.personal_info_collect).performClick();
        assertEquals(PersonalInfoCollectListActivity.class.getName(), startedClass());
        about.findViewById(R.id.service_hotline).performClick();
        // The hotline row starts an ACTION_DIAL intent whose data is "tel:" followed by the number
        // resource, so the user only gets a prefilled dialer and no call is placed.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.service_hotline_number), dial.getDataString());

        TextView agreements = about.findViewById(R.id.about_privacy_statement);
        // getSpans returns the clickable spans over the whole text; the test expects exactly two,
        // with the first opening the user agreement and the second the privacy page.
        ClickableSpan[] links = ((Spanned) agreements.getText()).getSpans(0, agreements.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(agreements);
        assertEquals(UserAgreementActivity.class.getName(), startedClass());
        links[1].onClick(agreements);
        assertEquals(PrivacyActivity.class.getName(), startedClass());

        // signed out: the plain stop dialog
        int mark = RecommenderState.getReports().size();
        // tap is used here instead of performClick because it waits out the app's minimum gap
        // since the earlier clicks.
        tap(about.findViewById(R.id.about_stop_service));
        // No account is set up in this test, so the stop row shows an AlertDialog whose positive
        // button confirms the stop.
        AlertDialog stop = (AlertDialog) ShadowDialog.getLatestDialog();
        stop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the stop posts to the main looper, so the reports and the switch
        // change exist before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // lastReport throws an AssertionError when no stop_service report exists after the mark,
        // so this call is itself an assertion.
        lastReport(mark, "stop_service");
        assertEquals("1", lastReport(mark, "reportXiaoyiSettingOperation").extras.get("motionId"));
        assertFalse(XiaoyiManager.getInstance().getSwitchState("privacy_agree", false));
        // idleFor moves the main looper clock forward 250 ms so that delayed work posted by the
        // stop can run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        assertTrue(about.isFinishing());
    }

    @Test
    public void signedInUserDeletesTheAccountData() throws Exception {
        // Installs the account package with this version code and no metadata, so the package
        // manager reports it as present.
        install("com.huawei.hwid", 60700302L, null);
        // Adds an account of the same type as the installed package, so the about screen takes the
        // signed-in path.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.huawei.hwid"));
        Bundle dislike = new Bundle();
        dislike.putString("serviceId", "svc_timer");
        // The dislike blacklists svc_timer, so the test can later show that deleting the account
        // clears it.
        XiaoyiManager.getInstance().onDislikeDialogConfirmEvent(dislike);
        AboutActivity about = openAbout();
        // The about screen sets isShowAccountCleanDialog from a check that does not finish in
        // setup(), so waitFor polls the main looper until the flag is true.
        waitFor(() -> about.isShowAccountCleanDialog);

        tap(about.findViewById(R.id.about_stop_service));
        // The signed-in stop shows a choice dialog; its btn_account_clean opens a second confirm
        // dialog that reuses the same view id.
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.btn_account_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertFalse(choice.isShowing());
        shadowOf(app).clearNextStartedActivities();
        confirm.findViewById(R.id.btn_account_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming starts the account verification for result; the captured intent is reused
        // below as the request that receiveResult answers.
        Intent verify = shadowOf(about).getNextStartedActivityForResult().intent;
        assertEquals("hwid://com.huawei.hwid/verifyAccount", verify.getDataString());
        assertEquals("com.huawei.hwid", verify.getPackage());

        // the account check must hand back a token before anything is deleted
        int mark = RecommenderState.getReports().size();
        // An OK result without an idToken extra adds no report, which the next line checks by
        // comparing the count with the mark.
        shadowOf(about).receiveResult(verify, Activity.RESULT_OK, new Intent());
        assertEquals(mark, RecommenderState.getReports().size());
        shadowOf(about).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("idToken", "token"));
        lastReport(mark, "cleanAccount");
        // After a result that carries the token, svc_timer is no longer blacklisted.
        assertFalse(RecommenderState.isBlacklisted(app, "svc_timer"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(about.isFinishing());
    }

    @Test
    public void childAccountSignedInCannotChangePersonalisation() throws Exception {
        install("com.huawei.hwid", 60700302L, null);
        Account child = new Account("child", "com.huawei.hwid");
        shadowOf(AccountManager.get(app)).addAccount(child);
        // The ageRange user data set to "2" is the only difference from the signed-in test's
        // account.
        AccountManager.get(app).setUserData(child, "ageRange", "2");
        // Stores the recommendation switch as on, so the test can show that the page displays it
        // as off while the stored value stays true.
        XiaoyiManager.getInstance().setSwitchState("key_personal_recommend_switch", true);
        AboutActivity about = openAbout();
        // Waits until the about screen's account check sets its flag, so whatever that check
        // stores is in place before the personal page is built.
        waitFor(() -> about.isShowAccountCleanDialog);

        ActivityController<PersonalSettingActivity> personal = Robolectric.buildActivity(PersonalSettingActivity.class,
            new Intent(app, PersonalSettingActivity.class)).setup();
        CompoundButton recommend = personal.get().findViewById(R.id.settings_switch_personal_rec);
        assertFalse(recommend.isEnabled());
        assertFalse(recommend.isChecked());
        assertEquals(Boolean.TRUE, RecommenderState.getSwitch(app, "key_personal_recommend_switch"));

        // once personalisation is allowed again, the page lets the switches be changed on its next resume
        DefaultPrefManager.getInstance().saveBoolean("is_close_personalized", false);
        // Pausing and resuming the same controller reruns the resume logic on the same views, so
        // the recommend reference found earlier still points at the shown switch.
        personal.pause().resume();
        assertTrue(recommend.isEnabled());
        assertTrue(recommend.isChecked());
    }

    @Test
    public void valueAddedServicesChoiceIsSavedAndUsedByTheConsentPage() throws Exception {
        IncrementServicesDialogActivity services = Robolectric.buildActivity(IncrementServicesDialogActivity.class,
            new Intent(app, IncrementServicesDialogActivity.class)).setup().get();
        // The dialog is shown during setup(), so the latest shown dialog is this activity's choice
        // dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // each choice names its own setting
        assertEquals(List.of("Personalised recommendations", "Personalised ads", "Smart install"),
            texts(dialog.getWindow().getDecorView(), R.id.title_personal_rec,
                R.id.personal_setting_ads_title, R.id.title_hap_smart_install));
        // The location box starts checked, and one click unchecks it before the choice is
        // confirmed.
        CheckBox location = dialog.findViewById(R.id.title_location_rec);
        assertTrue(location.isChecked());
        location.performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(services.isFinishing());
        // The choice is stored as JSON under switch_entity_string; if nothing was saved the
        // default "" makes JSONObject throw, so parsing also proves the save.
        JSONObject saved = new JSONObject(DefaultPrefManager.getInstance().getString("switch_entity_string", ""));
        assertFalse(saved.getBoolean("openLocationSwitchState"));
        assertTrue(saved.getBoolean("personalizedSwitchState"));

        // agreeing then records consent without asking for the location permission
        PrivacyConfirmActivity confirm = Robolectric.buildActivity(PrivacyConfirmActivity.class,
            new Intent(app, PrivacyConfirmActivity.class).putExtra("jumpPrivacyPageSource", 1)).setup().get();
        shadowOf(app).clearNextStartedActivities();
        tap(confirm.findViewById(R.id.btn_agree));
        assertTrue(XiaoyiManager.getInstance().getSwitchState("privacy_agree", false));
        // A null next start means agreeing started no activity, so no permission request page was
        // opened after the location choice was turned off.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void presetPermissionsListTheLocationPermissionThenReopenTheConsentDialog() throws Exception {
        PresetPermissionsActivity preset = Robolectric.buildActivity(PresetPermissionsActivity.class,
            new Intent(app, PresetPermissionsActivity.class).putExtra("dialogSource", "showPrivacyConfirmDialog"))
            .setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a fresh row, whose title view is
        // then read.
        TextView label = list.getAdapter().getView(0, null, list).findViewById(R.id.text_item_list_view_title);
        assertEquals(app.getString(R.string.location_info), label.getText().toString());

        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preset.isFinishing());
        // After the positive button the preset page finishes and starts ShowDialogActivity with
        // the same dialogSource, which reopens the consent dialog.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("showPrivacyConfirmDialog", next.getStringExtra("dialogSource"));
    }
}
