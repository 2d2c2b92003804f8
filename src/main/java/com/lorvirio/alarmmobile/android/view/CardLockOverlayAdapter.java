package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;

import java.util.ArrayList;

public class CardLockOverlayAdapter extends CardOverlayAdapter {

    private String mLockName;

    private int mLockState;

    private int mLockDeviceId;

    private boolean mIsDeviceInMalfunction;

    private LockOverlayClickListener mListener;

    /**
     * Creates an overlay adapter for a lock.
     *
     * @param cardOverlay              The {@link CardOverlay} this adapter serves.
     * @param context                  The context, so this class can access the appropriate resources.
     * @param lockName                 The user friendly name of this Lock.
     * @param lockState                The current state of the lock. This is used to know what text and button should be displayed on the {@link CardOverlay}.
     * @param lockDeviceId             The unique deviceId of this lock. This is used to set the new state of the lock.
     * @param isDeviceInMalfunction    When true, the overlay shows the insecure lock warning instead of the buttons.
     */
    public CardLockOverlayAdapter(CardOverlay cardOverlay, Context context, String lockName, int lockState, int lockDeviceId, boolean isDeviceInMalfunction) {
        super(cardOverlay, context);
        mLockName = lockName;
        mLockState = lockState;
        mLockDeviceId = lockDeviceId;
        mIsDeviceInMalfunction = isDeviceInMalfunction;
    }

    public void setLockOverlayClickListener(LockOverlayClickListener listener) {
        mListener = listener;
    }


    @Override
    public ArrayList<CardButton> getCardButtons() {
        ArrayList<CardButton> buttons = new ArrayList<>();
        // States 0 and 3 offer a Lock button and state 2 an Unlock button; any other state gets no
        // buttons.
        switch (mLockState) {
            case 0:
            case 3:
                buttons.add(new CardButton(getString(R.string.lock), getColor(R.color.lock_locked), R.drawable.icn_lock_locked));
                break;
            case 2:
                buttons.add(new CardButton(getString(R.string.unlock), getColor(R.color.lock_unlocked), R.drawable.icn_lock_unlocked));
                break;
        }
        return buttons;
    }

    @Override
    public ArrayList<CardCheckBox> getCardCheckBoxes() {
        // Locks have no check boxes; CardOverlay treats null as an empty list.
        return null;
    }

    @Override
    public String getTitleText() {
        return mLockName;
    }

    /**
     * True when the lock is not securely enrolled: the overlay then shows the insecure lock
     * warning and hides the buttons and title.
     */
    @Override
    public boolean isDeviceInMalfunction() {
        return mIsDeviceInMalfunction;
    }

    @Override
    public String deviceMalfunctionText() {
        return getString(R.string.locks_insecure_warning);
    }

    @Override
    public void buttonTitleClicked() {
        if (mListener != null) {
            mListener.onOverlayTitleClick();
        }
    }

    @Override
    public void buttonAtPositionClicked(int position) {
        if (mListener != null) {
            // Request the opposite of the current state: state 2 asks for 3, any other state asks for 2.
            mListener.onOverlayLockButtonClick(mLockDeviceId, mLockState == 2 ?
                    3 :
                    2, mLockName);
        }
    }

    public interface LockOverlayClickListener {
        /**
         * The name is passed on as the view tag.
         */
        void onOverlayLockButtonClick(int deviceId, int lockState, String viewTag);

        void onOverlayTitleClick();
    }
}
