/*
 * Turns age, height, weight and three spinner choices into a BMI reading and a daily calorie
 * figure, then stores the result in the "Diet" shared preferences and opens the Menu activity.
 * onCreate loads the stored values and picks metric or imperial mode through RButton1 or RButton2.
 * Each of those sets up the inputs for its units, writes the mode to the preferences and calls
 * onStart. onStart rebuilds the three spinners from that stored mode and attaches the Calculate
 * listener, which validates the inputs, converts imperial entries to centimetres and kilograms,
 * and computes the results into fields. The save listener is attached inside that Calculate
 * handler and writes those fields back to the same preferences file.
 */
package com.alvalin.verengar.womenstoolkit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Diet extends Activity {

    Button Calculate;
    Button ButtonSave;

    TextView view_result;
    TextView view_msg;
    TextView daily_kcal;
    TextView dailykcale;
    TextView tvinch;
    TextView UnitHeight;
    TextView UnitWeight;

    EditText field_age;
    EditText field_height;
    EditText field_weight;
    EditText editcentyle;

    RadioGroup rg;
    RadioButton r1;
    RadioButton r2;

    private String msg;
    private String foot;
    private String inch;
    private String pounds;
    /**
     * Goal text shown under the daily calorie label for the chosen goal; it is saved under the
     * "string" key.
     */
    private  String bonusstring;
    private int age;
    private  int savedAge;
    private int height;
    private int savedHeight;

    /**
     * False means metric (cm, kg) and true means imperial (ft plus in, lb). The value is mirrored
     * in the "units" preference, and onStart reads the preference back rather than using this
     * field.
     */
    private boolean Units;
    private int weight;
    private  int savedWeight;
    /**
     * Body mass index in kg/m², computed from a height in centimetres, which is why the formula
     * scales by 10000.
     */
    private float bmi;
    private double bmr;
    /**
     * Fraction of the basal rate added for the activity level picked in spinner1; it stays 0 until
     * a position above 0 is selected.
     */
    private float Spinner1Float = 0;
    /**
     * Flat calorie amount added for the exercise picked in spinner2.
     */
    private int Spinner2Int = 0;
    /**
     * Signed calorie offset for the goal picked in spinner3; the amounts differ between the metric
     * and imperial lists.
     */
    private int Spinner3Int = 0;
    /**
     * Selected indexes of the three spinners, restored from and saved to the preferences; position
     * 0 is the hint row and counts as no choice.
     */
    private int Spinner2Position = 0;
    private int Spinner1Position = 0;
    private int Spinner3Position = 0;
    /**
     * Daily calorie figure from the last valid Calculate. It is stored as an int, so onCreate
     * reads it back with getInt and widens it to double.
     */
    private double kcal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet);

        // Initialize Mobile Ad.
        AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().
                setRequestAgent("android_studio:ad_template").build();
        adView.loadAd(adRequest);

        dailykcale = (TextView) findViewById(R.id.textView3);

        r1 = ( RadioButton ) findViewById( R.id.radioButton2 );
        r2 = ( RadioButton ) findViewById( R.id.radioButton3 );

        Calculate = (Button)findViewById(R.id.button_calc);
        view_result = (TextView)findViewById(R.id.view_result);
        view_msg = (TextView)findViewById(R.id.view_msg);
        field_age = (EditText)findViewById(R.id.field_age);
        field_height = (EditText)findViewById(R.id.field_height);
        daily_kcal = (TextView)findViewById(R.id.daily_kcal);
        field_weight =(EditText)findViewById(R.id.field_weight);
        editcentyle = (EditText)findViewById(R.id.editcentyle);
        tvinch = (TextView)findViewById(R.id.centyle);

        UnitHeight = (TextView)findViewById(R.id.UnitHeight);
        UnitWeight = (TextView)findViewById(R.id.unitweight);

        ButtonSave = (Button)findViewById(R.id.SaveButton);
        // Save stays disabled and grey until a Calculate passes every check, which enables it and
        // turns it red.
        ButtonSave.setEnabled(false);
        ButtonSave.setBackgroundColor(Color.parseColor("#808080"));


        // The save button clears and rewrites this same "Diet" file.
        SharedPreferences DietPrefs = getApplication().getSharedPreferences("Diet", MODE_PRIVATE);
        // Zero means nothing was saved yet, and RButton1 and RButton2 refill the fields only when
        // savedAge is above 0. Height and weight here are the converted centimetre and kilogram
        // values.
        savedAge = DietPrefs.getInt("age", 0);
        savedHeight = DietPrefs.getInt("height", 0);
        savedWeight = DietPrefs.getInt("weight", 0);
        kcal = DietPrefs.getInt("kcal", 0);
        msg = DietPrefs.getString("result", "");
        // The raw imperial entries are kept as strings, so RButton2 can show feet, inches and
        // pounds exactly as typed instead of converting back from centimetres and kilograms.
        foot = DietPrefs.getString("foot", "");
        inch = DietPrefs.getString("inch", "");
        pounds = DietPrefs.getString("pounds", "");
        // The keys are crossed: "spinner1" holds Spinner2Position and "spinner2" holds
        // Spinner1Position. The save handler writes them the same crossed way, so each position
        // comes back to the spinner it came from.
        Spinner2Position = DietPrefs.getInt("spinner1", 0);
        Spinner1Position = DietPrefs.getInt("spinner2", 0);
        Spinner3Position = DietPrefs.getInt("spinner3", 0);
        Units = DietPrefs.getBoolean("units", false);

        // Starts the inch field at "0" so that the inch parse in the Calculate handler has a
        // number in metric mode, where this field is hidden.
        editcentyle.setText("0");

        rg = (RadioGroup)findViewById(R.id.buty);

        // Restores the last mode. Each handler ends by calling onStart, so the spinners are built
        // here and again when the system runs onStart after onCreate.
        if(Units == false) {
            r1.setChecked(true);
            RButton1(null);
            }
        else
            {
            r2.setChecked(true);
            RButton2(null);
            }

    }

    /**
     * Switches the screen to metric input. It hides the inch field, labels the units cm and kg,
     * clears the fields, and refills them with the saved centimetre and kilogram values if any
     * were saved. It takes a View as a click handler would but does not use it; onCreate calls it
     * with null.
     */
    public void RButton1(View v) {
        InputFilter[] fa = new InputFilter[1];
        // Three characters allow entries up to 999 in each field; the tighter limits are enforced
        // by the range check in the Calculate handler.
        fa[0] = new InputFilter.LengthFilter(3);

            editcentyle.setVisibility(View.INVISIBLE);
            tvinch.setVisibility(View.INVISIBLE);
            UnitHeight.setText("cm");
            UnitWeight.setText("kg");
            Units = false;

            field_age.setText("");
            field_height.setText("");
            field_weight.setText("");
            // The inch field must hold "0" rather than be empty, because the range check parses it
            // in both modes.
            editcentyle.setText("0");

            field_height.setFilters(fa);
            field_weight.setFilters(fa);
            field_age.setFilters(fa);

            // Only the metric values are restored here, so after a switch from imperial the saved
            // centimetre and kilogram numbers appear, not feet and pounds.
            if(savedAge > 0)
            {
                field_age.setText(String.valueOf(savedAge));
                field_height.setText(String.valueOf(savedHeight));
                field_weight.setText(String.valueOf(savedWeight));
            }


        // apply updates the in-memory preferences at once, so the onStart call below already reads
        // the new mode when it rebuilds the goal spinner.
        SharedPreferences DietPrefs = getApplication().getSharedPreferences("Diet", MODE_PRIVATE);
        SharedPreferences.Editor editor = DietPrefs.edit();
        editor.putBoolean("units", Units);
        editor.apply();
            // Calling onStart directly rebuilds the spinners, so spinner3 gets the goal list that
            // matches the new units.
            this.onStart();
    }

    /**
     * Switches to imperial input. It shows the inch field, labels feet and pounds, sets length
     * limits for each field, and refills the fields from the saved raw imperial strings if
     * anything was saved.
     */
    public void RButton2(View view) {
        InputFilter[] ba = new InputFilter[1];
        InputFilter[] fa = new InputFilter[1];
        InputFilter[] ca = new InputFilter[1];

        fa[0] = new InputFilter.LengthFilter(3);
        // Feet take one digit, inches two, and weight and age three, so 5 ft 11 in fits but a
        // two-digit foot value cannot be typed.
        ba[0] = new InputFilter.LengthFilter(1);
        ca[0] = new InputFilter.LengthFilter(2);

        editcentyle.setVisibility(View.VISIBLE);
        tvinch.setVisibility(View.VISIBLE);
        UnitHeight.setText("ft");
        UnitWeight.setText("lb");
        Units = true;

        field_age.setText("");
        field_height.setText("");
        // Unlike metric mode, the inch field starts empty here; the Calculate handler fills in "0"
        // when it is still empty.
        editcentyle.setText("");
        field_weight.setText("");

        field_height.setFilters(ba);
        field_weight.setFilters(fa);
        field_age.setFilters(fa);
        editcentyle.setFilters(ca);

        // The strings come straight from the last save. If that save was made in metric mode, they
        // carry the imperial strings the screen held at that time, which may be empty.
        if(savedAge > 0)
        {
            field_age.setText(String.valueOf(savedAge));
            field_height.setText(foot);
            editcentyle.setText(inch);
            field_weight.setText(String.valueOf(pounds));
        }

        // As in RButton1, the mode is applied before onStart runs, so the goal spinner is rebuilt
        // for imperial units.
        SharedPreferences DietPrefs = getApplication().getSharedPreferences("Diet", MODE_PRIVATE);
        SharedPreferences.Editor editor = DietPrefs.edit();
        editor.putBoolean("units", Units);
        editor.apply();

        this.onStart();

    }

    @Override
    public void onStart() {
        super.onStart();

        SharedPreferences DietPrefs = getApplication().getSharedPreferences("Diet", MODE_PRIVATE);
        // Reads the mode back from the preferences, so the spinner3 list follows the last written
        // "units" value.
        Units = DietPrefs.getBoolean("units", false);

        final Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
        final Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);
        final Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);


        String[] activities = new String[]{
                this.getString(R.string.spinner10),
                this.getString(R.string.spinner11),
                this.getString(R.string.spinner12),
                this.getString(R.string.spinner13),
                this.getString(R.string.spinner14)
        };
        final List<String> activitiesList = new ArrayList<>(Arrays.asList(activities));
        // Like the three adapters below, this one treats position 0 as a grey, unselectable hint
        // row. The listeners ignore position 0 and Calculate rejects it, so a real choice must be
        // made in every spinner.
        final ArrayAdapter<String> activitiesAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item,activitiesList) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;

                }
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView,
                        parent);
                TextView tv = (TextView) view;
                if (position == 0)
                {
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                       }
                return view;
            }
        };
        activitiesAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner1.setAdapter(activitiesAdapter);
        // The selection is restored from the saved position; the value fields are set only when
        // the listener sees a position above 0.
        spinner1.setSelection(Spinner1Position);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Activity level maps to a fraction of the basal rate: positions 1 to 4 give 0.1,
                // 0.3, 0.4 and 0.5.
                if (position > 0) {
                    switch (position) {
                        case 0:
                            Spinner1Float = 0;
                            break;
                        case 1:
                            Spinner1Float = 0.1f;
                            break;
                        case 2:
                            Spinner1Float = 0.3f;
                            break;
                        case 3:
                            Spinner1Float = 0.4f;
                            break;
                        case 4:
                            Spinner1Float = 0.5f;
                            break;
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String[] exercises = new String[]{
                this.getString(R.string.spinner20),
                this.getString(R.string.spinner21),
                this.getString(R.string.spinner22),
                this.getString(R.string.spinner23),
                this.getString(R.string.spinner24),
                this.getString(R.string.spinner25),
                this.getString(R.string.spinner26),
                this.getString(R.string.spinner27),
                this.getString(R.string.spinner28)
        };
        final List<String> exercisesList = new ArrayList<>(Arrays.asList(exercises));
        final ArrayAdapter<String> exercisesAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item,exercisesList) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;

                }
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView,
                        parent);
                TextView tv = (TextView) view;
                if (position == 0)
                {
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        exercisesAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner2.setAdapter(exercisesAdapter);
        spinner2.setSelection(Spinner2Position);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Exercise maps to a flat calorie amount: positions 1 to 8 add 0, 100, 200 and so
                // on up to 700.
                if (position > 0) {
                    switch (position) {
                        case 0:
                            Spinner2Int = 0;
                            break;
                        case 1:
                            Spinner2Int = 0;
                            break;
                        case 2:
                            Spinner2Int = 100;
                            break;
                        case 3:
                            Spinner2Int = 200;
                            break;
                        case 4:
                            Spinner2Int = 300;
                            break;
                        case 5:
                            Spinner2Int = 400;
                            break;
                        case 6:
                            Spinner2Int = 500;
                            break;
                        case 7:
                            Spinner2Int = 600;
                            break;
                        case 8:
                            Spinner2Int = 700;
                            break;
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String[] metricGoals = new String[] {
                this.getString(R.string.spinner30),
                this.getString(R.string.spinner31),
                this.getString(R.string.spinner32),
                this.getString(R.string.spinner33),
                this.getString(R.string.spinner34),
                this.getString(R.string.spinner35)
        };
        final List<String> metricGoalsList = new ArrayList<>(Arrays.asList(metricGoals));
        final ArrayAdapter<String> metricGoalsAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item,metricGoalsList) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;

                }
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView,
                        parent);
                TextView tv = (TextView) view;
                if (position == 0)
                {
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        // Imperial goal list, used for spinner3 in imperial mode in place of the metric list
        // above.
        String[] imperialGoals = new String[]{
                this.getString(R.string.spinner40),
                this.getString(R.string.spinner41),
                this.getString(R.string.spinner42),
                this.getString(R.string.spinner43),
                this.getString(R.string.spinner44),
                this.getString(R.string.spinner45)
        };
        final List<String> imperialGoalsList = new ArrayList<>(Arrays.asList(imperialGoals));
        final ArrayAdapter<String> imperialGoalsAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item,imperialGoalsList) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;

                }
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView,
                        parent);
                TextView tv = (TextView) view;
                if (position == 0)
                {
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        // Only one goal list is attached, chosen by the stored mode. Both lists have six entries,
        // so a saved position stays in range after a switch.
        if(Units == false) {
            metricGoalsAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinner3.setAdapter(metricGoalsAdapter);
            }
        else if(Units == true)
            {
            imperialGoalsAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinner3.setAdapter(imperialGoalsAdapter);
            }

        spinner3.setSelection(Spinner3Position);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The goal offset depends on both position and mode. Metric positions 1 to 5 give
                // -1022, -512, 0, 512 and 1022, and imperial ones give -914, -457, 0, 457 and 914.
                // Units is read when the item is picked, not when the listener is created.
                if (position > 0 && !Units) {
                    switch (position) {
                        case 1:
                            Spinner3Int = -1022;
                            break;
                        case 2:
                            Spinner3Int = -512;
                            break;
                        case 3:
                            Spinner3Int = 0;
                            break;
                        case 4:
                            Spinner3Int = 512;
                            break;
                        case 5:
                            Spinner3Int = 1022;
                            break;
                    }
                } else if (position > 0 && Units) {
                    switch (position) {
                        case 0:
                            Spinner3Int = 0;
                            break;
                        case 1:
                            Spinner3Int = -914;
                            break;
                        case 2:
                            Spinner3Int = -457;
                            break;
                        case 3:
                            Spinner3Int = 0;
                            break;
                        case 4:
                            Spinner3Int = 457;
                            break;
                        case 5:
                            Spinner3Int = 914;
                            break;
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // These views are found again by the same ids, so they are the views set in onCreate;
        // being final locals, they can be used inside the listeners below.
        final TextView view_result = (TextView)findViewById(R.id.view_result);
        final TextView view_msg = (TextView)findViewById(R.id.view_msg);
        final EditText field_age = (EditText)findViewById(R.id.field_age);
        final EditText field_height = (EditText)findViewById(R.id.field_height);
        final TextView daily_kcal = (TextView)findViewById(R.id.daily_kcal);
        final EditText field_weight =(EditText)findViewById(R.id.field_weight);
        final EditText editcentyle = (EditText)findViewById(R.id.editcentyle);

        Calculate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            // Positions are read from the spinners at click time, so they reflect the current
            // choice even if no listener has fired since.
            Spinner1Position = spinner1.getSelectedItemPosition();
            Spinner2Position = spinner2.getSelectedItemPosition();
            Spinner3Position = spinner3.getSelectedItemPosition();

        // An empty field, a literal "0" or a hint row in any spinner stops the calculation, with
        // the same toast used for out-of-range values. An entry such as "00" is not caught here,
        // but it parses to 0 and then fails the range check below.
        if (field_height.getText().toString().equals("") || Spinner1Position <= 0 || Spinner2Position <= 0 || Spinner3Position <= 0 || field_weight.getText().toString().equals("") || field_age.getText().toString().equals("") || field_height.getText().toString().equals("0") || field_weight.getText().toString().equals("0") || field_age.getText().toString().equals("0")){
            Toast.makeText(getApplicationContext(), (Diet.this.getString(R.string.tost2)), Toast.LENGTH_SHORT).show();
        }
        else{

            // In imperial mode, height and weight hold feet and pounds at this point and are
            // replaced just below.
            height = Integer.parseInt(field_height.getText().toString());
            age = Integer.parseInt(field_age.getText().toString());
            weight = Integer.parseInt(field_weight.getText().toString());

          if(Units == true)
              {
                if(editcentyle.getText().toString().equals(""))
                    {editcentyle.setText("0");}
                // Feet and inches become whole centimetres, rounded half up. For example, 5 ft 6
                // in gives 0.5 + 152.4 + 15.24 = 168.14, which is stored as 168.
                height = (int) (0.5 + 30.48 * Double.parseDouble(field_height.getText().toString()) + 2.54 * Double.parseDouble(editcentyle.getText().toString()));
                // Pounds become whole kilograms the same way. For example, 150 lb gives 0.5 +
                // 68.04 = 68.54, which is stored as 68.
                weight = (int) (0.5 + 0.45359237 * Double.parseDouble(field_weight.getText().toString()));
              }

                // The checks run on centimetres and kilograms in both modes: age at least 11,
                // height 120 to 225 cm, weight 30 to 210 kg, and at most 11 inches. In metric mode
                // the inch field holds "0", so the last test passes.
                if(age >= 11 && height >= 120 && weight >= 30 && height <= 225 && weight <= 210 && (int)Double.parseDouble(editcentyle.getText().toString()) <= 11){

                    // The integer square of the height is stored in a float, so the division below
                    // is done in floating point rather than as integer division.
                    bmi = ((height) * (height));
                    // For 170 cm and 65 kg: 170 × 170 = 28900, 65 / 28900 ≈ 0.002249, and times
                    // 10000 that is about 22.49.
                    bmi = 10000 * (weight / (bmi));

                    // Basal rate from weight in kg, height in cm and age in years. For 65 kg, 170
                    // cm and age 30: 621.4 + 314.5 − 140.1 + 665.09 = 1460.89.
                    bmr = (9.56 * (weight)) + (1.85 * (height)) - (4.67 * (age)) + 665.09;
                    // Adds the activity fraction of the basal rate, then the exercise and goal
                    // amounts; the 0.5 makes the int cast below round positive totals to the
                    // nearest whole number. With 0.3, +200 and −512 the example gives 1460.89 +
                    // 438.27 + 200 − 512 + 0.5 ≈ 1587.66, shown as 1587 KCAL.
                    kcal = bmr + (Spinner1Float * bmr) + (Spinner2Int) + (Spinner3Int) + 0.5;
                    daily_kcal.setText(String.valueOf((int)kcal) + " " + "KCAL");

                    // The BMI is shown as the raw float text, with all its decimals.
                    view_result.setText(String.valueOf(bmi));

                    // Bands are checked from low to high with limits 15, 16, 18.5, 25, 30, 35 and
                    // 40. Each lower bound is inclusive, so a BMI of exactly 25 falls in the b45
                    // band.
                    if (bmi < 15){
                        msg = Diet.this.getString(R.string.b1);
                    }
                    else if (bmi >= 15 && bmi < 16) {
                        msg = Diet.this.getString(R.string.b2);
                    }
                    else if (bmi >= 16 && bmi < 18.5) {
                        msg = Diet.this.getString(R.string.b3);
                    }
                    else if (bmi >= 18.5 && bmi < 25) {
                        msg = Diet.this.getString(R.string.b4);
                    }
                    else if (bmi >= 25 && bmi < 30) {
                        msg = Diet.this.getString(R.string.b45);
                    }
                    else if (bmi >= 30 && bmi < 35) {
                        msg = Diet.this.getString(R.string.b5);
                    }
                    else if (bmi >= 35 && bmi < 40) {
                        msg = Diet.this.getString(R.string.b6);
                    }
                    else if (bmi >= 40) {
                        msg = Diet.this.getString(R.string.b7);
                    }

                    // The goal text follows the mode and the spinner3 position, which the checks
                    // above keep between 1 and 5, so every successful calculation sets
                    // bonusstring.
                    if (Units == false) {
                        if (Spinner3Position == 1) {
                            dailykcale.setText(Diet.this.getString(R.string.dailykcale) + "\n" + Diet.this.getString(R.string.f1));
                            bonusstring = Diet.this.getString(R.string.f1);

                        }
                        if (Spinner3Position == 2) {
                            dailykcale.setText(Diet.this.getString(R.string.dailykcale) + "\n" + Diet.this.getString(R.string.F2));
                            bonusstring = Diet.this.getString(R.string.F2);
                        }
                        if (Spinner3Position == 3) {
                            dailykcale.setText(Diet.this.getString(R.string.dailykcale) + "\n" + Diet.this.getString(R.string.F3));
                            bonusstring = Diet.this.getString(R.string.F3);
                        }
                        if (Spinner3Position == 4) {
                            dailykcale.setText(Diet.this.getString(R.string.dailykcale) + "\n" + Diet.this.getString(R.string.F4));
                            bonusstring = Diet.this.getString(R.string.F4);
                        }
                        if (Spinner3Position == 5) {
                            dailykcale.setText(Diet.this.getString(R.string.dailykcale) + "\n" + Diet.this.getString(R.string.F5));
                            bonusstring = Diet.this.getString(R.string.F5);
                        }

                    }

                    if (Units == true) {
                        if (Spinner3Position == 1) {
                            dailykcale.setText(Diet.this.getString(R.string.dailykcale) + "\n" + Diet.this.getString(R.string.G1));
                            bonusstring = Diet.this.getString(R.string.G1);
                        }
                        if (Spinner3Position == 2) {
                            dailykcale.setText(Diet.this.getString(R.string.dailykcale) + "\n" + Diet.this.getString(R.string.G2));
                            bonusstring = Diet.this.getString(R.string.G2);
                        }
                        // Imperial position 3 shows the same F3 text as metric, matching its zero
                        // offset in both lists.
                        if (Spinner3Position == 3) {
                            dailykcale.setText(Diet.this.getString(R.string.dailykcale) + "\n" + Diet.this.getString(R.string.F3));
                            bonusstring = Diet.this.getString(R.string.F3);
                        }
                        if (Spinner3Position == 4) {
                            dailykcale.setText(Diet.this.getString(R.string.dailykcale) + "\n" + Diet.this.getString(R.string.G4));
                            bonusstring = Diet.this.getString(R.string.G4);
                        }
                        if (Spinner3Position == 5) {
                            dailykcale.setText(Diet.this.getString(R.string.dailykcale) + "\n" + Diet.this.getString(R.string.G5));
                            bonusstring = Diet.this.getString(R.string.G5);
                        }
                    }
                    view_msg.setText(msg);

                    // The button is enabled only on this path, and a later failed Calculate does
                    // not disable it again.
                    ButtonSave.setEnabled(true);
                    ButtonSave.setBackgroundColor(Color.parseColor("#ce4f4f"));

                }else{
                    Toast.makeText(getApplicationContext(), (Diet.this.getString(R.string.tost2)), Toast.LENGTH_SHORT).show();
                }
        }

        // The save listener is set inside the Calculate handler, so it exists only after Calculate
        // has been pressed at least once; each later press replaces it with a new one.
        ButtonSave.setOnClickListener(new View.OnClickListener() {

            @Override
        public void onClick(View v) {


                // view_msg gets its text in this class only from a successful calculation, so an
                // empty message blocks the save until one has run.
                if (view_msg.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), (Diet.this.getString(R.string.tost1)), Toast.LENGTH_SHORT).show();
                }
                else {

                    // Only imperial mode refreshes the raw strings. A metric save writes back the
                    // foot, inch and pound strings the screen already held, so the last imperial
                    // entry survives the clear below.
                    if(Units == true)
                    {
                        pounds = field_weight.getText().toString();
                        foot = field_height.getText().toString();
                        inch = editcentyle.getText().toString();
                    }

                    SharedPreferences DietPrefs = getApplication().getSharedPreferences("Diet", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = DietPrefs.edit();
                    // clear empties the whole "Diet" file first, so every key this screen reads is
                    // written again below.
                    editor.clear();
                    editor.putString("foot", foot);
                    editor.putString("inch",inch);
                    editor.putString("pounds",pounds);
                    editor.putString("string", bonusstring);
                    editor.putString("result", view_msg.getText().toString());
                    // kcal keeps its fraction in memory; the int cast stores the same figure that
                    // is shown on screen.
                    editor.putInt("kcal", (int)kcal);
                    // Age, height and weight are the values parsed by the last Calculate that
                    // passed the empty-field check, with imperial entries already converted to
                    // centimetres and kilograms, not the current field text.
                    editor.putInt("age", age);
                    editor.putBoolean("units", Units);
                    editor.putInt("height", height);
                    editor.putInt("weight", weight);
                    // These are the same crossed keys that onCreate reads, so each position
                    // returns to its own spinner.
                    editor.putInt("spinner1", Spinner2Position);
                    editor.putInt("spinner2", Spinner1Position);
                    editor.putInt("spinner3", Spinner3Position);
                    editor.putFloat("bmi", bmi);

                    // Marks the first run as finished in a separate "PREFERENCE" file.
                    SharedPreferences pref = getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE);
                    pref.edit().putBoolean("isFirstRun", false).apply();
                    editor.apply();

                    // Opens the Menu activity after the save; this screen is not finished here.
                    Intent i = new Intent(getApplicationContext(), Menu.class);
                    startActivity(i);
                }
            }
        });
        }
        });


}
}
