/*
 * Lays out one overlay button as a glyph and a label inflated from card_overlay_button. After
 * construction, callers pass either a CardButton or explicit text, glyph resource, color and
 * enabled flag to update. update pushes these values into the child views, dims disabled buttons
 * to half opacity and reapplies margins, background, vertical orientation and horizontal
 * centering.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;

/**
 * Used by {@link CardOverlay} to represent a button on the overlay.
 */
public class CardButtonView extends LinearLayout {

    /**
     * Both child views are looked up once in init; every setter below relies on the constructor
     * having run it.
     */
    private TextView mButtonText;
    private ImageView mButtonImage;

    public CardButtonView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Creates components of the button.
     */
    private void init(Context context) {
        // Passing this as the root attaches the inflated layout to this view, so findViewById
        // searches the new children.
        View view = inflate(context, R.layout.card_overlay_button, this);
        mButtonText = (TextView) view.findViewById(R.id.button_text);
        mButtonImage = (ImageView) view.findViewById(R.id.button_glyph);
    }

    /**
     * Sets button properties to values in the {@link CardOverlayAdapter.CardButton} parameter.
     */
    public void update(CardOverlayAdapter.CardButton button) {
        // Maps the CardButton fields onto text, glyph resource, color and enabled flag, in that
        // order.
        update(button.getButtonText(), button.getButtonGlyphRes(), button.getButtonColor(), button.getButtonEnabled());
    }

    /**
     * Modifies the button's properties using the parameters.
     */
    public void update(final String text, final int image, final int color, final boolean isEnabled) {
        setButtonText(text);
        // One color is used for both the label text and the glyph tint.
        setButtonTextColor(color);
        setButtonImage(image);
        setButtonImageColor(color);

        // A disabled button stops taking clicks and is also drawn at alpha 0.5, so the state is
        // visible.
        setEnabled(isEnabled);
        setAlpha(isEnabled ? 1f : 0.5f);

        // Runs on every update and replaces any LayoutParams set on this view before.
        setLayoutParameters();
    }

    public void setButtonText(String buttonText) {
        mButtonText.setText(buttonText);
    }

    public void setButtonTextColor(int color) {
        mButtonText.setTextColor(color);
    }

    public void setButtonImage(int buttonImage) {
        mButtonImage.setImageResource(buttonImage);
    }

    public void setButtonImageColor(int color) {
        BrandingUtils.setImageViewTint(mButtonImage, color);
    }

    /**
     * Adjusts layout properties (margins, orientation, etc.)
     */
    private void setLayoutParameters() {
        LayoutParams parameters = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the bottom margin is set here, to 4 dp; the start and end margins follow the layout
        // direction.
        parameters.setMargins(0, 0, 0, ScreenUtils.dpToPixels(4f));
        parameters.setMarginStart(ScreenUtils.dpToPixels(5f));
        parameters.setMarginEnd(ScreenUtils.dpToPixels(5f));
        setLayoutParams(parameters);

        setBackground(getResources().getDrawable(R.drawable.background_button_single_no_outline));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
