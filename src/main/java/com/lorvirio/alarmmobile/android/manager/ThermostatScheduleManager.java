package com.lorvirio.alarmmobile.android.manager;

import android.util.SparseArray;

import com.lorvirio.alarmmobile.android.util.ThermostatSchedulesConversions;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatSchedulesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatScheduleTransitionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager class for thermostat weekly schedules.
 *
 * To use it, call init before doing anything else with it. Then get the
 * schedule type and setpoint length. From this, construct the calendar view.
 *
 */
public class ThermostatScheduleManager {
    private List<List<ThermostatScheduleTransitionItem>> mTransitionsList;
    private int mNumberOfSetpoints;
    private int mScheduleType;

    private GetThermostatSchedulesResponse mInitialResponse;
    private int mTemperatureUnits;

    private SparseArray<List<Integer>> mStandardRtsLists;
    private Map<Integer, Double> mStandardSetpoints;

    /**
     * Lazily created singleton without synchronization.
     */
    private static ThermostatScheduleManager mManager;

    private ThermostatScheduleManager() {
    }

    public static ThermostatScheduleManager getInstance() {
        if (mManager == null) {
            mManager = new ThermostatScheduleManager();
        }

        return mManager;
    }

    /**
     * Initializes this ThermostatScheduleManager with the provided schedule and
     * temperature units. Overwrites any prior initialization.
     *
     * @param response
     * @param temperatureUnits
     */
    public void init(GetThermostatSchedulesResponse response, int temperatureUnits) {
        mInitialResponse = response;
        mTemperatureUnits = temperatureUnits;
        // 0 = two-day schedule, 1 = seven-day schedule
        mScheduleType = (response.getTwoDay()) ? 0 : 1;

        initWithList(response.getThermostatScheduleTransitionList());
    }

    private void initWithList(List<ThermostatScheduleTransitionItem> list) {
        // Standard setpoints and sensor lists are read from the flat list before it is converted,
        // since the conversion produces the nested per-day form.
        loadStandardSetpointsFromList(list);
        loadStandardRtsFromList(list);
        mTransitionsList = ThermostatSchedulesConversions.arrayListToNestedList(ThermostatSchedulesConversions.convertToLimits(list));
        // Must follow the nested conversion because convertToTwoIfShould reads mTransitionsList.
        mTransitionsList = convertToTwoIfShould();
        // Derived from the converted lists, so it runs last.
        setNumberOfSetpoints();
    }

    /**
     * Call when setpoints or weekly schedules have been changed.
     *
     * @param numberOfSetpoints should be {@link ThermostatScheduleManager#getNumberOfSetpoints() getNumberOfSetpoints()}
     * @param numberOfDays should be {@link ThermostatScheduleManager#getScheduleType() getScheduleType()};
     */
    public void switchSchedule(int numberOfSetpoints, int numberOfDays) {
        // Should never be called if this is the case
        if (numberOfSetpoints != mNumberOfSetpoints || numberOfDays != mScheduleType) {
            // The schedule type is set first because initWithList uses it to decide whether to
            // reduce to two days.
            mScheduleType = numberOfDays;
            if (numberOfSetpoints == 0 && numberOfDays == 1) {
                // Each setpoint/day combination loads its matching template; other values change
                // only the schedule type and keep the old transitions.
                initWithList(mInitialResponse.getTemplate72ScheduleTransitionList());
            }

            else if (numberOfSetpoints == 1 && numberOfDays == 1) {
                initWithList(mInitialResponse.getTemplate74ScheduleTransitionList());
            }

            else if (numberOfSetpoints == 0 && numberOfDays == 0) {
                initWithList(mInitialResponse.getTemplate22ScheduleTransitionList());
            }

            else if (numberOfSetpoints == 1 && numberOfDays == 0) {
                initWithList(mInitialResponse.getTemplate24ScheduleTransitionList());
            }
        }
    }

    /**
     * Returns the current schedule as a {@link java.util.List
     * List&lt;ThermostatScheduleTransitionItem&gt;}. Suitable for sending to the
     * server.
     *
     * @return
     */
    public List<ThermostatScheduleTransitionItem> getSendableList() {
        List<List<ThermostatScheduleTransitionItem>> newTransitionsList;
        // A two-day schedule is expanded to seven days before sending.
        if (mScheduleType == 0) {
            newTransitionsList = ThermostatSchedulesConversions.convertTwoDayToSevenDaySchedule(mTransitionsList);
        } else {
            newTransitionsList = mTransitionsList;
        }

        List<ThermostatScheduleTransitionItem> sendList = ThermostatSchedulesConversions.nestedListToArrayList(newTransitionsList);
        return ThermostatSchedulesConversions.convertToSendableList(sendList);
    }

    public void setNumberOfSetpoints() {
        if (mTransitionsList == null || mTransitionsList.size() == 0) {
            // An empty or missing schedule counts as having setpoints.
            mNumberOfSetpoints = 1;
        } else {
            // Two transitions in a day means no setpoints (0); any other count means setpoints
            // (1).
            if (mTransitionsList.get(0).size() == 2) {
                mNumberOfSetpoints = 0;
            } else {
                mNumberOfSetpoints = 1;
            }
        }
    }

    /**
     * Only for use after user logs out.
     */
    public static void clear() {
        mManager = null;
    }

    /*
     * Methods for setting and retrieving user data
     */

    public boolean isScheduleLoaded() {
        return mInitialResponse != null;
    }

    // Reduces the loaded schedule to two days when the schedule type is two-day
    private List<List<ThermostatScheduleTransitionItem>> convertToTwoIfShould() {
        if (mScheduleType == 0) {
            List<List<ThermostatScheduleTransitionItem>> transitionsList = new ArrayList<>();
            // Keeps days 2 and 0 of the seven-day list in that order, so index 0 of the result is
            // the former day 2.
            transitionsList.add(mTransitionsList.get(2));
            transitionsList.add(mTransitionsList.get(0));
            return transitionsList;
        } else {
            return mTransitionsList;
        }
    }

    private void loadStandardSetpointsFromList(List<ThermostatScheduleTransitionItem> list) {
        if (mStandardSetpoints == null) {
            mStandardSetpoints = new HashMap<>();
        }
        // Existing map entries are overwritten on every reload, so values set before a template
        // switch are replaced.
        mStandardSetpoints.put(1, ThermostatSchedulesConversions.getSetpoint(list, 1, mTemperatureUnits));
        mStandardSetpoints.put(2, ThermostatSchedulesConversions.getSetpoint(list, 2, mTemperatureUnits));
        mStandardSetpoints.put(3, ThermostatSchedulesConversions.getSetpoint(list, 3, mTemperatureUnits));
    }

    private void loadStandardRtsFromList(List<ThermostatScheduleTransitionItem> list) {
        if (mStandardRtsLists == null) {
            mStandardRtsLists = new SparseArray<>();
        }
        // A type missing from the list gets an empty sensor list.
        mStandardRtsLists.put(1, getRtsFromList(list, 1));
        mStandardRtsLists.put(2, getRtsFromList(list, 2));
        mStandardRtsLists.put(3, getRtsFromList(list, 3));
    }

    // Setpoint types 1, 2 and 3 are the standard ones; 0 is custom
    private boolean isStandardSetpoint(int setpointType) {
        switch (setpointType) {
            case 1:
            case 2:
            case 3:
                return true;

            default:
                return false;
        }
    }

    public void setStandardSetpoint(int setpointType, double setpointTemp) {
        if (!isStandardSetpoint(setpointType)) {
            throw new IllegalArgumentException("Cannot accept non-standard setpoint type");
        }

        // Also rewrites the temperature of every transition that uses this type.
        mStandardSetpoints.put(setpointType, setpointTemp);
        updateTempForStandardSetpoint(setpointType, setpointTemp);
    }

    public double getStandardSetpoint(int setpointType) {
        if (!isStandardSetpoint(setpointType)) {
            throw new IllegalArgumentException("Cannot accept non-standard setpoint type");
        }

        // Unboxing throws if init has not filled the map.
        return mStandardSetpoints.get(setpointType);
    }

    /**
     * Updates the end time of the ThermostatScheduleTransitionItem on the
     * specified day at the specified box index.
     *
     * @param day
     * @param box
     * @param position
     */
    public void updateEndTime(int day, int box, int position) {
        // Uses the day directly without getDay or getBox, so box must be a real index in that day.
        List<ThermostatScheduleTransitionItem> list = mTransitionsList.get(day);

        list.get(box).setEndTime(position);
    }

    /**
     * Sets the custom temperature on the specified day at the specified box
     * index. Used for custom setpoint moves, not standard setpoint moves.
     *
     * @param day
     * @param box
     * @param temp
     */
    public void setCustomSetpoint(int day, int box, double temp) {
        // A box equal to a day's size wraps to box 0; e.g. with 4 boxes, day 6 box 4 maps to day 0
        // box 0 in a seven-day schedule.
        ThermostatScheduleTransitionItem item = mTransitionsList.get(getDay(day, box)).get(getBox(box));

        // Marks the item custom so later standard-setpoint updates skip it.
        item.setSetpointType(0);
        item.setSetpointConvertedDecimal(temp);
    }

    /**
     * Returns the setpoint at the specified box index for the specified day of
     * the week.
     *
     * @param day
     * @param box
     * @return
     */
    public double getSetpointAtPosition(int day, int box) {
        return mTransitionsList.get(getDay(day, box)).get(getBox(box)).getSetpointConvertedDecimal();
    }

    /**
     * Returns a List of Integer RemoteTemperatureSensorItemIds of the sensor
     * mapping at the specified box index for the specified day of the week.
     *
     * @param day
     * @param box
     * @return
     */
    public List<Integer> getCustomRtsList(int day, int box) {
        List<Integer> rtsSensorsList = mTransitionsList.get(getDay(day, box)).get(getBox(box)).getRemoteTemperatureSensorIdsList();

        return rtsSensorsList;
    }

    /**
     * Returns the mode of the ThermostatScheduleTransitionItem at the specified
     * box index for the specified day of the week
     *
     * @param day
     * @param box
     * @return
     */
    public int getModeAtPosition(int day, int box) {
        return mTransitionsList.get(getDay(day, box)).get(getBox(box)).getSetpointType();
    }

    // A box index one past the last box of a day refers to the first box of
    // the following day in a seven-day schedule
    private int getDay(int day, int box) {
        // Day size is taken from day 0, so every day is assumed to hold the same number of boxes.
        // In a two-day schedule the day does not advance, only the box wraps.
        return (box == mTransitionsList.get(0).size() && mScheduleType == 1) ? (day + 1) % 7 : day;
    }

    private int getBox(int box) {
        return (box == mTransitionsList.get(0).size()) ? 0 : box;
    }

    /**
     * Returns an int array suitable for use with a new
     * ThermostatScheduleCalendarView object.
     *
     * @return
     */
    public int[][] getCalendarDotsArray() {
        return ThermostatSchedulesConversions.getCalendarViewArray(mTransitionsList);
    }

    /**
     * Returns 0 for a schedule with no setpoints. Returns 1 for a schedule with
     * setpoints
     *
     * @return
     */

    public int getNumberOfSetpoints() {
        return mNumberOfSetpoints;
    }

    /**
     * Returns 0 for a two-day schedule, 1 for a seven-day schedule
     *
     * @return
     */
    public int getScheduleType() {
        return mScheduleType;
    }

    /**
     * Sets the mode of the specified setpoint to the specified mode. For a
     * standard mode, also changes the temperature and remote temperature
     * sensors of the setpoint to those of the specified mode. If the mode is
     * custom mode, only the mode is changed
     *
     * @param day
     * @param box
     * @param mode
     * @see ThermostatScheduleManager#getStandardSetpoint(int)
     * @see ThermostatScheduleManager#setStandardSetpoint(int, double)
     */
    public void setMode(int day, int box, int mode) {
        List<ThermostatScheduleTransitionItem> list = mTransitionsList.get(day);

        List<ThermostatScheduleTransitionItem> yesterdaysList = mTransitionsList.get(getDay(day, box));

        // The type is set even for custom mode; only standard modes also copy temperature and
        // sensors.
        yesterdaysList.get(getBox(box)).setSetpointType(mode);

        if (isStandardSetpoint(mode)) {
            // Reading the standard values throws if the mode is not 1, 2 or 3, which
            // isStandardSetpoint rules out here.
            yesterdaysList.get(getBox(box)).setSetpointConvertedDecimal(getStandardSetpoint(mode));
            yesterdaysList.get(getBox(box)).setRemoteTemperatureSensorIdsList(getStandardRtsList(mode));
        }
    }

    /**
     * Updates the temperature for all setpoints with the specified mode to the
     * specified temperature.
     *
     * @param mode
     * @param newTemp
     * @see ThermostatScheduleManager#getStandardSetpoint(int)
     * @see ThermostatScheduleManager#setStandardSetpoint(int, double)
     */
    private void updateTempForStandardSetpoint(int mode, double newTemp) {
        for (List<ThermostatScheduleTransitionItem> list : mTransitionsList) {
            for (ThermostatScheduleTransitionItem item : list) {
                if (item.getSetpointType() == mode) {
                    item.setSetpointConvertedDecimal(newTemp);
                }
            }
        }
    }

    // ONLY IF STANDARD
    private void updateRtsForStandardSetpoint(int mode, List<Integer> tempSensorIds) {
        for (List<ThermostatScheduleTransitionItem> list : mTransitionsList) {
            for (ThermostatScheduleTransitionItem item : list) {
                if (item.getSetpointType() == mode) {
                    // Every item shares the same list instance, so changing it later affects all
                    // of them.
                    item.setRemoteTemperatureSensorIdsList(tempSensorIds);
                }
            }
        }
    }

    // ONLY IF CUSTOM
    public void setRtsForCustomSetpoint(int day, int box, List<Integer> tempSensorIds) {
        List<ThermostatScheduleTransitionItem> list = mTransitionsList.get(getDay(day, box));

        if (list.get(getBox(box)).getSetpointType() != 0) {
            // Only custom (type 0) items take their own sensor list; standard items must go
            // through setStandardRtsList.
            throw new IllegalAccessError(String.format("Cannot set RTS for non-custom setpoint day: %d, box: %d", getDay(day, box), getBox(box)));
        }

        list.get(getBox(box)).setRemoteTemperatureSensorIdsList(tempSensorIds);
    }

    public List<Integer> getRtsFromList(List<ThermostatScheduleTransitionItem> list, int setpointType) {
        for (ThermostatScheduleTransitionItem item : list) {
            if (item.getSetpointType() == setpointType) {
                // The first matching item supplies the list for the type.
                return item.getRemoteTemperatureSensorIdsList();
            }
        }
        return new ArrayList<>();
    }

    public void setStandardRtsList(int setpointType, List<Integer> rtsList) {
        if (!isStandardSetpoint(setpointType)) {
            throw new IllegalArgumentException("Cannot accept non-standard setpoint type");
        }

        // Updates the stored default and every transition with this type.
        mStandardRtsLists.put(setpointType, rtsList);

        updateRtsForStandardSetpoint(setpointType, rtsList);
    }

    public List<Integer> getStandardRtsList(int setpointType) {
        if (!isStandardSetpoint(setpointType)) {
            throw new IllegalArgumentException("Cannot accept non-standard setpoint type");
        }

        return mStandardRtsLists.get(setpointType);
    }

    public List<List<ThermostatScheduleTransitionItem>> getScheduleAsListOfList() {
        return mTransitionsList;
    }
}
