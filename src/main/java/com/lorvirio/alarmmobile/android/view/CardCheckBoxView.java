/*
 * Wraps one overlay check box inflated from card_overlay_check_box, filling its parent with 5 dp
 * start and end margins. After construction, update sets its label, checked state and change
 * listener.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;

/**
 * Used by {@link CardOverlay} to represent a CheckBox on the overlay.
 */
public class CardCheckBoxView extends LinearLayout {

    /**
     * Looked up once in init; update relies on the constructor having set it.
     */
    private CheckBox mCheckBox;

    public CardCheckBoxView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Creates components of the CheckBox.
     */
    private void init(Context context) {
        View view = inflate(context, R.layout.card_overlay_check_box, this);
        mCheckBox = (CheckBox) view.findViewById(R.id.overlay_checkbox);
        setLayoutParameters();
    }

    /**
     * Sets the CheckBox text, checked state and change listener.
     */
    public void update(String text, boolean isChecked, CompoundButton.OnCheckedChangeListener checkedChangedListener) {
        mCheckBox.setText(text);
        // The checked state is set before the listener is attached, so the initial state does not
        // call the new listener. On a repeat update, the previously attached listener still sees
        // this change.
        mCheckBox.setChecked(isChecked);
        mCheckBox.setOnCheckedChangeListener(checkedChangedListener);
    }

    private void setLayoutParameters() {
        LayoutParams parameters = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // All margins are cleared first; then only start and end are set, and they follow the
        // layout direction.
        parameters.setMargins(0, 0, 0, 0);
        parameters.setMarginStart(ScreenUtils.dpToPixels(5f));
        parameters.setMarginEnd(ScreenUtils.dpToPixels(5f));
        setLayoutParams(parameters);

        setOrientation(VERTICAL);
    }
}
