/*
 * Fills a three-slot resource collection for the arming buttons, with one ButtonResTuple per
 * state: slot 0 is disarmed, slot 1 is armed stay and slot 2 is armed away. Each tuple pairs a
 * normal and an HD icon with a color and a label that are read through the given Context.
 */
package com.lorvirio.alarmmobile.android.feature.security.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.ButtonResTuple;

public class ArmingButtonResourcesCollection extends BaseResourcesCollection {

    public ArmingButtonResourcesCollection(Context context) {
        // The size 3 matches the three putResTuple calls at indexes 0 to 2, and each tuple's last
        // argument repeats its slot index.
        super(3);
        putResTuple(0, new ButtonResTuple(R.drawable.icn_system_disarmed, R.drawable.icn_system_disarmed_hd,
                context.getResources().getColor(R.color.system_disarmed), context.getResources().getString(R.string.arming_button_disarm), 0));
        putResTuple(1, new ButtonResTuple(R.drawable.icn_system_armed_stay, R.drawable.icn_system_armed_stay_hd,
                context.getResources().getColor(R.color.system_armed_stay), context.getResources().getString(R.string.arming_button_arm_stay), 1));
        putResTuple(2, new ButtonResTuple(R.drawable.icn_system_armed_away, R.drawable.icn_system_armed_away_hd,
                context.getResources().getColor(R.color.system_armed_away), context.getResources().getString(R.string.arming_button_arm_away), 2));
    }
}
