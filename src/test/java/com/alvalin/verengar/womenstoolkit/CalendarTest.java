/*
 * Drives the Calendar activity under Robolectric. Each test picks dates through the real
 * date-picker dialogs, changes the cycle-length spinner and clicks save. It then reads back the
 * button labels, the Caldroid day colours, toasts, the "Calendar" preferences, the next started
 * activity and the alarm and notification shadows. The runner gives each test fresh preferences,
 * so every test starts with nothing saved and with "isFirstRun" absent. Two static helpers move
 * the default zone and the Joda clock and put them back, and MenuTest uses them too. Tests that
 * call them restore in a finally block.
 */
package com.alvalin.verengar.womenstoolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.roomorama.caldroid.CaldroidFragment;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import hirondelle.date4j.DateTime;

/** Calendar, the period entry screen, and the reminder it schedules. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Captured once when the class loads, before any test moves the zone, so
     * backToTheMachinesZoneAndClock can put the JVM's own default back.
     */
    private static final TimeZone MACHINE = TimeZone.getDefault();

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalDate today = LocalDate.now();

    /**
     * Sets both defaults because java.util.TimeZone and Joda keep separate ones. LocalDate.now and
     * the Joda DateTime constructor read Joda's, while java.text and Android code read the JVM's,
     * so moving only one would let them disagree about the day.
     */
    private static void zone(TimeZone zone) {
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
    }

    /**
     * Puts the device in New York at 00:30 on 10 July 2026. Summer time there is an hour ahead of
     * the offset of 1 Jan 1970. Returns that day.
     */
    static LocalDate halfPastMidnightInNewYork() {
        zone(TimeZone.getTimeZone("America/New_York"));
        // Built in the zone set just above, so these millis are 00:30 New York time, which is
        // 04:30 UTC. The fixed clock changes only Joda's notion of now, not
        // System.currentTimeMillis.
        DateTimeUtils.setCurrentMillisFixed(new org.joda.time.DateTime(2026, 7, 10, 0, 30).getMillis());
        return new LocalDate(2026, 7, 10);
    }

    /**
     * Undoes halfPastMidnightInNewYork. Call it from a finally block so a failed assertion does
     * not leave later tests on the fixed clock and the moved zone.
     */
    static void backToTheMachinesZoneAndClock() {
        DateTimeUtils.setCurrentMillisSystem();
        zone(MACHINE);
    }

    private Calendar open() {
        // setup runs create, start, resume and makes the activity visible, so its views and
        // calendar fragment exist and anything already saved has been loaded into them.
        return Robolectric.buildActivity(Calendar.class).setup().get();
    }

    /**
     * Assumes the button's click shows a DatePickerDialog as the latest dialog; the cast throws
     * otherwise.
     */
    private static void pick(Calendar activity, int buttonId, LocalDate date) {
        activity.findViewById(buttonId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 and Joda from 1, so month 7 is passed as 6.
        dialog.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the activity's date handling,
        // colouring and toasts are finished before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void chooseLength(Calendar activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinner22)).setSelection(position);
        // The spinner's selection listener is delivered through the main looper, so without idling
        // the new length would not yet be applied.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CaldroidFragment shown(Calendar activity) {
        return (CaldroidFragment) activity.getSupportFragmentManager().findFragmentById(R.id.calendar1);
    }

    /** Caldroid's key for a day. */
    static DateTime key(LocalDate day) {
        // Caldroid's maps are keyed by date4j DateTime, and a key must match in every field. The
        // time must therefore be exactly midnight with zero nanoseconds, or the lookup misses.
        return new DateTime(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth(), 0, 0, 0, 0);
    }

    /** The colour a Caldroid calendar gives a day, or null when the day is not coloured. */
    static Integer colourOf(CaldroidFragment calendar, LocalDate day) {
        Drawable d = calendar.getBackgroundForDateTimeMap().get(key(day));
        // Assumes every background is a ColorDrawable. A day with no entry returns null, which is
        // what assertNull checks for uncoloured days.
        return d == null ? null : ((ColorDrawable) d).getColor();
    }

    private static Integer colourOf(Calendar activity, LocalDate day) {
        return colourOf(shown(activity), day);
    }

    static Integer colour(int id) {
        // Resolves a colour resource to its ARGB int, boxed so assertEquals compares it as equal
        // to the Integer that colourOf returns.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /** Picks a period of five days that ended yesterday, and returns its first day. */
    private LocalDate pickFiveDays(Calendar activity) {
        // Both ends are inclusive, so today − 5 to today − 1 covers cycle offsets 0 to 4. Both
        // dates are in the past, which save requires.
        pick(activity, R.id.btn_start, today.minusDays(5));
        pick(activity, R.id.btn_end, today.minusDays(1));
        return today.minusDays(5);
    }

    private static String label(LocalDate date) {
        // Uses no zero padding, so day 3 of month 7 becomes "3-7-" followed by the year.
        return date.getDayOfMonth() + "-" + date.getMonthOfYear() + "-" + date.getYear();
    }

    @Test
    public void pickedDatesLabelTheButtonsAndColourFifteenCycles() {
        Calendar activity = open();
        LocalDate start = pickFiveDays(activity);

        assertEquals(label(start), ((Button) activity.findViewById(R.id.btn_start)).getText().toString());
        assertEquals(label(today.minusDays(1)), ((Button) activity.findViewById(R.id.btn_end)).getText().toString());
        // The default cycle is 28 days: period on offsets 0 to 4, fertile window 9 to 16, best 13 to 15.
        for (int cycle : new int[] {0, 14}) {
            // Cycles 0 and 14 are the first and the fifteenth. With 28 days, cycle 14 starts 392
            // days after the first day.
            LocalDate first = start.plusDays(28 * cycle);
            assertEquals(colour(R.color.caldroid_light_red), colourOf(activity, first.plusDays(4)));
            assertNull(colourOf(activity, first.plusDays(5)));
            assertEquals(colour(R.color.colorPrimary), colourOf(activity, first.plusDays(9)));
            assertEquals(colour(R.color.DarkBlue), colourOf(activity, first.plusDays(13)));
            assertEquals(colour(R.color.colorPrimary), colourOf(activity, first.plusDays(16)));
        }
        // Offset 420 is the first day of a sixteenth cycle and stays uncoloured, so colouring
        // stops after fifteen cycles.
        assertNull(colourOf(activity, start.plusDays(28 * 15)));
    }

    @Test
    public void westOfUtcJustAfterMidnightAPeriodStartingTodayIsColouredOnItsDaysAndSaved() {
        // Under the fixed clock, start is the device's local today in New York.
        LocalDate start = halfPastMidnightInNewYork();
        try {
            Calendar activity = open();
            pick(activity, R.id.btn_start, start);
            pick(activity, R.id.btn_end, start.plusDays(2));
            // The last period day is coloured on its own local date and the day before the start
            // stays uncoloured, so the colours are not shifted a day between local and UTC
            // reckoning.
            assertEquals(colour(R.color.caldroid_light_red), colourOf(activity, start.plusDays(2)));
            assertNull(colourOf(activity, start.minusDays(1)));
            activity.findViewById(R.id.buttonsave).performClick();
            // A period starting on the local today is accepted by save here; only the presence of
            // the key is checked.
            assertTrue(context.getSharedPreferences("Calendar", 0).contains("startperiod"));
        } finally {
            // Restores the zone and clock even when an assertion fails.
            backToTheMachinesZoneAndClock();
        }
    }

    @Test
    public void cycleLengthRecoloursTheCalendar() {
        Calendar activity = open();
        // With no dates picked, choosing a length only shows toast6.
        chooseLength(activity, 0);
        assertEquals(context.getString(R.string.toast6), ShadowToast.getTextOfLatestToast());

        LocalDate start = pickFiveDays(activity);
        // Position 0 is 24 days. The offsets are counted back from the length as for 28: the
        // window runs from length − 19 to length − 12, and the best days start at length − 15.
        chooseLength(activity, 0);
        // 24 days: the fertile window starts on offset 5 and the next period on offset 24.
        assertEquals(colour(R.color.colorPrimary), colourOf(activity, start.plusDays(5)));
        assertEquals(colour(R.color.DarkBlue), colourOf(activity, start.plusDays(9)));
        assertEquals(colour(R.color.caldroid_light_red), colourOf(activity, start.plusDays(24)));
        // Offset 13 is past the 24-day window's last day, 12, and before the next period, so it
        // has no colour.
        assertNull(colourOf(activity, start.plusDays(13)));
    }

    @Test
    public void saveStoresTheCycleSchedulesTheReminderAndComesBack() {
        Calendar activity = open();
        LocalDate start = pickFiveDays(activity);
        // Position 2 is a 26-day cycle, as the stored duration below confirms.
        chooseLength(activity, 2);
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        activity.findViewById(R.id.buttonsave).performClick();

        SharedPreferences saved = context.getSharedPreferences("Calendar", 0);
        // Days since the epoch for the start's calendar date, counted in UTC so the count does not
        // depend on the device zone; Calendar stores it as an int.
        long startDay = start.toDateTimeAtStartOfDay(org.joda.time.DateTimeZone.UTC).getMillis() / 86400000L;
        assertEquals(startDay, saved.getInt("startperiod", 0));
        assertEquals(startDay + 4, saved.getInt("endperiod", 0));
        assertEquals(26, saved.getInt("duration", 0));
        assertEquals(2, saved.getInt("SpinnerPosition", 0));
        assertTrue(saved.getBoolean("CheckBoxStatus", false));
        // First run: Diet comes next.
        assertEquals(Diet.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The reminder: 2 days before the next period (day 24 of 26), at 15:00, once a cycle.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Returns the earliest pending alarm; only one is expected here.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger is counted in UTC: midnight UTC of epoch day startDay + 24, plus 15 hours,
        // which is 15:00 UTC rather than local. For example, startDay 20000 gives 20024 × 86400000
        // + 54000000.
        assertEquals((startDay + 24) * 86400000L + 15 * 3600000L, alarm.getTriggerAtMs());
        // A repeating alarm whose interval is the saved cycle length in milliseconds.
        assertEquals(26 * 86400000L, alarm.getIntervalMs());

        // A fresh activity loads the saved preferences, so its labels, spinner, checkbox and
        // colours all come from what was just stored.
        Calendar again = open();
        assertEquals(label(start), ((Button) again.findViewById(R.id.btn_start)).getText().toString());
        assertEquals(label(today.minusDays(1)), ((Button) again.findViewById(R.id.btn_end)).getText().toString());
        assertEquals(2, ((Spinner) again.findViewById(R.id.spinner22)).getSelectedItemPosition());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
        // Offset 7 lies in the 26-day window, which runs from 7 to 14.
        assertEquals(colour(R.color.colorPrimary), colourOf(again, start.plusDays(7)));

        // Saved again without the reminder, after Diet has saved: the alarm is cancelled and Menu opens.
        context.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).commit();
        ((CheckBox) again.findViewById(R.id.checkBox)).setChecked(false);
        // With isFirstRun false and the box unchecked, save takes the other branch both for the
        // alarm and for the next screen.
        again.findViewById(R.id.buttonsave).performClick();
        // After the cancel, the shadow holds no alarm from the first save.
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(saved.getBoolean("CheckBoxStatus", true));
        assertEquals(Menu.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theReminderPostsANotificationThatOpensMenu() throws Exception {
        Calendar activity = open();
        // No length is chosen, so the default of 28 days applies.
        pickFiveDays(activity);
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        activity.findViewById(R.id.buttonsave).performClick();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires the alarm by sending its PendingIntent directly instead of advancing time. Idling
        // then lets whatever the intent triggers run and post the notification.
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification; get throws if nothing was posted.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.appname), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.z20), shown.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved in the tap's PendingIntent must open Menu.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Menu.class.getName(), tap.getComponent().getClassName());
    }

    private void assertToast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /**
     * An empty background map means the calendar was cleared; any coloured day makes it non-empty.
     */
    private static boolean cleared(Calendar activity) {
        return shown(activity).getBackgroundForDateTimeMap().isEmpty();
    }

    @Test
    public void eachBadPairOfDatesShowsItsToastAndClearsTheCalendar() {
        Calendar activity = open();
        // An end date picked with no start yet shows toast8.
        pick(activity, R.id.btn_end, today.minusDays(1));
        assertToast(context.getString(R.string.toast8));
        pick(activity, R.id.btn_start, today.minusDays(5));
        assertFalse(cleared(activity));

        // An end one day before the start shows tost3 and removes the colours drawn for the
        // earlier pair.
        pick(activity, R.id.btn_end, today.minusDays(6));
        assertToast(context.getString(R.string.tost3));
        assertTrue(cleared(activity));
        // The span counts both ends, so a start and end on the same day is 1 day, prefixed to
        // tost5.
        pick(activity, R.id.btn_end, today.minusDays(5));
        assertToast("1 " + context.getString(R.string.tost5));
        // From today − 5 to today + 10 is 16 days, prefixed to tost4.
        pick(activity, R.id.btn_end, today.plusDays(10));
        assertToast("16 " + context.getString(R.string.tost4));
        assertTrue(cleared(activity));
        // A start after today shows Bam and clears the calendar, even with an end already picked.
        pick(activity, R.id.btn_start, today.plusDays(1));
        assertToast(context.getString(R.string.Bam));
        assertTrue(cleared(activity));

        // A fresh activity with only a start picked shows toast7.
        pick(open(), R.id.btn_start, today.minusDays(5));
        assertToast(context.getString(R.string.toast7));
    }

    @Test
    public void saveRefusesMissingDatesAFuturePeriodAndABadSpan() {
        Calendar activity = open();
        // Clears earlier toasts so the assertion sees the toast from this click.
        ShadowToast.reset();
        activity.findViewById(R.id.buttonsave).performClick();
        assertToast(context.getString(R.string.toast6));

        // A span of 3 days colours, but a period starting tomorrow can't be saved.
        pick(activity, R.id.btn_start, today.plusDays(1));
        pick(activity, R.id.btn_end, today.plusDays(3));
        // Colouring accepts this three-day span even though it lies in the future.
        assertFalse(cleared(activity));
        ShadowToast.reset();
        activity.findViewById(R.id.buttonsave).performClick();
        assertToast(context.getString(R.string.Bam));

        pick(activity, R.id.btn_start, today.minusDays(3));
        pick(activity, R.id.btn_end, today.minusDays(3));
        ShadowToast.reset();
        activity.findViewById(R.id.buttonsave).performClick();
        // A one-day span is refused on save too.
        assertToast("1 " + context.getString(R.string.tost5));
        pick(activity, R.id.btn_end, today.plusDays(6));
        ShadowToast.reset();
        activity.findViewById(R.id.buttonsave).performClick();
        // From today − 3 to today + 6 is 10 days, also refused, while the 3- and 5-day spans above
        // are accepted.
        assertToast("10 " + context.getString(R.string.tost4));

        // None of the refused saves stored anything or left the screen.
        assertFalse(context.getSharedPreferences("Calendar", 0).contains("startperiod"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
