/*
 * Three-button helper for the security arming card. Indices 0, 1 and 2 of every array match
 * disarm, arm stay and arm away, the same order as the button ids in SecurityViewHolder.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.net.R;

public class SecurityAdapterHelper extends ScenesEditDeviceAdapterHelper {
    @Override
    public int[] getButtonBackgroundOnResourceIds() {
        return new int[] {
                R.drawable.background_locks_button_left_highlighted,
                R.drawable.background_security_button_middle_highlighted,
                R.drawable.background_locks_button_right_highlighted,
        };
    }

    @Override
    public int[] getButtonBackgroundOffResourceIds() {
        return new int[] {
                R.drawable.background_button_left,
                R.drawable.background_button_center,
                R.drawable.background_button_right,
        };
    }

    @Override
    public int[] getButtonColors() {
        return new int[] {
                R.color.system_disarmed,
                R.color.system_armed_stay,
                R.color.system_armed_away
        };
    }

    @Override
    public int[] getButtonDeviceStates() {
        // The states come from ArmingStateEnum values instead of literals, so they follow that
        // enum. Each array here must keep three entries in this order.
        return new int[] {
                ArmingStateEnum.DISARM.getValue(),
                ArmingStateEnum.ARM_STAY.getValue(),
                ArmingStateEnum.ARM_AWAY.getValue()
        };
    }
}
