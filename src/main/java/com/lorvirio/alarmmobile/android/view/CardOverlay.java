/*
 * Draws an overlay over a card whose title, check boxes, buttons and malfunction warning all come
 * from a CardOverlayAdapter. setCardOverlayAdapter must be called before update, since every
 * update step reads the adapter. update rebuilds the title and check boxes, reuses or rebuilds the
 * button views, and then sets visibility. A malfunction shows the warning glyph and text in place
 * of the title, buttons and check boxes. Clicks on the title button, buttons and check boxes go
 * back to the adapter with their position. show and hide run expand and collapse animations on the
 * whole overlay.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.animation.CardExpandAnimation;
import com.lorvirio.alarmmobile.android.animation.CollapseAnimation;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.ArrayList;

/**
 * A card overlay shows a title, check boxes and buttons over a card, or a warning when the device malfunctions.
 * Its content comes from a {@link CardOverlayAdapter}.
 */
public class CardOverlay extends LinearLayout {

    private TextView mTitle;
    private TextView mWarningText;

    private ImageView mWarningImage;
    private ImageView mTitleButton;

    private LinearLayout mButtonHolder;
    private LinearLayout mCheckBoxHolder;

    /**
     * Source of all content and target of all clicks. Replacing it has no visible effect until the
     * next update.
     */
    private CardOverlayAdapter mCardOverlayAdapter;

    /**
     * Context from the constructor, used to create the check box and button views.
     */
    private Context mContext;

    public CardOverlay(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the overlay, sets its layout properties and looks up its views.
     */
    private void init(Context context) {
        View view = inflate(context, R.layout.card_overlay, this);

        // FrameLayout parameters suit a FrameLayout parent; the overlay fills that parent and is
        // anchored to its bottom.
        FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        parameters.gravity = Gravity.BOTTOM;
        setLayoutParams(parameters);
        setBackgroundColor(getResources().getColor(R.color.overlay_background));
        // Being clickable, the overlay consumes touches so they do not reach the card beneath it.
        setClickable(true);
        setOrientation(LinearLayout.VERTICAL);

        mTitle = (TextView) view.findViewById(R.id.overlay_title_text);
        mTitleButton = (ImageView) view.findViewById(R.id.overlay_title_button);

        mButtonHolder = (LinearLayout) view.findViewById(R.id.button_holder_layout);
        mCheckBoxHolder = (LinearLayout) view.findViewById(R.id.check_box_holder_layout);

        mWarningImage = (ImageView) view.findViewById(R.id.warning_message_glyph);
        mWarningText = (TextView) view.findViewById(R.id.warning_message);

        mContext = context;
    }

    public void update() {
        updateTitle();
        updateCheckBoxes();
        updateButtons();
        // Must run last, because it overrides the visibility set earlier and reads the check box
        // count that updateCheckBoxes just produced.
        updateWarnings();
    }

    private void updateTitle() {
        mTitle.setText(mCardOverlayAdapter.getTitleText());
        // A new listener replaces the previous one on each update.
        mTitleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mCardOverlayAdapter.buttonTitleClicked();
            }
        });
    }

    private void updateCheckBoxes() {
        // Check box views are always discarded and rebuilt, unlike buttons.
        if (mCheckBoxHolder.getChildCount() > 0) {
            mCheckBoxHolder.removeAllViews();
        }
        if (mCardOverlayAdapter.getCardCheckBoxes() == null || mCardOverlayAdapter.getCardCheckBoxes().size() == 0) {
            mCheckBoxHolder.setVisibility(GONE);
        } else {
            ArrayList<CardOverlayAdapter.CardCheckBox> cardCheckBoxes = mCardOverlayAdapter.getCardCheckBoxes();

            for (int i = 0; i < cardCheckBoxes.size(); i++) {
                // A final copy of the index is captured so each listener reports its own position.
                final int position = i;
                CardOverlayAdapter.CardCheckBox currentCheckBox = cardCheckBoxes.get(i);
                CardCheckBoxView cardCheckBox = new CardCheckBoxView(mContext);

                CompoundButton.OnCheckedChangeListener checkedChangedListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // b is the new checked state of the box at this position.
                        mCardOverlayAdapter.checkBoxAtPositionChecked(position, b);
                    }
                };
                cardCheckBox.update(currentCheckBox.getCheckBoxText(), currentCheckBox.isChecked(), checkedChangedListener);
                mCheckBoxHolder.addView(cardCheckBox);
            }
        }
    }

    public void updateButtons() {
        final ArrayList<CardOverlayAdapter.CardButton> buttons = mCardOverlayAdapter.getCardButtons();

        // When the count is unchanged, the existing views are updated in place and keep the click
        // listeners bound at creation, which send the same positions. For example, one button and
        // one child means that view is simply refreshed, while two buttons and one child means
        // everything is rebuilt.
        if (mButtonHolder.getChildCount() == buttons.size()) {

            for (int i = 0; i < mButtonHolder.getChildCount(); i++) {

                CardOverlayAdapter.CardButton button = buttons.get(i);
                CardButtonView buttonView = (CardButtonView) mButtonHolder.getChildAt(i);
                buttonView.update(button);
            }
        } else {
            // A different count discards all button views and recreates them with fresh position
            // listeners.
            mButtonHolder.removeAllViews();

            for (int i = 0; i < buttons.size(); i++) {
                final int position = i;
                CardOverlayAdapter.CardButton button = buttons.get(i);
                CardButtonView cardButtonView = new CardButtonView(mContext);
                cardButtonView.update(button);
                cardButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCardOverlayAdapter.buttonAtPositionClicked(position);
                    }
                });
                mButtonHolder.addView(cardButtonView);
            }
        }
    }

    private void updateWarnings() {
        if (mCardOverlayAdapter.isDeviceInMalfunction()) {
            mWarningImage.setVisibility(VISIBLE);
            mWarningText.setVisibility(VISIBLE);

            // A null warning text from the adapter is shown as an empty string.
            mWarningText.setText(mCardOverlayAdapter.deviceMalfunctionText() == null ? "" : mCardOverlayAdapter.deviceMalfunctionText());

            mCheckBoxHolder.setVisibility(GONE);
            mButtonHolder.setVisibility(GONE);
            mTitle.setVisibility(GONE);
        } else {
            mWarningImage.setVisibility(GONE);
            mWarningText.setVisibility(GONE);

            // The holder is shown only if updateCheckBoxes added at least one check box.
            mCheckBoxHolder.setVisibility(mCheckBoxHolder.getChildCount() > 0 ? VISIBLE : GONE);
            mButtonHolder.setVisibility(VISIBLE);
            mTitle.setVisibility(VISIBLE);
        }
    }

    /**
     * Assigns a {@link CardOverlayAdapter} to the CardOverlay.
     */
    public void setCardOverlayAdapter(CardOverlayAdapter cardOverlayAdapter) {
        // Only stores the adapter; call update afterwards to show its content.
        mCardOverlayAdapter = cardOverlayAdapter;
    }

    /**
     * Expands the overlay with an animation.
     */
    public void show() {
        startAnimation(new CardExpandAnimation(this, 1.5f));
    }

    /**
     * Collapses the overlay with an animation.
     */
    public void hide() {
        startAnimation(new CollapseAnimation(this, 1.5f));
    }
}
