/*
 * Builds a two-slot table of garage button resources, reading colors and labels from the given
 * Context once, at construction.
 */
package com.lorvirio.alarmmobile.android.feature.garage.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.ButtonResTuple;

public class GarageButtonResourcesCollection extends BaseResourcesCollection {

    public GarageButtonResourcesCollection(Context context) {
        // The capacity of 2 matches slots 0 and 1, which are filled below.
        super(2);

        // Slot 0 holds the open icons, color and label, and slot 1 the closed ones. Their final
        // arguments differ (0 here, 2 below) and are passed through as given.
        putResTuple(0, new ButtonResTuple(
                R.drawable.icn_garage_open,
                R.drawable.icn_garage_open_hd,
                context.getResources().getColor(R.color.garage_open),
                context.getResources().getString(R.string.open),
                0
        ));

        putResTuple(1, new ButtonResTuple(
                R.drawable.icn_garage_closed,
                R.drawable.icn_garage_closed_hd,
                context.getResources().getColor(R.color.garage_closed),
                context.getResources().getString(R.string.close),
                2
        ));
    }
}
