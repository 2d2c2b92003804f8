/*
 * Shows a date picker limited to a minimum and maximum date and opened at a given date, and keeps
 * the chosen year, month and day in the arguments' "extra_args" bundle. newInstance stores the
 * bounds and the start date in that bundle as epoch milliseconds. getCustomView inflates the
 * picker, applies those values and records the start date. It also attaches a listener that
 * overwrites the stored fields on every change, so the values stay with the fragment's arguments.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends AlarmDialogFragmentNew {

    /**
     * Read by the change listener, which takes the stored fields from the picker itself rather
     * than from the callback arguments.
     */
    private DatePicker mmDatePicker;

    public static DatePickerDialog newInstance(DialogListener listener, int request, long minDate, long maxDate, Date currentDate) {
        Bundle arguments = new Bundle();

        //extra args
        Bundle args = new Bundle();
        args.putLong("min_date", minDate);
        args.putLong("max_date", maxDate);
        // currentDate must be non-null; all three values are milliseconds since the epoch.
        args.putLong("current_date", currentDate.getTime());

        //arguments
        arguments.putString("tag", listener.getListenerTag());
        arguments.putInt("request_code", request);
        arguments.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        arguments.putInt("positive_button_resource_id", R.string.generic_dialog_dismiss);
        arguments.putInt("negative_button_resource_id", R.string.cancel);
        arguments.putBundle("extra_args", args);

        DatePickerDialog dialogFragment = new DatePickerDialog();
        dialogFragment.setArguments(arguments);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceBundle) {
        Bundle arguments = getArguments();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(getCustomView(), false);
        initButtons(arguments, builder);

        return builder.build();
    }

    protected View getCustomView() {
        //Stores the selected date in the extra args whenever it changes
        DatePicker.OnDateChangedListener dateSetListener = new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                // Month is zero-based as DatePicker reports it, so a date in March is stored as 2.
                getArguments().getBundle("extra_args").putInt("date_picker_year", mmDatePicker.getYear());
                getArguments().getBundle("extra_args").putInt("date_picker_month", mmDatePicker.getMonth());
                getArguments().getBundle("extra_args").putInt("date_picker_day", mmDatePicker.getDayOfMonth());

            }

        };

        mmDatePicker = (DatePicker) LayoutInflater.from(getActivity()).inflate(R.layout.alarm_date_picker_view, null);
        // The 0, 0, 0 date only attaches the listener; the real start date is set after the
        // bounds.
        mmDatePicker.init(0, 0, 0, dateSetListener);
        // These read the bundle written by newInstance; a missing key reads as 0.
        mmDatePicker.setMinDate(getArguments().getBundle("extra_args").getLong("min_date"));
        mmDatePicker.setMaxDate(getArguments().getBundle("extra_args").getLong("max_date"));

        Calendar c = Calendar.getInstance();
        // Calendar.getInstance uses the device's default time zone, so the stored milliseconds are
        // split into year, month and day in that zone.
        c.setTimeInMillis(getArguments().getBundle("extra_args").getLong("current_date"));

        // updateDate fires onDateChanged only when the date differs, so the initial date is also
        // stored in the extra args below in case the user never touches the picker.
        mmDatePicker.updateDate(c.get(Calendar.YEAR),
                                c.get(Calendar.MONTH),
                                c.get(Calendar.DAY_OF_MONTH));
        getArguments().getBundle("extra_args").putInt("date_picker_year", mmDatePicker.getYear());
        getArguments().getBundle("extra_args").putInt("date_picker_month", mmDatePicker.getMonth());
        getArguments().getBundle("extra_args").putInt("date_picker_day", mmDatePicker.getDayOfMonth());

        return mmDatePicker;
    }
}
