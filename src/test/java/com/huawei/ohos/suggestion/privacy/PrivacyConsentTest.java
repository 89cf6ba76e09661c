/*
 * Drives consent flows end to end and checks them through the reports RecommenderState keeps and
 * its stored consent, stage, source and switch values. setUp records how many reports already
 * exist, so received, reports and lastReport see only this test's reports; it also resets the
 * overlay permission, the static settings flag and the click clock. Flows start from
 * PrivacyHelper, from content provider calls, or from activities built directly. When the overlay
 * permission is missing, dialogs are expected to come through a started ShowDialogActivity instead
 * of an overlay. The dialog helpers click a button or a text link and then idle the main looper so
 * the resulting work runs.
 */
package com.huawei.ohos.suggestion.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.settings.SettingsJobsTest;
import com.huawei.ohos.suggestion.ui.activity.DialogActivity;
import com.huawei.ohos.suggestion.ui.activity.PrivacyConfirmActivity;
import com.huawei.ohos.suggestion.ui.activity.QuickCenterPrivacyActivity;
import com.huawei.ohos.suggestion.ui.activity.RequestPermissionActivity;
import com.huawei.ohos.suggestion.ui.activity.ShowDialogActivity;
import com.huawei.ohos.suggestion.ui.activity.UserAgreementActivity;
import com.huawei.ohos.suggestion.ui.activity.XiaoyiRecSettingsActivity;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.HmsAccountHelper;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Consent page, consent overlays, change notice, POI and location dialogs, quick centre entry, OOBE sync (J10-J14, J17).
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    /**
     * Authority of the provider through which the recommender asks for the change notice, POI and
     * location dialogs.
     */
    private static final Uri HM_PROVIDER = Uri.parse("content://com.huawei.ohos.suggestion.hisuggestionhmprovider");

    private Application app;
    /**
     * Report count at setUp; everything before it came from earlier tests in the same process.
     */
    private int mark;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        mark = RecommenderState.getReports().size();
        ShadowSettings.setCanDrawOverlays(false);
        // kept in a static field by the app; another test may have left it set
        ActivityUtils.setIsStartXiaoYiInSettings(false);
        // isFastClick keeps the last click time across tests
        SystemClock.sleep(1000);
    }

    private List<RecommenderState.Report> received() {
        List<RecommenderState.Report> all = RecommenderState.getReports();
        return all.subList(mark, all.size());
    }

    /** The reports the recommender received since the test began, as "method {extras}". */
    private List<String> reports() {
        List<String> list = new ArrayList<>();
        for (RecommenderState.Report report : received()) {
            list.add(report.method + " " + report.extras);
        }
        return list;
    }

    /**
     * Returns the extras of the last report with this method, or null when none arrived, so a
     * caller reading a field from the result fails when the report is missing.
     */
    private Map<String, String> lastReport(String method) {
        Map<String, String> extras = null;
        for (RecommenderState.Report report : received()) {
            if (report.method.equals(method)) {
                extras = report.extras;
            }
        }
        return extras;
    }

    /**
     * Starts the consent page through PrivacyHelper with the given source and page source, checks
     * that the started intent targets PrivacyConfirmActivity, and builds the activity from that
     * intent.
     */
    private PrivacyConfirmActivity startConsentPage(int sourceId, int pageSource) {
        PrivacyHelper.jumpPrivacyConfirmPage(app, sourceId, pageSource, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyConfirmActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyConfirmActivity.class, intent).setup().get();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click lets anything the button's handler posted, such as a follow-up dialog
     * or report, take place before the next check.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Finds the clickable span whose covered text equals text exactly and clicks it, or throws
     * with the full text when no span matches.
     */
    private static void clickLink(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link " + text + " in " + spanned);
    }

    /**
     * Calls the provider with no extras, then idles so that any dialog the call posts is showing.
     */
    private void callHm(String method) {
        app.getContentResolver().call(HM_PROVIDER, method, null, null);
        ShadowLooper.idleMainLooper();
    }

    // J10: the consent page from a settings switch; Agree records consent and asks for location.
    @Test
    public void consentPageAgreeRecordsConsentAndAsksForLocation() {
        PrivacyConfirmActivity activity = startConsentPage(7, 3);
        // the consent text draws, its bold spans in the device's text colour
        View root = activity.getWindow().getDecorView();
        // Drawing the whole window into a bitmap makes the consent text and its spans actually
        // render.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        activity.findViewById(R.id.btn_agree).performClick();

        // Each report reads as the method followed by the extras map; here it is an agreement at
        // dialog stage 1 from source 7.
        assertTrue(reports().contains("agree_privacy {dialogStage=1, sourceId=7}"));
        assertEquals("1", lastReport("reportXiaoyiSettingOperation").get("motionId"));
        // Consent also stores stage 1 and turns is_first_show_xiao_yi off.
        assertTrue(RecommenderState.hasConsent(app));
        assertEquals(1, RecommenderState.getPrivacyStage(app));
        assertEquals(Boolean.FALSE, RecommenderState.getSwitch(app, "is_first_show_xiao_yi"));
        // Agree then starts the permission request page with source requestPermission and finishes
        // the consent page.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("requestPermission", next.getStringExtra("source"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentFromAddCardWithLocationHeldOpensCardManager() {
        // Both location permissions are already held, so the flow skips the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Registers an activity for the card manager action with the default category so the
        // started intent resolves; intents passed to startActivity only match filters that declare
        // that category.
        ComponentName cardManager = new ComponentName("com.huawei.android.launcher", "CardManager");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cardManager);
        IntentFilter filter = new IntentFilter("com.huawei.android.launcher.action.CARD_MANAGER");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cardManager, filter);

        PrivacyConfirmActivity activity = startConsentPage(5, 6);
        activity.findViewById(R.id.btn_agree).performClick();

        // Holding location turns the location suggestions switch on directly, stores source 5, and
        // opens the card manager with this package as bundleName.
        assertEquals(Boolean.TRUE, RecommenderState.getSwitch(app, "key_open_location_rec_switch"));
        assertEquals(5, RecommenderState.getPrivacySource(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.android.launcher.action.CARD_MANAGER", next.getAction());
        assertEquals(app.getPackageName(), next.getStringExtra("bundleName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentPageCancelShowsRetentionDialogWhoseAgreeIsStageTwo() {
        PrivacyConfirmActivity activity = startConsentPage(7, 2);
        // Cancel leaves consent unrecorded and shows the retention dialog.
        activity.findViewById(R.id.btn_cancel).performClick();
        AlertDialog retention = latestAlert();
        assertEquals(app.getString(R.string.privacy_persuade_title), shadowOf(retention).getTitle().toString());
        assertTrue(retention.isShowing());
        assertFalse(RecommenderState.hasConsent(app));

        // Agreeing in the retention dialog records stage 2 instead of 1 and reports a setting
        // operation with motionId 3.
        click(retention, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, RecommenderState.getPrivacyStage(app));
        assertTrue(reports().contains("reportXiaoyiSettingOperation {motionId=3, settingOperationType=clickRetentionDialog}"));
    }

    // J11: the consent overlay (overlay permission held); Cancel, then Disagree in the retention dialog.
    @Test
    public void overlayConsentRefusedThroughRetentionDialog() {
        ShadowSettings.setCanDrawOverlays(true);
        // This overload takes no context; with the overlay permission it shows the consent as a
        // dialog and starts no activity.
        PrivacyHelper.jumpPrivacyConfirmPage(7, 4, 0);
        AlertDialog confirm = latestAlert();
        // The window type shows the dialog was raised as an application overlay.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, confirm.getWindow().getAttributes().type);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Cancel on the overlay leads to a separate retention dialog, and its negative button
        // refuses.
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog retention = latestAlert();
        assertNotSame(confirm, retention);
        click(retention, DialogInterface.BUTTON_NEGATIVE);

        List<String> reports = reports();
        assertTrue(reports.toString(), reports.contains("refuse_privacy {}"));
        // In the received reports, refuse_privacy has to come before update_recommend_form.
        assertTrue(reports.indexOf("update_recommend_form {}") > reports.indexOf("refuse_privacy {}"));
        assertFalse(RecommenderState.hasConsent(app));
        // Refusing also turns the show_privacy_dialog switch off.
        assertEquals(Boolean.FALSE, RecommenderState.getSwitch(app, "show_privacy_dialog"));
    }

    @Test
    public void withoutOverlayPermissionTheDialogComesThroughShowDialogActivity() throws Exception {
        // Sets up a signed-in child account: the account package is installed with this version
        // code, and the account carries ageRange 2, which the final check expects to turn
        // personalisation off.
        SettingsJobsTest.install("com.huawei.hwid", 60700302L, null);
        Account child = new Account("child", "com.huawei.hwid");
        shadowOf(AccountManager.get(app)).addAccount(child);
        AccountManager.get(app).setUserData(child, "ageRange", "2");
        // the app keeps its sign-in service for the life of the process; each test has an application of its own
        Field signInService = HmsAccountHelper.class.getDeclaredField("sAccountAuthService");
        signInService.setAccessible(true);
        // Clearing the static field makes the helper create its sign-in service again against this
        // test's application.
        signInService.set(null, null);
        Activity page = Robolectric.buildActivity(UserAgreementActivity.class, new Intent(app,
                UserAgreementActivity.class).putExtra("dialogSource", "showPrivacyConfirmDialog")).setup().get();
        // Back on a user agreement opened from the consent dialog returns to that dialog; without
        // the overlay permission it is hosted by ShowDialogActivity.
        page.onBackPressed();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("showPrivacyConfirmDialog", intent.getStringExtra("dialogSource"));

        ShowDialogActivity host = Robolectric.buildActivity(ShowDialogActivity.class, intent).setup().get();
        AlertDialog confirm = latestAlert();
        assertTrue(confirm.isShowing());
        assertEquals(app.getString(R.string.agree), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Agree reports stage 1, records consent, starts the permission request page from the
        // host, and finishes the host.
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", lastReport("agree_privacy").get("dialogStage"));
        assertTrue(RecommenderState.hasConsent(app));
        assertEquals(RequestPermissionActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
        // online, the account is signed in on Agree and its age range turns personalisation off
        SettingsJobsTest.waitFor(HmsAccountHelper::shouldClosePersonalized);
    }

    // J12: the recommender asks for the change notice; its link opens the change history.
    @Test
    public void changeNoticeLinksToChangeHistory() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(true);
        callHm("showPrivacyChangeNotifyDialog");
        AlertDialog notice = latestAlert();
        assertTrue(notice.isShowing());
        // The link whose text is the change-detail string closes the notice and starts the history
        // page with the notice as dialogSource.
        clickLink(notice.findViewById(R.id.privacy_change_dialog_detail),
                app.getString(R.string.privacy_change_dialog_change_detail));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("showPrivacyChangeNotifyDialog", intent.getStringExtra("dialogSource"));
        assertFalse(notice.isShowing());
        Activity history = Robolectric.buildActivity(
                com.huawei.ohos.suggestion.ui.activity.PrivacyChangeDetailActivity.class, intent).setup().get();
        TextView changeTime = history.findViewById(R.id.tv_change_time);
        // the history is read on a worker thread and shown through the main thread
        for (int i = 0; i < 500 && changeTime.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Updated: Dec 08 2022", changeTime.getText().toString());
    }

    @Test
    public void changeNoticeAgreeRecordsConsentAndCancelPersuades() {
        ShadowSettings.setCanDrawOverlays(true);
        callHm("showPrivacyChangeNotifyDialog");
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // Agreeing to the change notice reports dialogStage -1, unlike the stage 1 sent from the
        // consent page.
        assertEquals("-1", lastReport("agree_privacy").get("dialogStage"));
        assertTrue(RecommenderState.hasConsent(app));
        assertEquals("1", lastReport("reportXiaoyiSettingOperation").get("motionId"));

        callHm("showPrivacyChangeNotifyDialog");
        // On the refusal path, Cancel opens a persuade dialog whose positive button reads
        // Disagree; its negative button brings back a new copy of the notice.
        click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog persuade = latestAlert();
        assertEquals(app.getString(R.string.disagree), persuade.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        click(persuade, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog noticeAgain = latestAlert();
        assertNotSame(persuade, noticeAgain);
        assertTrue(noticeAgain.isShowing());
        // Cancelling that notice shows the persuade dialog again, and Disagree there refuses and
        // leaves consent unrecorded.
        click(noticeAgain, DialogInterface.BUTTON_NEGATIVE);
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(reports().contains("refuse_privacy {}"));
        assertFalse(RecommenderState.hasConsent(app));
    }

    // J13: POI privacy update and location authorisation, asked for by the recommender.
    @Test
    public void poiPrivacyUpdateAgreeRecordsIncrementalConsent() {
        ShadowSettings.setCanDrawOverlays(true);
        callHm("showPoiPrivacyUpdateDialog");
        // Agreeing records incremental consent and, since location is not held, opens the
        // permission request page.
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(reports().contains("agree_incremental_update_privacy {}"));
        assertTrue(RecommenderState.isIncrementalPrivacyAgreed(app));
        assertEquals(RequestPermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void poiPrivacyUpdateWithLocationHeldTurnsOnLocationSuggestions() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // setUp clears the overlay permission, so the call starts ShowDialogActivity with
        // poiPrivacyUpdateDialog as its source.
        callHm("showPoiPrivacyUpdateDialog");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("poiPrivacyUpdateDialog", intent.getStringExtra("dialogSource"));
        ShowDialogActivity host = Robolectric.buildActivity(ShowDialogActivity.class, intent).setup().get();
        // With location held, Agree turns location suggestions on, shows the unlock tip toast,
        // starts nothing else, and finishes the host.
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(Boolean.TRUE, RecommenderState.getSwitch(app, "key_open_location_rec_switch"));
        assertEquals(app.getString(R.string.poi_service_unlock_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(host.isFinishing());
    }

    @Test
    public void locationAuthorisationAgreeAuthorisesLocation() {
        ShadowSettings.setCanDrawOverlays(true);
        callHm("showLocationAuthorizationDialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.location_retention_title),
                ((TextView) dialog.findViewById(R.id.location_dialog_title)).getText().toString());
        // Agree records location authorisation, reports motionId 1, and closes the dialog.
        dialog.findViewById(R.id.btn_agree).performClick();

        assertTrue(RecommenderState.isLocationAuthorized(app));
        assertEquals("1", lastReport("reportAuthorizeLocationDialogClick").get("motionId"));
        assertFalse(dialog.isShowing());
    }

    // J14: from the quick centre on the lock screen.
    @Test
    public void quickCentreOpensConsentPageAfterUnlock() {
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        // While the device is locked the page waits and starts nothing; unlocking lets it open the
        // consent page with sourceId 10 and page source 8, then finish.
        shadowOf(keyguard).setKeyguardLocked(true);
        QuickCenterPrivacyActivity activity = Robolectric.buildActivity(QuickCenterPrivacyActivity.class).setup().get();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(keyguard).setKeyguardLocked(false);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyConfirmActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("sourceId", 0));
        assertEquals(8, intent.getIntExtra("jumpPrivacyPageSource", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quickCentreWithConsentGoesToSettingsAndCancelledUnlockOpensNothing() {
        RecommenderState.agreePrivacy(app, 1, 7, "20221208");
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setKeyguardLocked(true);
        QuickCenterPrivacyActivity cancelled = Robolectric.buildActivity(QuickCenterPrivacyActivity.class).setup().get();
        // Setting the lock again while the page waits stands for an unlock the user cancelled, so
        // the page finishes without starting anything.
        shadowOf(keyguard).setKeyguardLocked(true);
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        shadowOf(keyguard).setKeyguardLocked(false);
        // Unlocked and with consent held, the consent page is still started, but it goes on to the
        // settings page and finishes.
        Robolectric.buildActivity(QuickCenterPrivacyActivity.class).setup();
        Intent intent = shadowOf(app).getNextStartedActivity();
        PrivacyConfirmActivity page = Robolectric.buildActivity(PrivacyConfirmActivity.class, intent).setup().get();
        assertEquals(XiaoyiRecSettingsActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    // J17: the setup wizard hands its switch states to the recommender.
    @Test
    public void oobeSwitchUpdateReachesRecommender() {
        Bundle extras = new Bundle();
        extras.putBoolean("key_personal_recommend_switch", true);
        // The setup wizard's provider forwards the switch extras unchanged as the first report and
        // stores personalisation as on.
        app.getContentResolver().call(Uri.parse("content://com.huawei.ohos.suggestion.oobestatechangecontentprovider"),
                "update_hisuggestion_switch", null, extras);

        assertEquals("onOobeStateChange {key_personal_recommend_switch=true}", reports().get(0));
        assertTrue(RecommenderState.isPersonalized(app));
    }

    @Test
    public void dialogActivityInOobeAsksForLocationSuggestions() {
        // While the device is not provisioned, the dialog page asks about location suggestions;
        // its positive button turns them on and finishes the page.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0);
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        assertEquals(app.getString(R.string.oobe_is_allow_location),
                ((TextView) activity.findViewById(R.id.dialog_message)).getText().toString());
        activity.findViewById(R.id.btn_positive).performClick();

        assertEquals(Boolean.TRUE, RecommenderState.getSwitch(app, "key_open_location_rec_switch"));
        assertTrue(activity.isFinishing());
    }
}
