/*
 * Supplies the card overlay for one garage door: the door name as title, at most one action button
 * chosen from a state number fixed at construction, and no check boxes or malfunction text.
 * getCardButtons and buttonAtPositionClicked both branch on that same stored state, so the button
 * shown and the state requested on click always come from one value. Clicks go to the listener
 * registered through setGarageDoorOverlayClickListener and are dropped until one is set.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.CardOverlay;
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter;

import java.util.ArrayList;

public class CardGarageDoorOverlayAdapter extends CardOverlayAdapter {

    private GarageDoorOverlayClickListener mListener;

    private String mGarageDoorName;
    private int mGarageDoorState;
    private int mGarageDeviceId;

    public CardGarageDoorOverlayAdapter(CardOverlay cardOverlay, Context context, String garageDoorName, int doorState, int mGarageDeviceId) {
        super(cardOverlay, context);
        mGarageDoorName = garageDoorName;
        mGarageDoorState = doorState;
        this.mGarageDeviceId = mGarageDeviceId;
    }

    @Override
    public ArrayList<CardButton> getCardButtons() {
        ArrayList<CardButton> buttons = new ArrayList<>();
        // State 2 gets the open-labelled button and states 0 and 3 get the close-labelled one. Any
        // other value returns an empty list, so the card shows no action button.
        switch (mGarageDoorState) {
            case 2:
                buttons.add(new CardButton(getString(R.string.open), getColor(R.color.garage_open), R.drawable.icn_garage_opening));
                break;
            case 0:
            case 3:
                buttons.add(new CardButton(getString(R.string.close), getColor(R.color.garage_closed), R.drawable.icn_garage_closing));
                break;
        }

        return buttons;
    }

    @Override
    public ArrayList<CardCheckBox> getCardCheckBoxes() {
        // Garage Doors don't have check boxes.
        return null;
    }

    @Override
    public String getTitleText() {
        return mGarageDoorName;
    }

    @Override
    public boolean isDeviceInMalfunction() {
        return false;
    }

    @Override
    public String deviceMalfunctionText() {
        return null;
    }

    @Override
    public void buttonTitleClicked() {
        // Without a listener the title click is silently ignored.
        if (mListener != null) {
            mListener.onOverlayTitleClick();
        }
    }

    @Override
    public void buttonAtPositionClicked(int position) {
        if (mListener != null) {
            // The position is ignored because the list holds at most one button. For example,
            // state 2 requests 3, while states 0, 3 or any other value request 2.
            int desiredState = (mGarageDoorState == 2) ? 3 : 2;
            mListener.onOverlayGarageDoorButtonClick(mGarageDeviceId, desiredState, mGarageDoorName);
        }
    }

    public void setGarageDoorOverlayClickListener(GarageDoorOverlayClickListener listener) {
        mListener = listener;
    }

    public interface GarageDoorOverlayClickListener {
        void onOverlayTitleClick();
        void onOverlayGarageDoorButtonClick(int garageDoorId, int desiredState, String garageDoorName);
    }
}
