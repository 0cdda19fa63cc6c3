/*
 * Shows a date picker dialog that opens on the date last saved in shared preferences, or on today
 * if none is saved or it doesn't parse. The chosen year, month and day go back to the hosting
 * activity through Callback. The host is captured in onAttach and cleared in onDetach, so results
 * only reach an activity that implements Callback while it is attached.
 */
package com.garvavan.pcalc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    // The callback to notify this fragment's container
    public interface Callback {

        /**
         * Month is zero-based, as Calendar and DatePickerDialog use it, so the host gets the
         * values exactly as the dialog reports them.
         */
        public void didSelectDateValueFromPicker( android.widget.DatePicker datePicker, int year, int month, int day);
    }

    private Callback callback;
    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement Callback, or the cast below throws ClassCastException
        // when the fragment attaches.
        super.onAttach(activity);
        // Set the host callback listener
        callback = (Callback) activity;
    }
    @Override
    public void onDetach() {
        callback = null; // => avoid leaking
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();

       SharedPreferences prefs = getActivity().getApplicationContext()
                .getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("selectedDate", null);
        Log.d("Tag","selectedDate -----------" + restoredText);

        // Today's fields are read before the saved value is tried, so a missing or unparsable
        // string leaves the picker on today.
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DATE);
        if (restoredText != null) {
            // This pattern and locale must match the ones MainActivity writes with, so the saved
            // month abbreviation parses whatever the device language.
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            Date date;
            try {
                date = simpleDateFormat.parse(restoredText);
                // Reusing the same Calendar is harmless because only year, month and day are read
                // back from it.
                c.setTime(date);
                y = c.get(Calendar.YEAR);
                m = c.get(Calendar.MONTH);
                d = c.get(Calendar.DATE);
                Log.d("Tag","Date --------------" + date+ "selectedDate -------" + y + m + d);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, y, m, d);
    }

    private static String formatDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(0);
        cal.set(year, month, day);
        Date chosenDate = cal.getTime();

        DateFormat df_fancy = new SimpleDateFormat(
                "MMM dd, yyyy");

        return df_fancy.format(chosenDate);
    }
    @Override
    public void onDateSet(android.widget.DatePicker datePicker, int year, int month, int day) {
        callback.didSelectDateValueFromPicker(datePicker,year,month,day);
    }
}
