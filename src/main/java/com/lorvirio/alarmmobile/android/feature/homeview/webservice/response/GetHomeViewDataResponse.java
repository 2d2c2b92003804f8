/*
 * Carries the single HomeViewDataItem parsed from a GetHomeViewData reply.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.webservice.response;

import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Response containing FloorPlan Data.
 */
public class GetHomeViewDataResponse extends BaseResponse {

	/**
	 * Stays null unless the reply contains an hvdi element.
	 */
	private HomeViewDataItem mHomeViewDataItem;

	public HomeViewDataItem getHomeViewDataItem() {
		return mHomeViewDataItem;
	}

	public void setHomeViewDataItem(HomeViewDataItem homeViewDataItem) {
		this.mHomeViewDataItem = homeViewDataItem;
	}

}
