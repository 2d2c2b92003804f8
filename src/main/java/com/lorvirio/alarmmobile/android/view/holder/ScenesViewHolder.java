/*
 * Base holder for a scene-edit device card. It finds the shared header and device-name views and
 * fills a ViewStub with a layout the subclass chooses. It then builds parallel arrays of button,
 * glyph and text views from id arrays the subclass supplies. The abstract getters are called from
 * this constructor before any subclass field is initialised.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;

public abstract class ScenesViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout mmHeader;
    public TextView mmDeviceName;
    public ViewStub mmContentStub;
    public View mmContentLayout;

    public View[] mmButtons;
    public ImageView[] mmButtonGlyphs;
    public TextView[] mmButtonTexts;

    public ScenesViewHolder(LinearLayout itemView) {
        super(itemView);

        mmHeader = (LinearLayout) itemView.findViewById(R.id
                .scenes_card_header_background_layout);
        mmDeviceName = (TextView) itemView.findViewById(R.id.scenes_card_text);
        mmContentStub = (ViewStub) itemView.findViewById(R.id.scenes_content_stub);

        // The layout and inflated id must be set before inflate(). A ViewStub inflates only once,
        // and the inflated root replaces the stub and takes the id from getInflateId().
        mmContentStub.setLayoutResource(getLayoutResource());
        mmContentStub.setInflatedId(getInflateId());
        mmContentStub.inflate();

        // Looked up by the inflated id, so this is the root of the newly inflated content.
        mmContentLayout = itemView.findViewById(getInflateId());

        int[] buttonIds = getButtonResourceIds();
        int[] buttonGlyphIds = getButtonGlyphResourceIds();
        int[] buttonTextIds = getButtonTextResourceIds();

        // An empty id array leaves the matching field null rather than an empty array; for
        // example, LightsViewHolder returns no text ids, so mmButtonTexts is null.
        if (buttonIds.length > 0) {
            mmButtons = new View[buttonIds.length];

            for (int i = 0; i < buttonIds.length; i++) {
                mmButtons[i] = itemView.findViewById(buttonIds[i]);
            }
        }

        if (buttonGlyphIds.length > 0) {
            mmButtonGlyphs = new ImageView[buttonGlyphIds.length];

            for (int i = 0; i < buttonGlyphIds.length; i++) {
                mmButtonGlyphs[i] = (ImageView) itemView.findViewById(buttonGlyphIds[i]);
            }
        }

        if (buttonTextIds.length > 0) {
            mmButtonTexts = new TextView[buttonTextIds.length];

            for (int i = 0; i < buttonTextIds.length; i++) {
                mmButtonTexts[i] = (TextView) itemView.findViewById(buttonTextIds[i]);
            }
        }
    }

    protected abstract int getLayoutResource();
    protected abstract int getInflateId();
    protected abstract int[] getButtonResourceIds();
    protected abstract int[] getButtonGlyphResourceIds();
    protected abstract int[] getButtonTextResourceIds();
}
