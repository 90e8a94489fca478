/*
 * Tests the countdown and count-up tab (index 2) and the two services that redraw the time
 * widgets. pickDate sets dates through the tab's DatePickerDialog. The expected text, epoch millis
 * and day counts come from day, dateText and midnight, all based on today's local date, so the
 * assertions hold on whatever day the suite runs. Widgets are placed before each action so the
 * updates reach them, and stored preferences are checked next to the rendered widget views.
 */
package com.example.raccoon.dialogwidget;

import static com.example.raccoon.dialogwidget.TestApp.idle;
import static com.example.raccoon.dialogwidget.TestApp.place;
import static com.example.raccoon.dialogwidget.TestApp.text;
import static com.example.raccoon.dialogwidget.TestApp.toast;
import static com.example.raccoon.dialogwidget.TestApp.typeAndTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.CountTimeAppWidget;
import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.TimeAppWidget;
import com.example.raccoon.dialogwidget.service.DialogWidgetOne;
import com.example.raccoon.dialogwidget.service.DialogWidgetTwo;
import com.example.raccoon.dialogwidget.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeWidgetTest {

    /**
     * Taps the button to open the picker, sets it to today plus the offset and confirms with the
     * positive button. Idling after each click lets the dialog appear and lets the tab handle the
     * chosen date.
     */
    private static void pickDate(View tab, int button, int daysFromToday) {
        tab.findViewById(button).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = day(daysFromToday);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Calendar day(int daysFromToday) {
        // Calendar.add rolls over month and year ends, so an offset that passes the end of a month
        // lands in the next month or year.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return day;
    }

    private static String dateText(int daysFromToday) {
        Calendar day = day(daysFromToday);
        // Calendar months are zero-based, hence the + 1, and no part is zero-padded, so month
        // index 0 and day 4 give year-1-4.
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    private static long midnight(int daysFromToday) {
        // Start of that local day in the system zone, as epoch millis; this must equal the end
        // date the tab stores.
        return LocalDate.now().plusDays(daysFromToday).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void countdownRuleNeedsTheMarkerAndShowsOnTheWidget() {
        View tab = TestApp.startTab(2);
        int widget = place(TimeAppWidget.class, R.layout.appwidget_time);

        // Tapping the rule field opens an editing dialog rather than typing into the field.
        tab.findViewById(R.id.right_et).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(R.id.size_et);
        // Text without the %d marker is refused with a toast, and the dialog stays open.
        field.setText("还有 天");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("未插入标识符...", toast());
        assertTrue(dialog.isShowing());

        field.setText("还有 ");
        // After two neutral presses the field must end with a single %d, so a press when the
        // marker is already there adds nothing.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("还有 %d", field.getText().toString());
        assertEquals("已插入标识符...", toast());

        field.setText("还有 %d 天");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("还有 %d 天", Preferences.getPrefs().getString("TIME_FLAG", null));
        assertEquals("还有 %d 天", ((TextView) tab.findViewById(R.id.right_et)).getText().toString());
        // No end date is stored yet, so the widget shows 0 in place of %d.
        assertEquals("还有 0 天", text(widget, R.id.right_tv));
    }

    @Test
    public void countdownDateMustBeLaterThanToday() {
        View tab = TestApp.startTab(2);
        Preferences.getEditor().putString("TIME_FLAG", "还有 %d 天");
        Preferences.commit();
        int widget = place(TimeAppWidget.class, R.layout.appwidget_time);

        // Today is refused because the end date must be strictly later, so nothing is stored.
        pickDate(tab, R.id.right_date_btn, 0);
        assertEquals("请选择正确的目标时间...", toast());
        assertFalse(Preferences.getPrefs().contains("TIME_END_DATE"));

        // Ten days ahead stores the date text and that day's local midnight, and the stored rule
        // turns the 10-day count into the widget text.
        pickDate(tab, R.id.right_date_btn, 10);
        assertEquals(dateText(10), ((TextView) tab.findViewById(R.id.date_tv)).getText().toString());
        assertEquals(dateText(10), Preferences.getPrefs().getString("TIME_DATE_STR", null));
        assertEquals(midnight(10), Preferences.getPrefs().getLong("TIME_END_DATE", 0));
        assertEquals("倒计时: 10 天", toast());
        assertEquals("还有 10 天", text(widget, R.id.right_tv));
    }

    @Test
    public void countUpDateMustBeEarlierThanToday() {
        View tab = TestApp.startTab(2);
        int widget = place(CountTimeAppWidget.class, R.layout.appwidget_count);

        // Counting up refuses today as well; the start must be strictly earlier.
        pickDate(tab, R.id.count_right_date_btn, 0);
        assertEquals("请选择正确的目标时间...", toast());
        assertFalse(Preferences.getPrefs().contains("COUNT_END_DATE"));

        pickDate(tab, R.id.count_right_date_btn, -7);
        assertEquals(dateText(-7), ((TextView) tab.findViewById(R.id.count_date_tv)).getText().toString());
        assertEquals(dateText(-7), Preferences.getPrefs().getString("COUNT_DATE_STR", null));
        assertEquals(midnight(-7), Preferences.getPrefs().getLong("COUNT_END_DATE", 0));
        assertEquals("正计时: 7 天", toast());
        assertEquals("7", text(widget, R.id.right_tv));

        // A start before 29 February 2000 counts that leap day too.
        int days = (int) ChronoUnit.DAYS.between(LocalDate.of(1999, 12, 31), LocalDate.now());
        // ChronoUnit counts whole calendar days, so the expected toast and widget value include
        // every day from the picked start to today.
        pickDate(tab, R.id.count_right_date_btn, -days);
        assertEquals("正计时: " + days + " 天", toast());
        assertEquals(String.valueOf(days), text(widget, R.id.right_tv));
    }

    @Test
    public void leftSentencesAndSwitchesAreStored() {
        View tab = TestApp.startTab(2);
        int time = place(TimeAppWidget.class, R.layout.appwidget_time);
        int count = place(CountTimeAppWidget.class, R.layout.appwidget_count);

        // Each save button stores its own sentence, and the widget of that kind shows it.
        typeAndTap(tab, R.id.left_et, "离放假", R.id.left_save_btn);
        typeAndTap(tab, R.id.count_left_et, "我们在一起", R.id.count_left_save_btn);
        ((Switch) tab.findViewById(R.id.time_switch)).setChecked(true);
        ((Switch) tab.findViewById(R.id.count_switch)).setChecked(true);

        assertEquals("离放假", text(time, R.id.left_tv));
        assertEquals("我们在一起", text(count, R.id.left_tv));
        assertTrue(Preferences.getPrefs().getBoolean("TIME_ENABLED", false));
        assertTrue(Preferences.getPrefs().getBoolean("COUNT_ENABLED", false));

        ((Switch) tab.findViewById(R.id.count_switch)).setChecked(false);
        assertFalse(Preferences.getPrefs().getBoolean("COUNT_ENABLED", true));
        // An empty sentence is refused, and the one stored earlier stays.
        typeAndTap(tab, R.id.count_left_et, "", R.id.count_left_save_btn);
        assertEquals("內容不能为空...", toast());
        assertEquals("我们在一起", Preferences.getPrefs().getString("COUNT_L_STR", null));
    }

    @Test
    public void dateChangeAndStartRedrawOnlyEnabledTimeWidgets() throws Exception {
        // The activity is never opened here, so only the services and the broadcast can update the
        // widgets.
        Application app = TestApp.reset();
        Preferences.getEditor().putBoolean("TIME_ENABLED", true).putBoolean("COUNT_ENABLED", false);
        Preferences.commit();
        int time = place(TimeAppWidget.class, R.layout.appwidget_time);
        int count = place(CountTimeAppWidget.class, R.layout.appwidget_count);
        // Creating the service is expected to be enough for it to receive the date-change
        // broadcast sent below.
        ServiceController<DialogWidgetTwo> two = Robolectric.buildService(DialogWidgetTwo.class).create();

        Preferences.getEditor().putString("TIME_L_STR", "新的一天").putString("COUNT_L_STR", "不该出现");
        Preferences.commit();
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle();
        assertEquals("新的一天", text(time, R.id.left_tv));
        // Empty text on the count widget shows it was skipped, because COUNT_ENABLED is false.
        assertEquals("", text(count, R.id.left_tv));

        // The second start, as the other service's watchdog or a sticky restart sends, redraws again.
        String[] sentences = {"马上刷新", "再次刷新"};
        // Each pass stores a new sentence before the start, so the widget text proves that this
        // particular start redrew it.
        for (int startId = 1; startId <= sentences.length; startId++) {
            Preferences.getEditor().putString("TIME_L_STR", sentences[startId - 1]);
            Preferences.commit();
            two.startCommand(0, startId);
            idle();
            assertEquals(sentences[startId - 1], text(time, R.id.left_tv));
            assertEquals("", text(count, R.id.left_tv));
        }

        // Starting the first service is expected to lead to start requests for both services,
        // possibly from another thread. The loop therefore polls up to 50 times at 100 ms (5 s in
        // all) and drains each batch of started-service intents.
        Robolectric.buildService(DialogWidgetOne.class).create().startCommand(0, 1);
        List<String> started = new ArrayList<>();
        for (int i = 0; i < 50 && !(started.contains(DialogWidgetOne.class.getName())
                && started.contains(DialogWidgetTwo.class.getName())); i++) {
            Thread.sleep(100);
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                started.add(intent.getComponent().getClassName());
            }
        }
        assertTrue(started.contains(DialogWidgetOne.class.getName()));
        assertTrue(started.contains(DialogWidgetTwo.class.getName()));
    }
}
