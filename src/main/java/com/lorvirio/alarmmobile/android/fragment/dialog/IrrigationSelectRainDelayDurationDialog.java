/*
 * Lets the user pick a rain delay for an irrigation controller, from no delay up to a maximum
 * number of days, and shows when the chosen delay would end. newInstance stores the limit, the
 * current delay, the controller id and a display flag in the arguments. onCreateDialog copies them
 * into fields, inflates the view, and then adds one radio button per day count. The radio group
 * listener refreshes the expiry footer on each selection. The positive button writes the selected
 * day count and the controller id into the "extra_args" bundle.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.IrrigationUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.BrandedRadioButton;

public class IrrigationSelectRainDelayDurationDialog extends AlarmDialogFragmentNew {
    private TextView mRainDelayExpiryText;
    private RadioGroup mRadioGroup;
    private ScrollView mScrollView;
    private int mMaxDays;
    private int mCurrentRainDelay;
    private int mControllerId;
    private boolean mShowRainDelayDaysOnly;

    /**
     * Takes a tag string instead of a listener; hideDates is stored under
     * SHOW_RAIN_DELAY_DAYS_ONLY and later read into mShowRainDelayDaysOnly.
     */
    public static IrrigationSelectRainDelayDurationDialog newInstance(String tag, int requestCode, int controllerId, int maxAllowableDays, int currentRainDelay, boolean hideDates) {
        IrrigationSelectRainDelayDurationDialog rainDelayDurationDialog = new IrrigationSelectRainDelayDurationDialog();
        Bundle arguments = new Bundle();

        arguments.putString("tag", tag);
        arguments.putInt("MAX_DAYS", maxAllowableDays);
        arguments.putInt("CURRENT_RAIN_DELAY", currentRainDelay);
        arguments.putInt("CONTROLLER_ID", controllerId);
        arguments.putBoolean("SHOW_RAIN_DELAY_DAYS_ONLY", hideDates);

        //Set up title, button and colors
        arguments.putInt("title_resource_id", R.string.irrigation_rain_delay);
        arguments.putInt("positive_button_resource_id", R.string.okay);
        arguments.putInt("negative_button_resource_id", R.string.cancel);
        arguments.putInt("request_code", requestCode);
        arguments.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());


        rainDelayDurationDialog.setArguments(arguments);
        return rainDelayDurationDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceBundle) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        Bundle arguments = getArguments();

        if (arguments != null) {
            mMaxDays = arguments.getInt("MAX_DAYS");
            mCurrentRainDelay = arguments.getInt("CURRENT_RAIN_DELAY");
            mControllerId = arguments.getInt("CONTROLLER_ID");
            mShowRainDelayDaysOnly = arguments.getBoolean("SHOW_RAIN_DELAY_DAYS_ONLY");

            builder.customView(getCustomView(), false);
            initButtons(arguments, builder);
            setTitle(arguments, builder);
        }

        // Runs after getCustomView has set the group listener, so checking the current delay below
        // already fills in the expiry text.
        populateRadioGroup(mMaxDays);

        return builder.build();
    }

    @Override
    protected void positiveButtonClicked() {
        Bundle savedBundle = getArguments().getBundle("extra_args");

        if (savedBundle == null) {
            savedBundle = new Bundle();
        }

        // Button ids equal day counts, so the checked id is the chosen delay, for example 2 for
        // two days; it is -1 when no button is checked, as when the current delay exceeds the
        // maximum.
        savedBundle.putSerializable("selected_single_choice_item", mRadioGroup.getCheckedRadioButtonId());
        savedBundle.putInt("CONTROLLER_ID", mControllerId);
        getArguments().putBundle("extra_args", savedBundle);
    }

    private View getCustomView() {
        View view;
        view = LayoutInflater.from(getActivity()).inflate(R.layout.irrigation_select_rain_delay_duration_dialog, null);
        mScrollView = (ScrollView) view.findViewById(R.id.rain_delay_days_radio_group_scroll_view);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.irrigation_rain_delay_days_radio_group);
        mRainDelayExpiryText = (TextView) view.findViewById(R.id.irrigation_rain_delay_expiry_footer);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateRainDelayExpiryText(checkedId);
            }
        });

        return view;
    }

    private void populateRadioGroup(int days) {
        String rbText;

        // The bound is inclusive, so a maximum of 7 gives 8 buttons, for 0 to 7 days; the button
        // at 0 means no delay.
        for (int i = 0; i <= days; i++) {

            // Default RadioButton doesn't have branding
            RadioButton radioButton = new BrandedRadioButton(getActivity());
            // Using the day count as the view id lets the checked id be read back directly as the
            // number of days.
            radioButton.setId(i);

            // Set text of ith radio button
            if (i == 0) {
                rbText = getString(R.string.irrigation_no_rain_delay);
            } else {
                // The plural form is chosen for i and filled with i, so 1 and 5 can use different
                // wording.
                rbText = getResources().getQuantityString(R.plurals.irrigation_days, i, i);
            }

            radioButton.setText(String.format(rbText, i));
            mRadioGroup.addView(radioButton);

            // Checking after addView lets the group register the check and call its listener,
            // which sets the footer for the current delay.
            if (i == mCurrentRainDelay) {
                radioButton.setChecked(true);
            }
        }
    }

    private void updateRainDelayExpiryText(int rainDelayDays) {
        // Id 0 is the no-delay button, so the footer repeats the no-delay text instead of showing
        // a date.
        if (rainDelayDays == 0) {
            mRainDelayExpiryText.setText(R.string.irrigation_no_rain_delay);
        } else {
            String rainDelayText;
            // Both branches use the date rainDelayDays ahead; with the flag set that date is
            // formatted into the "until" string, otherwise IrrigationUtils builds the text from
            // it.
            if (mShowRainDelayDaysOnly) {
                rainDelayText = String.format(getString(R.string.irrigation_rain_delay_until),
                        StringUtils.getIrrigationDateFormatted(getContext(), AlarmDateUtils.getDateAfterDays(rainDelayDays).getTime()));
            } else {
                rainDelayText = IrrigationUtils.getRainDelayExpiryText(getContext(), AlarmDateUtils.getDateAfterDays(rainDelayDays));
            }

            mRainDelayExpiryText.setText(rainDelayText);
        }

    }
}
