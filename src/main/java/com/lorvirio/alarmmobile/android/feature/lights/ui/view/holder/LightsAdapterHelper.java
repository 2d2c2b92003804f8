/*
 * Supplies the light-specific pressed and unpressed backgrounds, colors and device states that the
 * shared scene-editing adapter helper uses for its two buttons.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view.holder;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper;

public class LightsAdapterHelper extends ScenesEditDeviceAdapterHelper {

    @Override
    public int[] getButtonBackgroundOnResourceIds() {
        return new int[] {R.drawable.background_lights_off_button_pressed, R.drawable.background_lights_on_button_pressed};
    }

    @Override
    public int[] getButtonBackgroundOffResourceIds() {
        return new int[] {R.drawable.background_lights_off_button, R.drawable.background_lights_on_button};
    }

    @Override
    public int[] getButtonColors() {
        return new int[] {R.color.lights_off, R.color.lights_on};
    }

    /**
     * Keep this order in step with the other arrays, where index 0 holds the off resource and
     * index 1 the on resource, so state 2 pairs with off and 3 with on.
     */
    @Override
    public int[] getButtonDeviceStates() {
        // off state, on state
        return new int[] {2, 3};
    }
}
