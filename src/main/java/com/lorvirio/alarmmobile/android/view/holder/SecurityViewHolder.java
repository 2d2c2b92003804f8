/*
 * Holder for the security scene card. The base inflates the arming layout and collects the disarm,
 * arm stay and arm away buttons. This constructor then finds four arming-option rows, hides them,
 * and indexes each row, its checkbox and its title text by ArmingOptionEnum in three maps. Callers
 * reach an option's views through those maps, for example
 * mmCheckBoxes.get(ArmingOptionEnum.BYPASS).
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.HashMap;

public class SecurityViewHolder extends ScenesViewHolder {
    /**
     * Field initialisers run after super() returns, so these maps are empty during the base
     * constructor and are filled by the body below; an option with no entry yields null from
     * get().
     */
    public HashMap<ArmingOptionEnum, LinearLayout> mmRows = new HashMap<>();
    public HashMap<ArmingOptionEnum, CheckBox> mmCheckBoxes = new HashMap<>();
    public HashMap<ArmingOptionEnum, TextView> mmTextViews = new HashMap<>();

    public SecurityViewHolder(LinearLayout itemView) {
        super(itemView);

        // All four rows use the same inner ids, so their checkbox and title must be found from
        // within each row, not from itemView.
        LinearLayout silentArming = (LinearLayout) itemView.findViewById(R.id.silent_arming);
        LinearLayout noEntryDelay = (LinearLayout) itemView.findViewById(R.id.no_entry_delay);
        LinearLayout bypass = (LinearLayout) itemView.findViewById(R.id.bypass);
        LinearLayout nightArming = (LinearLayout) itemView.findViewById(R.id.night_arming);

        // All four option rows start GONE and take no space until their visibility is changed
        // through mmRows.
        silentArming.setVisibility(View.GONE);
        noEntryDelay.setVisibility(View.GONE);
        bypass.setVisibility(View.GONE);
        nightArming.setVisibility(View.GONE);

        mmRows.put(ArmingOptionEnum.SILENT_ARMING, silentArming);
        mmRows.put(ArmingOptionEnum.NO_ENTRY_DELAY, noEntryDelay);
        mmRows.put(ArmingOptionEnum.BYPASS, bypass);
        mmRows.put(ArmingOptionEnum.NIGHT_ARMING, nightArming);

        // If a row has no view with id control, null is stored; a view of another type throws
        // ClassCastException.
        mmCheckBoxes.put(ArmingOptionEnum.SILENT_ARMING,
                (CheckBox)silentArming.findViewById(R.id.control));
        mmCheckBoxes.put(ArmingOptionEnum.NO_ENTRY_DELAY,
                (CheckBox)noEntryDelay.findViewById(R.id.control));
        mmCheckBoxes.put(ArmingOptionEnum.BYPASS,
                (CheckBox)bypass.findViewById(R.id.control));
        mmCheckBoxes.put(ArmingOptionEnum.NIGHT_ARMING,
                (CheckBox)nightArming.findViewById(R.id.control));

        // The title uses the support design library's id. Each row is found again from itemView by
        // the same id as above, which gives the same row.
        final TextView silentArmingTextView =
                (TextView)itemView.findViewById(R.id.silent_arming)
                        .findViewById(android.support.design.R.id.title);
        final TextView noEntryDelayTextView =
                (TextView)itemView.findViewById(R.id.no_entry_delay)
                        .findViewById(android.support.design.R.id.title);
        final TextView bypassTextView =
                (TextView)itemView.findViewById(R.id.bypass)
                        .findViewById(android.support.design.R.id.title);
        final TextView nightArmingTextView =
                (TextView)itemView.findViewById(R.id.night_arming)
                        .findViewById(android.support.design.R.id.title);
        // Labels are set from string resources once, when the holder is created.
        silentArmingTextView.setText(R.string.scenes_silent_arming);
        noEntryDelayTextView.setText(R.string.scenes_no_entry_delay);
        bypassTextView.setText(R.string.scenes_bypass);
        nightArmingTextView.setText(R.string.scenes_night_arming);

        mmTextViews.put(ArmingOptionEnum.SILENT_ARMING, silentArmingTextView);
        mmTextViews.put(ArmingOptionEnum.NO_ENTRY_DELAY, noEntryDelayTextView);
        mmTextViews.put(ArmingOptionEnum.BYPASS, bypassTextView);
        mmTextViews.put(ArmingOptionEnum.NIGHT_ARMING, nightArmingTextView);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.scenes_edit_security_layout;
    }

    @Override
    protected int getInflateId() {
        return R.id.arming_buttons_layout;
    }

    @Override
    protected int[] getButtonResourceIds() {
        return new int[] {
                R.id.arming_disarm_button,
                R.id.arming_arm_stay_button,
                R.id.arming_arm_away_button
        };
    }

    @Override
    protected int[] getButtonGlyphResourceIds() {
        return new int[] {
          R.id.arming_disarm_button_glyph,
          R.id.arming_arm_stay_button_glyph,
          R.id.arming_arm_away_button_glyph
        };
    }

    @Override
    protected int[] getButtonTextResourceIds() {
        return new int[] {
                R.id.arming_button_disarm_text,
                R.id.arming_button_arm_stay_text,
                R.id.arming_button_arm_away_text
        };
    }
}
