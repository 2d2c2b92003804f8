/*
 * Supplies the status glyph, text and color for an access-control reader in a device list. A
 * buzz-open poll in progress for this reader overrides everything else. Otherwise status 2 maps to
 * locked, 3 to unlocked, and any other value to unknown. While any poll for this device is
 * running, the status comes from the polling manager's desired reader state instead of the item's
 * last reported status, so the display shows the state being moved to.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.MultiStateDeviceItemWrapper;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;

public class ReaderDeviceItemWrapper extends MultiStateDeviceItemWrapper {

    public ReaderDeviceItemWrapper(MultiStateItem multiStateItem, boolean displayInGroup, UberPollingManager uberPollingManager, Context context) {
        super(multiStateItem, displayInGroup, uberPollingManager, context);
    }

    @Override
    public int getDeviceStatusGlyph(boolean isOled) {

        int imageResId;

        // Buzzing is checked first, so it wins over whatever getDeviceStatus returns.
        if (isPollingForBuzzOpen()) {
            imageResId = isOled ? R.drawable.icn_user_control_buzz_hd : R.drawable.icn_buzz_open;
        } else {
            // For example, a reported status of 3 with isOled true gives icn_user_control_open_hd,
            // while a status of 0 gives the unknown glyph.
            switch (getDeviceStatus()) {
                case 2: // locked
                    imageResId = isOled ? R.drawable.icn_user_control_closed_hd : R.drawable.icn_user_control_closed;
                    break;
                case 3: // unlocked
                    imageResId = isOled ? R.drawable.icn_user_control_open_hd : R.drawable.icn_user_control_open;
                    break;
                default:
                imageResId = isOled ? R.drawable.icn_user_control_unknown_hd : R.drawable.icn_user_control_unknown;
                    break;
            }
        }
        return imageResId;
    }

    @Override
    public int getDeviceStatus() {
        if (isPollingForDevice()) {
            // While a poll runs, the requested state is shown rather than the last reported one.
            return mUberPollingManager.getDesiredReaderState(getId());
        } else {
            return mMultiStateItem.getItemStatus();
        }
    }

    @Override
    public String getDeviceStatusText() {

        String result;

        if (isPollingForBuzzOpen()) {
            result = mContext.getResources().getString(R.string.reader_buzzing);
        } else {
            switch (getDeviceStatus()) {
                case 2: // locked
                    result = mContext.getResources().getString(R.string.locked);
                    break;
                case 3: // unlocked
                    result = mContext.getResources().getString(R.string.unlocked);
                    break;
                default:
                    result = mContext.getResources().getString(R.string.unknown);
                    break;
            }
        }

        return result;
    }

    @Override
    public int getDeviceStatusColor() {

        int resId;

        if (isPollingForBuzzOpen()) {
            // A buzzing reader uses the same color as an unlocked one.
            resId = mContext.getResources().getColor(R.color.reader_unlocked);
        } else {
            switch (getDeviceStatus()) {
                case 2: // locked
                    resId = mContext.getResources().getColor(R.color.reader_locked);
                    break;
                case 3: // unlocked
                    resId = mContext.getResources().getColor(R.color.reader_unlocked);
                    break;
                default:
                // getColor returns the resolved color int, so resId holds a color value rather
                // than a resource id.
                resId = mContext.getResources().getColor(R.color.button_gray);
                    break;
            }
        }

        return resId;
    }

    @Override
    public boolean isPollingForDevice() {
        // Overridden so that getDeviceStatus above uses the access-control polling check for this
        // reader's id.
        return AccessControlUtils.isPollingForDevice(mUberPollingManager, getId());
    }

    private boolean isPollingForBuzzOpen(){
        return AccessControlUtils.isPollingForBuzzOpen(mUberPollingManager, getId());
    }
}
