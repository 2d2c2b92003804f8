/*
 * Maps light device states to the icons, tint color and label used to draw a light, filling the
 * shared collection once in the constructor.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.ResTuple;

public class LightItemResourcesCollection extends BaseResourcesCollection {

    /**
     * Colors and strings are read from the given context here, so each tuple holds resolved values
     * rather than ids for them; only keys 0, 2 and 3 are filled, so key 1 has no entry.
     */
    public LightItemResourcesCollection(Context context) {
        super(3);
        // off state
        putResTuple(2, new ResTuple(R.drawable.icn_light_off,
                R.drawable.icn_light_off_hd, context.getResources().getColor(R.color.lights_off),
                context.getString(R.string.lights_off_single_button)));

        // on state
        putResTuple(3, new ResTuple(R.drawable.icn_light_on, R.drawable.icn_light_on_hd,
                context.getResources().getColor(R.color.lights_on), context.getString(R.string.lights_on_single_button)));

        // unknown state
        putResTuple(0, new ResTuple(R.drawable.icn_light_no_state,
                R.drawable.icn_light_unknown_status_hd, context.getResources().getColor(R.color.button_gray),
                context.getString(R.string.unknown)));
    }
}
