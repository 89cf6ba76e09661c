/*
 * Covers the pin time-period picker and the pin dialogs raised through the hm provider, checking
 * outcomes through the reports RecommenderState records. startPicker starts the transparent page
 * with a pinSelectTime request, takes the intent it starts for a result, and builds the picker
 * from it. pickTime edits the first period through its clickable start and end spans and a
 * TimePickerFragment. The shared OK button confirms an open picker or sub-page first and the whole
 * selection otherwise; each final confirm is checked by parsing the time_periods_entity JSON of
 * the newest report. Provider tests toggle the overlay permission to choose between showing a
 * dialog and sending reports directly.
 */
package com.huawei.ohos.suggestion.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.activity.SelectTimePeriodsActivity;
import com.huawei.ohos.suggestion.ui.activity.TransparentActivity;
import com.huawei.ohos.suggestion.ui.fragment.TimePickerFragment;
import com.huawei.ohos.suggestion.xiaoyirecommender.RecommenderState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PinTimePeriodsTest {
    /**
     * Set by each startPicker call so that a test can later hand the picker's result back to the
     * page that asked for it.
     */
    private static TransparentActivity transparent;

    /**
     * The intent the transparent page started for a result; receiveResult needs this same intent
     * to match the pending request.
     */
    private static Intent pickerIntent;

    /**
     * J25: the recommender starts the transparent page with pinSelectTime; the user picks 22:30 to 06:00 and confirms.
     */
    @Test
    public void pinForTimePeriodSendsEntityToRecommender() throws Exception {
        SelectTimePeriodsActivity activity = startPicker(0);
        // All day is the starting choice, as the replace-type test shows, so time periods must be
        // chosen before a period can be added.
        activity.findViewById(R.id.rb_pin_periods_time).performClick();
        idle();
        activity.findViewById(R.id.ll_click_add_item).performClick();
        idle();
        // Start 22:30 and end 06:00: the end is not after the start, so the row labels the end as
        // the next day and the sent period has isAcrossDay true.
        pickTime(activity, 0, 22, 30);
        pickTime(activity, 1, 6, 0);
        TextView row = activity.findViewById(R.id.tv_pin_item_add_start_and_end_time);
        assertEquals("10:30 PM - 06:00 AM (next day)", row.getText().toString());

        // Idling after OK lets any work it posted to the main looper run before the activity state
        // and the report are read.
        activity.findViewById(R.id.pin_iv_ok).performClick();
        idle();

        assertTrue(activity.isFinishing());
        JSONObject entity = lastEntity("onPinSuccessDialogConfirmEvent");
        // state is 1 after choosing time periods, while the all-day confirm in the replace-type
        // test sends 0.
        assertEquals(1, entity.getInt("state"));
        JSONObject period = entity.getJSONArray("items").getJSONObject(0);
        assertEquals(22, period.getJSONObject("startTime").getInt("hour"));
        assertEquals(30, period.getJSONObject("startTime").getInt("min"));
        assertEquals(6, period.getJSONObject("endTime").getInt("hour"));
        assertTrue(period.getBoolean("isAcrossDay"));
        // Hands RESULT_OK back to the transparent page, which has to finish once the picker
        // reports success.
        shadowOf(transparent).receiveResult(pickerIntent, Activity.RESULT_OK, null);
        assertTrue(transparent.isFinishing());
    }

    /**
     * Type other than 0 (the recommender asks after a replace) confirms through the replace event; all day is the start.
     */
    @Test
    public void replaceTypeConfirmsAllDayThroughReplaceEvent() throws Exception {
        SelectTimePeriodsActivity activity = startPicker(1);
        // Confirming without changing anything sends the starting choice, all day, with all seven
        // days set and the "Every day" label.
        activity.findViewById(R.id.pin_iv_ok).performClick();

        JSONObject entity = lastEntity("onReplacePinDialogConfirmEvent");
        assertEquals(0, entity.getInt("state"));
        assertEquals("[1,1,1,1,1,1,1]", entity.getJSONArray("duplicateTimePeriod").toString());
        assertEquals("Every day", entity.getString("duplicateTimePeriodDisplay"));
    }

    /**
     * An end not after the start is on the next day; changing the start relabels the end.
     */
    @Test
    public void acrossDayFollowsStartAndEnd() throws Exception {
        SelectTimePeriodsActivity activity = startPicker(0);
        activity.findViewById(R.id.rb_pin_periods_time).performClick();
        idle();
        activity.findViewById(R.id.ll_click_add_item).performClick();
        idle();
        pickTime(activity, 0, 8, 0);
        pickTime(activity, 1, 17, 0);
        TextView row = activity.findViewById(R.id.tv_pin_item_add_start_and_end_time);
        assertEquals("08:00 AM - 05:00 PM", row.getText().toString());

        // Moving the start to 17:00 makes it equal to the 17:00 end. An end that is not after the
        // start counts as the next day, so both the label and the entity's isAcrossDay flip.
        pickTime(activity, 0, 17, 0);
        row = activity.findViewById(R.id.tv_pin_item_add_start_and_end_time);
        assertEquals("05:00 PM - 05:00 PM (next day)", row.getText().toString());
        assertTrue(activity.mViewModel.getPinTimePeriodsEntity().getItems().get(0).isAcrossDay());

        // At 16:59 the end is one minute after the start, so the period falls back to a single day
        // and the sent item has isAcrossDay false.
        pickTime(activity, 0, 16, 59);
        row = activity.findViewById(R.id.tv_pin_item_add_start_and_end_time);
        assertEquals("04:59 PM - 05:00 PM", row.getText().toString());
        activity.findViewById(R.id.pin_iv_ok).performClick();
        JSONObject period = lastEntity("onPinSuccessDialogConfirmEvent").getJSONArray("items").getJSONObject(0);
        assertFalse(period.getBoolean("isAcrossDay"));
    }

    /**
     * Time periods need a complete period before OK confirms; at most three periods, deleting one allows a new one.
     */
    @Test
    public void periodsLimitAndAvailability() {
        SelectTimePeriodsActivity activity = startPicker(0);
        // Counted after the picker has started, so the equality check below shows that OK sent
        // nothing.
        int reports = RecommenderState.getReports().size();
        activity.findViewById(R.id.rb_pin_periods_time).performClick();
        idle();
        // OK with time periods chosen but no period added must not confirm.
        activity.findViewById(R.id.pin_iv_ok).performClick();
        View add = activity.findViewById(R.id.ll_click_add_item);
        add.performClick();
        idle();
        // A period that has been added but has no times picked is still incomplete, so OK neither
        // finishes the activity nor adds a report.
        activity.findViewById(R.id.pin_iv_ok).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(reports, RecommenderState.getReports().size());

        // Two more adds make three periods, the most allowed, after which the add row is hidden.
        add.performClick();
        idle();
        add.performClick();
        idle();
        assertEquals(View.GONE, add.getVisibility());
        // performClick still runs the listener on a GONE view, so this click checks that the limit
        // of three is enforced in code and not only by hiding the row.
        add.performClick();
        idle();
        LinearLayout list = activity.findViewById(R.id.ll_settings_list);
        assertEquals(3, list.getChildCount());
        // Deleting the first row frees a slot, so the add row is shown again.
        list.getChildAt(0).findViewById(R.id.iv_pin_item_delete).performClick();
        idle();
        assertEquals(2, list.getChildCount());
        assertEquals(View.VISIBLE, add.getVisibility());
    }

    /**
     * Repeat days: no day leaves OK off; the chosen days are shown and sent.
     */
    @Test
    public void repeatDaysAreShownAndSent() throws Exception {
        SelectTimePeriodsActivity activity = startPicker(0);
        activity.findViewById(R.id.rb_pin_periods_time).performClick();
        idle();
        // Opens the repeat-days sub-page, which is found below under the fragment tag
        // SelectDateFragment.
        activity.findViewById(R.id.ll_click_select_date).performClick();
        idle();
        // Rows in order Sunday to Saturday, matching positions 0 to 6 of the duplicateTimePeriod
        // array sent at the end.
        int[] rows = {R.id.ll_check_sun, R.id.ll_check_mon, R.id.ll_check_tue, R.id.ll_check_wed,
            R.id.ll_check_thu, R.id.ll_check_fri, R.id.ll_check_sat};
        // Every day starts selected, so tapping all seven rows clears them all.
        for (int row : rows) {
            activity.findViewById(row).performClick();
        }
        idle();
        activity.findViewById(R.id.pin_iv_ok).performClick();
        idle();
        // With no day chosen, OK leaves the sub-page open.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SelectDateFragment"));

        // Picking Monday and Wednesday sets positions 1 and 3, sent as [0,1,0,1,0,0,0] and shown
        // as "Mon Wed".
        activity.findViewById(R.id.ll_check_mon).performClick();
        activity.findViewById(R.id.ll_check_wed).performClick();
        idle();
        activity.findViewById(R.id.pin_iv_ok).performClick();
        idle();
        TextView display = activity.findViewById(R.id.tv_duplicate_display);
        assertEquals("Mon Wed", display.getText().toString());
        // Reopening the sub-page and ticking Friday before Back checks that Back discards the
        // change, so Mon Wed is still what gets sent.
        activity.findViewById(R.id.ll_click_select_date).performClick();
        idle();
        activity.findViewById(R.id.ll_check_fri).performClick();
        activity.findViewById(R.id.pin_iv_back).performClick();
        idle();

        activity.findViewById(R.id.ll_click_add_item).performClick();
        idle();
        // A complete period is needed, as the limit test shows, before OK will send the repeat
        // days.
        pickTime(activity, 0, 9, 0);
        pickTime(activity, 1, 10, 0);
        activity.findViewById(R.id.pin_iv_ok).performClick();
        JSONObject entity = lastEntity("onPinSuccessDialogConfirmEvent");
        assertEquals("[0,1,0,1,0,0,0]", entity.getJSONArray("duplicateTimePeriod").toString());
        assertEquals("Mon Wed", entity.getString("duplicateTimePeriodDisplay"));
    }

    /**
     * Provider replacePin with the overlay permission: "replace X with Y", confirm and cancel reach the recommender.
     */
    @Test
    public void replacePinDialogConfirmAndCancel() {
        // With the overlay permission the provider shows a dialog whose title names the pinned
        // service to be replaced, taken from the extras that callProvider sets.
        ShadowSettings.setCanDrawOverlays(true);
        callProvider("replacePin");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.dialog_title);
        assertEquals("Replace the pinned Music with Weather?", title.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Each button's event must be the newest report and must carry the dialog's service name.
        assertLastReport("onReplacePinDialogConfirmEvent");
        assertFalse(dialog.isShowing());

        callProvider("replacePin");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertLastReport("reportReplacePinDialogCancelEvent");
    }

    /**
     * Provider pinSuccess shows the name and the 7 days; without the overlay permission both events go out directly.
     */
    @Test
    public void pinSuccessDialogAndNoOverlayFallbacks() {
        ShadowSettings.setCanDrawOverlays(true);
        callProvider("pinSuccess");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.dialog_title);
        assertEquals("Weather is pinned for 7 days.", title.getText().toString());

        // Without the overlay permission no dialog is shown, and the confirm events are reported
        // straight away, carrying the text and the names the dialogs would have shown.
        ShadowSettings.setCanDrawOverlays(false);
        callProvider("pinSuccess");
        assertEquals("Weather is pinned for 7 days.", assertLastReport("onPinSuccessDialogConfirmEvent").get("toastContent"));
        callProvider("replacePin");
        assertEquals("Music", assertLastReport("onReplacePinDialogConfirmEvent").get("has_pin_service_name"));
    }

    /**
     * Calls the hm provider with the given method, always naming Weather as the dialog service and
     * Music as the service already pinned. It then idles the main looper so the dialog or report
     * the call posts is in place.
     */
    static void callProvider(String method) {
        Bundle extras = new Bundle();
        extras.putString("dialog_service_name", "Weather");
        extras.putString("has_pin_service_name", "Music");
        RuntimeEnvironment.getApplication().getContentResolver()
            .call(Uri.parse("content://com.huawei.ohos.suggestion.hisuggestionhmprovider"), method, null, extras);
        idle();
    }

    /**
     * Checks the newest report's method and that it names Weather, then returns its extras so the
     * caller can check more fields.
     */
    static Map<String, String> assertLastReport(String method) {
        List<RecommenderState.Report> reports = RecommenderState.getReports();
        RecommenderState.Report last = reports.get(reports.size() - 1);
        assertEquals(method, last.method);
        assertEquals("Weather", last.extras.get("dialog_service_name"));
        return last.extras;
    }

    /**
     * Runs everything queued on the main looper; views and dialogs post work there that the
     * following checks depend on.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The type goes in the Type extra. The transparent page must start the picker for a result
     * rather than show anything itself, otherwise the class check on the started intent fails.
     */
    static SelectTimePeriodsActivity startPicker(int type) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TransparentActivity.class)
            .putExtra("startOtherActivity", "pinSelectTime").putExtra("Type", type)
            .putExtra("serviceId", "weather");
        transparent = Robolectric.buildActivity(TransparentActivity.class, start).setup().get();
        pickerIntent = shadowOf(transparent).getNextStartedActivityForResult().intent;
        assertEquals(SelectTimePeriodsActivity.class.getName(), pickerIntent.getComponent().getClassName());
        SelectTimePeriodsActivity activity = Robolectric.buildActivity(SelectTimePeriodsActivity.class, pickerIntent)
            .setup().get();
        idle();
        return activity;
    }

    /**
     * Taps the start (0) or end (1) time of the first period, sets the picker and confirms it.
     */
    static void pickTime(SelectTimePeriodsActivity activity, int which, int hour, int min) {
        // The row text holds two clickable spans, the start time first and the end time second, so
        // which selects one by index.
        TextView row = activity.findViewById(R.id.tv_pin_item_add_start_and_end_time);
        ClickableSpan[] spans = ((Spanned) row.getText()).getSpans(0, row.length(), ClickableSpan.class);
        spans[which].onClick(row);
        idle();
        TimePickerFragment picker = (TimePickerFragment) activity.getSupportFragmentManager()
            .findFragmentByTag("TimePickerFragment");
        assertNotNull(picker);
        // Only the hour and minute come from the caller.
        picker.mTimePicker.updateDate(0, 0, 1, hour, min);
        // While the time picker is open, OK confirms the picker rather than the whole selection.
        activity.findViewById(R.id.pin_iv_ok).performClick();
        idle();
    }

    /**
     * Checks the newest report's method and the weather serviceId that startPicker passed, then
     * parses its time_periods_entity extra as JSON.
     */
    static JSONObject lastEntity(String method) throws Exception {
        List<RecommenderState.Report> reports = RecommenderState.getReports();
        RecommenderState.Report last = reports.get(reports.size() - 1);
        assertEquals(method, last.method);
        assertEquals("weather", last.extras.get("serviceId"));
        return new JSONObject(last.extras.get("time_periods_entity"));
    }
}
