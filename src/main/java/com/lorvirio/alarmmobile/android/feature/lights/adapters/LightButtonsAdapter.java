/*
 * Supplies the command buttons for lights. LightButtonResourcesCollection provides their
 * resources, and the ids 1 and 0 are handed to the base ButtonsAdapter. ButtonsAdapter receives
 * the view and the click listener and exposes the buttons through getButtons. enableDisableButtons
 * turns each button on or off from the current state and the user's control permission.
 */
package com.lorvirio.alarmmobile.android.feature.lights.adapters;

import android.content.Context;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.lights.util.LightButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

public class LightButtonsAdapter extends ButtonsAdapter {

    public LightButtonsAdapter(Context context, CommandButtonsView buttonsWidget, ButtonsAdapter.CommandButtonClickListener clickListener) {

		super(context, buttonsWidget, clickListener);
	}

    @Override
    protected BaseResourcesCollection getButtonResources(Context context) {
        return new LightButtonResourcesCollection(context);
    }

    @Override
	protected int[] getButtonIdsList() {
        return new int[]{1, 0};
	}

    @Override
    public void enableDisableButtons(int armState, boolean hasControlPermission) {

        // -1 means no button type matches the state, so every button is disabled
        int buttonToDisable = -1;

        // Only states 0, 2 and 3 each pick one button type to disable. For example, armState 2
        // sets buttonToDisable to 0, so with permission a button of type 0 turns off and buttons
        // of other types stay on.
        switch (armState) {
            case 0:
                buttonToDisable = 4;
                break;
            case 2:
                buttonToDisable = 0;
                break;
            case 3:
                buttonToDisable = 2;
                break;
            default:
                break;
        }

        for (CommandButton button : getButtons()) {
            // A button is enabled only when all three conditions hold: permission is held, the
            // state matched a case, and its type is not the chosen one. Without permission every
            // button is disabled, whatever the state.
            button.setEnabled(hasControlPermission && buttonToDisable != -1 && button
                    .getButtonType() != buttonToDisable);
        }
    }

}
