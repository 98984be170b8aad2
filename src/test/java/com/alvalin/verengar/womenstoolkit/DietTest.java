/*
 * Drives the Diet activity under Robolectric. Tests type into the age, height, inch and weight
 * fields, set the activity, exercise and goal spinners and click calculate. They then read the
 * result views, toasts and the "Diet" and "PREFERENCE" preferences. The unit radio buttons switch
 * between metric and imperial, and the choice is stored, so a later open starts in the last mode.
 * Save is enabled only after a successful calculation, and it hands over to Menu.
 */
package com.alvalin.verengar.womenstoolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Diet: units, the BMI and calorie calculation, and save. */
@RunWith(RobolectricTestRunner.class)
public class DietTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Diet open() {
        // setup runs the full start-up, so anything saved is already back in the fields and
        // spinners.
        return Robolectric.buildActivity(Diet.class).setup().get();
    }

    private static String text(Diet diet, int id) {
        return ((TextView) diet.findViewById(id)).getText().toString();
    }

    /** Types the fields (inch may be null in metric), chooses in the three lists and calculates. */
    private static void calculate(Diet diet, String age, String height, String inch, String weight,
                                  int activity, int exercise, int goal) {
        ((TextView) diet.findViewById(R.id.field_age)).setText(age);
        ((TextView) diet.findViewById(R.id.field_height)).setText(height);
        // Left alone when null, so in metric the inch field keeps whatever it had.
        if (inch != null) {
            ((TextView) diet.findViewById(R.id.editcentyle)).setText(inch);
        }
        ((TextView) diet.findViewById(R.id.field_weight)).setText(weight);
        ((Spinner) diet.findViewById(R.id.spinner1)).setSelection(activity);
        ((Spinner) diet.findViewById(R.id.spinner2)).setSelection(exercise);
        ((Spinner) diet.findViewById(R.id.spinner3)).setSelection(goal);
        // Spinner selections are delivered through the main looper; idling first lets their
        // listeners run before calculate reads the choices.
        shadowOf(Looper.getMainLooper()).idle();
        diet.findViewById(R.id.button_calc).performClick();
    }

    @Test
    public void unitButtonsSwitchTheFieldsAndTheModeComesBack() {
        Diet diet = open();
        // A fresh install starts in metric, with the inch field hidden.
        assertEquals("cm", text(diet, R.id.UnitHeight));
        assertEquals("kg", text(diet, R.id.unitweight));
        assertEquals(View.INVISIBLE, diet.findViewById(R.id.editcentyle).getVisibility());

        // radioButton3 switches to imperial: the labels become feet and pounds, the inch field and
        // its label appear, and the goal list's item 1 is reworded.
        diet.findViewById(R.id.radioButton3).performClick();
        assertEquals("ft", text(diet, R.id.UnitHeight));
        assertEquals("lb", text(diet, R.id.unitweight));
        assertEquals(View.VISIBLE, diet.findViewById(R.id.editcentyle).getVisibility());
        assertEquals(View.VISIBLE, diet.findViewById(R.id.centyle).getVisibility());
        assertEquals(context.getString(R.string.spinner41),
                ((Spinner) diet.findViewById(R.id.spinner3)).getAdapter().getItem(1));

        // Reopening shows that the mode is stored, not just held in the view.
        Diet again = open();
        assertTrue(((RadioButton) again.findViewById(R.id.radioButton3)).isChecked());
        assertEquals("ft", text(again, R.id.UnitHeight));

        again.findViewById(R.id.radioButton2).performClick();
        assertEquals("cm", text(again, R.id.UnitHeight));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.centyle).getVisibility());
        // "units" is true for imperial and false for metric, as the save test also asserts.
        assertFalse(context.getSharedPreferences("Diet", 0).getBoolean("units", true));
    }

    @Test
    public void calculateShowsBmiClassCaloriesAndGoalAndEnablesSave() {
        Diet diet = open();
        assertFalse(diet.findViewById(R.id.SaveButton).isEnabled());
        // Metric, age 30, 165 cm, 60 kg, activity 2, exercise 2, goal 3.
        calculate(diet, "30", "165", null, "60", 2, 2, 3);

        // The BMI is shown as the raw float's string, 60 / 27225 × 10000 ≈ 22.04 with every digit.
        // The expression uses the same float order so the strings match exactly.
        assertEquals(String.valueOf(60f / (165 * 165) * 10000), text(diet, R.id.view_result));
        assertEquals(context.getString(R.string.b4), text(diet, R.id.view_msg));
        assertEquals("1925 KCAL", text(diet, R.id.daily_kcal));
        assertEquals(context.getString(R.string.dailykcale) + "\n" + context.getString(R.string.F3),
                text(diet, R.id.textView3));
        // Save turns on only after this successful calculation.
        assertTrue(diet.findViewById(R.id.SaveButton).isEnabled());
    }

    @Test
    public void saveStoresTheResultEndsTheFirstRunAndOpensMenu() {
        Diet diet = open();
        // Imperial, so the height field takes feet and the inch field takes inches.
        diet.findViewById(R.id.radioButton3).performClick();
        calculate(diet, "30", "5", "6", "150", 1, 1, 2);
        diet.findViewById(R.id.SaveButton).performClick();

        SharedPreferences saved = context.getSharedPreferences("Diet", 0);
        // 5 ft 6 in and 150 lb are kept as typed, and as 168 cm and 68 kg.
        assertEquals(168, saved.getInt("height", 0));
        assertEquals(68, saved.getInt("weight", 0));
        assertEquals("5", saved.getString("foot", ""));
        assertEquals("6", saved.getString("inch", ""));
        assertEquals("150", saved.getString("pounds", ""));
        assertEquals(30, saved.getInt("age", 0));
        assertTrue(saved.getBoolean("units", false));
        assertEquals(context.getString(R.string.b4), saved.getString("result", ""));
        assertEquals(context.getString(R.string.G2), saved.getString("string", ""));
        // The saved BMI uses the rounded 168 and 68, not the typed values, and must equal the
        // float expression exactly: 68 / 28224 × 10000 ≈ 24.09, class b4.
        assertEquals(68f / (168 * 168) * 10000, saved.getFloat("bmi", 0), 0);
        // 9.56 * 68 + 1.85 * 168 - 4.67 * 30 + 665.09 = 1485.87, plus 10%, plus 0, minus 457.
        assertEquals(1177, saved.getInt("kcal", 0));
        // Saving clears the first-run flag that Menu and Calendar check.
        assertFalse(context.getSharedPreferences("PREFERENCE", 0).getBoolean("isFirstRun", true));
        assertEquals(Menu.class.getName(), shadowOf(diet).getNextStartedActivity().getComponent().getClassName());

        // Reopened: imperial, the typed entries and the three choices come back.
        Diet again = open();
        // The imperial entries come back as typed, not converted from the stored metric ints.
        assertEquals("5", text(again, R.id.field_height));
        assertEquals("6", text(again, R.id.editcentyle));
        assertEquals("150", text(again, R.id.field_weight));
        assertEquals("30", text(again, R.id.field_age));
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner1)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner2)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) again.findViewById(R.id.spinner3)).getSelectedItemPosition());
    }

    @Test
    public void eachBmiBoundaryStartsItsClass() {
        Diet diet = open();
        // At 200 cm these weights give BMI 14.75 and exactly 15, 16, 18.5, 25, 30, 35 and 40.
        int[] weights = {59, 60, 64, 74, 100, 120, 140, 160};
        int[] classes = {R.string.b1, R.string.b2, R.string.b3, R.string.b4, R.string.b45,
                R.string.b5, R.string.b6, R.string.b7};
        for (int i = 0; i < weights.length; i++) {
            calculate(diet, "30", "200", null, String.valueOf(weights[i]), 1, 1, 3);
            // The weight is the failure message, naming the case that broke.
            assertEquals(weights[i] + " kg", context.getString(classes[i]), text(diet, R.id.view_msg));
        }
    }

    @Test
    public void refusedEntriesComputeNothingAndSaveNeedsAResult() {
        Diet diet = open();
        // Each row changes one entry of an otherwise accepted input: age 30, 165 cm, 60 kg, goal
        // 1.
        String[][] refused = {
                {"", "165", "60", "1"},     // an empty field
                {"30", "165", "0", "1"},    // a field at "0"
                {"30", "165", "60", "0"},   // the goal list left on its prompt
                {"30", "226", "60", "1"},   // a height out of range
        };
        for (String[] entries : refused) {
            // Resetting before each try makes the checked toast come from this calculation.
            ShadowToast.reset();
            // entries[3] is the goal position; activity and exercise stay at 1.
            calculate(diet, entries[0], entries[1], null, entries[2], 1, 1, Integer.parseInt(entries[3]));
            assertEquals(context.getString(R.string.tost2), ShadowToast.getTextOfLatestToast());
        }
        diet.findViewById(R.id.radioButton3).performClick();
        ShadowToast.reset();
        // In imperial, an inch entry of 12 is refused.
        calculate(diet, "30", "5", "12", "150", 1, 1, 1);
        assertEquals(context.getString(R.string.tost2), ShadowToast.getTextOfLatestToast());

        // No try succeeded, so the result views were never filled.
        assertEquals("", text(diet, R.id.daily_kcal));
        assertEquals("", text(diet, R.id.view_msg));
        assertFalse(diet.findViewById(R.id.SaveButton).isEnabled());
        // performClick calls the listener even though the button is disabled, so this reaches the
        // save handler's own check, which shows tost1 and stores nothing.
        diet.findViewById(R.id.SaveButton).performClick();
        assertEquals(context.getString(R.string.tost1), ShadowToast.getTextOfLatestToast());
        assertFalse(context.getSharedPreferences("Diet", 0).contains("kcal"));
        assertNull(shadowOf(diet).getNextStartedActivity());
    }
}
