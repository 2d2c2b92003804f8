/*
 * Turns an interval type into a fixed image search window: a start date, an end date and a maximum
 * item count.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject;

import com.lorvirio.alarmmobile.android.util.EventHistorySearchParameters;

import java.util.Date;

public class ImageFilter {

	// <editor-fold desc="Properties">
	private int mMaxNumberOfItems;
	private Date mStartDate;
	private Date mEndDate;
	// </editor-fold>


	public ImageFilter(final int intervalType) {
		// All three values come from one EventHistorySearchParameters lookup and are set only
		// here; the class has no setters.
		EventHistorySearchParameters timeFrame =
				EventHistorySearchParameters.getEventHistorySearchParameters(intervalType);
		mStartDate = timeFrame.getStartDate();
		mEndDate = timeFrame.getEndDate();
		mMaxNumberOfItems = timeFrame.getNumEvents();
	}

	public int getMaxNumberOfItems() {
		return mMaxNumberOfItems;
	}

	public Date getStartDate() {
		return mStartDate;
	}

	public Date getEndDate() {
		return mEndDate;
	}

}
