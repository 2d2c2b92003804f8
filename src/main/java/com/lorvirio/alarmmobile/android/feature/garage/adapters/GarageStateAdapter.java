/*
 * Drives a device view for a single garage door. It turns the door's current state into a colour,
 * a text and a glyph, and forwards taps. The state comes from the polling manager's desired state
 * while the door's id is in the polling set; otherwise it comes from the item's own status. Every
 * mapping treats 2 as closed and 3 as open, and any other value as unknown.
 */
package com.lorvirio.alarmmobile.android.feature.garage.adapters;

import android.content.Context;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.MultiStateItemDeviceAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;

public class GarageStateAdapter extends MultiStateItemDeviceAdapter
{

	public GarageStateAdapter(Context context, SimpleDeviceView deviceView, UberPollingManager uberPollingManager, GarageDoorItem item)
	{
		super(context, deviceView, uberPollingManager, item);
	}

	public void setGarageClickListener(final GarageClickListener listener)
	{
		// A tap is forwarded only when the item supports remote control. The listener gets the
		// state shown at that moment, which may be the pending desired state.
		getSimpleDeviceView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mItem.supportsRemoteControl())
				{
					listener.garageClicked(getDeviceStatus());
				}
			}
		});
	}

	@Override
	public int getDeviceStatusColor()
	{
		int color;
		// For example, status 3 gives the garage_open colour, and a value such as 0 gives
		// button_gray.
		switch (getDeviceStatus())
		{
			case 2:
				color = mContext.getResources().getColor(R.color.garage_closed);
				break;

			case 3:
				color = mContext.getResources().getColor(R.color.garage_open);
				break;

			default:
				color = mContext.getResources().getColor(R.color.button_gray);
				break;
		}

		return color;
	}

	@Override
	public String getDeviceStatusText()
	{
		String stringResult;
		switch (getDeviceStatus())
		{
			case 2:
				stringResult = mContext.getResources().getString(R.string.closed);
				break;

			case 3:
				stringResult = mContext.getResources().getString(R.string.open);
				break;

			default:
				// Any status other than 2 or 3, including one returned while polling, is shown as
				// the unknown text.
				stringResult = mContext.getResources().getString(R.string.unknown);
				break;
		}

		return stringResult;
	}

	public int getDeviceStatus()
	{
		// While polling, the requested target state is shown instead of the last reported one, so
		// the view shows the intended result before it is confirmed.
		if (isPolling())
		{
			return mUberPollingManager.getDesiredGarageDoorState(mItem.getItemId());
		}
		else
		{
			return mItem.getItemStatus();
		}
	}

	@Override
	public int getDeviceStatusGlyph()
	{
		int drawable;
		switch (getDeviceStatus())
		{
			case 2:
				drawable = R.drawable.icn_garage_closed_hd;
				break;

			case 3:
				drawable = R.drawable.icn_garage_open_hd;
				break;

			default:
				drawable = R.drawable.icn_garage_unknown_hd;
				break;
		}

		return drawable;
	}

	@Override
	public boolean isPolling()
	{
		// This is checked again on every call, so a door leaves the polling display as soon as its
		// id is no longer in the manager's set.
		return mUberPollingManager.getPollingGarageDoorIds().contains(mItem.getItemId());
	}

	@Override
	public int getMalfunctionColor()
	{
		// This colour does not depend on status; for this item type isInMalfunction always returns
		// false.
		return mContext.getResources().getColor(R.color.alert_orange);
	}

	public interface GarageClickListener
	{
		void garageClicked(int status);
	}
}
