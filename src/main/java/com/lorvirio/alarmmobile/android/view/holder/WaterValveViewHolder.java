/*
 * Water-valve card holder: gives ScenesViewHolder the valve button layout to inflate and the ids
 * of the open and close buttons, glyphs and labels. Open is at index 0 and close at index 1, the
 * same order as the colours in WaterValveAdapterHelper.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.net.R;

public class WaterValveViewHolder extends ScenesViewHolder {
    public WaterValveViewHolder(LinearLayout itemView) {
        super(itemView);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.water_valve_buttons_layout;
    }

    @Override
    protected int getInflateId() {
        return R.id.water_valve_buttons_layout;
    }

    @Override
    protected int[] getButtonResourceIds() {
        return new int[] {R.id.open_button, R.id.close_button,};
    }

    @Override
    protected int[] getButtonGlyphResourceIds() {
        return new int[] {R.id.open_button_glyph, R.id.close_button_glyph};
    }

    @Override
    protected int[] getButtonTextResourceIds() {
        return new int[] {R.id.open_button_text, R.id.close_button_text};
    }
}
