package com.garvavan.pcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

/**
 * List dialog that shows the strings passed under "arraylist" and reports the tapped one to the
 * host activity.
 */
public class PickerDialogFragment extends DialogFragment{

        // The callback to notify this fragment's container
        public interface Callback {

            public void didSelectValueFromPicker(String selectedValue, int length);
        }

        private Callback callback;

        @Override
        public void onAttach(Activity activity) {
            // The host activity must implement Callback, or the cast throws ClassCastException.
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
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The caller must set this argument. The same array labels the rows and maps the
            // tapped position back to a string.
            final String[] myStrings = getArguments().getStringArray("arraylist");
            builder.setTitle(R.string.alertTitle)
                    .setItems(myStrings, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Returned extra values, pass back to the main activity
                            Log.d("selected position","Dialog --------------" + myStrings[which] + "Length --------" + myStrings.length);
                            // Sends the label rather than the position; the host maps the name to
                            // an index. length is the number of options.
                            callback.didSelectValueFromPicker(myStrings[which], myStrings.length);
                        }
                    });
            // Create the AlertDialog object and return it
            return builder.create();
        }
}
