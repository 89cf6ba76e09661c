/*
 * Drives the app's content provider with the recommender's dialog requests under Robolectric, then
 * presses the dialogs it shows and checks what was reported back through RecommenderState. Each
 * request goes through call(), which invokes a provider method and drains the main looper so the
 * dialog, toast or broadcast exists before any assertion. shownDialog() takes the latest dialog,
 * click() presses a view and idles again, and reports() polls the report list for matching
 * entries. The report list may hold entries from earlier tests, so setUp records its size and
 * reports() looks only at entries added after that index.
 */
package com.huawei.ohos.suggestion.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.mvp.model.MoreSuggestionsModel;
import com.huawei.ohos.suggestion.mvp.presenter.MoreSuggestionsPresenter;
import com.huawei.ohos.suggestion.ui.activity.AboutActivity;
import com.huawei.ohos.suggestion.ui.activity.MoreSuggestionsActivity;
import com.huawei.ohos.suggestion.ui.activity.ComplainH5WebViewActivity;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The dialogs the recommender asks for through the app's provider (J22 dislike, J24 guide dialogs, J27 close stacked
 * recommendation, J28 intro, J29 dislike result and account clean-up), with what their buttons send back.
 */
@RunWith(RobolectricTestRunner.class)

public class RecommenderDialogsTest {
    /**
     * Every request in this class except the one in the dislike-result test goes to this
     * authority.
     */
    static final Uri APP_PROVIDER = Uri.parse("content://com.huawei.ohos.suggestion.hisuggestionhmprovider");
    /**
     * The strong guide test expects the packageName and abilityName from this JSON to come back as
     * bundleName and abilityName in the launcherGuideClickRefresh report.
     */
    static final String FA_INFO = "{\"packageName\":\"com.example.weather\",\"abilityName\":\"WeatherAbility\","
            + "\"moduleName\":\"entry\",\"formName\":\"weather\",\"dimensions\":\"2*2\"}";

    private Application app;
    /**
     * Index into the report list taken before the test acts; reports() slices from here, so
     * reports from earlier tests never count.
     */
    private int seen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        seen = RecommenderState.getReports().size();
    }

    static Bundle call(String method, Bundle extras) {
        // The null argument is the provider's arg string, and extras may be null as in the last
        // test. Idling the main looper afterwards runs whatever the provider posted, such as
        // showing a dialog, before the caller looks for it.
        Bundle result = RuntimeEnvironment.getApplication().getContentResolver().call(APP_PROVIDER, method, null, extras);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** The extras of the reports of this method received since the test began (worker-thread reports are awaited). */
    static List<Map<String, String>> reports(int seen, String method, int atLeast) throws InterruptedException {
        List<Map<String, String>> found = null;
        // Polls every 20 ms for up to 5 s until at least atLeast matching reports exist. With
        // atLeast 0 the first pass breaks at once, which gives an immediate snapshot for
        // exact-count or emptiness checks. On timeout the last, shorter list is returned, so a
        // following get(0) fails with IndexOutOfBoundsException.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            List<RecommenderState.Report> all = RecommenderState.getReports();
            // The slice drops reports from before the test: with seen 10 and 13 reports in all,
            // only the last 3 are filtered by method.
            found = all.subList(seen, all.size()).stream().filter(r -> r.method.equals(method))
                    .map(r -> r.extras).collect(Collectors.toList());
            if (found.size() >= atLeast) {
                break;
            }
        }
        return found;
    }

    private List<Map<String, String>> reports(String method) throws InterruptedException {
        // Waits for at least one report of the method.
        return reports(seen, method, 1);
    }

    static AlertDialog shownDialog() {
        // The cast fails with ClassCastException if the latest dialog is not an AlertDialog, and
        // the assertions fail if no dialog was shown or it is already dismissed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void click(View view) {
        // performClick returns true only when a click listener is attached, so a button left
        // without a handler fails here instead of silently doing nothing.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Extras shared by the three dislike requests; dialog_service_name supplies the name in the
     * title, and one test removes it to check the case without a name.
     */
    private static Bundle dislikeExtras() {
        Bundle extras = new Bundle();
        extras.putString("dialog_service_name", "Weather");
        extras.putString("serviceId", "svc_weather");
        extras.putString("adSourceType", "0");
        extras.putString("recId", "rec-1");
        extras.putInt("source", 2);
        return extras;
    }

    /**
     * Returns the toggle inside the reason at the given 0-based position in the dialog's flow
     * layout.
     */
    private static View reason(AlertDialog dialog, int position) {
        ViewGroup flow = dialog.findViewById(R.id.flow_layout);
        return flow.getChildAt(position).findViewById(R.id.hw_toggle_btn);
    }

    @Test
    public void dislikeDialogSendsTheChosenReasonsAndBlacklistsTheService() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        call("showDislikeDialog", dislikeExtras());
        AlertDialog dialog = shownDialog();
        assertEquals("Not interested in Weather", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // Selects the first two reasons before confirming.
        click(reason(dialog, 0));
        click(reason(dialog, 1));
        click(dialog.findViewById(R.id.btn_positive));

        assertFalse(dialog.isShowing());
        Map<String, String> confirm = reports("onDislikeDialogConfirmEvent").get(0);
        // optionList has five slots: a chosen reason puts its code in its slot and every other
        // slot stays -1. Here reasons 0 and 1 give codes 2 and 4, and the click report lists only
        // those selected codes.
        assertEquals("[2, 4, -1, -1, -1]", confirm.get("optionList"));
        assertEquals("svc_weather", confirm.get("serviceId"));
        assertEquals("rec-1", confirm.get("recId"));
        assertEquals("2", confirm.get("source"));
        Map<String, String> clickReport = reports("reportDislikeDialogClickEvent").get(0);
        assertEquals("1", clickReport.get("buttonId"));
        // popupId 23 marks this dialog; the first-dislike dialog reports popupId 4.
        assertEquals("23", clickReport.get("popupId"));
        assertEquals("[2, 4]", clickReport.get("optionSelectList"));
        // Confirming also puts the service on the blacklist kept by RecommenderState.
        assertTrue(RecommenderState.isBlacklisted(app, "svc_weather"));
    }

    @Test
    public void complaintLinkOpensTheComplaintPageWithTheChosenReasons() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // With the privacy_agree switch set, the description text is expected to carry exactly one
        // clickable span.
        RecommenderState.setSwitch(app, "privacy_agree", true);
        call("showDislikeDialog", dislikeExtras());
        AlertDialog dialog = shownDialog();
        click(reason(dialog, 2));
        TextView describe = dialog.findViewById(R.id.dialog_option_describe);
        Spanned text = (Spanned) describe.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The span's onClick is called directly, and the looper is idled so the dismissal and the
        // activity start both run.
        links[0].onClick(describe);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ComplainH5WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Weather", started.getStringExtra("appName"));
        // Only the third reason was chosen, so only slot 2 is set, to 1, and the rest stay -1.
        assertEquals("[-1, -1, 1, -1, -1]", started.getStringExtra("optionList"));
        assertEquals(app.getString(R.string.complain_center_url), started.getStringExtra("h5"));
        // atLeast 0 returns without waiting, so this checks that following the complaint link sent
        // no confirm event.
        assertTrue(reports(seen, "onDislikeDialogConfirmEvent", 0).isEmpty());
    }

    @Test
    public void firstDislikeAndLackingDialogsConfirmWithTheirOwnEvents() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Bundle first = dislikeExtras();
        first.putString("jumpType", "2");
        call("showFirstDislikeDialog", first);
        AlertDialog dialog = shownDialog();
        assertEquals("Show Weather less often?", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        click(dialog.findViewById(R.id.btn_positive));
        assertEquals("svc_weather", reports("onFirstDislikeDialogConfirmEvent").get(0).get("serviceId"));
        // The first-dislike dialog's confirm also produces a click report, with popupId 4.
        assertEquals("4", reports("reportDislikeDialogClickEvent").get(0).get("popupId"));

        Bundle lacking = dislikeExtras();
        lacking.putInt("dislikeCount", 4);
        call("showServiceLackingDialog", lacking);
        dialog = shownDialog();
        assertEquals(app.getString(R.string.dislike_dialog_content_lack_service),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        click(dialog.findViewById(R.id.btn_negative));
        // Index 1, because the first-dislike click report from earlier in this test is at index 0.
        // The negative button reports buttonId 2.
        assertEquals("2", reports("reportDislikeDialogClickEvent").get(1).get("buttonId"));
        // The negative button dismissed the dialog, so it is requested again to test the positive
        // button.
        call("showServiceLackingDialog", lacking);
        click(shownDialog().findViewById(R.id.btn_positive));
        assertEquals("svc_weather", reports("onServiceLackingDialogConfirmEvent").get(0).get("serviceId"));
        // from the fourth dislike on only the confirm event is sent
        assertEquals(2, reports(seen, "reportDislikeDialogClickEvent", 0).size());
    }

    @Test
    public void withoutOverlayPermissionTheRequestsAreAnsweredAtOnce() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        Bundle extras = dislikeExtras();
        // Without the service name, and with no overlay permission, the requests must still be
        // answered.
        extras.remove("dialog_service_name");
        call("showDislikeDialog", extras);
        call("showFirstDislikeDialog", extras);
        call("showServiceLackingDialog", extras);
        Bundle stack = new Bundle();
        stack.putLong("formStackId", 43L);
        call("showCloseFormStackSwitchDialog", stack);

        // No dialog is ever created; each request is confirmed directly instead.
        assertNull(ShadowDialog.getLatestDialog());
        for (String event : new String[] {"onDislikeDialogConfirmEvent", "onFirstDislikeDialogConfirmEvent",
            "onServiceLackingDialogConfirmEvent"}) {
            Map<String, String> confirm = reports(event).get(0);
            // No reason was chosen, so optionList is an empty list.
            assertEquals("[]", confirm.get("optionList"));
            assertEquals("svc_weather", confirm.get("serviceId"));
        }
        assertTrue(RecommenderState.isBlacklisted(app, "svc_weather"));
        // The closed stack id is stored as the string form of the long 43.
        assertTrue(RecommenderState.getClosedFormStacks(app).contains("43"));

        // with the overlay, a dialog needs the service name to be shown at all
        ShadowSettings.setCanDrawOverlays(true);
        call("showDislikeDialog", extras);
        // The latest dialog is still null, so the request showed no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // The count is still the single confirm from the no-overlay request, so the request
        // without a name also sent no confirm.
        assertEquals(1, reports(seen, "onDislikeDialogConfirmEvent", 0).size());
    }

    @Test
    public void strongGuideDialogTryNowAsksTheLauncherForTheCard() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Bundle extras = new Bundle();
        // The strong level is expected to label the positive button experience_now.
        extras.putString("recommendationLevel", "strong");
        extras.putString("faInfo", FA_INFO);
        extras.putString("serviceId", "svc_weather");
        extras.putString("titleText", "Weather at a glance");
        // In the Java source "\\n" is a backslash followed by n. The dialog is expected to turn it
        // into a real line break, as the next assertion shows.
        extras.putString("subtitleText", "Rain today\\nTake an umbrella");
        call("showFAGuideDialog", extras);
        AlertDialog dialog = shownDialog();
        assertEquals("Weather at a glance", ((TextView) dialog.findViewById(R.id.fa_guide_title)).getText().toString());
        assertEquals("Rain today\nTake an umbrella",
                ((TextView) dialog.findViewById(R.id.fa_guide_subTitle)).getText().toString());
        TextView tryNow = dialog.findViewById(R.id.btn_positive);
        assertEquals(app.getString(R.string.experience_now), tryNow.getText().toString());
        click(tryNow);

        assertFalse(dialog.isShowing());
        Map<String, String> refresh = reports("launcherGuideClickRefresh").get(0);
        assertEquals("launcher", refresh.get("option"));
        assertEquals("com.example.weather", refresh.get("bundleName"));
        assertEquals("WeatherAbility", refresh.get("abilityName"));
        // Waits for two notifyUserActions: an exposure of the guide card and the click.
        List<Map<String, String>> actions = reports(seen, "notifyUserActions", 2);
        Map<String, String> clicked = actions.stream().filter(a -> "GUIDE_CARD_CLICK".equals(a.get("opType")))
                .findFirst().get();
        // Try-now reports clickStatus 1, while not-interested in the weak test reports 2.
        assertEquals("1", clicked.get("clickStatus"));
        assertEquals("true", clicked.get("stillPush"));
        assertEquals("svc_weather", clicked.get("serviceId"));
        assertTrue(actions.stream().anyMatch(a -> "GUIDE_CARD_EXPOSE".equals(a.get("opType"))));
    }

    @Test
    public void weakGuideDialogNotInterestedDislikesTheGuideCard() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Bundle extras = new Bundle();
        // The weak level is expected to label the negative button not interested.
        extras.putString("recommendationLevel", "weak");
        extras.putString("faInfo", FA_INFO);
        extras.putString("serviceId", "svc_weather");
        extras.putLong("parentFormId", 7L);
        extras.putString("patternType", "p2");
        call("showFAGuideDialog", extras);
        AlertDialog dialog = shownDialog();
        TextView notInterested = dialog.findViewById(R.id.btn_negative);
        assertEquals(app.getString(R.string.pop_menu_xiaoyi_not_interested), notInterested.getText().toString());
        click(notInterested);

        assertFalse(dialog.isShowing());
        Map<String, String> dislike = reports("guideCardDislikeClickEvent").get(0);
        assertEquals("svc_weather", dislike.get("serviceId"));
        assertEquals("true", dislike.get("isMoreSuggestion"));
        assertEquals("p2", dislike.get("patternType"));
        // jumpType 1 is expected in the report even though these extras supply none.
        assertEquals("1", dislike.get("jumpType"));
        assertTrue(reports(seen, "notifyUserActions", 2).stream()
                .anyMatch(a -> "GUIDE_CARD_CLICK".equals(a.get("opType")) && "2".equals(a.get("clickStatus"))));
    }

    @Test
    public void closeRecommendDialogClosesOrKeepsTheStack() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Bundle extras = new Bundle();
        extras.putLong("formStackId", 42L);
        call("showCloseFormStackSwitchDialog", extras);
        AlertDialog dialog = shownDialog();
        LottieAnimationView animation = dialog.findViewById(R.id.animation_view);
        // The animation's composition loads asynchronously. The loop idles the main looper every
        // 20 ms for up to 5 s until it is set.
        for (long end = System.currentTimeMillis() + 5000; animation.getComposition() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(animation.getComposition());
        click(dialog.findViewById(R.id.btn_negative));
        assertFalse(dialog.isShowing());
        // The negative button reports optionId 0 and leaves no stack recorded as closed.
        assertEquals("0", reports("onCloseFormStackSwitch").get(0).get("optionId"));
        assertTrue(RecommenderState.getClosedFormStacks(app).isEmpty());

        call("showCloseFormStackSwitchDialog", extras);
        click(shownDialog().findViewById(R.id.btn_positive));
        // Index 1, because the negative button's report is at index 0. The positive button reports
        // optionId 1 and records stack 42 as closed.
        assertEquals("1", reports("onCloseFormStackSwitch").get(1).get("optionId"));
        assertTrue(RecommenderState.getClosedFormStacks(app).contains("42"));
    }

    @Test
    public void introDialogForNewUsersAndGuideForOldUsers() throws Exception {
        Bundle extras = new Bundle();
        extras.putBoolean("isNewUser", true);
        call("showXiaoyiIntroduceDialog", extras);
        AlertDialog dialog = shownDialog();
        assertNotNull(dialog.findViewById(R.id.tv_sub_title));
        // New users get a subtitle starting with "New: ". The old-user layout has no tv_sub_title
        // view at all, as the null check below shows.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_sub_title)).getText().toString().startsWith("New: "));
        click(dialog.findViewById(R.id.btn_know_it));
        assertFalse(dialog.isShowing());

        extras.putBoolean("isNewUser", false);
        call("showXiaoyiIntroduceDialog", extras);
        dialog = shownDialog();
        assertNull(dialog.findViewById(R.id.tv_sub_title));
        assertEquals(app.getString(R.string.celia_suggestions_new_online),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        click(dialog.findViewById(R.id.btn_know_it));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dislikeResultReachesTheOpenMoreSuggestionsPage() throws Exception {
        // Records consent so that the page loads suggestions.
        RecommenderState.agreePrivacy(app, 1, 1, "");
        MoreSuggestionsActivity page = Robolectric.buildActivity(MoreSuggestionsActivity.class,
                new Intent(app, MoreSuggestionsActivity.class)).setup().get();
        // Reads the presenter's and model's fields directly; the casts assume these concrete
        // types.
        MoreSuggestionsModel model = (MoreSuggestionsModel) ((MoreSuggestionsPresenter) page.mPresenter).mModel;
        // Loading runs off the main thread, so this idles the looper every 20 ms for up to 5 s
        // until the model holds data.
        for (long end = System.currentTimeMillis() + 5000; model.mMoreSuggestionsData == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        String disliked = model.mMoreSuggestionsData.abilityList.get(0).getServiceId();

        // the recommender takes the dislike and answers through the app's provider
        Bundle action = new Bundle();
        action.putString("opType", "DISLIKE");
        action.putString("dislikeServiceId", disliked);
        // The dislike goes to the recommender's data URI, not APP_PROVIDER, and the answer is
        // expected to come back as a broadcast.
        app.getContentResolver().call(XiaoyiManager.XIAOYI_DATA_URI, "notifyUserActions", null, action);
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.huawei.ohos.suggestion.more_suggestion_action", sent.getAction());
        // rec_status 0 is the answer the page acts on; in MoreSuggestionsTest an answer with -1
        // leaves the list as it was.
        assertEquals(0, sent.getIntExtra("rec_status", -1));
        assertEquals(disliked, sent.getStringExtra("serviceId"));
        // The open page's model no longer lists the disliked service.
        assertTrue(model.mMoreSuggestionsData.abilityList.stream().noneMatch(s -> disliked.equals(s.getServiceId())));
    }

    @Test
    public void cleanAccountResponseClosesThePagesOrSaysItFailed() {
        Activity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
        Bundle failed = new Bundle();
        failed.putBoolean("isDeleteSuccess", false);
        call("clean_account_data_response", failed);
        // A failed clean-up shows a toast and keeps the page open.
        assertEquals(app.getString(R.string.delete_account_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(about.isFinishing());

        Bundle done = new Bundle();
        done.putBoolean("isDeleteSuccess", true);
        call("clean_account_data_response", done);
        // A successful clean-up finishes the open page.
        assertTrue(about.isFinishing());
    }

    @Test
    public void requestsWithoutExtrasAreAnsweredWithoutACrash() {
        // The default true makes a missing result key fail the assertion, so the provider must
        // return a bundle with result set to false.
        assertFalse(call("removeXiaoYiFa", null).getBoolean("result", true));
        call("showCloseFormStackSwitchDialog", null);
        call("showFAGuideDialog", null);
        call("moreSuggestionsDislikeResult", null);

        assertNull(ShadowDialog.getLatestDialog());
        // Even with null extras, moreSuggestionsDislikeResult is expected to leave the
        // more-suggestion broadcast as the last one sent.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.huawei.ohos.suggestion.more_suggestion_action", sent.getAction());
    }
}
