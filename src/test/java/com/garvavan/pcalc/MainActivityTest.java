/*
 * Robolectric tests that drive the main screen end to end by launching the activity, clicking its
 * views and reading back labels, dialogs, saved preferences and started intents. The helpers below
 * are built on tap, which clicks a view and then drains the main looper; the dialog helpers then
 * fetch whatever dialog that click showed. Each test needs launch first, and choosing a date needs
 * the picker opened by the same activity. Relaunching inside a test checks state that outlives one
 * activity instance, namely the date stored in shared preferences.
 */
package com.garvavan.pcalc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Uses the default locale at class load, so it matches the app's labels only while the default
     * locale is unchanged.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("MMM dd, yyyy");

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Draining the main looper runs the work queued by the click, such as showing a dialog,
        // before any assertion reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog openEvents(MainActivity activity) {
        tap(activity, R.id.button1);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static DatePickerDialog openDatePicker(MainActivity activity) {
        tap(activity, R.id.button2);
        // The cast holds only because the date button shows a DatePickerDialog as its latest
        // dialog.
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void chooseDate(MainActivity activity, Calendar date) {
        DatePickerDialog picker = openDatePicker(activity);
        // Calendar.MONTH is zero-based, which is also the month numbering DatePicker expects.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
        // Clicking the positive button fires the activity's date-set listener, and idling lets it
        // update the label before returning.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar daysFromToday(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        return date;
    }

    private static String pickerDate(DatePickerDialog picker) {
        Calendar date = Calendar.getInstance();
        // Only the year, month and day are replaced; the current time of day stays but is not
        // shown in the formatted text.
        date.set(picker.getDatePicker().getYear(), picker.getDatePicker().getMonth(),
                picker.getDatePicker().getDayOfMonth());
        return FORMAT.format(date.getTime());
    }

    @Test
    public void opensOnTheEventAndTodaysDate() {
        MainActivity activity = launch();

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(activity.getString(R.string.app_full_name), actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_HOME) != 0);
        assertEquals("LMP", text(activity, R.id.button1));
        assertEquals(FORMAT.format(new Date()), text(activity, R.id.button2));
    }

    @Test
    public void theEventListNamesTheTappedEvent() {
        MainActivity activity = launch();

        AlertDialog events = openEvents(activity);
        assertEquals(activity.getString(R.string.alertTitle), shadowOf(events).getTitle().toString());
        assertArrayEquals(new String[] {"LMP", "LH Surge", "HCG Trigger", "IUI", "Day 2 Transfer",
                "Day 3 Transfer", "Day 5 Transfer"}, shadowOf(events).getItems());
        // Index 6 is the seventh entry, Day 5 Transfer.
        shadowOf(events).clickOnItem(6);

        assertEquals("Day 5 Transfer", text(activity, R.id.button1));
    }

    @Test
    public void theDateSetIsShownSavedAndReopened() {
        MainActivity activity = launch();
        assertEquals(FORMAT.format(new Date()), pickerDate(openDatePicker(activity)));

        Calendar date = Calendar.getInstance();
        date.set(2025, Calendar.MARCH, 25);
        chooseDate(activity, date);
        assertEquals("Mar 25, 2025", text(activity, R.id.button2));
        assertEquals("Mar 25, 2025", activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                .getString("selectedDate", null));

        // A new activity in the same test reads the preference written above, so the date survives
        // recreation.
        MainActivity again = launch();
        assertEquals("Mar 25, 2025", text(again, R.id.button2));
        assertEquals("Mar 25, 2025", pickerDate(openDatePicker(again)));
    }

    @Test
    public void calculatesConceptionAndDueDateFromTheEventAndDate() {
        MainActivity activity = launch();
        shadowOf(openEvents(activity)).clickOnItem(6);
        Calendar date = Calendar.getInstance();
        date.set(2026, Calendar.MARCH, 25);
        chooseDate(activity, date);

        tap(activity, R.id.btnCalculate);

        // For Day 5 Transfer the conception date is 5 days before the chosen date and the due date
        // 261 days after it.
        assertEquals("Mar 20, 2026", text(activity, R.id.lblConception));
        assertEquals("Dec 11, 2026", text(activity, R.id.lblDueDate));

        // The saved date still calculates after the device language changes.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            // The new activity starts on the LMP event again but loads the date saved under the
            // English-style format, which it must still read while German is the default.
            MainActivity again = launch();
            tap(again, R.id.btnCalculate);
            // With LMP as the event the due date is 280 days after the chosen date.
            date.add(Calendar.DATE, 280);
            // A new format built here uses the German default, so the expected text has German
            // month names.
            assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(date.getTime()), text(again, R.id.lblDueDate));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void gestationalAgeCountsFromThePastLmpAndDashesAFutureOne() {
        MainActivity activity = launch();

        // 45 days back is 6 full weeks (42 days) plus 3 days.
        chooseDate(activity, daysFromToday(-45));
        tap(activity, R.id.btnCalculate);
        assertEquals("6 weeks 3 days", text(activity, R.id.lblGestationalAge));

        // An LMP in the future yields no gestational age, shown as dashes.
        chooseDate(activity, daysFromToday(10));
        tap(activity, R.id.btnCalculate);
        assertEquals("-----", text(activity, R.id.lblGestationalAge));
    }

    @Test
    public void resetClearsTheResults() {
        MainActivity activity = launch();
        // Calculating first gives the labels content, so the reset has something to clear.
        tap(activity, R.id.btnCalculate);

        tap(activity, R.id.btnReset);

        assertEquals(" ", text(activity, R.id.lblGestationalAge));
        assertEquals(" ", text(activity, R.id.lblConception));
        assertEquals(" ", text(activity, R.id.lblDueDate));
    }

    @Test
    public void moreAppsOpensTheStoreOrElseItsWebPage() {
        MainActivity activity = launch();

        tap(activity, R.id.moreAppsButton);
        // Without activity checking, Robolectric records the started intent even though no store
        // app is installed.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // No store app handles market:, only a browser handles https:.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        // The filter matches only https views, so the market: intent still resolves to nothing.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);

        tap(activity, R.id.moreAppsButton);
        assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void websiteOpensTheSite() {
        MainActivity activity = launch();

        tap(activity, R.id.btnLink);

        // The site intent carries the site address as its data string.
        assertEquals("http://pcalc.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
