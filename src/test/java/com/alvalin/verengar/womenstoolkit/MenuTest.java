/*
 * Drives the Menu dashboard under Robolectric from preferences written directly in the form that
 * Calendar and Diet save. "startperiod" and "endperiod" are UTC epoch days and "duration" is the
 * cycle length; Diet supplies the calories, BMI and goal string. Tests open Menu and read its
 * texts, the activity it starts and the Caldroid dialog its calendar button shows. The
 * before-method marks the first run as done, because otherwise Menu goes on to Calendar at start;
 * the first-run test removes that key again.
 */
package com.alvalin.verengar.womenstoolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;

/** Menu, the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalDate today = LocalDate.now();

    @Before
    public void dietHasSaved() {
        // Runs before each test. Setting "isFirstRun" to false keeps Menu from opening Calendar,
        // which would otherwise show up as the next started activity.
        context.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).commit();
    }

    /** Stores a period of five days that started the given number of days ago, as Calendar saves it. */
    private void periodStarted(int daysAgo, int cycle) {
        periodStarted(today.minusDays(daysAgo), cycle);
    }

    private void periodStarted(LocalDate first, int cycle) {
        // The epoch day of the date in UTC, the same count CalendarTest reads back after a real
        // save. The end is start + 4, giving a five-day period.
        int start = (int) (first.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis() / 86400000L);
        context.getSharedPreferences("Calendar", 0).edit()
                .putInt("startperiod", start).putInt("endperiod", start + 4).putInt("duration", cycle).commit();
    }

    private static String text(Menu menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private static String span(LocalDate from, LocalDate to) {
        // Month names follow the default locale, and toDate gives local midnight of the date in
        // the default zone.
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
        return format.format(from.toDate()) + " - " + format.format(to.toDate());
    }

    /** Clicks "Show calendar" and returns the dialog it shows. */
    private static CaldroidFragment showCalendar(Menu menu) {
        menu.findViewById(R.id.button3).performClick();
        // Idling lets the fragment transaction commit before the lookup by the tag the dialog was
        // shown with.
        shadowOf(Looper.getMainLooper()).idle();
        return (CaldroidFragment) menu.getSupportFragmentManager().findFragmentByTag("");
    }

    private static Menu open() {
        return Robolectric.buildActivity(Menu.class).setup().get();
    }

    @Test
    public void firstRunOpensCalendarUntilDietHasSaved() {
        // With isFirstRun false from the before-method, Menu starts nothing.
        assertNull(shadowOf(open()).getNextStartedActivity());
        // An absent key counts as a first run.
        context.getSharedPreferences("PREFERENCE", 0).edit().remove("isFirstRun").commit();
        assertEquals(Calendar.class.getName(), shadowOf(open()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheSavedCycleAndDietAndFreshFiguresOnReturn() {
        // Today is offset 2 of a 28-day cycle.
        periodStarted(2, 28);
        context.getSharedPreferences("Diet", 0).edit().putInt("kcal", 2000).putFloat("bmi", 22.5f)
                .putString("string", context.getString(R.string.F3)).commit();
        // Keeps the controller so the same activity can later be taken through a restart.
        ActivityController<Menu> controller = Robolectric.buildActivity(Menu.class).setup();
        Menu menu = controller.get();

        LocalDate start = today.minusDays(2);
        // Offset 2 is inside the period, so the status is A4 and the figure is 3.
        assertEquals(context.getString(R.string.A4), text(menu, R.id.textView2));
        assertEquals("3", text(menu, R.id.textView19));
        // The period runs from offset 0 to 4, the next period from 28 to 32, the window from 9 to
        // 16 and the best days from 13 to 15.
        assertEquals(context.getString(R.string.A1) + "\n" + span(start, start.plusDays(4)), text(menu, R.id.textView14));
        assertEquals(span(start.plusDays(28), start.plusDays(32)), text(menu, R.id.textView20));
        assertEquals(span(start.plusDays(9), start.plusDays(16)), text(menu, R.id.tabelka1));
        assertEquals(span(start.plusDays(13), start.plusDays(15)), text(menu, R.id.tabelka2));
        // BMI 22.5 falls in b4, between 18.5 and 25 as in DietTest.
        assertEquals("BMI = 22.5", text(menu, R.id.a4));
        assertEquals(context.getString(R.string.b4), text(menu, R.id.a6));
        assertEquals(context.getString(R.string.F3) + ":", text(menu, R.id.a5));
        assertEquals("2000 KCAL", text(menu, R.id.a5b));
        assertEquals("225 g", text(menu, R.id.textView16));
        assertEquals("150 g", text(menu, R.id.textView18));
        assertEquals("55 g", text(menu, R.id.textView22));

        context.getSharedPreferences("Diet", 0).edit().putInt("kcal", 1000).putFloat("bmi", 31f).commit();
        // Changes the stored figures and takes the same activity through pause, stop and restart.
        // The new values show, so Menu reads Diet's preferences again on the way back, not only at
        // create.
        controller.pause().stop().restart().start().resume();
        assertEquals("1000 KCAL", text(menu, R.id.a5b));
        // BMI 31 falls in b5, the class from 30 to 35.
        assertEquals(context.getString(R.string.b5), text(menu, R.id.a6));
    }

    @Test
    public void cycleStatusAndWindowFollowTheDayOfTheCycle() {
        // Offset 16 still shows this cycle's window; 17 shows the next cycle's.
        periodStarted(16, 28);
        Menu menu = open();
        LocalDate start = today.minusDays(16);
        // Offset 16 is past the period: the status is A3 and the figure is 28 − 16 = 12.
        assertEquals(context.getString(R.string.A3), text(menu, R.id.textView2));
        assertEquals("12", text(menu, R.id.textView19));
        assertEquals(span(start.plusDays(9), start.plusDays(16)), text(menu, R.id.tabelka1));

        periodStarted(17, 28);
        menu = open();
        start = today.minusDays(17);
        // At offset 17 the window shown is the next cycle's: 28 + 9 = 37 to 44, with best days 41
        // to 43.
        assertEquals(span(start.plusDays(28 + 9), start.plusDays(28 + 16)), text(menu, R.id.tabelka1));
        assertEquals(span(start.plusDays(28 + 13), start.plusDays(28 + 15)), text(menu, R.id.tabelka2));

        // In a 35-day cycle the window runs from offset 16 to 23, so offset 17 still shows it.
        periodStarted(17, 35);
        start = today.minusDays(17);
        // 35 − 19 = 16 and 35 − 12 = 23, the same offsets back from the length as in CalendarTest.
        assertEquals(span(start.plusDays(16), start.plusDays(23)), text(open(), R.id.tabelka1));

        // The cycle's last day.
        periodStarted(27, 28);
        // Offset 27: the status is A2 and the figure is 28 − 27 = 1.
        menu = open();
        assertEquals(context.getString(R.string.A2), text(menu, R.id.textView2));
        assertEquals("1", text(menu, R.id.textView19));
    }

    @Test
    public void westOfUtcJustAfterMidnightTheDayAndDatesAreTheLocalOnes() {
        // Starts two days before the fixed New York day, so the local offset is 2.
        LocalDate start = CalendarTest.halfPastMidnightInNewYork().minusDays(2);
        try {
            // Stored as the UTC epoch day of the local date, the same way Calendar saves it.
            periodStarted(start, 28);
            Menu menu = open();
            // The figure 3, the period dates and the coloured last period day all follow the local
            // date; one day off would give 2 or 4 and shift the span.
            assertEquals("3", text(menu, R.id.textView19));
            assertEquals(context.getString(R.string.A1) + "\n" + span(start, start.plusDays(4)), text(menu, R.id.textView14));
            assertEquals(CalendarTest.colour(R.color.caldroid_light_red), CalendarTest.colourOf(showCalendar(menu), start.plusDays(4)));
        } finally {
            // Restores the zone and clock even if an assertion fails.
            CalendarTest.backToTheMachinesZoneAndClock();
        }
    }

    @Test
    public void buttonsOpenCalendarAndDiet() {
        Menu menu = open();
        menu.findViewById(R.id.cipka).performClick();
        // getNextStartedActivity removes each intent as it reads it, so the second check sees only
        // the second click's intent.
        assertEquals(Calendar.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.piczka).performClick();
        assertEquals(Diet.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calendarButtonShowsTheCycleColouredForFifteenCycles() {
        // A 30-day cycle, with today at offset 2.
        periodStarted(2, 30);
        Menu menu = open();
        CaldroidFragment dialog = showCalendar(menu);
        // The dialog opens on the current month, compared as a number from 1 to 12.
        assertEquals(today.getMonthOfYear(), dialog.getMonth());
        LocalDate start = today.minusDays(2);
        for (int cycle : new int[] {0, 14}) {
            LocalDate first = start.plusDays(30 * cycle);
            assertEquals(CalendarTest.colour(R.color.caldroid_light_red), CalendarTest.colourOf(dialog, first.plusDays(4)));
            // 30 − 19 = 11 starts the window, and 30 − 15 = 15 starts the best days.
            assertEquals(CalendarTest.colour(R.color.colorPrimary), CalendarTest.colourOf(dialog, first.plusDays(11)));
            assertEquals(CalendarTest.colour(R.color.DarkBlue), CalendarTest.colourOf(dialog, first.plusDays(15)));
        }
        // Today's text colour is stored as the resource ID R.color.Pink, not as a resolved colour
        // int, unlike the drawables in the background map.
        assertEquals(Integer.valueOf(R.color.Pink), dialog.getTextColorForDateTimeMap().get(CalendarTest.key(today)));
        // Offset 450 begins a sixteenth cycle and stays uncoloured.
        assertNull(CalendarTest.colourOf(dialog, start.plusDays(30 * 15)));
    }
}
