/*
 * Shared static helpers for the cars feature. They format dates, times, distances, speeds, fuel
 * use and efficiency into display strings, and map alert and trouble ids to icon resources. They
 * also read marker and route dimensions, trim durations, and collect cars or issues from a list of
 * cars. Unit-dependent strings pick the miles resource when distanceUnits is 0 and the kilometre
 * resource for any other value, and missing or meaningless numbers are detected through
 * isUnknownInfo.
 */
package com.lorvirio.alarmmobile.android.feature.cars.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarUtils {

    public static String getCarEngineDateFormatted(final Context context, final long timeStampLocal) {
        // Timestamps from today show only the time. Any other day shows an abbreviated month and
        // day without the year, a comma, then the time, following the device's 24-hour setting.
        return DateUtils.isToday(timeStampLocal) ? StringUtils.getTimeFormatted(timeStampLocal, false, StringUtils.is24HourFormat(context)) :
                StringUtils.getDateFormatted(context, timeStampLocal, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH) + ", " +
                        StringUtils.getTimeFormatted(timeStampLocal, false, StringUtils.is24HourFormat(context));
    }

    public static String getCarTripDateFormatted(final Context context, final long timeStampLocal) {
        int flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH;
        return StringUtils.getDateFormatted(context, timeStampLocal, flags);
    }

    public static String getCarTripDateFormattedForTripsList(final Context context, final long timeStampLocal) {
        // Uses a numeric date without the year, unlike the trip header format above, which shows
        // the year and an abbreviated month.
        int flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_NUMERIC_DATE;
        return StringUtils.getDateFormatted(context, timeStampLocal, flags);
    }

    public static String getCarTripDetailsDateFormatted(final Context context, final Date dateUTC) {
        return StringUtils.getDateFormat(context, dateUTC.getTime());
    }

    public static String getCarTripTimeFormatted(final Context context, final Date dateUTC) {
        return StringUtils.getTimeFormatted(dateUTC.getTime(), false, StringUtils.is24HourFormat(context));
    }

    public static String getCarTroubleConditionsTimeFormatted(final Context context, final Date dateUTC) {
        return StringUtils.getTimeFormatted(dateUTC.getTime(), false, StringUtils.is24HourFormat(context));
    }

    public static String getCarTroubleDetailDateAndTimeFormatted(final Context context, final Date dateUTC) {
        // Joins a numeric date with year to the time using a spaced dash.
        return StringUtils.getDateFormatted(context, dateUTC.getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE)
                + " - " + StringUtils.getTimeFormatted(dateUTC.getTime(), false, StringUtils.is24HourFormat(context));
    }

    public static String getCarEfficiency(Context context, Double mileage, int distanceUnits) {
        // An unknown mileage yields the unknown-info string instead of a formatted value;
        // otherwise the number itself is passed as the format argument.
        return isUnknownInfo(mileage)
                ? context.getString(R.string.car_unknown_trip_info)
                : context.getString(distanceUnits == 0
                ? R.string.car_efficiency_in_miles
                : R.string.car_efficiency_in_kilometres,
                mileage);

    }

    public static String getCarFuelUsed(Context context, Double fuelUsed, int distanceUnits) {
        return isUnknownInfo(fuelUsed)
                ? context.getString(R.string.car_unknown_trip_info)
                : context.getString(distanceUnits == 0
                ? R.string.car_fuel_used_in_miles
                : R.string.car_fuel_used_in_kilometers,
                fuelUsed);

    }

    public static String getCarTripDistance(Context context, Double distance, int distanceUnits) {
        // Unlike efficiency and fuel used, an unknown distance is formatted as 0 with its unit
        // rather than replaced by the unknown string.
        return context.getString(
                distanceUnits == 0
                        ? R.string.car_distance_in_miles
                        : R.string.car_distance_in_kilometres,
                isUnknownInfo(distance) ? 0 : distance);
    }

    public static String getCarMaxSpeed(Context context, double maxSpeed, int distanceUnits) {
        // Speed is rounded to a whole number before formatting, so 64.5 becomes 65 and 64.4
        // becomes 64.
        return context.getString(
                distanceUnits == 0
                        ? R.string.car_max_speed_in_miles
                        : R.string.car_max_speed_in_kilometers,
                Math.round(maxSpeed));
    }

    public static boolean isUnknownInfo(Double value) {
        // Zero counts as unknown along with null, NaN and infinity, so a genuine zero reading is
        // treated the same as missing data.
        return value == null || value == 0 || value.isNaN() || value.isInfinite();
    }

    /**
     * Alert ids that are not listed fall back to the generic warning icon; grouped ids share one
     * icon.
     */
    public static int getAlertIcon(int alertTypeId) {
        int resId;

        switch (alertTypeId) {
            case 137:
                resId = R.drawable.icn_car_lowfuel;
                break;

            case 142:
            case 143:
                resId = R.drawable.icn_car_lowbattery;
                break;

            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
                resId = R.drawable.icn_car_checkengine;
                break;

            case 149:
                resId = R.drawable.icn_car_speed;
                break;

            case 150:
                resId = R.drawable.icn_car_acceleration;
                break;

            case 151:
                resId = R.drawable.icn_car_hardbrake;
                break;

            default:
                resId = R.drawable.icn_warning;
                break;
        }

        return resId;
    }

    /**
     * Trouble ids that are not listed fall back to the generic car icon.
     */
    public static int getTroubleConditionIcon(int troubleID) {
        int resId;

        switch (troubleID) {

            case 42:
                resId = R.drawable.icn_car_checkengine;
                break;

            case 15:
                resId = R.drawable.icn_car_lowbattery;
                break;

            case 43:
                resId = R.drawable.icn_car_unauthorized;
                break;

            default:
                resId = R.drawable.icn_car;
                break;
        }

        return resId;
    }

    public static int getNavigationMarkerSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.car_navigation_marker_size);
    }

    public static int getLocationMarkerSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.car_location_marker_size);
    }

    public static int getDefaultMarkerSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.car_default_marker_size);
    }

    public static float getStrokeForRoute(Context context) {
        // The integer pixel size is returned widened to float.
        return context.getResources().getDimensionPixelSize(R.dimen.car_stroke_for_route);
    }

    /**
     * Rebuilds the value from the whole hours and the rounded minutes that AlarmDateUtils derives
     * from it, so only hours and minutes survive in the returned milliseconds.
     */
    public static long getTrimmedDuration(long durationMillis) {
        long roundedMinutes = AlarmDateUtils.getRoundedMinutesBetween(durationMillis);
        long hours = AlarmDateUtils.getDiffHoursBetween(durationMillis);

        durationMillis = AlarmDateUtils.fromHoursToMilliseconds(hours)
                + AlarmDateUtils.fromMinutesToMilliseconds(roundedMinutes);

        return durationMillis;
    }

    /**
     * Returns trimmed duration between two dates in milliseconds
     *
     * @param startDateUtc start UTC date to calculate duration
     * @param endDateUtc   finish UTC date to calculate duration
     * @return duration in milliseconds
     */
    public static long getTrimmedDuration(Date startDateUtc, Date endDateUtc) {
        // Each instant is trimmed on its own before subtracting, so the result is the distance
        // between the trimmed start and end rather than a trim of the raw difference.
        return getTrimmedDuration(endDateUtc.getTime()) - getTrimmedDuration(startDateUtc.getTime());
    }

    public static List<CarIssueItem> getTroubleConditionsForAllCars(List<CarItem> carItems) {
        // Flattens the issues of every car in input order; cars with a null list are skipped,
        // duplicates are kept, and an empty input gives an empty list.
        List<CarIssueItem> mCarIssueItems = new ArrayList<>();
        for (CarItem carItem : carItems) {
            if (carItem.getIssuesList() != null) {
                mCarIssueItems.addAll(carItem.getIssuesList());
            }
        }

        return mCarIssueItems;
    }

    public static List<CarItem> getCarsWithTroubleConditions(List<CarItem> carItems) {
        List<CarItem> mCarItems = new ArrayList<>();
        for (CarItem carItem : carItems) {
            // Keeps cars whose issue list is non-null and non-empty, in input order; the same
            // CarItem instances are returned, not copies.
            if (carItem.getIssuesList() != null && !carItem.getIssuesList().isEmpty()) {
                mCarItems.add(carItem);
            }
        }

        return mCarItems;
    }

}
