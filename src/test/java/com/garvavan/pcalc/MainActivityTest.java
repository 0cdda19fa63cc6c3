package com.garvavan.pcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnTheEventAndTodaysDate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(activity.getString(R.string.app_full_name), actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_HOME) != 0);
        assertEquals("LMP", ((Button) activity.findViewById(R.id.button1)).getText().toString());
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(new Date()),
                ((Button) activity.findViewById(R.id.button2)).getText().toString());
    }
}
