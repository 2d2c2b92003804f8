/*
 * Dialog fragment that lets the user pick a time frame filter from a radio group. newInstance
 * stores the preselected filter value and the button setup in the arguments. onCreateDialog builds
 * a map from filter values 0 to 4 to radio button ids, then inflates the view with the stored
 * value checked. On apply, the checked button is mapped back to its filter value and written into
 * an extra_args bundle inside the arguments.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.HashMap;

/**
 * Image Sensor Filter dialog class.
 */
public class ImageSensorFilterDialog extends AlarmDialogFragmentNew {

    private RadioGroup mTimeFilterRadioGroup;
    /**
     * Maps each filter value to a radio button id. It is filled in initFilterMaps and read in both
     * directions.
     */
    private HashMap<Integer, Integer> mTimeFilterToRadioBtnMap;

    /**
     * Creates a new instance of the Image Sensor Filter dialog.
     * @param storedFilterPref the time frame filter to preselect
     * @param tag associated listener tag
     * @param requestCode the dialog's request code.
     * @return the dialog fragment.
     */
    @SuppressWarnings("SameParameterValue")
    public static ImageSensorFilterDialog newInstance(int storedFilterPref, String tag, int requestCode) {
        ImageSensorFilterDialog dialog = new ImageSensorFilterDialog();
        Bundle args = new Bundle();
        int brandingColor = AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();
        args.putInt("branding_color", brandingColor);
        args.putString("tag", tag);
        args.putInt("request_code", requestCode);
        args.putInt("positive_button_resource_id", R.string.filters_apply);
        args.putInt("negative_button_resource_id", R.string.cancel);

        // The value must be one of the keys put in initFilterMaps, because getCustomView looks up
        // its radio button by this value.
        args.putInt("selected_time_frame_filter", storedFilterPref);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // The map is built here, before getCustomView reads it.
        initFilterMaps();
        Bundle args = getArguments();

        if (args != null) {
            // Falls back to 0 when no value was stored. When there are no arguments at all, the
            // dialog is built without the custom view or buttons.
            int timeFrameType = args.getInt("selected_time_frame_filter", 0);

            builder.customView(getCustomView(timeFrameType), false);
            initButtons(args, builder);
        }
        return builder.build();
    }

    private void initFilterMaps() {
        mTimeFilterToRadioBtnMap = new HashMap<>();
        mTimeFilterToRadioBtnMap.put(0, R.id.last_25_filter);
        mTimeFilterToRadioBtnMap.put(1, R.id.last_50_filter);
        mTimeFilterToRadioBtnMap.put(2, R.id.today_filter);
        mTimeFilterToRadioBtnMap.put(3, R.id.yesterday_filter);
        mTimeFilterToRadioBtnMap.put(4, R.id.prior_week_filter);
    }

    private View getCustomView(int timeFrameType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.base_filter_dialog, null);

        mTimeFilterRadioGroup = (RadioGroup) view.findViewById(R.id.time_filters_group);
        // The map lookup turns the filter value into the id of the button to check; for example,
        // value 2 checks R.id.today_filter.
        RadioButton selectedRadioBtn = (RadioButton) view.findViewById(mTimeFilterToRadioBtnMap.get(timeFrameType));
        selectedRadioBtn.setChecked(true);

        return view;
    }

    @Override
    protected void positiveButtonClicked() {
        // An existing extra_args bundle is kept and extended, so any other values already in it
        // survive.
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs == null) {
            extraArgs = new Bundle();
        }

        for (Integer integer : mTimeFilterToRadioBtnMap.keySet()) {
            // The map value is an Integer and the checked id is an int, so this compares numbers
            // by unboxing. If no button id matches, no filter value is written.
            if (mTimeFilterToRadioBtnMap.get(integer) == mTimeFilterRadioGroup.getCheckedRadioButtonId()) {
                extraArgs.putInt("selected_time_frame_filter", integer);
                break;
            }
        }
        // The bundle is written back into the arguments, where the chosen value is stored after
        // the apply click.
        getArguments().putBundle("extra_args", extraArgs);
    }
}
