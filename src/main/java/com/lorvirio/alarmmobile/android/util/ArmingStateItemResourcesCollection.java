/*
 * Builds the table that maps each arming state value to its display resources: two drawables, a
 * color and a label. Colors and strings are resolved once, at construction, from the given
 * context, so the table holds fixed values. Any key outside the five states falls back to the
 * UNKNOWN entry, which has the gray color and the unknown label.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.net.R;

public class ArmingStateItemResourcesCollection extends BaseResourcesCollection {

    public ArmingStateItemResourcesCollection(Context context) {
        // A capacity of 5 matches the five entries put below.
        super(5);
        putResTuple(ArmingStateEnum.ARM_AWAY.getValue(),
                new ResTuple(R.drawable.icn_system_armed_away,
                        R.drawable.icn_system_armed_away_hd,
                        context.getResources().getColor(R.color.system_armed_away),
                        context.getString(R.string.armed_away)));

        putResTuple(ArmingStateEnum.ARM_STAY.getValue(),
                new ResTuple(R.drawable.icn_system_armed_stay,
                        R.drawable.icn_system_armed_stay_hd,
                        context.getResources().getColor(R.color.system_armed_stay),
                        context.getString(R.string.armed_stay)));

        putResTuple(ArmingStateEnum.ARM_NIGHT.getValue(),
                new ResTuple(R.drawable.icn_system_armed_night,
                        R.drawable.icn_system_armed_night_hd,
                        context.getResources().getColor(R.color.system_armed_night),
                        context.getString(R.string.armed_night)));

        putResTuple(ArmingStateEnum.DISARM.getValue(),
                new ResTuple(R.drawable.icn_system_disarmed,
                        R.drawable.icn_system_disarmed_hd,
                        context.getResources().getColor(R.color.system_disarmed),
                        context.getString(R.string.disarmed)));

        putResTuple(ArmingStateEnum.UNKNOWN.getValue(),
                new ResTuple(R.drawable.icn_system_unknown,
                R.drawable.icn_system_unknown_hd,
                context.getResources().getColor(R.color.button_gray),
                context.getString(R.string.unknown)));

    }

    /**
     * Overrides the base default of 0, so lookups of unrecognized values return the unknown entry.
     */
    @Override
    protected int getDefaultResTupleKey() {
        return ArmingStateEnum.UNKNOWN.getValue();
    }
}
