/*
 * Lock card holder: names the lock button layout for the content stub and gives the ids of the
 * unlock and lock buttons, glyphs and labels, with unlock at index 0 and lock at index 1 of each
 * array.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.net.R;

public class LocksViewHolder extends ScenesViewHolder {
    public LocksViewHolder(LinearLayout itemView) {
        super(itemView);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.locks_buttons_layout;
    }

    @Override
    protected int getInflateId() {
        return R.id.locks_buttons_layout;
    }

    @Override
    protected int[] getButtonResourceIds() {
        return new int[]{R.id.unlock_button, R.id.lock_button};
    }

    @Override
    protected int[] getButtonGlyphResourceIds() {
        return new int[]{R.id.unlock_button_glyph, R.id.lock_button_glyph};
    }

    @Override
    protected int[] getButtonTextResourceIds() {
        return new int[]{R.id.unlock_button_text, R.id.lock_button_text};
    }
}
