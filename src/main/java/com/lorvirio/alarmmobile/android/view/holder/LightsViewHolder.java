/*
 * Holder for a light row. ScenesViewHolder inflates the lights row layout into its stub and
 * collects the off and on buttons with their glyphs. This constructor then looks up the light's
 * glyph, glyph frame, colour badge, two name views, dimmer slider and dimmer label.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;

public class LightsViewHolder extends ScenesViewHolder {
    public ImageView mmLightGlyph;
    public View mmLightGlyphFrame;
    public View mmLightColorBadge;
    public TextView mmLightName;
    public TextView mmLightNameCenter;
    public SeekBar mmDimmer;
    public TextView mmDimmerLabel;

    /**
     * These lookups run after super() returns, so the row layout is already inflated into the
     * tree; any id missing from it leaves that field null.
     */
    public LightsViewHolder(LinearLayout itemView) {
        super(itemView);

        mmLightGlyph = (ImageView) itemView.findViewById(R.id.light_row_light_glyph);
        mmLightGlyphFrame = itemView.findViewById(R.id.light_row_light_glyph_frame);
        mmLightColorBadge = itemView.findViewById(R.id.light_row_light_color_badge);
        mmLightName = (TextView) itemView.findViewById(R.id.light_row_light_name);
        mmLightNameCenter = (TextView) itemView.findViewById(R.id.light_row_light_name_center);
        mmDimmer = (SeekBar) itemView.findViewById(R.id.light_row_light_dimmer);
        mmDimmerLabel = (TextView) itemView.findViewById(R.id.light_row_light_dimmer_label);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.lights_row;
    }

    @Override
    protected int getInflateId() {
        return R.id.light_options_linear_layout;
    }

    @Override
    protected int[] getButtonResourceIds() {
        return new int[] {R.id.light_row_light_off_button, R.id.light_row_light_on_button};
    }

    @Override
    protected int[] getButtonGlyphResourceIds() {
        return new int[] {
                R.id.light_row_light_off_button_glyph,
                R.id.light_row_light_on_button_glyph
        };
    }

    /**
     * With no text ids, ScenesViewHolder skips its text loop, so mmButtonTexts stays null for
     * lights and must not be indexed.
     */
    @Override
    protected int[] getButtonTextResourceIds() {
        return new int[0];
    }
}
