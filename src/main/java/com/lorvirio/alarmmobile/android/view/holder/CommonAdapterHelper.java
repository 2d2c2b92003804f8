/*
 * Supplies, for a two-button device card, each button's state value, highlighted and plain
 * backgrounds, and colour. Entries line up by index 0 and 1 across all four arrays.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import com.lorvirio.alarmmobile.android.net.R;

public class CommonAdapterHelper extends ScenesEditDeviceAdapterHelper {
    @Override
    public int[] getButtonDeviceStates() {
        // Index 0 carries state 3 and index 1 carries state 2; WaterValveAdapterHelper inherits
        // this pair unchanged.
        return new int[] {3, 2};
    }

    @Override
    public int[] getButtonBackgroundOnResourceIds() {
        return new int[] {
                R.drawable.background_locks_button_left_highlighted,
                R.drawable.background_locks_button_right_highlighted,
        };
    }

    @Override
    public int[] getButtonBackgroundOffResourceIds() {
        return new int[] {
                R.drawable.background_button_left,
                R.drawable.background_button_right,
        };
    }

    @Override
    public int[] getButtonColors() {
        return new int[] {
                R.color.lock_unlocked,
                R.color.lock_locked
        };
    }
}
