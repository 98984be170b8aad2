/*
 * Launches whatever activity the manifest marks as the launcher, using its launch intent. It
 * collects every visible non-empty text in the window by a depth-first walk and prints them with
 * the activity started next. It then checks that the launcher is Menu, that a BMI line shows, and
 * that a fresh install goes on to Calendar.
 */
package com.alvalin.verengar.womenstoolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does: the MAIN/LAUNCHER activity of the manifest, then prints the
 * texts its screen shows and the activity it opened next. The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsMenuWhichOpensCalendarOnFirstRun() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's MAIN/LAUNCHER entry; it is null if there is none.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws at once if the manifest names a class that is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        StringBuilder screen = new StringBuilder();
        // Starts at the decor view so text from the whole window is collected.
        collectTexts(activity.getWindow().getDecorView(), screen);
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Started " + launcher.getSimpleName() + "; its screen shows:\n" + screen
                + "It opened next: " + next.getComponent().getShortClassName());

        assertEquals(Menu.class, launcher);
        // With nothing saved, the "BMI = " prefix still shows.
        assertTrue(screen.toString().contains("BMI = "));
        // Fresh preferences have no isFirstRun, so Menu opens Calendar.
        assertEquals(Calendar.class.getName(), next.getComponent().getClassName());
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Buttons are TextViews too, so their labels are collected. Only each view's own
        // visibility is checked, so a visible child of a hidden parent is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Each parent is visited before its children, in child order, so the texts come out in
            // layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
