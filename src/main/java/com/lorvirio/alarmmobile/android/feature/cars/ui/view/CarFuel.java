/*
 * Maps a fuel percentage onto an eight-part gauge and picks the text for a part count.
 * getFilledParts rounds the level to the nearest eighth, and getFuelLevelText turns that count
 * into empty, full or a reduced fraction of the tank.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;

class CarFuel
{
    int getFilledParts(int fuelLevel)
    {
        int icons = getMaxFuelParts();
        int gaugeMin = 0;
        int gaugeMax = 100;
        // With 8 parts over 0..100, each bucket is 100 / 8 = 12 in integer division.
        int bucketWitdh = (gaugeMax - gaugeMin) / icons;
        int filledParts;

        if (fuelLevel < gaugeMin)
        {
            filledParts = 0;
        }
        else if (fuelLevel > gaugeMax)
        {
            filledParts = icons;
        }
        else
        {
            // Shift by half a bucket so the level rounds to the nearest part
            filledParts = (int) (((float) fuelLevel + gaugeMin + ((float) bucketWitdh / 2)) * icons / gaugeMax);
        }

        // Example: a level of 50 gives (50 + 0 + 6) * 8 / 100 = 4.48, truncated to 4; 100 gives
        // 8.48, so 8; 5 gives 0.88, so 0.
        return filledParts;
    }

    String getFuelLevelText(Context context, int filledParts)
    {
        String fuelLevelText;
        // Even counts are reduced, so 2 and 6 show as 1 and 3 out of 4, and 4 shows as 1 out of 2;
        // counts outside 0..8 get an empty string.
        switch (filledParts)
        {
            case 0:
                fuelLevelText = context.getString(R.string.car_fuel_low_tank);
                break;
            case 1:
            case 3:
            case 5:
            case 7:
                fuelLevelText = String.format(context.getString(R.string.car_fuel_tank_increments), filledParts, getMaxFuelParts());
                break;
            case 2:
            case 6:
                fuelLevelText = String.format(context.getString(R.string.car_fuel_tank_increments), filledParts / 2, getMaxFuelParts() / 2);
                break;
            case 4:
                fuelLevelText = String.format(context.getString(R.string.car_fuel_tank_increments), 1, getMaxFuelParts() / 4);
                break;
            case 8:
                fuelLevelText = context.getString(R.string.car_fuel_full_tank);
                break;
            default:
                fuelLevelText = "";
                break;
        }
        return fuelLevelText;
    }

    int getMaxFuelParts()
    {
        return 8;
    }
}
