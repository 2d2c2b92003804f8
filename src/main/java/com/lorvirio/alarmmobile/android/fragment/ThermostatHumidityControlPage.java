/*
 * Binds a thermostat's humidity model to a settings page made of an on/off switch, two setpoint
 * checkboxes and one range seekbar. The constructor finds the views, attaches listeners only when
 * the user has write permission, and then draws the page from the model's current state. Toggling
 * the switch or a checkbox writes the new flags into the shared ThermostatHumidityControl and
 * picks one of three seekbar modes: two thumbs for humidify plus dehumidify, or one thumb for
 * either alone. Seekbar touch listeners copy the selected values back into the model when the
 * finger lifts and mark the values as changed.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.ThermostatHumidityControl;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.RangeSeekBar;

public class ThermostatHumidityControlPage {

    /**
     * One seekbar is reused for all three modes, so each show method reconfigures its range,
     * thumbs, labels and touch listener from scratch.
     */
    private RangeSeekBar<Integer> mHumidityRangeSeekbar;
    private Switch mHumiditySetpointSwitch;
    private CheckBox mHumidityMaximumCheckbox;
    private CheckBox mHumidityMinimumCheckbox;
    private View mParentLayout;
    private int mBrandingColor;
    /**
     * Decides whether controls get change listeners or are disabled, and whether each seekbar mode
     * installs a touch listener.
     */
    private boolean mHasWritePermission;
    /**
     * Shared model that every listener and show method reads from and writes to.
     */
    private ThermostatHumidityControl mHumidityControl;

    public ThermostatHumidityControlPage(View layout, ThermostatHumidityControl humidityControl, int brandingColor, boolean hasWrite) {
        mBrandingColor = brandingColor;
        mParentLayout = layout;
        mHasWritePermission = hasWrite;
        mHumidityControl = humidityControl;

        mHumidityRangeSeekbar = (RangeSeekBar) mParentLayout.findViewById(R.id.thermostat_humidity_range_seekbar);
        mHumiditySetpointSwitch = (Switch) mParentLayout.findViewById(R.id.humidity_toggle_switch);
        mHumidityMaximumCheckbox = (CheckBox) mParentLayout.findViewById(R.id.humidity_checkbox_maximum_setpoint);
        mHumidityMinimumCheckbox = (CheckBox) mParentLayout.findViewById(R.id.humidity_checkbox_minimum_setpoint);

        // The note view is never hidden again after this, so it stays visible for the life of the
        // page.
        if (mHumidityControl.shouldShowDehumidificationNote()) {
            TextView note = (TextView) mParentLayout.findViewById(R.id.humidity_control_note);
            note.setVisibility(View.VISIBLE);
        }

        if (mHasWritePermission) {
            mHumiditySetpointSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the enabled flag before anything else, so the model matches the
                    // switch even when the code below only hides views.
                    mHumidityControl.setIsEnabled(mHumiditySetpointSwitch.isChecked());
                    if (mHumiditySetpointSwitch.isChecked()) {
                        // Turning the feature on starts from the model's initial setpoints rather
                        // than whatever was last selected.
                        mHumidityControl.resetSetpointsToInitialValues();
                        if (mHumidityControl.supportsHumidificationAndDehumidification()) {
                            // Checkboxes are synced only for dual-capable devices; single-mode
                            // devices never show them.
                            setHumidityCheckBoxes();
                        }
                        showCurrentSeekbar();
                    } else {
                        // Turning off hides the header, seekbar and checkbox row, but the model's
                        // setpoint values are left as they are.
                        mParentLayout.findViewById(R.id.humidity_setpoint_header_text).setVisibility(View.GONE);
                        mHumidityRangeSeekbar.setVisibility(View.GONE);
                        LinearLayout checkboxLayout = (LinearLayout) mParentLayout.findViewById(R.id.humidity_checkbox_layout);
                        checkboxLayout.setVisibility(View.GONE);
                    }
                }
            });
            setCheckboxListener(mHumidityMaximumCheckbox);
            setCheckboxListener(mHumidityMinimumCheckbox);
        } else {
            mHumiditySetpointSwitch.setEnabled(false);
            mHumidityMaximumCheckbox.setEnabled(false);
            mHumidityMinimumCheckbox.setEnabled(false);
        }

        // The switch listener is already attached here, so if this setChecked call changes the
        // switch's state, the listener runs too, updating the enabled flag and resetting the
        // setpoints before the calls below redraw.
        if (mHumidityControl.isHumidityControlEnabled()) {
            mHumiditySetpointSwitch.setChecked(true);
            setHumidityCheckBoxes();
            showCurrentSeekbar();
        } else {
            mHumiditySetpointSwitch.setChecked(false);
        }
    }

    /**
     * Every checkbox change, in either box, goes through doCheckboxChange.
     */
    private void setCheckboxListener(CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                doCheckboxChange();
            }
        });
    }

    private void setHumidityCheckBoxes() {

        // Listeners are detached while the boxes are set from the model, so loading state does not
        // run doCheckboxChange, reset the seekbar or mark the values as changed.
        mHumidityMaximumCheckbox.setOnCheckedChangeListener(null);
        mHumidityMinimumCheckbox.setOnCheckedChangeListener(null);

        mHumidityMaximumCheckbox.setChecked(mHumidityControl.getDehumidifySetpointEnabled());
        mHumidityMinimumCheckbox.setChecked(mHumidityControl.getHumidifySetpointEnabled());

        setCheckboxListener(mHumidityMaximumCheckbox);
        setCheckboxListener(mHumidityMinimumCheckbox);
    }

    /**
     * Reacts to a user checkbox change by pushing both flags to the model and then choosing the
     * seekbar mode from the pair.
     */
    private void doCheckboxChange() {
        // Clears the previous mode's selection, per-thumb bounds and touch handler, so none of
        // them carries into the mode chosen below.
        mHumidityRangeSeekbar.resetSelectedValues();
        mHumidityRangeSeekbar.resetThumbBounds();
        mHumidityRangeSeekbar.setOnTouchListener(null);

        mHumidityControl.setHumidifyEnabled(mHumidityMinimumCheckbox.isChecked());
        mHumidityControl.setDehumidifyEnabled(mHumidityMaximumCheckbox.isChecked());
        mHumidityControl.setHumidityValuesChanged(true);

        // Example: maximum checked and minimum unchecked selects the single-thumb dehumidify
        // seekbar.
        if (mHumidityMaximumCheckbox.isChecked() && mHumidityMinimumCheckbox.isChecked()) {
            //Both are checked
            showHumidifyDehumidifySeekbar();
        } else if (mHumidityMaximumCheckbox.isChecked()) {
            //Show only the maximum humidity seekbar
            showDehumidifySeekbar();
        } else if (mHumidityMinimumCheckbox.isChecked()) {
            //Show only the minimum humidity seekbar
            showHumidifySeekbar();
        } else {
            //Neither of them are active, this is the same as turning off the feature.
            mHumiditySetpointSwitch.setChecked(false);
            // If a write-permission switch listener is attached, the setChecked(false) above also
            // runs it and hides these views; hiding them here covers the case where the switch was
            // already off.
            LinearLayout checkboxLayout = (LinearLayout) mParentLayout.findViewById(R.id.humidity_checkbox_layout);
            checkboxLayout.setVisibility(View.GONE);
            TextView v = (TextView) mParentLayout.findViewById(R.id.humidity_setpoint_header_text);
            v.setVisibility(View.GONE);
            mHumidityRangeSeekbar.setVisibility(View.GONE);
        }
    }

    private void showCurrentSeekbar() {
        // The header first gets the single-setpoint text and is switched to the range text only in
        // the dual-capable branch below.
        TextView v = (TextView) mParentLayout.findViewById(R.id.humidity_setpoint_header_text);
        v.setText(mParentLayout.getResources().getString(R.string.humidity_desired_setpoint));
        v.setVisibility(View.VISIBLE);

        // On a dual-capable device the checkboxes pick the mode. Otherwise the device's capability
        // picks it: humidify-only, or else dehumidify.
        if (mHumidityControl.supportsHumidificationAndDehumidification()) {
            LinearLayout checkboxLayout = (LinearLayout) mParentLayout.findViewById(R.id.humidity_checkbox_layout);
            checkboxLayout.setVisibility(View.VISIBLE);

            //Check which checkboxes are checked
            if (mHumidityMaximumCheckbox.isChecked() && mHumidityMinimumCheckbox.isChecked()) {
                //Both are checked
                showHumidifyDehumidifySeekbar();
            } else if (mHumidityMaximumCheckbox.isChecked()) {
                //Show only the maximum humidity seekbar
                showDehumidifySeekbar();
            } else {
                //Must be showing only the minimum humidity seekbar
                showHumidifySeekbar();
            }
            v.setText(mParentLayout.getResources().getString(R.string.humidity_desired_setpoint_range));

        } else if (mHumidityControl.supportsHumidificationOnly()) {
            showHumidifySeekbar();
        } else {
            showDehumidifySeekbar();
        }

        // The seekbar is made visible only after its mode is configured.
        mHumidityRangeSeekbar.setVisibility(View.VISIBLE);
    }

    private void showHumidifyDehumidifySeekbar() {
        // The full track runs from the lowest humidify setpoint to the highest dehumidify
        // setpoint, so both thumbs share one scale.
        mHumidityRangeSeekbar.setRangeValues(mHumidityControl.getMinHumidifySetpoint(),
                mHumidityControl.getMaxDehumidifySetpoint());

        mHumidityRangeSeekbar.setTextColor(mParentLayout.getResources().getColor(R.color.card_text_color));
        mHumidityRangeSeekbar.setColor(mBrandingColor);

        //Set active min and max values
        mHumidityRangeSeekbar.setSelectedMinValue(mHumidityControl.getHumidifySetpoint());
        mHumidityRangeSeekbar.setSelectedMaxValue(mHumidityControl.getDehumidifySetpoint());

        // Each thumb is limited to its own setpoint range. Example: with humidify limits 10–45 and
        // dehumidify limits 40–60, the track spans 10–60, the minimum thumb stays in 10–45 and the
        // maximum thumb in 40–60.
        mHumidityRangeSeekbar.setMinThumbLowerBound(mHumidityControl.getMinHumidifySetpoint());
        mHumidityRangeSeekbar.setMinThumbUpperBound(mHumidityControl.getMaxHumidifySetpoint());
        mHumidityRangeSeekbar.setMaxThumbLowerBound(mHumidityControl.getMinDehumidifySetpoint());
        mHumidityRangeSeekbar.setMaxThumbUpperBound(mHumidityControl.getMaxDehumidifySetpoint());

        mHumidityRangeSeekbar.setLabelUnit("%");
        mHumidityRangeSeekbar.setMinThumbLabel(mParentLayout.getResources().getString(R.string.demo_min_label));
        mHumidityRangeSeekbar.setMaxThumbLabel(mParentLayout.getResources().getString(R.string.demo_max_label));

        mHumidityRangeSeekbar.setSingleThumb(false);

        if (mHasWritePermission) {
            //Update humidifySetpoint and dehumidifySetpoint on touch up
            mHumidityRangeSeekbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Values are read only when the finger lifts, so intermediate drag positions
                    // never reach the model.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Calls performClick so the gesture still counts as a click for click
                        // handling and accessibility.
                        v.performClick();
                        mHumidityControl.setHumidifySetpoint(mHumidityRangeSeekbar.getSelectedMinValue());
                        mHumidityControl.setDehumidifySetpoint(mHumidityRangeSeekbar.getSelectedMaxValue());
                        mHumidityControl.setHumidityValuesChanged(true);
                    }
                    // Returning false leaves the event unconsumed, so the seekbar's own touch
                    // handling still moves the thumbs.
                    return false;
                }
            });
        } else {
            mHumidityRangeSeekbar.setEnabled(false);
        }

        mHumidityRangeSeekbar.invalidate();
    }

    private void showHumidifySeekbar() {
        // Single-thumb humidify mode uses the humidify limits as the whole track.
        mHumidityRangeSeekbar.setRangeValues(mHumidityControl.getMinHumidifySetpoint(),
                mHumidityControl.getMaxHumidifySetpoint());

        //Set active value
        mHumidityRangeSeekbar.setSelectedMaxValue(mHumidityControl.getHumidifySetpoint());

        mHumidityRangeSeekbar.setTextColor(mParentLayout.getResources().getColor(R.color.card_text_color));
        mHumidityRangeSeekbar.setColor(mBrandingColor);

        mHumidityRangeSeekbar.setLabelUnit("%");
        // The lone thumb is the max thumb but gets the minimum label, because it sets the lower
        // humidity limit.
        mHumidityRangeSeekbar.setMaxThumbLabel(mParentLayout.getResources().getString(R.string.demo_min_label));

        mHumidityRangeSeekbar.setSingleThumb(true);

        if (mHasWritePermission) {
            //Update humidifySetpoint on touch up
            mHumidityRangeSeekbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.performClick();
                        mHumidityControl.setHumidityValuesChanged(true);
                        // The humidify setpoint is read from the max value because the single
                        // thumb is the max thumb.
                        mHumidityControl.setHumidifySetpoint(mHumidityRangeSeekbar.getSelectedMaxValue());
                    }
                    return false;
                }
            });
        } else {
            mHumidityRangeSeekbar.setEnabled(false);
        }

        mHumidityRangeSeekbar.invalidate();
    }

    private void showDehumidifySeekbar() {
        // Single-thumb dehumidify mode uses the dehumidify limits as the whole track.
        mHumidityRangeSeekbar.setRangeValues(mHumidityControl.getMinDehumidifySetpoint(),
                mHumidityControl.getMaxDehumidifySetpoint());

        //Set active value
        mHumidityRangeSeekbar.setSelectedMaxValue(mHumidityControl.getDehumidifySetpoint());

        mHumidityRangeSeekbar.setTextColor(mParentLayout.getResources().getColor(R.color.card_text_color));
        mHumidityRangeSeekbar.setColor(mBrandingColor);

        mHumidityRangeSeekbar.setLabelUnit("%");
        // Here the lone thumb gets the maximum label, because the dehumidify setpoint is the upper
        // humidity limit.
        mHumidityRangeSeekbar.setMaxThumbLabel(mParentLayout.getResources().getString(R.string.demo_max_label));

        mHumidityRangeSeekbar.setSingleThumb(true);

        if (mHasWritePermission) {
            //Update dehumidifySetpoint on touch up
            mHumidityRangeSeekbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.performClick();
                        mHumidityControl.setHumidityValuesChanged(true);
                        // As in humidify mode, the single thumb's value comes from the max value.
                        mHumidityControl.setDehumidifySetpoint(mHumidityRangeSeekbar.getSelectedMaxValue());
                    }
                    return false;
                }
            });
        } else {
            // Without write permission the seekbar is disabled and no touch listener is attached,
            // so no model value can change from this page.
            mHumidityRangeSeekbar.setEnabled(false);
        }

        mHumidityRangeSeekbar.invalidate();
    }
}
