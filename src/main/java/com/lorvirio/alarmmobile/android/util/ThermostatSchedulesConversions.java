package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.webservice.response.ThermostatScheduleTransitionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * This class includes functions that are useful for converting from
 * one representation of schedules to another.
 */

public class ThermostatSchedulesConversions {


    /**
     * This method converts an ArrayList of arrays of ThermostatScheduleTransitionItems,
     * broken down by day of the week, and then by transitionItem inside each day, into a
     * 2D array that represents the setpoint type of each transition by transition and day.
     * This is the standard format for the Thermometer calendar view on the UI.
     *
     * @param schedulesList - The List of Lists of schedules.
     * @return - The 2D array.
     */
    public static int[][] getCalendarViewArray(List<List<ThermostatScheduleTransitionItem>> schedulesList) {

        //Java is going to implicitly populate this int array with 0's
        int[] dimensions = new int[2];
        // An empty outer list throws IndexOutOfBoundsException here, and every day is sized from
        // day 0, so all days must have the same number of transitions as the first.
        dimensions[0] = schedulesList.size();
        dimensions[1] = schedulesList.get(0).size() + 1; //plus 1 for the displayed midnight set point.

        // Example: 7 days of 4 transitions gives a 7 by 5 array; 2 days of 4 gives 2 by 5.
        int[][] calendarViewArray = new int[dimensions[0]][dimensions[1]];
        int numDays = schedulesList.size(); //should be 2 or 7
        int numSetpoints = schedulesList.get(0).size();
        for (int i = 0; i < numDays; ++i) {
            for (int j = 0; j < numSetpoints + 1; ++j) {
                // The extra last column holds the setpoint in force at midnight, copied from the
                // first transition of the next day.
                if (j == numSetpoints) {
                    //Duplicate & insert a setpoint at the end of each day from the beginning of the day
                    //to show a "midnight" setpoint for the UI calendar view.
                    if (schedulesList.size() == 7) {
                        //If there are 7 days, the last day cycles back to Sunday
                        if (i + 1 == schedulesList.size()) {
                            // Saturday is the last row, so its midnight column wraps to Sunday's
                            // first transition.
                            calendarViewArray[i][j] = schedulesList.get(0).get(0).getSetpointType();
                        } else
                            calendarViewArray[i][j] = schedulesList.get(i + 1).get(0).getSetpointType();
                    } else {
                        //If there are only 2 days, each day ends with its own first setpoint.
                        calendarViewArray[i][j] = schedulesList.get(i).get(0).getSetpointType();
                    }
                } else {
                    // A day shorter than day 0 throws here, and entries beyond day 0's length are
                    // never read.
                    calendarViewArray[i][j] = schedulesList.get(i).get(j).getSetpointType();
                }
            }
        }

        return calendarViewArray;
    }

    /**
     * This method is used to convert transitions that end within the first 24 ticks of a day.
     * Such transitions are moved to the previous day (Sunday wraps around to Saturday) and the
     * number of ticks in one day (24*6) is added to their endTime.
     *
     * @param transitionsList - The transitions to be converted.
     * @return - The converted transitionsList.
     */
    public static List<ThermostatScheduleTransitionItem> convertToLimits(List<ThermostatScheduleTransitionItem> transitionsList) {

        // Items are changed in place, so the caller's list and the returned list are the same
        // object.
        ThermostatScheduleTransitionItem transitionItem;
        for (int i = 0; i < transitionsList.size(); ++i) {
            transitionItem = (transitionsList.get(i));
            // Only end times below 24 move. They are pushed to the previous day and keep their
            // position in the list.
            if (transitionItem.getEndTime() < 24) {
                if (transitionItem.getDayOfWeek() == 0) {
                    //push this transition to the end of the week
                    transitionItem.setDayOfWeek(6);
                    // 24 * 6 = 144 ticks. Example: an end time of 10 on day 0 becomes 154 on day
                    // 6.
                    transitionItem.setEndTime(transitionItem.getEndTime() + 24 * 6);
                } else {
                    transitionItem.setDayOfWeek(transitionItem.getDayOfWeek() - 1);
                    transitionItem.setEndTime(transitionItem.getEndTime() + 24 * 6);
                }

            }
        }
        // A second call moves nothing already shifted, because shifted end times are at least 144.
        return transitionsList;
    }

    /**
     * This method is used to convert transitions that have been moved before midnight.
     * These transitions will currently have endTimes that greater than 24*6, but the user
     * believes them to be less than that. Converting them to their endTimes that the
     * user sees will allow them to be converted into ThermostatScheduleTransitionItems
     * easily.
     *
     * @param transitionsList - The transitions to be converted.
     * @return - The converted transitionsList.
     */
    public static List<ThermostatScheduleTransitionItem> convertToSendableList(List<ThermostatScheduleTransitionItem> transitionsList) {

        ThermostatScheduleTransitionItem transitionItem;
        // Counts the items moved to the front so far, so Sunday items keep their relative order
        // ahead of the rest.
        int transitionNumber = 0; //this number will be 0 on the first iteration of the loop,
        //but will be incremented if the transition is actually moved.

        for (int i = 0; i < transitionsList.size(); ++i) {
            transitionItem = (transitionsList.get(i));
            // This reverses convertToLimits. Example: 154 on day 6 becomes 10 on day 0.
            if (transitionItem.getEndTime() - 6 * 24 >= 0) {
                //Determine whether moving to start on Sunday or not
                if (transitionItem.getDayOfWeek() == 6) {
                    transitionItem.setDayOfWeek(0);
                    // Move this item to the front of the list
                    transitionsList.remove(transitionItem);
                    // The list shrinks and then grows at a lower index, so index i may now hold a
                    // different item. The moved item was placed before i and is not visited again,
                    // but the item that slid into i after removal is skipped in this pass.
                    transitionsList.add(transitionNumber, transitionItem);
                    transitionNumber++;
                } else {
                    transitionItem.setDayOfWeek(transitionItem.getDayOfWeek() + 1);
                }
                // The list is changed in place and the same list is returned.
                transitionItem.setEndTime(transitionItem.getEndTime() - 24 * 6);
            }
        }

        return transitionsList;
    }


    /**
     * This method will convert the nestedList of transitions into a list of transitions
     * by putting them all into one list in the order in which they appear in the array.
     *
     * @param nestedList - This is a list of days of the week containing nested lists of the transitions
     *                   occurring on that day...
     * @return the flat list of all transitions
     */
    public static List<ThermostatScheduleTransitionItem> nestedListToArrayList(List<List<ThermostatScheduleTransitionItem>> nestedList) {

        // The output follows day order, then transition order, with no sorting. Empty inner lists
        // add nothing.
        ArrayList<ThermostatScheduleTransitionItem> allTransitions = new ArrayList<ThermostatScheduleTransitionItem>();
        for (int i = 0; i < nestedList.size(); ++i) {
            for (int j = 0; j < nestedList.get(i).size(); ++j) {
                allTransitions.add(nestedList.get(i).get(j));
            }
        }
        return allTransitions;
    }


    /**
     * This method will take in a two day schedule (weekday schedule first, weekend schedule second) and
     * convert it to a seven day schedule. Monday through Friday get copies of the weekday transitions,
     * Sunday and Saturday get copies of the weekend transitions.
     *
     * @param transitionsList The transitions to actually copy.
     * @return the returnListList the ArrayList that will contain the new cloned transitions.
     */
    public static List<List<ThermostatScheduleTransitionItem>> convertTwoDayToSevenDaySchedule(List<List<ThermostatScheduleTransitionItem>> transitionsList) {
        // The input must have at least 2 days, index 0 being weekday and index 1 weekend. New
        // items are built, so the input items are never modified, although the sensor id object is
        // shared and not copied.
        List<List<ThermostatScheduleTransitionItem>> returnListList = new ArrayList<List<ThermostatScheduleTransitionItem>>();
        ArrayList<ThermostatScheduleTransitionItem> returnList = new ArrayList<ThermostatScheduleTransitionItem>();
        //create the transitions for Sunday from the weekend schedule.
        for (int j = 0; j < transitionsList.get(1).size(); ++j) {
            ThermostatScheduleTransitionItem firstItem = new ThermostatScheduleTransitionItem();
            firstItem.setDayOfWeek(0);
            // Sunday copies the weekend schedule as it is.
            firstItem.setEndTime(transitionsList.get(1).get(j).getEndTime());
            firstItem.setSetpointConvertedDecimal(transitionsList.get(1).get(j).getSetpointConvertedDecimal());
            firstItem.setSetpointType(transitionsList.get(1).get(j).getSetpointType());
            firstItem.setRemoteTemperatureSensorIds(transitionsList.get(1).get(j).getRemoteTemperatureSensorIds());
            firstItem.setComboLogic(transitionsList.get(1).get(j).getComboLogic());
            returnList.add(firstItem); //add it to this day
        }
        returnListList.add(returnList); //add it to the full week

        //now create the transitions for each day between Monday and Friday, using the weekday schedule
        for (int i = 1; i <= 5; ++i) {
            ArrayList<ThermostatScheduleTransitionItem> innerList = new ArrayList<ThermostatScheduleTransitionItem>();
            for (int j = 0; j < transitionsList.get(0).size(); ++j) {
                ThermostatScheduleTransitionItem innerTransition = new ThermostatScheduleTransitionItem();
                innerTransition.setDayOfWeek(i);
                // Weekdays take their end times from the weekday schedule but, for Monday only,
                // the first setpoint from the weekend schedule.
                innerTransition.setEndTime(transitionsList.get(0).get(j).getEndTime());
                // Monday's first transition carries over the weekend setpoint. This needs the
                // weekend list to have at least one item.
                if (i == 1 && j == 0) {
                    //if it is the first transitionItem for Monday, take the setpoint from the weekend schedule
                    innerTransition.setSetpointType(transitionsList.get(1).get(j).getSetpointType());
                    innerTransition.setSetpointConvertedDecimal(transitionsList.get(1).get(j).getSetpointConvertedDecimal());
                } else {
                    innerTransition.setSetpointType(transitionsList.get(0).get(j).getSetpointType());
                    innerTransition.setSetpointConvertedDecimal(transitionsList.get(0).get(j).getSetpointConvertedDecimal());
                }
                innerTransition.setRemoteTemperatureSensorIds(transitionsList.get(0).get(j).getRemoteTemperatureSensorIds());
                innerTransition.setComboLogic(transitionsList.get(0).get(j).getComboLogic());
                innerList.add(innerTransition);
            }
            returnListList.add(innerList); //add this day of the week to the week
        }

        //Now create the last transitionItem list for the final weekend day. Saturday
        ArrayList<ThermostatScheduleTransitionItem> saturdayList = new ArrayList<ThermostatScheduleTransitionItem>();
        for (int j = 0; j < transitionsList.get(1).size(); ++j) {
            ThermostatScheduleTransitionItem lastTransition = new ThermostatScheduleTransitionItem();
            lastTransition.setDayOfWeek(6);
            // Saturday uses weekend end times, with its first setpoint taken from the weekday
            // schedule. This needs the weekday list to be non-empty.
            lastTransition.setEndTime(transitionsList.get(1).get(j).getEndTime());

            if (j == 0) {
                //the first transition takes its setpoint from the weekday schedule
                lastTransition.setSetpointType(transitionsList.get(0).get(j).getSetpointType());
                lastTransition.setSetpointConvertedDecimal(transitionsList.get(0).get(j).getSetpointConvertedDecimal());
            } else {
                lastTransition.setSetpointType(transitionsList.get(1).get(j).getSetpointType());
                lastTransition.setSetpointConvertedDecimal(transitionsList.get(1).get(j).getSetpointConvertedDecimal());
            }
            lastTransition.setRemoteTemperatureSensorIds(transitionsList.get(1).get(j).getRemoteTemperatureSensorIds());
            lastTransition.setComboLogic(transitionsList.get(1).get(j).getComboLogic());

            saturdayList.add(lastTransition);
        }
        returnListList.add(saturdayList); //add it to the full week and return
        // The result always has exactly 7 days, indexed 0 (Sunday) to 6.
        return returnListList;
    }


    /**
     * Method converts a list of ThermostatScheduleTransitionItems into a 2D array of Lists of transitions,
     * broken down by day of the week. The main upside is that it will order the days of the week.
     *
     * @param transitionArrayList the transitions to be sorted by day of week.
     * @return nestedList
     */
    public static List<List<ThermostatScheduleTransitionItem>> arrayListToNestedList(List<ThermostatScheduleTransitionItem> transitionArrayList) {
        List<List<ThermostatScheduleTransitionItem>> nestedList = new ArrayList<List<ThermostatScheduleTransitionItem>>();
        // The day count is inferred from the list size: 4 or 8 items mean 2 days, any other size
        // means 7.
        int numDays = 7;
        if (transitionArrayList.size() == 4 || transitionArrayList.size() == 8) {
            numDays = 2;
        }
        for (int i = 0; i < numDays; ++i) {
            ArrayList<ThermostatScheduleTransitionItem> transitionList = new ArrayList<ThermostatScheduleTransitionItem>();
            nestedList.add(transitionList);
        }
        for (int i = 0; i < transitionArrayList.size(); ++i) {
            ThermostatScheduleTransitionItem transition = transitionArrayList.get(i);
            // Day of week is used directly as the index. A value outside 0..numDays-1 throws, for
            // example day 3 when the list is sized for 2 days. Items keep their input order within
            // each day.
            nestedList.get(transition.getDayOfWeek()).add(transition);
        }
        return nestedList;
    }


    /**
     * This method will find the setpoint value for the setPoint of type mode appearing on a given schedule.
     * If none is found, a default value based on the temperature units and the mode is returned.
     *
     * @param transitionsList the transitions to search
     * @param mode the setpoint type to look for
     * @param unitsType the temperature units (1 for Fahrenheit)
     * @return the found or default setpoint
     */
    public static double getSetpoint(List<ThermostatScheduleTransitionItem> transitionsList, int mode, int unitsType) {

        // The first matching transition in list order wins.
        double setpointConverted = 0;
        for (ThermostatScheduleTransitionItem transition : transitionsList) {
            if (transition.getSetpointType() == mode) {
                return transition.getSetpointConvertedDecimal();
            }
        }
        // unitsType 1 is Fahrenheit; any other value uses the Celsius defaults.
        if (unitsType == 1) {
            switch (mode) {
                case 1:
                    // Mode 1 gives 64, mode 2 gives 72, and every other mode gives 68.
                    setpointConverted = 64;
                    break;
                case 2:
                    setpointConverted = 72;
                    break;
                default:
                    setpointConverted = 68;
                    break;
            }
        } else {
            switch (mode) {
                case 1:
                    // Mode 1 gives 17, mode 2 gives 22, and every other mode gives 20.
                    setpointConverted = 17;
                    break;
                case 2:
                    setpointConverted = 22;
                    break;
                default:
                    setpointConverted = 20;
                    break;
            }
        }


        return setpointConverted;
    }
}
