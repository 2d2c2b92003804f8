/*
 * Keeps one thermostat's setpoints and permission flags for a device view, lets the view step
 * those setpoints within the device's limits, and turns the edited values into a mode-change
 * request. The constructor binds the view and reads permissions once. Each setThermostatItems call
 * stores a new item and live state, rebuilds the setpoints from the temperature mode, then
 * refreshes through update(). Value getters prefer the live state and fall back to the item. While
 * mIsSendingTempCommand is set, incoming data is dropped so a pending edit is not overwritten
 * before getTempCommandRequestAndState compares it with the current setbacks.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.adapter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.view.ThermostatDeviceView;
import com.lorvirio.alarmmobile.android.util.AdcTuple;
import com.lorvirio.alarmmobile.android.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.view.BaseDeviceStateAdapter;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

/**
 * The view drives the up/down methods, and the inherited polling manager decides isPolling.
 */
public class ThermostatStateAdapter extends BaseDeviceStateAdapter<ThermostatDeviceView> {

    /**
     * In modes 1 and 4 only mUpperBound is used, holding the heat setback. Mode 2 puts the cool
     * setback there. Mode 3 puts heat in mLowerBound and cool in mUpperBound.
     */
    private double mLowerBound;
    private double mUpperBound;

    /**
     * Limits a mode does not use stay 0, which also disables their buttons. For example,
     * canEnableLowerBoundDownButton tests 0 > 0 and returns false.
     */
    private int mMinLowerBound;
    private int mMaxLowerBound;

    private int mMinUpperBound;
    private int mMaxUpperBound;

    private ThermostatItem mThermostatItem;
    /**
     * May be null, and any of its fields may be null. Each getter falls back field by field to
     * mThermostatItem.
     */
    private ThermostatStateItem mThermostatStateItem;

    private boolean mHasSetupWizardPermission;
    private boolean mCanControlThermostat;
    private boolean mCanViewSchedules;
    private boolean mCanViewRemoteTemperatureSensors;

    /**
     * Set by the caller while a temperature command is in flight. setThermostatItems reads it to
     * protect edited bounds.
     */
    private boolean mIsSendingTempCommand;

    private AlarmApplication mAlarmApplication;

    public ThermostatStateAdapter(Context pContext,
                                  final ThermostatDeviceView pView,
                                  final ThermostatItem pThermostatItem,
                                  final AlarmApplication pAlarmApplication) {

        // The polling manager passed here is the inherited mUberPollingManager that isPolling
        // queries.
        super(pContext, pView, pAlarmApplication.getUberPollingManager());
        // The view receives this adapter before any thermostat item or permission is stored.
        pView.setDeviceAdapter(this);

        mAlarmApplication = pAlarmApplication;

        mThermostatItem = pThermostatItem;

        // Permissions are read only here, so the flags reflect the permissions manager selected at
        // construction time.
        PermissionsManager permissionsManager = pAlarmApplication.getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();

        mHasSetupWizardPermission = permissionsManager.hasWritePermissions(PermissionEnum.RUN_THERMOSTAT_SETUP_WIZARD);
        mCanControlThermostat = permissionsManager.hasWritePermissions(PermissionEnum.ZWAVE_THERMOSTATS);
        mCanViewSchedules = permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES);
        mCanViewRemoteTemperatureSensors = permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES);

    }

    public int getTemperatureMode() {
        int temperatureMode;
        if (mThermostatStateItem != null && mThermostatStateItem.getTemperatureMode() != null) {
            temperatureMode = mThermostatStateItem.getTemperatureMode();
        } else {
            temperatureMode = mThermostatItem.getTemperatureMode();
        }
        return temperatureMode;
    }

    public double getAcSetBack() {
        double acSetBackTemp;
        if (mThermostatStateItem != null && mThermostatStateItem.getAcSetBack() != null) {
            acSetBackTemp = mThermostatStateItem.getAcSetBack();
        } else {
            acSetBackTemp = mThermostatItem.getAcSetBack();
        }
        return acSetBackTemp;
    }

    public double getHeaterSetBack() {
        double heaterSetBackTemp;
        if (mThermostatStateItem != null && mThermostatStateItem.getHeaterSetBack() != null) {
            heaterSetBackTemp = mThermostatStateItem.getHeaterSetBack();
        } else {
            heaterSetBackTemp = mThermostatItem.getHeaterSetBack();
        }
        return heaterSetBackTemp;
    }

    public int getProgrammingMode() {
        return mThermostatItem.getProgrammingMode();
    }

    public int getCurrentFanMode() {
        return mThermostatItem.getCurrentFanMode();
    }

    /**
     * When a command is pending, the new items are ignored and initSetpoints is skipped, but
     * update() still runs with the held items and edited bounds. If no item has ever been stored,
     * nothing is refreshed.
     */
    public void setThermostatItems(ThermostatItem thermostatItem, ThermostatStateItem thermostatStateItem) {
        if (!mIsSendingTempCommand) {
            mThermostatItem = thermostatItem;
            mThermostatStateItem = thermostatStateItem;
        }

        if (mThermostatItem != null) {

            if (!mIsSendingTempCommand) {
                initSetpoints();
            }

            update();
        }
    }

    /**
     * Clears all six fields first so values from an earlier mode cannot linger. Setbacks come from
     * ThermostatUtils rather than this class's getters. Modes other than 1–4 leave everything at
     * 0.
     */
    private void initSetpoints() {
        // Reset variables
        mUpperBound = 0;
        mLowerBound = 0;
        mMinLowerBound = 0;
        mMaxLowerBound = 0;
        mMinUpperBound = 0;
        mMaxUpperBound = 0;

        final int temperatureMode = getTemperatureMode();

        // Modes 1 and 4 edit the heat setback, mode 2 the cool setback, and mode 3 both, with heat
        // as the lower bound.
        switch (temperatureMode) {
            case 1:
            case 4:
                mUpperBound = ThermostatUtils.getHeaterSetBack(mThermostatItem, mThermostatStateItem);
                mMinUpperBound = mThermostatItem.getMinValidHeatTemp();
                mMaxUpperBound = mThermostatItem.getMaxValidHeatTemp();
                break;
            case 2:
                mUpperBound = ThermostatUtils.getAcSetBack(mThermostatItem, mThermostatStateItem);
                mMinUpperBound = mThermostatItem.getMinValidCoolTemp();
                mMaxUpperBound = mThermostatItem.getMaxValidCoolTemp();
                break;
            case 3:
                mLowerBound = ThermostatUtils.getHeaterSetBack(mThermostatItem, mThermostatStateItem);
                mMinLowerBound = mThermostatItem.getMinValidHeatTemp();
                mMaxLowerBound = mThermostatItem.getMaxValidHeatTemp();
                mUpperBound = ThermostatUtils.getAcSetBack(mThermostatItem, mThermostatStateItem);
                mMinUpperBound = mThermostatItem.getMinValidCoolTemp();
                mMaxUpperBound = mThermostatItem.getMaxValidCoolTemp();
                break;
            default:
                break;
        }
    }

    public double getSetpointStepValue() {
        return mThermostatItem.getSetpointStepValue();
    }

    public boolean needsSetup() {
        return (mThermostatItem != null) && mThermostatItem.getNeedsSetup();
    }

    public boolean hasSetupWizardPermission() {
        return mHasSetupWizardPermission;
    }

    public boolean canControlThermostat() {
        return mCanControlThermostat;
    }

    /**
     * Schedules need device support, a temperature mode other than 0, and the read permission at
     * once.
     */
    public boolean canSeeSchedules() {

        boolean showSchedules = (mThermostatItem.getSupportsSchedules())
                && (getTemperatureMode() != 0)
                && mCanViewSchedules;

        return showSchedules;
    }

    public boolean canSeeRemoteTemperatureSensors() {

        return mCanViewRemoteTemperatureSensors;
    }

    public double getLowerBound() {
        return mLowerBound;
    }

    public double getUpperBound() {
        return mUpperBound;
    }

    /**
     * Keeps the lower bound more than 3.0 below the upper bound. Example: with upper 72 and max
     * 80, lower 68 can rise (68 < 69), but lower 69 cannot.
     */
    public boolean canUpdateLowerBoundUpButton() {
        return ((mLowerBound < mMaxLowerBound) && (mLowerBound < (mUpperBound - 3.0)));
    }

    /**
     * Adds one step without clamping. The matching canUpdate method is the only guard against
     * passing a limit.
     */
    public void updateLowerBoundUpButton() {
        mLowerBound += mThermostatItem.getSetpointStepValue();
    }

    /**
     * Checks only the minimum limit, since lowering the heat setpoint widens the gap.
     */
    public boolean canUpdateLowerBoundDownButton() {
        return canEnableLowerBoundDownButton();
    }

    public void updateLowerBoundDownButton() {
        mLowerBound -= mThermostatItem.getSetpointStepValue();
    }

    /**
     * Checks only the maximum, since raising the upper bound widens the gap.
     */
    public boolean canUpdateUpperBoundUpButton() {
        return canEnableUpperBoundUpButton();
    }

    public void updateUpperBoundUpButton() {
        mUpperBound += mThermostatItem.getSetpointStepValue();
    }

    /**
     * Mirrors the lower-bound rule. Example: with lower 70 and min 60, upper 74 can drop (74 >
     * 73), but upper 73 cannot.
     */
    public boolean canUpdateUpperBoundDownButton() {
        return (mUpperBound > mMinUpperBound) && (mUpperBound > (mLowerBound + 3.0));
    }

    public void updateUpperBoundDownButton() {
        mUpperBound -= mThermostatItem.getSetpointStepValue();
    }

    public boolean canEnableUpperBoundUpButton() {
        return (mUpperBound < mMaxUpperBound);
    }

    /**
     * The 3.0 gap applies only in mode 3. Example: in mode 3 with upper 75 and lower 72, the
     * difference is 3.0, so this returns false. In mode 2 the same values would be allowed if
     * above the minimum.
     */
    public boolean canEnableUpperBoundDownButton() {
        return !(mUpperBound <= mMinUpperBound) &&
                ((getTemperatureMode() != 3)
                        || !((mUpperBound - mLowerBound) <= 3.0));
    }

    /**
     * Same gap rule as the upper-bound down check, paired with the maximum lower limit.
     */
    public boolean canEnableLowerBoundUpButton() {
        return !(mLowerBound >= mMaxLowerBound) &&
                ((getTemperatureMode() != 3)
                        || !((mUpperBound - mLowerBound) <= 3.0));
    }

    public boolean canEnableLowerBoundDownButton() {
        return (mLowerBound > mMinLowerBound);
    }

    /**
     * The selected id list is assumed non-null. An empty list means no sensors.
     */
    public boolean hasRemoteTemperatureSensors() {
        return !mThermostatItem.getSelectedRemoteTemperatureSensorIdsList().isEmpty();
    }

    public boolean supportsRts() {
        return mThermostatItem.supportsRemoteTempSensorPairing();
    }

    /**
     * If the thermostat's own id is in the selected sensor list, its name is used; otherwise the
     * first selected id is looked up in the cached list, which assumes the list is non-empty. An
     * empty string is returned when that id is not found in the cached list.
     */
    public String getRtsDescriptionText() {
        if (mThermostatItem.getSelectedRemoteTemperatureSensorIdsList().contains(mThermostatItem.getId())) {
            return mThermostatItem.getThermostatName();
        }
        RemoteTemperatureSensorItem rtsItem = getRtsItemById(mThermostatItem.getSelectedRemoteTemperatureSensorIdsList().get(0));
        return rtsItem != null ? rtsItem.getDescription() : "";
    }

    /**
     * Sensors beyond the first are counted as extras, and the first is shown by
     * getRtsDescriptionText. Example: 3 selected ids give 2 extras, shown only when pairing is
     * supported.
     */
    public boolean shouldShowExtraSensors() {
        return mThermostatItem.getSelectedRemoteTemperatureSensorIdsList().size() > 1 && supportsRts();
    }

    public int getNumberOfExtraSensors() {
        return mThermostatItem.getSelectedRemoteTemperatureSensorIdsList().size() - 1;
    }

    /**
     * Linear search of the cached thermostat list response by device id. Returns null when nothing
     * is cached, the sensor list is absent, or no id matches.
     */
    private RemoteTemperatureSensorItem getRtsItemById(int id) {
        GetThermostatsListResponse cachedThermostatListResponse = mAlarmApplication
                .getCachedResponse(GetThermostatsListResponse.class);
        if (cachedThermostatListResponse != null && cachedThermostatListResponse.getRemoteTemperatureSensorsList() != null) {
            for (RemoteTemperatureSensorItem item : cachedThermostatListResponse.getRemoteTemperatureSensorsList()) {
                if (item.getDeviceId() == id) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Null-safe on the item, unlike most getters here, and also requires at least one supported
     * fan mode.
     */
    public boolean showFanMode() {
        return mThermostatItem != null && mThermostatItem.getSupportsFanMode()
                && !mThermostatItem.getSupportedFanModesList().isEmpty();
    }

    public int getCurrentFanModeGlyph() {
        return ThermostatUtils.getFanModeGlyph(getCurrentFanMode());
    }

    public String getName() {
        return mThermostatItem.getThermostatName();
    }

    public boolean isSendingTempCommand() {
        return mIsSendingTempCommand;
    }

    /**
     * While true, setThermostatItems keeps the current items and bounds instead of replacing them
     * with incoming data.
     */
    public void setIsSendingTempCommand(boolean isSendingTempCommand) {
        mIsSendingTempCommand = isSendingTempCommand;
    }

    @Override
    public boolean isPolling() {
        // A thermostat counts as polling when its id is in the manager's set of polled thermostat
        // ids.
        return mUberPollingManager.getPollingThermostatIds().contains(mThermostatItem.getId());
    }

    @Override
    public int getDeviceId() {
        return mThermostatItem.getId();
    }

    /**
     * Callbacks for whoever hosts the view. onTempCommandFired takes the same pair type that
     * getTempCommandRequestAndState builds.
     */
    public interface ThermostatStateChangeListener {
        void glyphIconPressed();

        void setupButtonPressed();

        void onTargetTempButtonClicked(String tempActivityTag);

        void onTempCommandFired(AdcTuple<SetThermostatModeRequest, ThermostatStateItem> setThermostatModeRequestAndState);
    }

    /**
     * Compares the edited bounds with the current setbacks, from live state first and then the
     * item. Only on a change does it build both a desired state and a request. Example: in mode 2
     * with an AC setback of 74 and mUpperBound 72, the desired state holds AC 72 with the heat
     * setback unchanged, and the request carries 72.
     */
    public AdcTuple<SetThermostatModeRequest, ThermostatStateItem> getTempCommandRequestAndState() {

        // Both stay null when the setpoints have not changed
        SetThermostatModeRequest setThermostatModeRequest = null;
        ThermostatStateItem desiredState = null;
        switch (getTemperatureMode()) {
            case 1:
            case 4:
                if (mUpperBound != getHeaterSetBack()) {
                    desiredState = new ThermostatStateItem();
                    desiredState
                            .setAcSetBack(getAcSetBack())
                            .setHeaterSetBack(mUpperBound)
                            .setProgrammingMode(getProgrammingMode())
                            .setTemperatureMode(getTemperatureMode())
                            .setFanMode(getCurrentFanMode());

                    // Heat modes send the upper bound as the single setpoint. The desired state
                    // copies the unchanged AC setback and the fan mode.
                    setThermostatModeRequest = new SetThermostatModeRequest(mAlarmApplication.getSelectedCustomerId(), mThermostatItem.getId(), getTemperatureMode(),
                            getProgrammingMode(), mUpperBound, true);
                }
                break;
            case 2:
                if (mUpperBound != getAcSetBack()) {
                    desiredState = new ThermostatStateItem();
                    desiredState
                            .setAcSetBack(mUpperBound)
                            .setHeaterSetBack(getHeaterSetBack())
                            .setProgrammingMode(getProgrammingMode())
                            .setTemperatureMode(getTemperatureMode())
                            .setFanMode(getCurrentFanMode());

                    setThermostatModeRequest = new SetThermostatModeRequest(mAlarmApplication.getSelectedCustomerId(), mThermostatItem.getId(), getTemperatureMode(),
                            getProgrammingMode(), mUpperBound, true);
                }
                break;
            case 3:
                // A change to either bound triggers a request that carries both, with the upper
                // (cool) value before the lower (heat) value.
                if (mLowerBound != getHeaterSetBack() || mUpperBound != getAcSetBack()) {
                    desiredState = new ThermostatStateItem();
                    desiredState
                            .setAcSetBack(mUpperBound)
                            .setHeaterSetBack(mLowerBound)
                            .setProgrammingMode(getProgrammingMode())
                            .setTemperatureMode(getTemperatureMode())
                            .setFanMode(getCurrentFanMode());

                    setThermostatModeRequest = new SetThermostatModeRequest(mAlarmApplication.getSelectedCustomerId(), mThermostatItem.getId(), getTemperatureMode(),
                            getProgrammingMode(), mUpperBound, mLowerBound, true);
                }
                break;
            default:
                break;
        }

        // The tuple itself is always non-null. Callers must check its contents, which are both
        // null when nothing changed or the mode is not 1–4.
        return new AdcTuple<>(setThermostatModeRequest, desiredState);
    }
}
