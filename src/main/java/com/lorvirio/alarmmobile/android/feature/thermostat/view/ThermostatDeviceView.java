/*
 * Builds the dashboard card for one thermostat. It inflates the card's layout, redraws it from a
 * ThermostatStateAdapter whenever update() is called, and turns taps into adapter changes and
 * listener callbacks. The adapter is the shared state: update() reads mode, setpoints, schedule,
 * fan and sensor data from it, and the four arrow buttons write new bounds back into it. Arrow
 * taps are debounced through a Handler, which marks the adapter as sending until 2 seconds pass
 * with no new tap and then hands the adapter's request to the listener. While that flag is set,
 * update() leaves the controls alone, so incoming state cannot overwrite edits that have not been
 * sent. setDeviceAdapter must be called before update() runs or any tap reaches the view.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.thermostat.adapter.ThermostatStateAdapter;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.view.DeviceView;

/**
 * View used on the dashboard, which displays a summary of properties and control buttons.
 */
public class ThermostatDeviceView extends LinearLayout implements DeviceView<ThermostatStateAdapter> {
    /**
     * Title text: the thermostat name, or the remote sensor description when
     * updateRemoteTemperatureSensors chooses it.
     */
    private TextView mThermostatName;
    /**
     * Subtitle with the count of extra sensors; it is GONE unless the adapter asks for it.
     */
    private TextView mMultiSensorIndicator;
    private ImageView mModeGlyph;
    private ImageView mFanGlyph;

    /**
     * Separator between the two setpoints, shown only in mode 3, the one mode where both bounds
     * appear.
     */
    private TextView mTargetTempHyphen;
    /**
     * Holds the heat setpoint in mode 3 and is hidden in every other mode; the lower-bound arrow
     * taps also rewrite it.
     */
    private TextView mTargetTempLowerBoundValue;
    /**
     * Main setpoint text: the heat setpoint in modes 1 and 4, the cool setpoint in modes 2 and 3,
     * and the off string for any other mode.
     */
    private TextView mTargetTempUpperBoundValue;
    private ImageView mTargetTempLowerBoundUpButton;
    private ImageView mTargetTempLowerBoundDownButton;
    private ImageView mTargetTempUpperBoundUpButton;
    private ImageView mTargetTempUpperBoundDownButton;

    private TextView mSetupButton;
    private ImageView mScheduleGlyph;

    /**
     * After any update(), only one of these two layouts is visible: the setup layout when the
     * adapter needs setup, and the control layout otherwise.
     */
    private LinearLayout mSetupParentLayout;
    private LinearLayout mControlParentLayout;

    /**
     * Created on the thread that builds the view, so the debounce runnable is posted to, and runs
     * on, that thread's Looper; the no-argument Handler constructor needs a Looper on that thread.
     */
    private Handler mTempCommandHandler;
    /**
     * Supplied by setDeviceAdapter after construction. update(), the click listeners and the
     * runnable all use it without a null check, so it must be set first.
     */
    private ThermostatStateAdapter mThermostatStateAdapter;
    /**
     * Assigned after init, but the listeners created in init only read this field when a click or
     * the runnable actually runs.
     */
    private ThermostatStateAdapter.ThermostatStateChangeListener mListener;

    /**
     * Non-null only between startPolling and clearPolling.
     */
    private ProgressPulseAnimation mProgressPulseAnimation;

    /**
     * Runs once the debounce in queueCommandRunnable has gone 2 seconds without a new arrow tap.
     */
    private Runnable mTempCommandRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag lets later update() calls refresh the controls again.
            mThermostatStateAdapter.setIsSendingTempCommand(false);
            // The listener receives the request the adapter holds at this moment, so a burst of
            // taps produces one callback, not one per tap.
            mListener.onTempCommandFired(mThermostatStateAdapter.getTempCommandRequestAndState());
        }
    };

    public ThermostatDeviceView(Context context, BrandingManager brandingManager, ThermostatStateAdapter.ThermostatStateChangeListener listener) {
        super(context);
        init(context, brandingManager);
        mListener = listener;
    }

    /**
     * Views must be inflated and looked up before fades, tints and listeners are attached to them,
     * so setViews has to come first.
     */
    private void init(Context context, BrandingManager brandingManager) {
        mTempCommandHandler = new Handler();
        setViews(context, brandingManager);
        setButtonFadesAndTints();
        setButtonListeners();
    }

    /**
     * Set views from layout and apply branding (color, background)
     */
    private void setViews(Context context, BrandingManager brandingManager) {
        // Passing this as the root attaches the inflated views as children of this LinearLayout
        // and returns it, so the lookups below search the card itself.
        View view = inflate(context, R.layout.thermostat_device_view, this);

        mSetupParentLayout = (LinearLayout) view.findViewById(R.id.thermostats_setup_layout);
        mSetupButton = (TextView) view.findViewById(R.id.thermostat_setup_button);
        mSetupButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(context.getResources(), brandingManager.getBrandingColor()));
        mSetupButton.setSelected(true);

        mControlParentLayout = (LinearLayout) view.findViewById(R.id.thermostats_content_layout);
        mThermostatName = (TextView) view.findViewById(R.id.card_thermostat_page_thermostat_name);
        mMultiSensorIndicator = (TextView) view.findViewById(R.id.card_thermostat_page_multi_sensor_indicator);

        mModeGlyph = (ImageView) view.findViewById(R.id.card_thermostat_page_mode_glyph);
        mScheduleGlyph = (ImageView) view.findViewById(R.id.card_thermostat_page_schedules_glyph);
        mFanGlyph = (ImageView) view.findViewById(R.id.card_thermostat_page_fan_glyph);

        mTargetTempLowerBoundUpButton = (ImageView) view.findViewById(R.id.card_thermostat_page_lower_bound_up_button);
        mTargetTempLowerBoundDownButton = (ImageView) view.findViewById(R.id.card_thermostat_page_lower_bound_down_button);
        mTargetTempLowerBoundValue = (TextView) view.findViewById(R.id.card_thermostat_page_lower_bound_value);

        mTargetTempHyphen = (TextView) view.findViewById(R.id.card_thermostat_page_hyphen);

        mTargetTempUpperBoundValue = (TextView) view.findViewById(R.id.card_thermostat_page_upper_bound_value);
        mTargetTempUpperBoundUpButton = (ImageView) view.findViewById(R.id.card_thermostat_page_upper_bound_up_button);
        mTargetTempUpperBoundDownButton = (ImageView) view.findViewById(R.id.card_thermostat_page_upper_bound_down_button);
    }

    /**
     * Add transparency fades and tints to control views
     */
    private void setButtonFadesAndTints() {
        BrandingUtils.setButtonFade(mTargetTempLowerBoundUpButton, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempLowerBoundDownButton, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempUpperBoundUpButton, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempUpperBoundDownButton, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mModeGlyph, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mScheduleGlyph, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mFanGlyph, mThermostatStateAdapter);

        // Each setpoint text is passed the same three-view array; the same three views also share
        // one click listener in setButtonListeners.
        View[] buttonsToFade = new View[] { mTargetTempUpperBoundValue, mTargetTempLowerBoundValue, mTargetTempHyphen };
        BrandingUtils.setButtonFade(mTargetTempUpperBoundValue, buttonsToFade, false, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempLowerBoundValue, buttonsToFade, false, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempHyphen, buttonsToFade, false, mThermostatStateAdapter);

        // One fill color, read once, tints all four arrows whatever mode is currently shown.
        int fillColor = getResources().getColor(R.color.thermostat_auto_50);
        BrandingUtils.setImageViewTint(mTargetTempLowerBoundUpButton, fillColor);
        BrandingUtils.setImageViewTint(mTargetTempLowerBoundDownButton, fillColor);
        BrandingUtils.setImageViewTint(mTargetTempUpperBoundUpButton, fillColor);
        BrandingUtils.setImageViewTint(mTargetTempUpperBoundDownButton, fillColor);
    }

    /**
     * Set click listeners on the target temperature buttons, the setup button and the glyphs
     */
    private void setButtonListeners() {
        mTargetTempLowerBoundDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This default is kept when the adapter refuses the step, so the listener still
                // gets the limit_reached string.
                String phrase = getResources().getString(R.string.limit_reached); //Value used if we can't enable the button.

                // The can* check gates the step. Only when it passes is the bound changed and the
                // text rewritten from the adapter's new value.
                if (mThermostatStateAdapter.canUpdateLowerBoundDownButton()) {
                    mThermostatStateAdapter.updateLowerBoundDownButton();
                    // Formatted with the step value and true, the same arguments updateTargetTemps
                    // uses, so a tapped value and a refreshed value read alike.
                    phrase = ThermostatUtils.formatSetpointWithStepValue(mThermostatStateAdapter.getLowerBound(), mThermostatStateAdapter.getSetpointStepValue(), true, getResources());
                    updateLowerBoundText(phrase);
                }

                // These run even at the limit: the buttons are re-evaluated and the 2-second timer
                // restarts, so a refused tap still delays the pending command.
                updateButtons();
                queueCommandRunnable();
                // The listener gets either the newly formatted bound or the limit string.
                mListener.onTargetTempButtonClicked(phrase);
            }
        });

        // Same flow as the lower-bound down button, stepping the lower bound up instead.
        mTargetTempLowerBoundUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phrase = getResources().getString(R.string.limit_reached); //Value used if we can't enable the button.

                if (mThermostatStateAdapter.canUpdateLowerBoundUpButton()) {
                    mThermostatStateAdapter.updateLowerBoundUpButton();
                    phrase = ThermostatUtils.formatSetpointWithStepValue(mThermostatStateAdapter.getLowerBound(), mThermostatStateAdapter.getSetpointStepValue(), true, getResources());
                    updateLowerBoundText(phrase);
                }

                updateButtons();
                queueCommandRunnable();
                mListener.onTargetTempButtonClicked(phrase);
            }
        });

        // Upper-bound counterpart of the handlers above, writing its result into the upper value
        // text.
        mTargetTempUpperBoundDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phrase = getResources().getString(R.string.limit_reached); //Value used if we can't enable the button.

                if (mThermostatStateAdapter.canUpdateUpperBoundDownButton()) {
                    mThermostatStateAdapter.updateUpperBoundDownButton();
                    phrase = ThermostatUtils.formatSetpointWithStepValue(mThermostatStateAdapter.getUpperBound(), mThermostatStateAdapter.getSetpointStepValue(), true, getResources());
                    updateUpperBoundText(phrase);
                }

                updateButtons();
                queueCommandRunnable();
                mListener.onTargetTempButtonClicked(phrase);
            }
        });

        // Same flow as the upper-bound down button, stepping the upper bound up.
        mTargetTempUpperBoundUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phrase = getResources().getString(R.string.limit_reached); //Value used if we can't enable the button.

                if (mThermostatStateAdapter.canUpdateUpperBoundUpButton()) {
                    mThermostatStateAdapter.updateUpperBoundUpButton();
                    phrase = ThermostatUtils.formatSetpointWithStepValue(mThermostatStateAdapter.getUpperBound(), mThermostatStateAdapter.getSetpointStepValue(), true, getResources());
                    updateUpperBoundText(phrase);
                }

                updateButtons();
                queueCommandRunnable();
                mListener.onTargetTempButtonClicked(phrase);
            }
        });

        // Setup taps go straight to the listener; showThermostatSetup decides whether the setup
        // layout is enabled.
        mSetupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.setupButtonPressed();
            }
        });

        // One shared listener: the three glyphs and the three setpoint texts all send
        // glyphIconPressed, so tapping a number gives the same event as tapping an icon.
        OnClickListener launchFragmentListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.glyphIconPressed();
            }
        };

        mModeGlyph.setOnClickListener(launchFragmentListener);
        mFanGlyph.setOnClickListener(launchFragmentListener);
        mScheduleGlyph.setOnClickListener(launchFragmentListener);
        mTargetTempUpperBoundValue.setOnClickListener(launchFragmentListener);
        mTargetTempLowerBoundValue.setOnClickListener(launchFragmentListener);
        mTargetTempHyphen.setOnClickListener(launchFragmentListener);
    }

    @Override
    public void setDeviceAdapter(ThermostatStateAdapter deviceAdapter) {
        // Only stores the adapter; nothing is drawn until update() is called.
        mThermostatStateAdapter = deviceAdapter;
    }

    @Override
    public void startPolling() {
        // A new animation is created on every call, after the earlier one is stopped. It pulses
        // only the three setpoint views.
        clearPolling();
        mProgressPulseAnimation = new ProgressPulseAnimation(new View[] { mTargetTempLowerBoundValue, mTargetTempUpperBoundValue, mTargetTempHyphen });
        mProgressPulseAnimation.start();
    }

    @Override
    public void clearPolling() {
        // The null check makes a call before startPolling, or a second call in a row, do nothing.
        // Nulling the field keeps it that way until the next startPolling.
        if (mProgressPulseAnimation != null) {
            mProgressPulseAnimation.stop(true);
            mProgressPulseAnimation = null;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void update() {
        // Setup takes precedence: when setup is needed, only the setup layout is shown and none of
        // the control refreshes below run.
        if (mThermostatStateAdapter.needsSetup()) {
            showThermostatSetup(mThermostatStateAdapter.hasSetupWizardPermission());
        } else {
            // While a debounced command is pending, the whole control section stays as the user
            // last edited it, so a refresh cannot snap the setpoints back before the command is
            // sent.
            if (!mThermostatStateAdapter.isSendingTempCommand()) {
                showThermostatControls(mThermostatStateAdapter.canControlThermostat());

                // Order matters here. updateTargetTemps resets the bound views for the mode.
                // updateThermostatMode then hides the lower value and hyphen again for modes 1, 2
                // and 4. updateScheduleMode can override the schedule glyph visibility that
                // updateThermostatMode set. updateButtons comes last, so enabled state and alpha
                // apply to the views as finally shown.
                updateRemoteTemperatureSensors();
                updateTargetTemps();
                updateThermostatMode();
                updateScheduleMode();
                updateFanMode();
                updateButtons();
            }
        }
    }

    /**
     * Display and correctly format current lower and upper setpoints, based on current thermostat mode
     */
    private void updateTargetTemps() {
        // Both setpoints are formatted up front: mode 3 uses both, modes 1, 2 and 4 use one, and
        // the off layout uses neither.
        String heatSetpoint = ThermostatUtils.formatSetpointWithStepValue(mThermostatStateAdapter.getHeaterSetBack(), mThermostatStateAdapter.getSetpointStepValue(), true, getResources());
        String coolSetpoint = ThermostatUtils.formatSetpointWithStepValue(mThermostatStateAdapter.getAcSetBack(), mThermostatStateAdapter.getSetpointStepValue(), true, getResources());
        // Example: mode 3 puts the heat setpoint in the lower text and the cool setpoint in the
        // upper text, with the hyphen between them. Mode 4 is handled like mode 1, and any value
        // outside 1 to 4 shows the off layout.
        switch (mThermostatStateAdapter.getTemperatureMode()) {
            case 1:
            case 4:
                showTargetTempsHeatMode(heatSetpoint);
                break;
            case 2:
                showTargetTempsCoolMode(coolSetpoint);
                break;
            case 3:
                showTargetTempsAutoMode(coolSetpoint, heatSetpoint);
                break;
            default:
                showTargetTempsOffMode();
                break;
        }
    }

    /**
     * Display correct schedule glyph for the programming mode
     */
    private void updateScheduleMode() {
        int programMode = mThermostatStateAdapter.getProgrammingMode();

        // A value other than 0, 1 or 2 matches no case, so the glyph keeps whatever image, tint
        // and description it had from earlier updates.
        switch (programMode) {
            case 0:
                showManualProgrammingMode();
                break;
            case 1:
                showRegularScheduleProgrammingMode();
                break;
            case 2:
                showSmartScheduleProgrammingMode();
                break;
        }

        // Checked after the switch, so missing schedule permission overrides the VISIBLE that any
        // case above sets.
        if (!mThermostatStateAdapter.canSeeSchedules()) {
            hideSchedules();
        }
    }

    /**
     * Enable (or not) the four temperature adjustment buttons
     */
    private void updateButtons() {
        // Uses the canEnable* checks, which are separate from the canUpdate* checks consulted when
        // a tap is handled.
        enableTargetTempUpperBoundUpButton(mThermostatStateAdapter.canEnableUpperBoundUpButton());
        enableTargetTempUpperBoundDownButton(mThermostatStateAdapter.canEnableUpperBoundDownButton());
        enableTargetTempLowerBoundUpButton(mThermostatStateAdapter.canEnableLowerBoundUpButton());
        enableTargetTempLowerBoundDownButton(mThermostatStateAdapter.canEnableLowerBoundDownButton());
    }

    /**
     * Send the temperature command after a short delay, restarting the delay on each new click
     */
    private void queueCommandRunnable() {
        //delayed runnable
        mTempCommandHandler.removeCallbacks(mTempCommandRunnable);
        // Removing the pending run before posting restarts the 2000 ms window: taps at 0 s, 1.5 s
        // and 3 s send a single command at 5 s.
        mTempCommandHandler.postDelayed(mTempCommandRunnable, 2000L);
        // update() reads this flag and skips the control refresh until the runnable clears it.
        mThermostatStateAdapter.setIsSendingTempCommand(true);
    }

    /**
     * Display correct thermostat mode glyph for temperature mode
     */
    private void updateThermostatMode() {
        // Uses the same mode numbers as updateTargetTemps. Any value not listed hides the mode
        // glyph, which matches the off layout chosen there.
        switch (mThermostatStateAdapter.getTemperatureMode()) {
            case 3:
                showAutoMode();
                break;
            case 1:
                showHeatMode();
                break;
            case 2:
                showCoolMode();
                break;
            case 4:
                showAuxHeatMode();
                break;
            default:
                hideThermostatMode();
                break;
        }
    }

    /**
     * Update remote temperature sensor info on this thermostat
     */
    private void updateRemoteTemperatureSensors() {
        // All three checks must pass to show the RTS description; if any one fails, such as no
        // permission, no support or no sensors, the plain name is shown.
        if (mThermostatStateAdapter.canSeeRemoteTemperatureSensors() &&
                mThermostatStateAdapter.supportsRts() && mThermostatStateAdapter.hasRemoteTemperatureSensors()) {
            updateThermostatDescriptionTextForRts(mThermostatStateAdapter.getRtsDescriptionText());
        } else {
            updateThermostatDescriptionTextForRts(mThermostatStateAdapter.getName());
        }

        // The extra-sensor subtitle is decided apart from the title above, by
        // shouldShowExtraSensors alone.
        showRemoteTemperatureSensorInfo(mThermostatStateAdapter.shouldShowExtraSensors(), mThermostatStateAdapter.getNumberOfExtraSensors());
    }

    /**
     * Set base text of thermostat controls. This will be the thermostat name unless the thermostat
     * has remote temperature sensors, in which case the RTS description text is shown.
     */
    private void updateThermostatDescriptionTextForRts(String rtsDescriptionText) {
        mThermostatName.setText(rtsDescriptionText);
    }

    /**
     * Show or hide the subtitle with the number of extra remote temperature sensors.
     */
    private void showRemoteTemperatureSensorInfo(boolean shouldShowExtraSensors, int extra) {
        if (shouldShowExtraSensors) {
            mMultiSensorIndicator.setVisibility(VISIBLE);
            // The count fills the placeholder in multi_sensor_indicator; for example, extra = 2 is
            // formatted into that string as 2.
            mMultiSensorIndicator.setText(getResources().getString(R.string.multi_sensor_indicator, extra));
        } else {
            mMultiSensorIndicator.setVisibility(GONE);
        }
    }

    /**
     * Display the correct fan glyph
     */
    private void updateFanMode() {
        if (mThermostatStateAdapter.showFanMode()) {
            // The glyph resource comes from the adapter, and the fan tint is applied again after
            // each image change.
            mFanGlyph.setImageResource(mThermostatStateAdapter.getCurrentFanModeGlyph());
            BrandingUtils.setImageViewTint(mFanGlyph, getResources().getColor(R.color.fan));
        } else {
            mFanGlyph.setVisibility(GONE);
        }
    }



    /**
     * Display smart schedule glyph
     */
    private void showSmartScheduleProgrammingMode() {
        mScheduleGlyph.setImageResource(R.drawable.icn_schedule_smart);
        BrandingUtils.setImageViewTint(mScheduleGlyph, getResources().getColor(R.color.smart_schedule));
        mScheduleGlyph.setContentDescription(getResources().getString(R.string.thermostats_schedules_on_smart));
        mScheduleGlyph.setVisibility(VISIBLE);
    }

    /**
     * Display regular schedule glyph
     */
    private void showRegularScheduleProgrammingMode() {
        // Each schedule method sets image, tint, description and then visibility. Smart uses its
        // own icon, while regular and manual share icn_schedule and differ only in tint and
        // description.
        mScheduleGlyph.setImageResource(R.drawable.icn_schedule);
        BrandingUtils.setImageViewTint(mScheduleGlyph, getResources().getColor(R.color.schedule_on));
        mScheduleGlyph.setContentDescription(getResources().getString(R.string.thermostats_schedules_on));
        mScheduleGlyph.setVisibility(VISIBLE);
    }

    /**
     * Display the manual schedule glyph
     */
    private void showManualProgrammingMode() {
        mScheduleGlyph.setImageResource(R.drawable.icn_schedule);
        BrandingUtils.setImageViewTint(mScheduleGlyph, getResources().getColor(R.color.schedule_off));
        mScheduleGlyph.setContentDescription(getResources().getString(R.string.thermostats_schedules_off));
        mScheduleGlyph.setVisibility(VISIBLE);
    }

    /**
     * Hide schedule icon completely
     */
    private void hideSchedules() {
        mScheduleGlyph.setVisibility(GONE);
    }

    /**
     * Cool mode shows one setpoint, in the upper views, which are the ones the reset leaves
     * visible.
     */
    private void showTargetTempsCoolMode(String coolSetpoint) {
        // Resetting first stops views from an earlier mode, such as the lower bound and hyphen,
        // from lingering.
        resetTargetTempViewsToDefault();

        int tempColor = getResources().getColor(R.color.thermostat_cool);
        mTargetTempUpperBoundValue.setText(coolSetpoint);
        mTargetTempUpperBoundValue.setTextColor(tempColor);
        mTargetTempUpperBoundUpButton.setContentDescription(getResources().getString(R.string.increase_cooling_temp));
        mTargetTempUpperBoundDownButton.setContentDescription(getResources().getString(R.string.decrease_cooling_temp));
    }

    /**
     * Heat mode reuses the upper views for the heat setpoint and changes only their color and
     * spoken descriptions.
     */
    private void showTargetTempsHeatMode(String heatSetpoint) {
        resetTargetTempViewsToDefault();

        int tempColor = getResources().getColor(R.color.thermostat_heat);
        mTargetTempUpperBoundValue.setText(heatSetpoint);
        mTargetTempUpperBoundValue.setTextColor(tempColor);
        mTargetTempUpperBoundUpButton.setContentDescription(getResources().getString(R.string.increase_heating_temp));
        mTargetTempUpperBoundDownButton.setContentDescription(getResources().getString(R.string.decrease_heating_temp));
    }

    /**
     * The only mode that shows both bounds: the lower views carry the heat setpoint and the upper
     * views the cool setpoint, all in the one auto color.
     */
    private void showTargetTempsAutoMode(String coolSetpoint, String heatSetpoint) {
        resetTargetTempViewsToDefault();

        int tempColor = getResources().getColor(R.color.thermostat_auto);

        mTargetTempLowerBoundUpButton.setVisibility(VISIBLE);
        mTargetTempLowerBoundDownButton.setVisibility(VISIBLE);
        mTargetTempLowerBoundValue.setText(heatSetpoint);
        mTargetTempLowerBoundValue.setTextColor(tempColor);
        mTargetTempLowerBoundValue.setVisibility(VISIBLE);

        mTargetTempHyphen.setTextColor(tempColor);
        mTargetTempHyphen.setVisibility(VISIBLE);

        mTargetTempUpperBoundValue.setText(coolSetpoint);
        mTargetTempUpperBoundValue.setTextColor(tempColor);
        mTargetTempUpperBoundUpButton.setContentDescription(getResources().getString(R.string.increase_cooling_temp));
        mTargetTempUpperBoundDownButton.setContentDescription(getResources().getString(R.string.decrease_cooling_temp));
    }

    /**
     * Off shows the off string in the upper text and hides its arrows, so no arrow is visible in
     * this mode.
     */
    private void showTargetTempsOffMode() {
        resetTargetTempViewsToDefault();

        int tempColor = getResources().getColor(R.color.thermostat_off);
        mTargetTempUpperBoundValue.setText(R.string.off);
        mTargetTempUpperBoundValue.setTextColor(tempColor);
        mTargetTempUpperBoundUpButton.setVisibility(GONE);
        mTargetTempUpperBoundDownButton.setVisibility(GONE);
    }

    /**
     * Baseline shared by every mode: one upper setpoint with its arrows, and everything belonging
     * to the lower bound hidden.
     */
    private void resetTargetTempViewsToDefault() {
        mTargetTempLowerBoundUpButton.setVisibility(GONE);
        mTargetTempLowerBoundDownButton.setVisibility(GONE);
        mTargetTempLowerBoundValue.setVisibility(GONE);
        mTargetTempHyphen.setVisibility(GONE);
        mTargetTempUpperBoundValue.setVisibility(VISIBLE);
        mTargetTempUpperBoundUpButton.setVisibility(VISIBLE);
        mTargetTempUpperBoundDownButton.setVisibility(VISIBLE);
    }

    /**
     * Display the cooling mode thermostat icon
     */
    private void showCoolMode() {
        mModeGlyph.setVisibility(VISIBLE);
        mModeGlyph.setContentDescription(getResources().getString(R.string.thermostats_cool_mode));
        // clearAnimation cancels any view animation still attached, which Android can keep drawing
        // on a view after it is set GONE.
        mTargetTempLowerBoundValue.clearAnimation();
        mTargetTempLowerBoundValue.setVisibility(GONE);
        mTargetTempHyphen.clearAnimation();
        mTargetTempHyphen.setVisibility(GONE);
        mScheduleGlyph.setVisibility(VISIBLE);
        mModeGlyph.setImageResource(R.drawable.icn_cool);
        BrandingUtils.setImageViewTint(mModeGlyph, getResources().getColor(R.color.thermostat_cool));
    }

    /**
     * Display the aux heat mode thermostat icon
     */
    private void showAuxHeatMode() {
        // Aux heat shares the heat content description and tint but uses the emergency heat icon.
        mModeGlyph.setVisibility(VISIBLE);
        mModeGlyph.setContentDescription(getResources().getString(R.string.thermostats_heat_mode));
        mTargetTempLowerBoundValue.clearAnimation();
        mTargetTempLowerBoundValue.setVisibility(GONE);
        mTargetTempHyphen.clearAnimation();
        mTargetTempHyphen.setVisibility(GONE);
        mScheduleGlyph.setVisibility(VISIBLE);
        mModeGlyph.setImageResource(R.drawable.icn_heat_emergency);
        BrandingUtils.setImageViewTint(mModeGlyph, getResources().getColor(R.color.thermostat_heat));
    }

    /**
     * Display the heat mode thermostat icon
     */
    private void showHeatMode() {
        mModeGlyph.setVisibility(VISIBLE);
        mModeGlyph.setContentDescription(getResources().getString(R.string.thermostats_heat_mode));
        mTargetTempLowerBoundValue.clearAnimation();
        mTargetTempLowerBoundValue.setVisibility(GONE);
        mTargetTempHyphen.clearAnimation();
        mTargetTempHyphen.setVisibility(GONE);
        mScheduleGlyph.setVisibility(VISIBLE);
        mModeGlyph.setImageResource(R.drawable.icn_heat);
        BrandingUtils.setImageViewTint(mModeGlyph, getResources().getColor(R.color.thermostat_heat));
    }

    /**
     * Display the auto mode thermostat icon
     */
    private void showAutoMode() {
        // Unlike the other mode methods, this leaves the lower value and hyphen as
        // updateTargetTemps set them, since this mode shows both setpoints. It sets only the
        // image, not a tint or description.
        mModeGlyph.setVisibility(VISIBLE);
        mScheduleGlyph.setVisibility(VISIBLE);
        mModeGlyph.setImageResource(R.drawable.icn_auto_c);
    }

    /**
     * Hide the mode icon, the schedule icon and the lower bound temperature views
     */
    private void hideThermostatMode() {
            // Lower views and the schedule glyph go GONE, while the mode glyph becomes INVISIBLE,
            // so it still takes up its space in the row.
            mTargetTempLowerBoundValue.clearAnimation();
            mTargetTempLowerBoundValue.setVisibility(GONE);
            mTargetTempHyphen.clearAnimation();
            mTargetTempHyphen.setVisibility(GONE);
            mScheduleGlyph.setVisibility(GONE);
            mModeGlyph.setVisibility(INVISIBLE);
    }

    /**
     * Enable or disable the target temp upper bound up button
     * @param enable boolean to enable or disable button
     */
    private void enableTargetTempUpperBoundUpButton(boolean enable) {
        // A disabled arrow stays on screen at half opacity and no longer calls its click listener.
        mTargetTempUpperBoundUpButton.setEnabled(enable);
        mTargetTempUpperBoundUpButton.setAlpha(enable ? 1f : 0.5f);
    }

    /**
     * Enable or disable the target temp upper bound down button
     * @param enable boolean to enable or disable button
     */
    private void enableTargetTempUpperBoundDownButton(boolean enable) {
        mTargetTempUpperBoundDownButton.setEnabled(enable);
        mTargetTempUpperBoundDownButton.setAlpha(enable ? 1f : 0.5f);
    }

    /**
     * Enable or disable the target temp lower bound up button
     * @param enable boolean to enable or disable button
     */
    private void enableTargetTempLowerBoundUpButton(boolean enable) {
        mTargetTempLowerBoundUpButton.setEnabled(enable);
        mTargetTempLowerBoundUpButton.setAlpha(enable ? 1f : 0.5f);
    }

    /**
     * Enable or disable the target temp lower bound down button
     * @param enable boolean to enable or disable button
     */
    private void enableTargetTempLowerBoundDownButton(boolean enable) {
        mTargetTempLowerBoundDownButton.setEnabled(enable);
        mTargetTempLowerBoundDownButton.setAlpha(enable ? 1f : 0.5f);
    }

    /**
     * Set the lower bound text view to the passed in string.
     * @param lowerBoundDisplayText The text to display in the lower bound text view.
     */
    private void updateLowerBoundText(String lowerBoundDisplayText) {
        // Called only from the lower-bound taps; update() fills this view through the
        // showTargetTemps methods instead.
        mTargetTempLowerBoundValue.setText(lowerBoundDisplayText);
    }

    /**
     * Set the upper bound text view to the passed in string.
     * @param upperBoundDisplayText The text to display in the upper bound text view.
     */
    private void updateUpperBoundText(String upperBoundDisplayText) {
        mTargetTempUpperBoundValue.setText(upperBoundDisplayText);
    }

    /**
     * Show the setup view - hide controls
     * @param enable whether the setup view is enabled
     */
    private void showThermostatSetup(boolean enable) {
        // ViewGroup.setEnabled does not pass down to child views, so these calls change only the
        // two layouts' own enabled state.
        mSetupParentLayout.setVisibility(VISIBLE);
        mSetupParentLayout.setEnabled(enable);

        mControlParentLayout.setVisibility(GONE);
        mControlParentLayout.setEnabled(false);
    }

    /**
     * Show the control view - hide setup
     * @param enable whether the control view is enabled
     */
    private void showThermostatControls(boolean enable) {
        // Reached on every update() that is neither in setup nor sending, so once the adapter no
        // longer needs setup, the next refresh switches back to the controls.
        mSetupParentLayout.setVisibility(GONE);
        mSetupParentLayout.setEnabled(false);

        mControlParentLayout.setVisibility(VISIBLE);
        mControlParentLayout.setEnabled(enable);
    }
}
