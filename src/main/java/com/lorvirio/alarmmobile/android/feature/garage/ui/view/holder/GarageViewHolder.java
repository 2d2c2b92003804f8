/*
 * Fits the shared scenes view holder to garage doors by supplying its layout, inflate target and
 * the view ids for two buttons.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.view.holder;

import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder;

public class GarageViewHolder extends ScenesViewHolder {
    public GarageViewHolder(LinearLayout actualView) {
        super(actualView);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.garage_buttons_layout;
    }

    @Override
    protected int getInflateId() {
        return R.id.garage_doors_buttons_layout;
    }

    /**
     * These three arrays run in parallel. Index 0 holds the open button's view, glyph and text ids
     * and index 1 holds the close button's, so their length and order must match.
     */
    @Override
    protected int[] getButtonResourceIds() {
        return new int[]{R.id.garage_doors_open_button, R.id.garage_doors_close_button};
    }

    @Override
    protected int[] getButtonGlyphResourceIds() {
        return new int[]{R.id.garage_doors_open_button_glyph, R.id.garage_doors_close_button_glyph};
    }

    @Override
    protected int[] getButtonTextResourceIds() {
        return new int[]{R.id.garage_doors_open_button_text, R.id.garage_doors_close_button_text};
    }
}
