/*
 * Renders one reader's status in a SimpleDeviceView. Color, text and glyph all follow the same
 * precedence: a buzz open being polled first, then the effective state code (2 locked, 3
 * unlocked), and anything else shown as unknown. While a command is polling, the effective state
 * is the desired state from UberPollingManager, so the view shows the target before the reader
 * confirms it. Taps pass that same effective state on through ReaderClickListener.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters;

import android.content.Context;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.MultiStateItemDeviceAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;

public class ReaderStateAdapter extends MultiStateItemDeviceAdapter
{
    public ReaderStateAdapter(Context context, SimpleDeviceView simpleDeviceView, UberPollingManager uberPollingManager, ReaderItem readerItem)
    {
        super(context, simpleDeviceView, uberPollingManager, readerItem);
    }

    @Override
    public int getDeviceStatusColor()
    {
        int readerColor;
        // Buzz polling is checked before getDeviceStatus, so a buzzing reader shows the unlocked
        // color even while its stored state is locked.
        if (isPollingForBuzzOpen())
        {
            readerColor = mContext.getResources().getColor(R.color.reader_unlocked);
        }
        else
        {
            switch (getDeviceStatus())
            {
                // locked
                case 2:
                    readerColor = mContext.getResources().getColor(R.color.reader_locked);
                    break;

                // unlocked
                case 3:
                    readerColor = mContext.getResources().getColor(R.color.reader_unlocked);
                    break;
                default:
                    readerColor = mContext.getResources().getColor(R.color.button_gray);
                    break;
            }
        }

        return readerColor;
    }

    @Override
    public String getDeviceStatusText()
    {
        String readerState;
        if (isPollingForBuzzOpen())
        {
            readerState = mContext.getResources().getString(R.string.reader_buzzing);
        }
        else
        {
            switch (getDeviceStatus())
            {
                case 2:
                    readerState = mContext.getResources().getString(R.string.locked);
                    break;

                case 3:
                    readerState = mContext.getResources().getString(R.string.unlocked);
                    break;

                default:
                    readerState = mContext.getResources().getString(R.string.unknown);
                    break;
            }
        }

        return readerState;
    }

    /**
     * Example: with item status 2 and an unlock command polling whose desired state is 3, this
     * returns 3. Once polling stops, the item's own status is used again.
     */
    public int getDeviceStatus()
    {
        if (isPolling())
        {
            return mUberPollingManager.getDesiredReaderState(mItem.getItemId());
        }
        else
        {
            return mItem.getItemStatus();
        }
    }

    @Override
    public int getDeviceStatusGlyph()
    {
        int readerState;
        if(isPollingForBuzzOpen())
        {
            readerState = R.drawable.icn_user_control_buzz_hd;
        }
        else
        {
            switch (getDeviceStatus())
            {
                case 2:
                    readerState = R.drawable.icn_user_control_closed_hd;
                    break;

                case 3:
                    readerState = R.drawable.icn_user_control_open_hd;
                    break;

                default:
                    readerState = R.drawable.icn_user_control_unknown_hd;
                    break;
            }
        }

        return readerState;
    }

    @Override
    public boolean isPolling()
    {
        // Covers any pending command for this item, while isPollingForBuzzOpen narrows it to buzz
        // open. Both query UberPollingManager by item id on each call, so the results follow the
        // manager without caching.
        return AccessControlUtils.isPollingForDevice(mUberPollingManager, mItem.getItemId());
    }

    @Override
    public int getMalfunctionColor()
    {
        return mContext.getResources().getColor(R.color.alert_orange);
    }

    private boolean isPollingForBuzzOpen()
    {
        return AccessControlUtils.isPollingForBuzzOpen(mUberPollingManager, mItem.getItemId());
    }

    public void setReaderClickListener(final ReaderClickListener readerClickListener)
    {
        // Replaces any click listener already set on the view. The status is read at tap time
        // rather than at registration, so it reflects whatever polling is in effect then.
        getSimpleDeviceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                readerClickListener.readerClicked(getDeviceStatus());
            }
        });
    }

    public interface ReaderClickListener
    {
        public void readerClicked(int readerStatus);
    }
}
