/*
 * Builds the card overlay for one access-control reader, titled with the reader name and offering
 * action buttons chosen by the reader's state code and the write permissions the
 * PermissionsManager grants. Taps are turned into a request through ReaderOverlayClickListener,
 * carrying the reader id, the target state and whether a buzz open is meant. Button positions in
 * buttonAtPositionClicked must line up with the order getCardButtons adds them, so both switches
 * change together. The reader state is fixed at construction and nothing here refreshes it.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.CardOverlay;
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter;

import java.util.ArrayList;

public class CardReaderOverlayAdapter extends CardOverlayAdapter
{
    private int mReaderDeviceId;
    /**
     * Only 2 (locked) and 3 (unlocked) produce buttons or a target state.
     */
    private int mReaderState;
    private String mReaderName;
    /**
     * When null, getCardButtons returns an empty list.
     */
    private PermissionsManager mPermissionsManager;

    /**
     * Optional; taps are dropped while it is unset.
     */
    private ReaderOverlayClickListener mListener;

    public CardReaderOverlayAdapter(CardOverlay cardOverlay,
                                    Context context,
                                    String readerName,
                                    int readerState,
                                    int readerDeviceId,
                                    PermissionsManager permissionsManager)
    {
        super(cardOverlay, context);

        mReaderName = readerName;
        mReaderState = readerState;
        mReaderDeviceId = readerDeviceId;
        mPermissionsManager = permissionsManager;
    }

    /**
     * desiredReaderState uses the reader's state codes: 3 asks for unlock and 2 for lock.
     */
    public interface ReaderOverlayClickListener
    {
        public void onOverlayTitleClick();

        public void onReaderOverlayButtonClick(int readerDeviceId,
                                               int desiredReaderState,
                                               String readerName,
                                               boolean isBuzzOpen);
    }

    public void setReaderOverlayClickListener (ReaderOverlayClickListener listener)
    {
        mListener = listener;
    }


    @Override
    public ArrayList<CardButton> getCardButtons()
    {
        // The list stays empty when there is no permissions manager or the state is neither 2 nor
        // 3, so the overlay shows no actions.
        ArrayList<CardButton> buttons = new ArrayList<CardButton>();
        if (mPermissionsManager != null)
        {
            switch(mReaderState)
            {
                // locked
                case 2:
                    // Unlock needs door write permission, while buzz open needs general
                    // access-control write permission; with only the latter, buzz open is the sole
                    // button, at position 0.
                    if (mPermissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS))
                    {
                        buttons.add(new CardButton(getString(R.string.reader_unlock),
                                                    getColor(R.color.reader_unlocked),
                                                    R.drawable.icn_user_control_open));
                    }
                    if (mPermissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL))
                    {
                        buttons.add(new CardButton(getString(R.string.reader_buzz_open),
                                    getColor(R.color.reader_unlocked),
                                    R.drawable.icn_buzz_open));
                    }
                    break;

                // unlocked
                case 3:
                    if (mPermissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS))
                    {
                        buttons.add(new CardButton(getString(R.string.reader_lock),
                                    getColor(R.color.reader_locked),
                                    R.drawable.icn_user_control_closed));
                    }
                    break;

                default:
                    break;
            }
        }
        return buttons;
    }

    @Override
    public ArrayList<CardCheckBox> getCardCheckBoxes()
    {
        // No check boxes are offered for a reader; callers receive null.
        return null;
    }

    @Override
    public String getTitleText()
    {
        return mReaderName;
    }

    @Override
    public boolean isDeviceInMalfunction()
    {
        // Readers never report a malfunction here, which is why the malfunction text is empty.
        return false;
    }

    @Override
    public String deviceMalfunctionText()
    {
        return "";
    }


    @Override
    public void buttonTitleClicked()
    {
        if (mListener != null)
        {
            mListener.onOverlayTitleClick();
        }
    }

    @Override
    public void buttonAtPositionClicked(int buttonPosition)
    {
        if (mListener != null)
        {
            // With a state other than 2 or 3 the listener is still called, with state 0 and no
            // buzz.
            boolean isBuzzOpen = false;
            int desiredState = 0;
            switch(mReaderState)
            {
                // locked: request unlock, or buzz open for the second button
                case 2:
                    desiredState = 3;
                    // Position 1 is buzz open when both buttons are shown, and a buzz-open-only
                    // account sees buzz open at position 0, so the account check flags that case.
                    // Example: with both permissions and state 2, a tap at position 0 sends state
                    // 3 with isBuzzOpen false, and a tap at position 1 sends state 3 with
                    // isBuzzOpen true.
                    if (AccessControlUtils.isBuzzOpenOnlyAccount(mPermissionsManager) || buttonPosition == 1)
                    {
                        isBuzzOpen = true;
                    }
                    break;

                // unlocked: request lock
                case 3:
                    desiredState = 2;
                    break;
                default:
                    break;
            }

            mListener.onReaderOverlayButtonClick(mReaderDeviceId, desiredState, mReaderName, isBuzzOpen);
        }
    }
}
