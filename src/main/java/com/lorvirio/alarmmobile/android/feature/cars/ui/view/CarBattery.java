/*
 * Turns a battery reading and a low-battery flag into display strings: either a formatted value or
 * an unknown-battery text, and an OK or low status text chosen by isBatteryVoltageOk.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;

class CarBattery
{

    String getBatteryValueText(Context context, Double batteryLevel)
    {
        if (batteryLevel != null)
        {
            return String.format(context.getString(R.string.cars_battery_value), batteryLevel);
        }
        else
        {
            return context.getString(R.string.car_unknown_battery_info);
        }
    }

    String getBatteryStatusText(Context context, boolean isBatteryVoltageOk)
    {
        if (isBatteryVoltageOk)
        {
            return context.getString(R.string.car_battery_ok);
        }
        else
        {
            return context.getString(R.string.car_battery_low);
        }
    }

    /**
     * A missing reading counts as not OK even when the low flag is false, so the status then reads
     * low.
     */
    boolean isBatteryVoltageOk(Double batteryLevel, boolean isBatteryLevelLow)
    {
        return  (batteryLevel != null ) && (!isBatteryLevelLow);
    }

}
