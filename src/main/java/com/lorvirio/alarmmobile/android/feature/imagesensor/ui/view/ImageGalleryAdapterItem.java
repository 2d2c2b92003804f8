/*
 * Wraps an event history item for the image gallery, handing the base class the event's timestamp
 * as formatted by the gallery date formatter with the application context.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.BaseEventHistoryAdapterItem;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

public class ImageGalleryAdapterItem extends BaseEventHistoryAdapterItem {
	
	public ImageGalleryAdapterItem(EventHistoryItem eventHistoryItem) {
		super(eventHistoryItem, StringUtils.getImageSensorGalleryDateFormatted(AlarmMobile.getApplicationInstance().getContext(), 
				eventHistoryItem.getEventDateParsed().getTime()));		
	}
}
