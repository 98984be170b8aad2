/*
 * Shows the main dashboard: BMI, calorie and macro figures from the Diet preferences, and period,
 * fertile-window and cycle-day figures from the Calendar preferences. onCreate sets the layout,
 * loads the ad and binds the labels. onStart rereads both preference files and recomputes the
 * labels, so coming back from the Calendar or Diet screens refreshes them. Cycle dates are whole
 * day numbers counted from 1970-01-01. They become text by multiplying by one day in milliseconds
 * and formatting in UTC. A button opens a month calendar that paints period, fertile and
 * peak-fertile days for fifteen cycles from the saved start.
 */
package com.alvalin.verengar.womenstoolkit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.roomorama.caldroid.CaldroidFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.LocalDateTime;

public class Menu extends AppCompatActivity {

    TextView BMIstatus;
    TextView TVFlex;
    TextView CurrentPeriod;
    TextView NextPeriod;
    TextView Number;
    TextView FertileDays;
    TextView BestFertileDays;
    TextView Carbohydrates;
    TextView Proteins;
    TextView Fats;
    TextView TVStatusWeight;
    TextView KCALnumber;
    TextView CycleDayStatus;

    Button PeriodButton;
    Button DietButton;

    String CurrentPeriodStartDate;
    String CurrentPeriodEndDate;
    String NextPeriodStartDate;
    String NextPeriodEndDate;
    String FertileStartDate;
    String FertileEndDate;
    String BestFertileStartDate;
    String BestFertileEndDate;
    String FertileStartDateV2;
    String FertileEndDateV2;
    String BestFertileStartDateV2;
    String BestFertileEndDateV2;
    String StringFlex;
    String StatusWeight;
    String inch;
    String foot;
    String pounds;

    public int kcal;
    /**
     * Saved period start and end are day numbers since 1970-01-01, as are DaysToNow and
     * NewPeriodDate; DaysToEnd - DaysToStart is the period length minus one, so a five-day period
     * gives 4.
     */
    public long DaysToStart;
    public long DaysToEnd;
    public long DaysToNow;
    public long NewPeriodDate;
    public int CycleDuration;
    /**
     * One-based day within the current cycle, shown as the count while a period is running.
     */
    public int DayOfCycle;
    public float bmi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);


        CurrentPeriod = (TextView)findViewById(R.id.textView14);
        Number = (TextView)findViewById(R.id.textView19);
        NextPeriod = (TextView)findViewById(R.id.textView20);
        FertileDays = (TextView)findViewById(R.id.tabelka1);
        BestFertileDays = (TextView)findViewById(R.id.tabelka2);
        Carbohydrates = (TextView)findViewById(R.id.textView16);
        Proteins = (TextView)findViewById(R.id.textView18);
        Fats = (TextView)findViewById(R.id.textView22);
        BMIstatus = (TextView)findViewById(R.id.a4);
        TVFlex = (TextView)findViewById(R.id.a5);
        TVStatusWeight = (TextView)findViewById(R.id.a6);
        KCALnumber = (TextView)findViewById(R.id.a5b);
        CycleDayStatus = (TextView)findViewById(R.id.textView2);
    }

    @Override
    public  void onStart(){
        super.onStart();
        SharedPreferences CalendarPrefs = getApplication().getSharedPreferences("Calendar",MODE_PRIVATE);
        // Defaults of 1 apply when nothing was saved; a duration of 1 keeps every % CycleDuration
        // below from dividing by zero.
        DaysToStart = CalendarPrefs.getInt("startperiod",1);
        DaysToEnd = CalendarPrefs.getInt("endperiod",1);
        CycleDuration = CalendarPrefs.getInt("duration",1);



        SharedPreferences DietPrefs = getApplication().getSharedPreferences("Diet",MODE_PRIVATE);
        StringFlex = DietPrefs.getString("string","");
        kcal = DietPrefs.getInt("kcal",1);
        StatusWeight = DietPrefs.getString("result","");
        inch = DietPrefs.getString("inch","");
        foot = DietPrefs.getString("foot","");
        pounds = DietPrefs.getString("pounds","");
        bmi = DietPrefs.getFloat("bmi",1.2f);


        SharedPreferences Preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        Boolean isFirstRun = Preferences.getBoolean("isFirstRun", true);
        // The Calendar screen opens on top, but onStart keeps running, so the labels below are
        // still filled from the values just read.
        if (isFirstRun){
            Intent CalendarTransition = new Intent(this,Calendar.class);
            startActivity(CalendarTransition);

        }

        // Thresholds are tested in ascending order: a bmi of 22.0 fails the first three tests and
        // gets b4, and the default 1.2 gets b1. A NaN bmi matches no branch and keeps the result
        // string read from preferences.
        if(bmi<15) { //wynik 1
            StatusWeight = getString(R.string.b1);

        } else if(bmi >= 15 && bmi < 16) { //wynik 2
            StatusWeight = getString(R.string.b2);

        } else if(bmi >= 16 && bmi < 18.5) { //wynik 3
            StatusWeight = getString(R.string.b3);

        } else if(bmi >= 18.5 && bmi < 25) { //wynik 4
            StatusWeight = getString(R.string.b4);

        } else if(bmi >= 25 && bmi < 30) { //wynik 45
            StatusWeight = getString(R.string.b45);

        } else if(bmi >= 30 && bmi < 35) { //wynik 5
            StatusWeight = getString(R.string.b5);

        } else if(bmi >= 35 && bmi < 40) { //wynik 6
            StatusWeight = getString(R.string.b6);

        } else if ( bmi>= 40 ) {
            StatusWeight = getString(R.string.b7);
        }

        BMIstatus.setText("BMI = " + bmi);
        TVFlex.setText(StringFlex +":");
        KCALnumber.setText(String.valueOf(kcal) + " KCAL" );
        TVStatusWeight.setText(String.valueOf(StatusWeight));


        // Splits kcal 45/30/25 percent into carbohydrates, protein and fat, then converts kcal to
        // grams by a quarter or about a ninth; 2000 kcal gives 225 g, 150 g and 55 g.
        Carbohydrates.setText(String.format("%.0f",(kcal * 0.45) * 0.25) + " g");
        Proteins.setText(String.format("%.0f",(kcal*0.3)*0.25)+ " g");
        Fats.setText(String.format("%.0f",(kcal*0.25)* 0.11)+ " g");

        DateTime dateTime = DateTime.now();
        LocalDateTime JAN_1_1970 = new LocalDateTime(1970, 1, 1, 0, 0);
        // Counts whole days since 1970-01-01 midnight in the device time zone, measured to today's
        // midday as Calendar measures the picked dates.
        DaysToNow = new Duration(JAN_1_1970.toDateTime(), dateTime.withTime(12, 21, 0, 0)).getStandardDays();
        // With start 100, today 105 and a 28-day cycle, the offset is 5, DayOfCycle is 6 and the
        // next start is 105 + (28 - 5) = 128, the saved start plus one cycle.
        DayOfCycle = (int) ((1 + DaysToNow - DaysToStart) % CycleDuration);
        NewPeriodDate = DaysToNow + (CycleDuration - (DaysToNow - DaysToStart) % CycleDuration);
        // MMMM prints full month names in the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy");
        // Day numbers times 86,400,000 ms are UTC midnights, so they are read back in UTC.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));



        // NewPeriodDate is a long, so the millisecond product is computed in long arithmetic; the
        // end date adds the saved period length, 4 days for start 100 and end 104.
        NextPeriodStartDate = formatter.format(new Date(NewPeriodDate * 1000 * 60 * 60 * 24));
        NextPeriodEndDate = formatter.format(new Date(NewPeriodDate * 1000 * 60 * 60 * 24 + (DaysToEnd-DaysToStart) * 1000 * 60 * 60 * 24));
        NextPeriod.setText(NextPeriodStartDate + " - " + NextPeriodEndDate);
        // The subtracted values are 19, 12, 15 and 13 days in milliseconds (1641600000 / 86400000
        // = 19). These match the spans the calendar dialog paints blue and dark blue.
        FertileStartDate = formatter.format(new Date(NewPeriodDate * 1000 * 60 * 60 * 24-1641600000));
        FertileEndDate = formatter.format(new Date(NewPeriodDate * 1000 * 60 * 60 * 24-(1036800000)));
        BestFertileStartDate = formatter.format(new Date(NewPeriodDate * 1000 * 60 * 60 * 24-1296000000));
        BestFertileEndDate = formatter.format(new Date(NewPeriodDate * 1000 * 60 * 60 * 24-(1123200000)));

        //2nd cycle
        FertileStartDateV2 = formatter.format(new Date((NewPeriodDate + CycleDuration)* 1000 * 60 * 60 * 24-1641600000));
        FertileEndDateV2 = formatter.format(new Date((NewPeriodDate + CycleDuration)* 1000 * 60 * 60 * 24-(1036800000)));
        BestFertileStartDateV2 = formatter.format(new Date((NewPeriodDate + CycleDuration)* 1000 * 60 * 60 * 24-1296000000));
        BestFertileEndDateV2 = formatter.format(new Date((NewPeriodDate + CycleDuration)* 1000 * 60 * 60 * 24-(1123200000)));

        // Past offset CycleDuration-12 the window before the next start has passed. For cycle 28
        // at offset 17 the next start is 11 days away, and that window ended 12 days before it.
        // So the window before the following start is shown instead.
        if ((DaysToNow - DaysToStart) % CycleDuration <= CycleDuration - 12) {
            FertileDays.setText(FertileStartDate + " - " + FertileEndDate);
            BestFertileDays.setText(BestFertileStartDate + " - " + BestFertileEndDate);
        } else if((DaysToNow - DaysToStart) % CycleDuration > CycleDuration - 12) {
            FertileDays.setText(FertileStartDateV2 + " - " + FertileEndDateV2);
            BestFertileDays.setText(BestFertileStartDateV2 + " - " + BestFertileEndDateV2);
        }


        // Three cases by cycle offset: within the period length it shows the day number and the
        // running period's dates; at offset CycleDuration - 1 it shows the days left, which is 1;
        // after the period it shows days until the next start, 18 at offset 10 of a 28-day cycle.
        // When none matches, the labels keep their previous text.
        if(DaysToNow>=DaysToStart && ((DaysToNow-DaysToStart) % CycleDuration) <= (DaysToEnd-DaysToStart))
        {
            CycleDayStatus.setText(getString(R.string.A4));
            Number.setText(String.valueOf(DayOfCycle));
            // Today minus the offset is the running period's first day, day 100 for today 102 and
            // offset 2; the end adds the saved period length.
            CurrentPeriodStartDate = formatter.format(new Date((DaysToNow - ((DaysToNow - DaysToStart) % CycleDuration))* 1000 * 60 * 60 * 24));
            CurrentPeriodEndDate = formatter.format(new Date((DaysToNow - ((DaysToNow - DaysToStart) % CycleDuration) + ((DaysToEnd - DaysToStart) % CycleDuration) )* 1000 * 60 * 60 * 24));
            CurrentPeriod.setText(getString(R.string.A1) + "\n" + CurrentPeriodStartDate + " - " +  CurrentPeriodEndDate);
        }
        else if ((DaysToNow - DaysToStart) % CycleDuration > CycleDuration-2){
            CycleDayStatus.setText(getString(R.string.A2));
            Number.setText(String.valueOf(CycleDuration-((DaysToNow - DaysToStart) % CycleDuration)));
        }
        else if(DaysToNow>=DaysToStart && (((DaysToNow-DaysToStart) + 1) % CycleDuration) > (DaysToEnd-DaysToStart))
        {
            CycleDayStatus.setText(getString(R.string.A3));
            Number.setText(String.valueOf(CycleDuration-((DaysToNow - DaysToStart) % CycleDuration)));


        }


        // Listeners are attached in onStart, so each restart replaces them on the same buttons.
        PeriodButton = (Button) findViewById(R.id.cipka);
        PeriodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getApplicationContext(), Calendar.class);
                startActivity(i);
            }
        });

        DietButton = (Button) findViewById(R.id.piczka);
        DietButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getApplicationContext(), Diet.class);
                startActivity(i);
            }
        });

        Button showDialogButton = (Button) findViewById(R.id.button3);
        showDialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog fragment and paints all colours again.
                CaldroidFragment caldroidFragment = new CaldroidFragment();
                Bundle args = new Bundle();
                args.putBoolean(CaldroidFragment.SQUARE_TEXT_VIEW_CELL, false);
                java.util.Calendar cal = java.util.Calendar.getInstance();
                // java.util.Calendar numbers months from 0, hence the + 1.
                args.putInt(CaldroidFragment.MONTH, cal.get(java.util.Calendar.MONTH) + 1);
                args.putInt(CaldroidFragment.YEAR, cal.get(java.util.Calendar.YEAR));
                args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
                args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);

                ColorDrawable darkblue = new ColorDrawable(getResources().getColor(R.color.DarkBlue));
                ColorDrawable red = new ColorDrawable(getResources().getColor(R.color.caldroid_light_red));
                ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
                caldroidFragment.setArguments(args);
                int i,j,k,l,s,q;

                // Offset in days of the cycle being coloured
                int NextToColor = 0;
                // DaysToNow - (DaysToNow - DaysToStart) reduces to DaysToStart, so blue covers the
                // 8 days from 19 to 12 days before each next start; with start 100 and cycle 28
                // that is days 109 to 116, then 137 to 144, for 15 cycles.
                for (q = 0; q < 15; q++) {
                    for (k = 0; k < 8; k++) {
                        caldroidFragment.setBackgroundDrawableForDate(blue, JAN_1_1970.plusDays((int) (CycleDuration -19+ DaysToNow- (DaysToNow - DaysToStart) + k + NextToColor)).toDate());
                        caldroidFragment.setTextColorForDate(R.color.white, JAN_1_1970.plusDays((int) (CycleDuration -19+ DaysToNow- (DaysToNow - DaysToStart) + k + NextToColor)).toDate());
                    }
                    NextToColor = NextToColor + CycleDuration;
                }
                // The offset is reset so the next loop counts again from the saved start.
                NextToColor = 0;

                // Dark blue covers 15 to 13 days before each next start. That lies inside the blue
                // span, and dark blue is set afterwards.
                for (j = 0; j < 15; j++) {
                    for (l = 0; l < 3; l++) {
                        caldroidFragment.setBackgroundDrawableForDate(darkblue, JAN_1_1970.plusDays((int) (CycleDuration -15+ DaysToNow- (DaysToNow - DaysToStart) + l+ NextToColor )).toDate());
                        caldroidFragment.setTextColorForDate(R.color.white, JAN_1_1970.plusDays((int) (CycleDuration -15+ DaysToNow- (DaysToNow - DaysToStart) + l+ NextToColor )).toDate());

                    }
                    NextToColor = NextToColor + CycleDuration;
                }
                NextToColor = 0;
                // Red runs from the saved start to the saved end in each of 15 cycles: days 100 to
                // 104, 128 to 132 and so on. A later call replaces a date's drawable, so red wins
                // over blue where a short cycle makes the spans meet.
                for (s = 0; s < 15; s++) {
                    for (i = 0; i < (DaysToEnd-DaysToStart + 1); i++) {
                        caldroidFragment.setBackgroundDrawableForDate(red, JAN_1_1970.plusDays((int) (DaysToNow- (DaysToNow - DaysToStart) + i +NextToColor)).toDate());
                        caldroidFragment.setTextColorForDate(R.color.white, JAN_1_1970.plusDays((int) (DaysToNow- (DaysToNow - DaysToStart) + i +NextToColor)).toDate());

                    }
                    NextToColor = NextToColor + CycleDuration;
                }
                // Only today's text turns pink; its background keeps any colour set above.
                caldroidFragment.setTextColorForDate(R.color.Pink, JAN_1_1970.plusDays((int) DaysToNow).toDate());


                caldroidFragment.refreshView();
                caldroidFragment.show(getSupportFragmentManager(), "");
            }
        });

    }
}
