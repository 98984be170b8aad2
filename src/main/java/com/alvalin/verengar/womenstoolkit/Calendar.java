/*
 * Lets the user pick the first and last day of a period and a cycle length, then shades a month
 * calendar with predicted period days and two blue windows for fifteen coming cycles. Dates become
 * whole day counts from local midnight of 1 January 1970, held in fields that the spinner listener
 * and both date pickers share. Each of them runs the same range check and either calls
 * ColorCalendar or shows a toast and calls ClearCalendar. Save stores the choices in the
 * preferences that onCreate reads back, sets or cancels a repeating broadcast, then opens another
 * screen.
 */
package com.alvalin.verengar.womenstoolkit;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.roomorama.caldroid.CaldroidFragment;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.LocalDateTime;

/**
 * Keeps the chosen dates as day counts and the cycle length in fields shared by every listener, so
 * whichever listener fires last works with the values the others set.
 */
@SuppressWarnings("ALL")
public class Calendar extends AppCompatActivity implements View.OnClickListener{


    /**
     * Index 0 to 11 in the SpinnerDuration list; index p stands for a cycle of p + 24 days, so the
     * default 4 means 28 days.
     */
    private int SpinnerPosition;
    //duration of cycle (in days)
    private int CycleDuration=0;

    /**
     * Whole days from local midnight of 1 January 1970 to the picked first day; it starts at the
     * stored startperiod, default 1.
     */
    private long DaysToStart;
    /**
     * The same count for today, taken at 12:21 so it lines up with the picked days; it is
     * refreshed in onCreate and in ColorCalendar.
     */
    private long DaysToNow;
    /**
     * The count for the picked last day, default 0, so with nothing stored DaysToEnd is below
     * DaysToStart.
     */
    private long DaysToEnd;

    /**
     * Button labels in day-month-year form as onDateSet writes them, or the z4 and z5
     * placeholders, which the checks read as a date not yet chosen.
     */
    String start;
    String end;

    /**
     * The saved notification choice; it is only used to set the check box.
     */
    Boolean CheckBoxStatus;

    /**
     * These views are looked up in onCreate, and onStart and onClick rely on them being set by
     * then.
     */
    CheckBox NotificationCheckBox;
    Button ButtonSave;
    Spinner SelectDuration;
    Button ButtonFirstDay;
    TextView TopTitle;
    Button ButtonLastDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        //Banner ad

        AdView mAdView = (AdView) findViewById(R.id.adView);// Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);


        // Same file and keys that the save branch of onClick writes; each read has a default for a
        // run with nothing saved.
        SharedPreferences CalendarPrefs = getApplication().getSharedPreferences("Calendar", MODE_PRIVATE);

        CheckBoxStatus = CalendarPrefs.getBoolean("CheckBoxStatus", false);
        DaysToStart = CalendarPrefs.getInt("startperiod", 1);
        DaysToEnd = CalendarPrefs.getInt("endperiod", 0);
        CycleDuration = CalendarPrefs.getInt("duration", 0);
        SpinnerPosition = CalendarPrefs.getInt("SpinnerPosition", 4);
        start = CalendarPrefs.getString("stringstart", getString(R.string.z4));
        end = CalendarPrefs.getString("stringend", getString(R.string.z5));


        //Checkbox notification set up
        NotificationCheckBox = (CheckBox) findViewById(R.id.checkBox);
        //Save button set up
        ButtonSave = (Button) findViewById(R.id.buttonsave);
        //Day fields set up
        ButtonFirstDay = (Button) findViewById(R.id.btn_start);
        ButtonLastDay = (Button) findViewById(R.id.btn_end);
        //Spinner to select duration of a cycle
        SelectDuration = (Spinner) findViewById(R.id.spinner22);
        //Title above the date buttons
        TopTitle = (TextView) findViewById(R.id.textView15);
        TopTitle.setText(getString(R.string.z1) + "\n" + getString(R.string.z2));


        //Get values for restore onCreate
        ButtonFirstDay.setText(start);
        ButtonLastDay.setText(end);
        // onStart repeats this once the spinner has its adapter.
        SelectDuration.setSelection(SpinnerPosition);
        DateTime dateTime = new DateTime();
        // A LocalDateTime has no zone, so toDateTime places it at local midnight of that date;
        // this is the zero point of every day count in the class.
        LocalDateTime JAN_1_1970 = new LocalDateTime(1970, 1, 1, 0, 0);
        // Measured to today's midday, as the picked dates are, so a daylight-saving hour cannot
        // move the count back a day just after midnight.
        DaysToNow = new Duration(JAN_1_1970.toDateTime(), dateTime.withTime(12, 21, 0, 0)).getStandardDays();

        // Only mirrors the saved choice; the alarm itself is set or cancelled only when Save
        // succeeds.
        if (!CheckBoxStatus) {

            NotificationCheckBox.setChecked(false);

        } else if (CheckBoxStatus) {
            NotificationCheckBox.setChecked(true);

        }


    }

    //Colors calendar for the next cycles.
    public void ColorCalendar(final long FirstDay, final long LastDay, int CycleDuration) {

        // Recomputed here so the shading uses today's count even if the day changed since
        // onCreate.
        DateTime dateTime = new DateTime();
        LocalDateTime JAN_1_1970 = new LocalDateTime(1970, 1, 1, 0, 0);
        DaysToNow = new Duration(JAN_1_1970.toDateTime(), dateTime.withTime(12, 21, 0, 0)).getStandardDays();

        final ColorDrawable darkblue = new ColorDrawable(getResources().getColor(R.color.DarkBlue));
        final ColorDrawable red = new ColorDrawable(getResources().getColor(R.color.caldroid_light_red));
        final ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
        // Each call builds a new fragment and replaces whatever sits in calendar1, so colours from
        // earlier calls are dropped, not merged.
        final CaldroidFragment caldroidFragment = new CaldroidFragment();

        Bundle args = new Bundle();
        args.putBoolean(CaldroidFragment.SQUARE_TEXT_VIEW_CELL, false);

        java.util.Calendar cal = java.util.Calendar.getInstance();
        // java.util.Calendar counts months from 0, so 1 is added; the grid opens on the current
        // month and year.
        args.putInt(CaldroidFragment.MONTH, cal.get(java.util.Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(java.util.Calendar.YEAR));
        args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
        args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);

        caldroidFragment.setArguments(args);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        // commit() schedules the swap rather than running it at once; the colours below are set on
        // the same fragment object.
        t.commit();

        //Small cycle to create pattern (8 blue drawables).
        for (int k = 0, NextToColor = 0; k < 15; k++, NextToColor += CycleDuration)
            for (int j = 0; j < 8; j++) {
                // DaysToNow - (DaysToNow - FirstDay) reduces to FirstDay, so this window covers
                // days CycleDuration-19 to CycleDuration-12 after FirstDay, moved one cycle per
                // pass. For 28 days that is offsets 9 to 16, then 37 to 44, and so on. A day
                // number added to 1 Jan 1970 gives local midnight of that day.
                caldroidFragment.setBackgroundDrawableForDate(blue, JAN_1_1970.plusDays((int) (CycleDuration - 19 + DaysToNow - (DaysToNow - FirstDay) + j + NextToColor)).toDate());
                caldroidFragment.setTextColorForDate(R.color.white, JAN_1_1970.plusDays((int) (CycleDuration - 19 + DaysToNow - (DaysToNow - FirstDay) + j + NextToColor)).toDate());
            }

        //Small cycle to create pattern (3 dark blue drawables).
        for (int l = 0, NextToColor = 0; l < 15; l++, NextToColor += CycleDuration)
            for (int k = 0; k < 3; k++) {
                // Offsets CycleDuration-15 to CycleDuration-13 fall inside the blue window and are
                // painted after it, so these 3 days turn dark blue; for 28 days that is offsets 13
                // to 15 within 9 to 16.
                caldroidFragment.setBackgroundDrawableForDate(darkblue, JAN_1_1970.plusDays((int) (CycleDuration - 15 + DaysToNow - (DaysToNow - FirstDay) + k + NextToColor)).toDate());
                caldroidFragment.setTextColorForDate(R.color.white, JAN_1_1970.plusDays((int) (CycleDuration - 15 + DaysToNow - (DaysToNow - FirstDay) + k + NextToColor)).toDate());
            }

        //Small cycle to create pattern (period days in red).
        for (int i = 0, NextToColor = 0; i < 15; i++, NextToColor += CycleDuration)
            for (int j = 0; j < LastDay - FirstDay + 1; j++) {
                // Red is painted last, so it wins where windows meet: with a 24-day cycle blue
                // starts at offset 5, and a 7-day period covering offsets 0 to 6 turns offsets 5
                // and 6 red. FirstDay 100 with LastDay 104 gives 5 red days per pass, and 15
                // passes at 28 days reach offset 392. With CycleDuration 0, NextToColor stays 0
                // and every pass paints the same days.
                caldroidFragment.setBackgroundDrawableForDate(red, JAN_1_1970.plusDays((int) (DaysToNow - (DaysToNow - FirstDay) + j + NextToColor)).toDate());
                caldroidFragment.setTextColorForDate(R.color.white, JAN_1_1970.plusDays((int) (DaysToNow - (DaysToNow - FirstDay) + j + NextToColor)).toDate());
            }


        // Marks "today" with pink color.
        // Sets only the text color, so today keeps any background the loops gave it.
        caldroidFragment.setTextColorForDate(R.color.Pink, dateTime.toDate());

        // Redraws the grid so the colours set above appear.
        caldroidFragment.refreshView();
    }

    /**
     * Creates Calendar object in order to clear all colored days.
     * Clears calendar in case of unreal dates.
     **/
    public void ClearCalendar() {
        // A fresh fragment with no colours replaces the shaded one; month, year, first weekday and
        // theme match ColorCalendar's.
        final CaldroidFragment caldroidFragment = new CaldroidFragment();

        Bundle args = new Bundle();
        args.putBoolean(CaldroidFragment.SQUARE_TEXT_VIEW_CELL, false);

        java.util.Calendar cal = java.util.Calendar.getInstance();
        args.putInt(CaldroidFragment.MONTH, cal.get(java.util.Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(java.util.Calendar.YEAR));
        args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
        args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();

        // commit() above only schedules the replace, so the fragment is not yet attached when its
        // arguments are set here.
        caldroidFragment.setArguments(args);


    }


    /**
     * PROCEDURE:
     * OnStart checks position of spinner and changes CycleDuration variable.
     * This variable is crucial to all calls on CaldroidFragment object.
     * Duration of a cycle is vital for creating period.
     **/
    @Override
    public void onStart() {
        super.onStart();


        //Spinner which creates list of cycle durations
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.SpinnerDuration, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        SelectDuration.setAdapter(adapter);
        // Restores the saved index now that the adapter is attached.
        SelectDuration.setSelection(SpinnerPosition);

        // This listener is the only place the spinner sets CycleDuration; until it fires,
        // CycleDuration keeps the value read from preferences, 0 if none was saved.
        SelectDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position p gives p + 24 days and is kept in SpinnerPosition, e.g. position 4
                // gives 28; any other position leaves both fields as they were.
                switch (pos) {
                    case 0:
                        CycleDuration = 24;
                        SpinnerPosition = 0;
                        break;
                    case 1:
                        CycleDuration = 25;
                        SpinnerPosition = 1;
                        break;
                    case 2:
                        CycleDuration = 26;
                        SpinnerPosition = 2;
                        break;
                    case 3:
                        CycleDuration = 27;
                        SpinnerPosition = 3;
                        break;
                    case 4:
                        CycleDuration = 28;
                        SpinnerPosition = 4;
                        break;
                    case 5:
                        CycleDuration = 29;
                        SpinnerPosition = 5;
                        break;
                    case 6:
                        CycleDuration = 30;
                        SpinnerPosition = 6;
                        break;
                    case 7:
                        CycleDuration = 31;
                        SpinnerPosition = 7;
                        break;
                    case 8:
                        CycleDuration = 32;
                        SpinnerPosition = 8;
                        break;
                    case 9:
                        CycleDuration = 33;
                        SpinnerPosition = 9;
                        break;
                    case 10:
                        CycleDuration = 34;
                        SpinnerPosition = 10;
                        break;
                    case 11:
                        CycleDuration = 35;
                        SpinnerPosition = 11;
                        break;
                }

                // Both labels must differ from their placeholders before any date is checked,
                // otherwise toast6 is shown and the calendar cleared. Both date pickers repeat
                // this chain, so a change to one must be made in all three.
                if (!(ButtonFirstDay.getText().toString().equals(getResources().getString(R.string.z4))) & !(ButtonLastDay.getText().toString().equals(getResources().getString(R.string.z5)))) {
                    // An end 1 to 7 days after the start, a period of 2 to 8 days, is shaded
                    // whether or not it lies in the future; e.g. start 100 with end 104 passes.
                    if ((DaysToEnd <= DaysToStart + 7) && (DaysToEnd >= DaysToStart + 1)) {
                        ColorCalendar(DaysToStart, DaysToEnd, CycleDuration);
                    } else if (DaysToNow < DaysToStart & DaysToEnd > DaysToNow) {
                        Toast.makeText(getApplicationContext(), getString(R.string.Bam), Toast.LENGTH_SHORT).show();
                        ClearCalendar();

                    } else if (DaysToStart == DaysToEnd) {
                        // Start and end are equal here, so the count shown is always 1.
                        Toast.makeText(getApplicationContext(), String.valueOf(DaysToEnd - DaysToStart + 1) + " " + getString(R.string.tost5), Toast.LENGTH_SHORT).show();
                        ClearCalendar();
                    } else if (DaysToEnd > DaysToStart) {
                        // Reached only when the end is more than 7 days after the start, so the
                        // count shown is at least 9; e.g. start 100, end 110 shows 11.
                        Toast.makeText(getApplicationContext(), String.valueOf(DaysToEnd - DaysToStart + 1) + " " + getString(R.string.tost4), Toast.LENGTH_SHORT).show();
                        ClearCalendar();
                    } else if (DaysToEnd < DaysToStart) {
                        // End before start.
                        Toast.makeText(getApplicationContext(), getString(R.string.tost3), Toast.LENGTH_SHORT).show();

                        ClearCalendar();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast6), Toast.LENGTH_SHORT).show();
                    ClearCalendar();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Buttons are handled in onClick
        ButtonFirstDay.setOnClickListener(this);
        // All three buttons share this activity as listener; onClick tells them apart by comparing
        // the view with each field.
        ButtonLastDay.setOnClickListener(this);
        ButtonSave.setOnClickListener(this);
    }

    /*
    Method which listen to buttons
     */
    @Override
    public void onClick(View v) {
        // The picker opens on today's date in the default time zone, and DatePickerDialog takes
        // the zero-based month that java.util.Calendar returns.
        if (v == ButtonFirstDay) {

            // Process to get Current Date
            final java.util.Calendar firstCalendar = java.util.Calendar.getInstance(TimeZone.getDefault());
            int mYear = firstCalendar.get(java.util.Calendar.YEAR);
            int mMonth = firstCalendar.get(java.util.Calendar.MONTH);
            int mDay = firstCalendar.get(java.util.Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme2,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {


                            LocalDateTime JAN_1_1970 = new LocalDateTime(1970, 1, 1, 0, 0);
                            // monthOfYear is zero-based while Joda months start at 1, hence + 1;
                            // the 12:21 time matches DaysToNow, so the two counts compare day for
                            // day.
                            DateTime pickedDay = new DateTime(year, (monthOfYear + 1), dayOfMonth, 12, 21);
                            DaysToStart = new Duration(JAN_1_1970.toDateTime(), pickedDay).getStandardDays();

                            // Clear the label so the check below treats this date as set
                            ButtonFirstDay.setText("");


                            // The same chain as the spinner listener, using the CycleDuration the
                            // spinner last set; only the toast for an unset date differs, toast7
                            // here.
                            if (!(ButtonFirstDay.getText().toString().equals(getResources().getString(R.string.z4))) & !(ButtonLastDay.getText().toString().equals(getResources().getString(R.string.z5)))) {
                                if ((DaysToEnd <= DaysToStart + 7) && (DaysToEnd >= DaysToStart + 1)) {
                                    ColorCalendar(DaysToStart, DaysToEnd, CycleDuration);
                                } else if (DaysToNow < DaysToStart & DaysToEnd > DaysToNow) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.Bam), Toast.LENGTH_SHORT).show();
                                    ClearCalendar();

                                } else if (DaysToStart == DaysToEnd) {
                                    Toast.makeText(getApplicationContext(), String.valueOf(DaysToEnd - DaysToStart + 1) + " " + getString(R.string.tost5), Toast.LENGTH_SHORT).show();
                                    ClearCalendar();
                                } else if (DaysToEnd > DaysToStart) {
                                    Toast.makeText(getApplicationContext(), String.valueOf(DaysToEnd - DaysToStart + 1) + " " + getString(R.string.tost4), Toast.LENGTH_SHORT).show();
                                    ClearCalendar();
                                } else if (DaysToEnd < DaysToStart) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.tost3), Toast.LENGTH_SHORT).show();

                                    ClearCalendar();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.toast7), Toast.LENGTH_SHORT).show();
                                ClearCalendar();
                            }
                            // The label gets a one-based month with no zero padding, e.g. day 5
                            // with monthOfYear 2 reads 5-3- followed by the year; it is written
                            // after the checks, which saw the cleared label.
                            monthOfYear++;
                            ButtonFirstDay.setText(dayOfMonth + "-" + monthOfYear + "-" + year);
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        // Mirrors the first-day picker but writes DaysToEnd and ButtonLastDay.
        if (v == ButtonLastDay) {

            // Process to get Current Date
            final java.util.Calendar lastCalendar = java.util.Calendar.getInstance(TimeZone.getDefault());
            int mYear = lastCalendar.get(java.util.Calendar.YEAR);
            int mMonth = lastCalendar.get(java.util.Calendar.MONTH);
            int mDay = lastCalendar.get(java.util.Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme2,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {


                            LocalDateTime JAN_1_1970 = new LocalDateTime(1970, 1, 1, 0, 0);
                            DateTime pickedDay = new DateTime(year, (monthOfYear + 1), dayOfMonth, 12, 21);
                            DaysToEnd = new Duration(JAN_1_1970.toDateTime(), pickedDay).getStandardDays();

                            // Clear the label so the check below treats this date as set
                            ButtonLastDay.setText("");


                            // The same chain again; an unset date here shows toast8.
                            if (!(ButtonFirstDay.getText().toString().equals(getResources().getString(R.string.z4))) & !(ButtonLastDay.getText().toString().equals(getResources().getString(R.string.z5)))) {
                                if ((DaysToEnd <= DaysToStart + 7) && (DaysToEnd >= DaysToStart + 1)) {
                                    ColorCalendar(DaysToStart, DaysToEnd, CycleDuration);
                                } else if (DaysToNow < DaysToStart & DaysToEnd > DaysToNow) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.Bam), Toast.LENGTH_SHORT).show();
                                    ClearCalendar();

                                } else if (DaysToStart == DaysToEnd) {
                                    Toast.makeText(getApplicationContext(), String.valueOf(DaysToEnd - DaysToStart + 1) + " " + getString(R.string.tost5), Toast.LENGTH_SHORT).show();
                                    ClearCalendar();
                                } else if (DaysToEnd > DaysToStart) {
                                    Toast.makeText(getApplicationContext(), String.valueOf(DaysToEnd - DaysToStart + 1) + " " + getString(R.string.tost4), Toast.LENGTH_SHORT).show();
                                    ClearCalendar();
                                } else if (DaysToEnd < DaysToStart) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.tost3), Toast.LENGTH_SHORT).show();
                                    ClearCalendar();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.toast8), Toast.LENGTH_SHORT).show();
                                ClearCalendar();
                            }
                            monthOfYear++;
                            ButtonLastDay.setText(dayOfMonth + "-" + monthOfYear + "-" + year);
                        }


                    }, mYear, mMonth, mDay);
            datePickerDialog.show();


        }


        if (v == ButtonSave) {

            //If no data to save
            if ((ButtonFirstDay.getText().toString().equals(getResources().getString(R.string.z4))) || (ButtonLastDay.getText().toString().equals(getResources().getString(R.string.z5)))) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast6), Toast.LENGTH_SHORT).show();
                ClearCalendar();
            }
            //If the period lasts 2 to 8 days and did not start after today
            else if (DaysToEnd <= DaysToStart + 7 && DaysToNow >= DaysToStart && DaysToEnd >= DaysToStart + 1) {


                // Reached only for a valid range that has started by today, e.g. start 100, end
                // 104, today 102; the index saved is the one the spinner shows now.
                SpinnerPosition = SelectDuration.getSelectedItemPosition();
                start = ButtonFirstDay.getText().toString();
                end = ButtonLastDay.getText().toString();

                // Open up the Prefs file
                SharedPreferences CalendarPrefs = getApplication().getSharedPreferences("Calendar", MODE_PRIVATE);
                // clear() drops every stored key, including CheckBoxStatus, which one of the
                // notification branches below writes back. Each apply() writes the edits made so
                // far and commit() writes them again synchronously.
                SharedPreferences.Editor editor = CalendarPrefs.edit();
                editor.clear();
                editor.putString("stringstart", start).apply();
                editor.putString("stringend", end).apply();

                // Day counts since 1970 fit in an int, so the casts lose nothing.
                editor.putInt("startperiod", (int) DaysToStart).apply();

                editor.putInt("endperiod", (int) DaysToEnd).apply();

                editor.putInt("duration", CycleDuration).apply();

                editor.putInt("SpinnerPosition", SpinnerPosition).apply();

                editor.commit();

                // Notification settings


                // Broadcast to MyReceiver
                Intent intent = new Intent(this, MyReceiver.class);
                // Request code 0 with the same Intent yields the same PendingIntent on every save,
                // so setRepeating replaces an earlier alarm and cancel() removes it.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // DaysToNow is a long, so its product with a day's milliseconds is computed in
                // long and gives the UTC start of that day number; then come the whole days to two
                // days before the next cycle start, then 15 hours. Example: 28-day cycle, start 5
                // days ago, 5 % 28 = 5, 28 - 2 - 5 = 21 days ahead, while the next start is 23
                // days ahead. CycleDuration must be above 0 here, as % by 0 throws
                // ArithmeticException.
                if (NotificationCheckBox.isChecked()) {

                    // Remember that notifications are on
                    editor.putBoolean("CheckBoxStatus", true).apply();

                    // Repeat once per cycle, starting 2 days before the next expected period
                    am.setRepeating(AlarmManager.RTC_WAKEUP,
                            DaysToNow * 1000 * 60 * 60 * 24 + AlarmManager.INTERVAL_DAY * (CycleDuration - 2 - (DaysToNow - DaysToStart) % CycleDuration) + 1000 * 60 * 60 * 15,
                            AlarmManager.INTERVAL_DAY * CycleDuration, pendingIntent);

                } else {
                    // Remember that notifications are off
                    editor.putBoolean("CheckBoxStatus", false).apply();

                    // Cancels the alarm matched by the same PendingIntent.
                    am.cancel(pendingIntent);

                }


                /*
                Open Diet on first run, otherwise Menu
                 */

                //First run
                SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                // isFirstRun defaults to true; this activity only reads it.
                Boolean firstRun = pref.getBoolean("isFirstRun", true);
                if (firstRun.booleanValue()) {

                    Intent i = new Intent(getApplicationContext(), Diet.class);
                    startActivity(i);

                } else {
                    Intent i = new Intent(getApplicationContext(), Menu.class);
                    startActivity(i);
                }


            } else if (DaysToNow < DaysToStart & DaysToEnd > DaysToNow) {
                // Save rejects a start after today even for a 2 to 8 day range, which the spinner
                // and pickers still shade; that case lands here.
                Toast.makeText(getApplicationContext(), getString(R.string.Bam), Toast.LENGTH_SHORT).show();
                ClearCalendar();

            } else if (DaysToStart == DaysToEnd) {
                Toast.makeText(getApplicationContext(), String.valueOf(DaysToEnd - DaysToStart + 1) + " " + getString(R.string.tost5), Toast.LENGTH_SHORT).show();
                ClearCalendar();
            } else if (DaysToEnd > DaysToStart) {
                // Only a start on or before today with an end more than 7 days later reaches this
                // branch.
                Toast.makeText(getApplicationContext(), String.valueOf(DaysToEnd - DaysToStart + 1) + " " + getString(R.string.tost4), Toast.LENGTH_SHORT).show();
                ClearCalendar();
            } else if (DaysToEnd < DaysToStart) {
                // End before start; nothing is saved.
                Toast.makeText(getApplicationContext(), getString(R.string.tost3), Toast.LENGTH_SHORT).show();

                ClearCalendar();
            }


        }

    }
}
