/*
 * Lets the user choose a watering duration in hours and minutes for one or more zones of an
 * irrigation controller, then queues a request to turn those zones on. newInstance packs the
 * controller, zone ids and a selection-change flag into arguments, and onCreateView reads them,
 * wires the pickers and run button, and restores saved values. The picker limits come from the
 * smallest maximum watering duration among the selected zones, so updateMaxWateringDuration must
 * run before mMaxHours and mMaxMinutesInLastHour are derived and before updatePickerMaxNumber.
 * When selection changes are allowed, the zone dialog reports back through onDialogFinished with
 * request code 1, which rebuilds the selection and recomputes every limit and text.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.video.svr.view.ColoredNumberPicker;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationSelectZonesDialog;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.IrrigationRunZonesPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.IrrigationUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.TurnOnIrrigationZonesRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnIrrigationZonesRequest;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Picker changes, dialog results and state restoration all converge on the same update helpers,
 * which read the shared picker values and mSelectedZonesIds.
 */
public class IrrigationRunZonesFragment extends AlarmFragment {

    private static final String EXTRA_IRRIGATION_CONTROLLER = "EXTRA_IRRIGATION_CONTROLLER";
    private static final String ZONE_ITEMS = "ZONE_ITEMS";
    private static final String EXTRA_ALLOW_SELECTION_CHANGE = "EXTRA_ALLOW_SELECTION_CHANGE";
    private static final String SELECTED_ZONES = "SELECTED_ZONES";
    private static final String EXTRA_NUMBER_PICKER_MINUTES = "EXTRA_NUMBER_PICKER_MINUTES";
    private static final String EXTRA_NUMBER_PICKER_HOURS = "EXTRA_NUMBER_PICKER_HOURS";
    private static final String CONTROLLER_ID = "CONTROLLER_ID";
    private static final String CONTROLLER_NAME = "CONTROLLER_NAME";

    private IrrigationControllerItem mIrrigationController;
    private int mControllerId;
    private String mControllerName;
    private ColoredNumberPicker mNumberPickerHours;
    private ColoredNumberPicker mNumberPickerMinutes;
    private TextView mHoursLabel;
    private TextView mTotalTimeText;
    private LinearLayout mSelectZonesContainer;
    private LinearLayout mTotalTimeTextContainer;
    /**
     * Holds zone ids in selection order; the run handler reorders them by controller order before
     * sending.
     */
    private ArrayList<Integer> mSelectedZonesIds;
    private TextView mSelectedZonesText;
    private TextView mRunZonesBtn;

    private boolean mAllowSelectionChange;
    /**
     * In seconds; holds the previous value whenever the selection is empty, because
     * updateMaxWateringDuration leaves it untouched in that case.
     */
    private int mMaxWateringDuration;

    /**
     * Minute limit that applies only when the hours picker sits at mMaxHours.
     */
    private int mMaxMinutesInLastHour;
    private int mMaxHours;

    /**
     * The controller id and name are stored as separate arguments as well as inside the parcelable
     * controller; onCreateView reads both forms.
     */
    public static IrrigationRunZonesFragment newInstance(IrrigationControllerItem controller,
                                                         ArrayList<Integer> zoneList, boolean allowSelectionChange) {
        IrrigationRunZonesFragment fragment = new IrrigationRunZonesFragment();
        Bundle args = new Bundle();
        args.putInt(CONTROLLER_ID, controller.getId());
        args.putString(CONTROLLER_NAME, controller.getControllerName());
        args.putParcelable(EXTRA_IRRIGATION_CONTROLLER, controller);
        args.putIntegerArrayList(ZONE_ITEMS, zoneList);
        args.putBoolean(EXTRA_ALLOW_SELECTION_CHANGE, allowSelectionChange);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new IrrigationRunZonesPermissionsChecker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ScrollView view = (ScrollView) inflater.inflate(R.layout.irrigation_run_zones_fragment, container, false);

        mSelectZonesContainer = (LinearLayout) view.findViewById(R.id.select_zones_container);
        mTotalTimeTextContainer = (LinearLayout) view.findViewById(R.id.total_time_text_container);

        mNumberPickerHours = (ColoredNumberPicker) view.findViewById(R.id.zone_time_picker_hours);
        mNumberPickerMinutes = (ColoredNumberPicker) view.findViewById(R.id.zone_time_picker_minutes);

        mHoursLabel = (TextView) view.findViewById(R.id.label_hours);
        mTotalTimeText = (TextView) view.findViewById(R.id.hours_minutes_text);
        mRunZonesBtn = (TextView) view.findViewById(R.id.run_zones_btn);

        Bundle args = getArguments();

        mIrrigationController = args.getParcelable(EXTRA_IRRIGATION_CONTROLLER);
        mSelectedZonesIds = args.getIntegerArrayList(ZONE_ITEMS);
        mAllowSelectionChange = args.getBoolean(EXTRA_ALLOW_SELECTION_CHANGE);

        // Set the title on the main actionBar (action bar already defined in AlarmActivity)
        // Change the actionBar title only for single zone
        // Hardcode previous title for multiselect
        if (mSelectedZonesIds.size() == 1 && !mAllowSelectionChange) {
            // Looks the zone up by id on the controller, so the single id must belong to one of
            // its zones.
            getAlarmActivity().setActionBarText(getZoneFromCurrentController(mSelectedZonesIds.get(0)).getZoneName());
        } else {
            getAlarmActivity().setActionBarText(getString(R.string.irrigation_start_watering));
        }

        mControllerId = args.getInt(CONTROLLER_ID);
        mControllerName = args.getString(CONTROLLER_NAME);

        // Only in this mode are the zone chooser and total-time rows shown and mSelectedZonesText
        // assigned, so updateSelectedZonesText is reached only from this mode.
        if (mAllowSelectionChange) {

            mSelectZonesContainer.setVisibility(View.VISIBLE);
            mTotalTimeTextContainer.setVisibility(View.VISIBLE);

            LinearLayout selectedZonesTextContainer = (LinearLayout) view.findViewById(R.id.selected_zones_text_container);
            mSelectedZonesText = (TextView) view.findViewById(R.id.selected_zones);

            updateSelectedZonesText();
            selectedZonesTextContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog takes a set, so the list is copied; request code 1 is the one
                    // onDialogFinished handles.
                    HashSet<Integer> selectedZonesHashSet = new HashSet<>();
                    for (int i : mSelectedZonesIds) {
                        selectedZonesHashSet.add(i);
                    }

                    showFragmentDialog(IrrigationSelectZonesDialog
                            .newInstance(getApplicationInstance(), getListenerTag(), 1, mControllerName, mIrrigationController.isSupportsStartMultipleZones(),
                                    mIrrigationController.getZones(), selectedZonesHashSet));

                }
            });

        }

        // The minute limit is recomputed first so the label, button and total see minutes that fit
        // the new hour; Android's NumberPicker lowers its current value when a smaller max is set.
        mNumberPickerHours.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                updatePickerMaxNumber();

                mHoursLabel.setText(getResources().getQuantityString(R.plurals.irrigation_hours, mNumberPickerHours.getValue()));
                updateRunButton();

                if (mAllowSelectionChange) {
                    updateTotalTimeText();
                }
            }
        });

        // Minutes never change the limits, so only the button and total text need refreshing.
        mNumberPickerMinutes.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                updateRunButton();
                if (mAllowSelectionChange) {
                    updateTotalTimeText();
                }
            }
        });

        // A zero minimum allows a zero duration, which updateRunButton treats as not runnable.
        mNumberPickerHours.setMinValue(0);
        mNumberPickerMinutes.setMinValue(0);

        // Without write permission the button gets no click handler at all, so tapping it does
        // nothing.
        if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION)) {

            mRunZonesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walking the controller's zones sends ids in controller order, and any
                    // selected id not on the controller is dropped.
                    ArrayList<Integer> orderedSelectedZones = new ArrayList<>();
                    ArrayList<Integer> durations = new ArrayList<>();

                    int selectedDuration = getSelectedDurationInSeconds();
                    for (IrrigationZoneItem item : mIrrigationController.getZones()) {
                        int zoneId = item.getZoneId();
                        if (mSelectedZonesIds.contains(zoneId)) {
                            orderedSelectedZones.add(zoneId);
                        }
                    }

                    // The request takes a list of durations parallel to the zone list, one
                    // identical entry per zone.
                    for (int i = 0; i < orderedSelectedZones.size(); i++) {
                        durations.add(selectedDuration);
                    }

                    // A zero duration sends nothing and keeps the screen open.
                    if (selectedDuration > 0) {
                        TurnOnIrrigationZonesRequest request = new TurnOnIrrigationZonesRequest(getSelectedCustomerId(), mControllerId, orderedSelectedZones, durations);
                        request.setListener(new TurnOnIrrigationZonesRequestListener(request, getApplicationInstance(), mControllerId, orderedSelectedZones, durations, "Feature Screen"));
                        getApplicationInstance().getRequestProcessor().queueRequest(request);
                        // The screen closes as soon as the request is queued, without waiting for
                        // the response.
                        finishFragment();
                    }
                }
            });
        }
        // Example: a smallest maximum of 19200 seconds gives 19200 / 3600 = 5 hours and (19200 %
        // 3600) / 60 = 20 minutes in the last hour.
        updateMaxWateringDuration();
        mMaxHours = mMaxWateringDuration / 3600; // 1 hour = 60 mins, thus 1 hour = 3600 seconds
        mMaxMinutesInLastHour = (mMaxWateringDuration % 3600) / 60;
        // Limits are set before any setValue below so restored or initial values fit inside them.
        updatePickerMaxNumber();

        // Saved state overrides both the selection from the arguments and any initial duration.
        if (savedInstanceState != null) {
            mSelectedZonesIds = savedInstanceState.getIntegerArrayList(SELECTED_ZONES);
            mNumberPickerHours.setValue(savedInstanceState.getInt(EXTRA_NUMBER_PICKER_HOURS));
            mNumberPickerMinutes.setValue(savedInstanceState.getInt(EXTRA_NUMBER_PICKER_MINUTES));
        } else if (mSelectedZonesIds.size() == 1) {
            // Seconds are truncated to whole minutes, e.g. 5430 seconds gives 90 minutes, shown as
            // 1 hour and 30 minutes.
            int lastRequestedDurationInMinutes = getZoneFromCurrentController(mSelectedZonesIds.get(0)).getInitialWateringDurationForSelection() / 60;
            mNumberPickerHours.setValue(minutesToHours(lastRequestedDurationInMinutes));
            // Setting a value from code does not fire the change listener, so the minute limit is
            // recomputed here by hand before the minutes are set.
            updatePickerMaxNumber();
            mNumberPickerMinutes.setValue(remainderMinutes(lastRequestedDurationInMinutes));
        }

        // The hours label is set directly because the values set from code above did not trigger
        // the hours listener.
        mHoursLabel.setText(getResources().getQuantityString(R.plurals.irrigation_hours, mNumberPickerHours.getValue()));
        // Runs in both modes; in single-zone mode the total text sits in a container that was
        // never made visible.
        updateTotalTimeText();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The button state depends on the pickers and the selection, both ready once the view has
        // been created.
        updateRunButton();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                // Only result code 1 applies the new selection; any other result leaves everything
                // unchanged.
                if (resultCode == 1) {
                    // A HashSet has no defined iteration order, so the rebuilt list may be in any
                    // order; the run handler restores controller order.
                    HashSet<Integer> selectedZonesHashSet = (HashSet<Integer>) data.getBundleExtra("extra_args").getSerializable("selected_multi_choice_items");
                    // The list is refilled in place rather than replaced, so the same object
                    // continues to be saved in onSaveInstanceState.
                    mSelectedZonesIds.clear();
                    for (int i : selectedZonesHashSet) {
                        mSelectedZonesIds.add(i);
                    }
                    updateSelectedZonesText();
                    // The picker limits are recomputed for the new selection before the text and
                    // the button state are updated.
                    updateMaxWateringDuration();
                    mMaxHours = mMaxWateringDuration / 3600;
                    mMaxMinutesInLastHour = (mMaxWateringDuration % 3600) / 60;
                    updatePickerMaxNumber();
                    mHoursLabel.setText(getResources().getQuantityString(R.plurals.irrigation_hours, mNumberPickerHours.getValue()));
                    updateTotalTimeText();
                    updateRunButton();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the selection lets a dialog-made choice survive recreation instead of reverting
        // to the arguments.
        outState.putIntegerArrayList(SELECTED_ZONES, mSelectedZonesIds);
        outState.putInt(EXTRA_NUMBER_PICKER_HOURS, mNumberPickerHours.getValue());
        outState.putInt(EXTRA_NUMBER_PICKER_MINUTES, mNumberPickerMinutes.getValue());
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    /**
     * Example: selected zones allowing 3600 and 1800 seconds give 1800, so no zone runs past its
     * own limit.
     */
    private void updateMaxWateringDuration() {
        // We want to find the smallest max duration out of our selected zones
        if (!mSelectedZonesIds.isEmpty()) {
            mMaxWateringDuration = getZoneFromCurrentController(mSelectedZonesIds.get(0)).getMaxWateringDuration();
            for (int zoneId : mSelectedZonesIds) {
                IrrigationZoneItem zone = getZoneFromCurrentController(zoneId);
                if (zone.getMaxWateringDuration() < mMaxWateringDuration) {
                    mMaxWateringDuration = zone.getMaxWateringDuration();
                }
            }
        }
    }

    /**
     * Enabled only when the chosen time is above zero and at least one zone is selected; the color
     * tracks the enabled state.
     */
    private void updateRunButton() {
        if (getTotalMinutes(mNumberPickerHours.getValue(), mNumberPickerMinutes.getValue()) > 0
                && mSelectedZonesIds.size() > 0) {
            mRunZonesBtn.setEnabled(true);
            mRunZonesBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_dark));
        } else {
            mRunZonesBtn.setEnabled(false);
            mRunZonesBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_dark_disabled));
        }
    }

    /**
     * Updates the text showing the total time taken to water all the specified zones.
     * If more than 60 minutes, should show the highest hour possible and then show the remainder.
     */
    private void updateTotalTimeText() {
        int selectedHours = mNumberPickerHours.getValue();
        int selectedMinutes = mNumberPickerMinutes.getValue();

        // Each zone runs for the full chosen time, so the total scales with the zone count, e.g. 3
        // zones at 50 minutes make 150 minutes, shown as 2 hours and 30 minutes.
        int totalMinutes = mSelectedZonesIds.size() * getTotalMinutes(selectedHours, selectedMinutes);

        int hoursToShow = minutesToHours(totalMinutes);
        int minutesToShow = remainderMinutes(totalMinutes);

        // The plural form follows the hour count, and both hours and minutes fill the format.
        mTotalTimeText.setText(getResources().getQuantityString(R.plurals.irrigation_hours_minutes, hoursToShow, hoursToShow, minutesToShow));
    }

    /** Updates the max values the user can select. Prevents the user from accessing out of bounds.
     *  E.g. max watering duration of 5 hours, 20 minutes means the user cannot select 5 hours and 21 minutes, it should be disabled/clamped.
     */
    private void updatePickerMaxNumber() {
        // Example with a limit of 5 hours 20 minutes: at 4 hours minutes may reach 59, at 5 hours
        // only 20; with a zero hour limit the minute limit always applies.
        mNumberPickerHours.setMaxValue(mMaxHours);
        if (mNumberPickerHours.getValue() < mNumberPickerHours.getMaxValue()) {
            mNumberPickerMinutes.setMaxValue(59);
        } else {
            mNumberPickerMinutes.setMaxValue(mMaxMinutesInLastHour);
        }
    }

    private int minutesToHours(int minutes) {
        return minutes / 60;
    }

    private int remainderMinutes(int minutes) {
        return minutes % 60;
    }

    /**
     * The request takes seconds, so whole minutes are multiplied by 60.
     */
    private int getSelectedDurationInSeconds() {
        int selectedHours = mNumberPickerHours.getValue();
        int selectedMinutes = mNumberPickerMinutes.getValue();

        return getTotalMinutes(selectedHours, selectedMinutes) * 60;
    }

    private int getTotalMinutes(int numberOfHours, int extraMinutes) {
        return numberOfHours * 60 + extraMinutes;
    }

    /**
     * "All zones" is decided by count alone, comparing the selection size to the controller's zone
     * count.
     */
    private void updateSelectedZonesText() {
        // If we select all possible zones, show "All zones selected" instead
        if (mSelectedZonesIds.size() == mIrrigationController.getZones().size()) {
            mSelectedZonesText.setText(R.string.irrigation_all_zones);
        } else if (mSelectedZonesIds.size() == 1) { // if we select only 1 zone
            IrrigationZoneItem zone = getZoneFromCurrentController(mSelectedZonesIds.get(0));
            mSelectedZonesText.setText(StringUtils.capitalize(zone.getZoneName()));
        } else { // otherwise, show "X zones selected"
            mSelectedZonesText.setText(String.format(getString(R.string.irrigation_zones), mSelectedZonesIds.size()));
        }
    }

    private IrrigationZoneItem getZoneFromCurrentController(int zoneId) {
        return IrrigationUtils.getZoneFromController(mIrrigationController, zoneId);
    }
}
