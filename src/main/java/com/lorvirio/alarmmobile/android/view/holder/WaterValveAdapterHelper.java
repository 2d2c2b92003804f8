/*
 * Water-valve variant of the two-button helper. It keeps the inherited states 3 and 2 and the
 * plain backgrounds, and replaces the highlighted backgrounds and colours at indices 0 and 1 with
 * open and closed versions.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import com.lorvirio.alarmmobile.android.net.R;

public class WaterValveAdapterHelper extends CommonAdapterHelper {
    @Override
    public int[] getButtonBackgroundOnResourceIds() {
        return new int[] {
                R.drawable.background_water_valve_button_left_highlighted,
                R.drawable.background_water_valve_button_right_highlighted,
        };
    }

    @Override
    public int[] getButtonColors() {
        return new int[] {
                R.color.water_valve_open,
                R.color.water_valve_closed
        };
    }
}
