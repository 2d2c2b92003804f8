package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.net.R;

/**
 * Row naming one audio zone next to a speaker glyph.
 */
public class AudioZoneViewItem extends LinearLayout
{
    public AudioZoneViewItem(Context context, AudioZoneItem zone)
    {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        ImageView glyph = new ImageView(context);
        glyph.setImageResource(R.drawable.icn_sound);
        addView(glyph);

        TextView name = new TextView(context);
        name.setPadding(padding, 0, 0, 0);
        name.setText(zone.getName());
        addView(name);
    }
}
