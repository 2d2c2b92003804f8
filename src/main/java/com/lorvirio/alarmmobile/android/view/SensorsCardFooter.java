/*
 * Sensor card footer. The constructor inflates a header view and a content view that holds a list,
 * and the card shows them through getHeader and getContent. updateUi replaces the list's children
 * with the given sensor status items. The activation and open callbacks do nothing, and canOpen
 * always returns true.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.security.view.SensorStatusViewItem;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.ArrayList;

public class SensorsCardFooter implements CardFooter
{
	private Context mContext;
	private LinearLayout mCardFooterHeader;
	private LinearLayout mCardFooterContent;
	private LinearLayout mFooterContentList;

	public SensorsCardFooter(Context context, ViewGroup footerHeaderLayout)
	{
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);

		// With attachToRoot false, the parent only supplies layout params; the header is not added
		// to it here.
		mCardFooterHeader = (LinearLayout)inflater.inflate(R.layout.card_sensors_footer_header_layout, footerHeaderLayout, false);
		// With no parent, the root's layout attributes from the XML are not applied, so whatever
		// hosts the content decides its layout params.
		mCardFooterContent = (LinearLayout)inflater.inflate(R.layout.card_sensors_footer_content_layout, null);
		mFooterContentList = (LinearLayout) mCardFooterContent.findViewById(R.id.footer_content_list);
	}

	@Override
	public void activateHeader()
	{

	}

	@Override
	public void deactivateHeader()
	{

	}

	@Override
	public void onOpen()
	{

	}

	/**
	 * @return true if the card is in a state in which it can be opened/expanded.
	 */
	@Override
	public boolean canOpen()
	{
		return true;
	}

	@Override
	public View getHeader()
	{
		return mCardFooterHeader;
	}

	@Override
	public View getContent()
	{
		return mCardFooterContent;
	}

	public void updateUi(ArrayList<SensorStatusViewItem> sensorFooterViewItems)
	{
		// Clearing first means each call replaces the list rather than appending to it, and an
		// empty list leaves it empty. Items are added as they are, so none may already have a
		// parent, or addView throws IllegalStateException.
		mFooterContentList.removeAllViews();
		if (sensorFooterViewItems.size() != 0)
		{
			for (SensorStatusViewItem footerViewItem : sensorFooterViewItems)
			{
				mFooterContentList.addView(footerViewItem);
			}
		}
	}
}
