/*
 * Hosts a pregnancy date calculator: the user picks a reference event from a fixed list and a
 * date, then the calculate button derives the last menstrual period (LMP) date. From the LMP it
 * fills labels for gestational age, conception date and due date. The event choice arrives through
 * PickerDialogFragment.Callback as a name mapped to selectedIndex, and the date arrives through
 * DatePickerFragment.Callback and is stored in shared preferences as text. Calculation parses that
 * text back, subtracts the event's day offset from pregnancyTypeList and fills the labels, and
 * choosing a new event or date clears them first.
 */
package com.garvavan.pcalc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
        implements DatePickerFragment.Callback , PickerDialogFragment.Callback {

    Button button1;
    Button button2;
    /**
     * Index into pregnancyTypeList, 0 (LMP, offset 0) until the user picks another event.
     */
    int selectedIndex;
    CharSequence btn1CurrentTitle;
     /**
      * Chosen date as US-English "MMM dd, yyyy" text; getLMPDate parses it back, so every writer
      * must use formatDate's pattern and locale.
      */
     String selectedDate;
     TextView lblDueDate;
     TextView lblGestationalAge;
     TextView lblDateOfConeception;
    ArrayList pregnancyTypeList;
    Date lmpDate;
    WebView webView;
    TextView txt_first;
    TextView txt_second;
    TextView txt_third;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.drawable.ic_launcher);
        actionBar.setTitle(R.string.app_full_name);
        setContentView(R.layout.activity_main);

        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);

        final Button moreApps = findViewById(R.id.moreAppsButton);
        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's developer page first; if starting that activity throws,
                // for example when no app handles the scheme, the same page opens in a browser
                // instead.
                try {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://developer?id=ExampleDeveloper"));
                        startActivity(goToMarket);

                }
                catch (Exception e) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                    startActivity(goToMarket);
                }

            }});

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // The key itself is the default, so getting back exactly that string means nothing was
        // saved yet; today's date is then shown and held in memory but not written to preferences.
        this.selectedDate = prefs.getString("selectedDate", "selectedDate");

        if (selectedDate.matches("selectedDate")) {
            selectedDate = formatDate(year, month, day);
            button2.setText(formatDate(year, month, day));
        }
        else {
            button2.setText(selectedDate);
        }
        lblDueDate = findViewById(R.id.lblDueDate);
        lblGestationalAge = findViewById(R.id.lblGestationalAge);
        lblDateOfConeception = findViewById(R.id.lblConception);
        // Besides logging, this call is what fills pregnancyTypeList; getLMPDate indexes that
        // list, so it has to run before any calculation.
        Log.d("TAG","PregnancyType ---------" + pregnancyType());
        this.selectedIndex = 0;
    }

    /**
     * Builds the seven reference events in picker order, each a table holding a display name and a
     * day offset from LMP as a string. The order must match the names button_firstTap passes and
     * the indexes didSelectValueFromPicker assigns.
     */
    public ArrayList pregnancyType(){

        Dictionary pregnancy = new Hashtable();
        pregnancy.put("name", "LMP");
        pregnancy.put("day", "0");
        Dictionary lhSurge = new Hashtable();
        lhSurge.put("name", "LH Surge");
        lhSurge.put("day", "13");
        Dictionary hcgTriger = new Hashtable();
        hcgTriger.put("name", "HCG Trigger");
        hcgTriger.put("day", "12");
        Dictionary iui = new Hashtable();
        iui.put("name", "IUI");
        iui.put("day", "14");
        Dictionary day2 = new Hashtable();
        day2.put("name", "Day 2 Transfer");
        day2.put("day", "16");
        Dictionary day3 = new Hashtable();
        day3.put("name", "Day 3 Transfer");
        day3.put("day", "17");
        Dictionary day5 = new Hashtable();
        day5.put("name", "Day 5 Transfer");
        day5.put("day", "19");

        pregnancyTypeList = new ArrayList();
        pregnancyTypeList.add(pregnancy);
        pregnancyTypeList.add(lhSurge);
        pregnancyTypeList.add(hcgTriger);
        pregnancyTypeList.add(iui);
        pregnancyTypeList.add(day2);
        pregnancyTypeList.add(day3);
        pregnancyTypeList.add(day5);
        System.out.println(" DICTIONARY -----------------------" + pregnancyTypeList );

        return pregnancyTypeList;
    }

    /**
     * Empties the text view each time it gains focus, so the user starts typing into a blank
     * field.
     */
    void focusEventForTextBox(final TextView txtView) {
        txtView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    txtView.setText("");
                }
            }
        });
    }

    @Override
    public void didSelectDateValueFromPicker( android.widget.DatePicker datePicker, int year, int month, int day) {
        Log.d("TAG","Selected Date ------" + formatDate(year, month, day) );
        // Saved in the same US-English "MMM dd, yyyy" form that onCreate, DatePickerFragment and
        // getLMPDate parse back, whatever the device language. commit() writes synchronously.
        this.selectedDate = formatDate(year, month, day);
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("selectedDate",selectedDate);
        editor.commit();

        // Moves the dialog's widget to the chosen values so it agrees with the stored date.
        datePicker.updateDate(year,month,day);
        button2.setText(formatDate(year, month, day));
    }

    public void btnResetTap(View v){

        clearAllValues();
    }

    public void clearAllValues(){
        lblDateOfConeception.setText(" ");
        lblGestationalAge.setText(" ");
        lblDueDate.setText(" ");
    }

    /**
     * Starting from epoch millisecond 0 instead of now keeps the time-of-day fields fixed rather
     * than carrying the current clock; only the date reaches the output. Month is zero-based, so
     * month 0 prints as Jan.
     */
    private static String formatDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(0);
        cal.set(year, month, day);
        Date chosenDate = cal.getTime();

        DateFormat df_fancy = new SimpleDateFormat(
                "MMM dd, yyyy", Locale.US);

        return df_fancy.format(chosenDate);
    }

    /**
     * Labels are cleared first so that results computed for the previous event don't stay on
     * screen beside a new choice.
     */
    public void button_firstTap(View v){
        clearAllValues();
        DialogFragment newFragment = new PickerDialogFragment();
        Bundle args = new Bundle();
        args.putStringArray("arraylist", new String[] {"LMP", "LH Surge", "HCG Trigger","IUI","Day 2 Transfer","Day 3 Transfer","Day 5 Transfer"});
        newFragment.setArguments(args);
        newFragment.show(getSupportFragmentManager(), "picker");
    }

    public void button_secondTap(View v){

        DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "picker");
        clearAllValues();
    }

    public void btnLinkTap(View v){

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://pcalc.example"));
        startActivity(i);
    }

    void calculateAnalyticsEvent() {

    }

    /**
     * Subtracts the event's offset from the chosen date. For example, with Day 5 Transfer (index
     * 6, offset 19) the LMP lands 19 days before the chosen date. Parsing uses the same pattern
     * and locale the date was saved with.
     */
    void getLMPDate(Integer index) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        calendar.setTime(fmt.parse(selectedDate));
        int offsetDays = Integer.valueOf((String) ((Dictionary) pregnancyTypeList.get(index)).get("day"));
        calendar.add(Calendar.DATE,-offsetDays);
        lmpDate = calendar.getTime();
    }

    void calculateGestationalAge() {
        int diffInDays = daysBetween(lmpDate, new Date());
        // Integer division splits whole days into weeks and a remainder: 45 days gives 6 weeks 3
        // days.
        int weeks = diffInDays / 7;
        int days = diffInDays % 7;
        String finalString = weeks + " weeks" + " " + days + " days";
        lblGestationalAge.setText(finalString);

        // A negative difference means the derived LMP lies in the future. Java's division would
        // then yield negative parts (for example -3 days gives 0 weeks -3 days), so dashes replace
        // the text set just above.
        if (diffInDays >= 0) {
            lblGestationalAge.setText(finalString);
        }
        else {
            lblGestationalAge.setText("-----");
        }

        Log.d("TAG","----------#$$# Gestational Age $#$$#---------" + finalString);
    }
    int daysBetween(Date d1, Date d2){
        // A day is 86,400,000 ms. Any partial day is rounded down, so an LMP of tomorrow counts
        // as -1, not 0.
        int diffInDays = (int) Math.floor((d2.getTime() - d1.getTime())/ (1000.0 * 60 * 60 * 24));
        System.out.println("Days: " + diffInDays + " Date2 -----------" + d2.getTime() + " Date1 ----------" + d1.getTime());
        return diffInDays;
    }

    void calculateDateOfConcaption() throws ParseException {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("MMM dd, yyyy");
        c.setTime(lmpDate);
        // Conception is taken as 14 days after LMP; in the Day 5 Transfer example that is 5 days
        // before the chosen date.
        c.add(Calendar.DATE, 14);
        String calenderTime = fmt.format(c.getTime());
        lblDateOfConeception.setText(calenderTime);
        int calval  = 5;
        Log.d("TAG"," CalenderTime " + calenderTime + "CalVal " + calval);
    }

    void calculateDueDate() throws ParseException {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("MMM dd, yyyy");
        calendar.setTime(lmpDate);
        // Due date is LMP plus 280 days (40 weeks); in the Day 5 Transfer example that is 261 days
        // after the chosen date.
        calendar.add(Calendar.DATE, 280);
        String dueDate = fmt.format(calendar.getTime());
        lblDueDate.setText(dueDate);
    }

    /**
     * Order matters: getLMPDate sets lmpDate, which the three later steps read.
     */
    public void btn_calculateTap(View v) throws ParseException {
        calculateAnalyticsEvent();
        getLMPDate(selectedIndex);
        calculateGestationalAge();
        calculateDateOfConcaption();
        calculateDueDate();
    }

    /**
     * Maps the picked name to its position in pregnancyTypeList. matches() treats the argument as
     * a regular expression, which for these names acts as whole-string equality. A name outside
     * the chain leaves selectedIndex unchanged, although the button still shows it, and length is
     * not used.
     */
    @Override
    public void didSelectValueFromPicker(String selectedValue, int length) {
        Log.d("TAG","Selected Val " + selectedValue);
        button1.setText(selectedValue);
        if (selectedValue.matches("LMP")) {
            selectedIndex = 0;
        }
        else if (selectedValue.matches("LH Surge")) {
            selectedIndex = 1;
        }
        else if (selectedValue.matches("HCG Trigger")) {
            selectedIndex =2;
        }
        else if (selectedValue.matches("IUI")) {
            selectedIndex = 3;
        }
        else if (selectedValue.matches("Day 2 Transfer")) {
            selectedIndex = 4;
        }
        else if (selectedValue.matches("Day 3 Transfer")) {
            selectedIndex = 5;
        }
        else if (selectedValue.matches("Day 5 Transfer")) {
            selectedIndex = 6;
        }
    }

}
