/*
 * Configures the shared command-button adapter for garage doors. It supplies the garage button
 * resources and a fixed set of two button ids, 0 and 1.
 */
package com.lorvirio.alarmmobile.android.feature.garage.adapters;

import android.content.Context;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.garage.util.GarageButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

public class GarageButtonsAdapter extends ButtonsAdapter
{
	public GarageButtonsAdapter(Context context, CommandButtonsView commandButtonsView, CommandButtonClickListener clickListener)
	{
		super(context, commandButtonsView, clickListener);
	}

	@Override
	protected BaseResourcesCollection getButtonResources(Context applicationContext)
	{
		return new GarageButtonResourcesCollection(applicationContext);
	}

	@Override
	protected int[] getButtonIdsList()
	{
		// A new array is built on each call, so a caller that changes it does not affect later
		// calls.
		int[] buttons = {0, 1};

		return buttons;
	}
}
