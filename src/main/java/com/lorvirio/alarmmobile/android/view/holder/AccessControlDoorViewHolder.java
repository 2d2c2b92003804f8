/*
 * Scene-edit card holder for an access-control door. It gives ScenesViewHolder the door layout to
 * inflate into its content stub, plus the view ids of two buttons, unlock then lock, each with a
 * glyph and a text label.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.net.R;

public class AccessControlDoorViewHolder extends ScenesViewHolder {
    public AccessControlDoorViewHolder(LinearLayout itemView) {
        super(itemView);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.scenes_edit_access_control_doors_layout;
    }

    @Override
    protected int getInflateId() {
        return R.id.access_control_door_buttons_layout;
    }

    @Override
    protected int[] getButtonResourceIds() {
        // The order here sets the index order of mmButtons, mmButtonGlyphs and mmButtonTexts, so
        // unlock is index 0 and lock is index 1.
        return new int[] {R.id.reader_unlock_button, R.id.reader_lock_button, };
    }

    @Override
    protected int[] getButtonGlyphResourceIds() {
        return new int[] {R.id.reader_unlock_button_glyph, R.id.reader_lock_button_glyph};
    }

    @Override
    protected int[] getButtonTextResourceIds() {
        return new int[] {R.id.reader_unlock_button_text, R.id.reader_lock_button_text};
    }
}
