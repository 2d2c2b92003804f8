/*
 * Contract for building an image dialog for an event history item and a correlated id.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

public interface HistoryItemDialogBuilder {
	
	public void createDialogForImages(EventHistoryItem item, long correlatedId);

}
