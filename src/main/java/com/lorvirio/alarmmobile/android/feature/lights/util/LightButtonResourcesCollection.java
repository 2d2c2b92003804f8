/*
 * Builds the two button resource entries for a light from the given Context: key 1 gets the
 * light-off icons, colour and label, and key 0 gets the light-on ones. Colours and strings are
 * resolved once, when the object is constructed.
 */
package com.lorvirio.alarmmobile.android.feature.lights.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.ButtonResTuple;

public class LightButtonResourcesCollection extends BaseResourcesCollection {

  public LightButtonResourcesCollection(Context ctx) {

    super(2);

    putResTuple(
        1,
        new ButtonResTuple(
            R.drawable.icn_light_off,
            R.drawable.icn_light_off_hd,
            ctx.getResources().getColor(R.color.lights_off),
            ctx.getString(R.string.lights_off_single_button),
            0));

    putResTuple(
        0,
        new ButtonResTuple(
            R.drawable.icn_light_on,
            R.drawable.icn_light_on_hd,
            ctx.getResources().getColor(R.color.lights_on),
            ctx.getString(R.string.lights_on_single_button),
            2));
  }
}
