/*
 * Holds one customer's Home View floor-plan data, as plain fields filled from XML attributes by
 * HomeViewDataItemParser. The floor, label and device data, and the web view URL, are kept as the
 * raw strings the parser reads. There is no validation; if an attribute is missing, the parser's
 * default applies (-1, false or an empty string).
 */
package com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject;

/**
 * Object for interacting with FloorPlan with displaying devices on floor.
 */
public class HomeViewDataItem {

	/**
	 * -1 when the hvcid attribute is absent, per the parser's default.
	 */
	private int mCustomerId;
	private String mHomeViewDeviceData;
	private String mHomeViewFloorPlanFloors;
	private String mHomeViewFloorPlanLabels;
	private String mHomeViewFloorPlanDevices;
	/**
	 * False unless the hvisu attribute is present and true.
	 */
	private boolean mHomeViewIsSetup;
	private String mHomeViewWebViewUrl;

	public int getCustomerId() {
		return mCustomerId;
	}

	public void setCustomerId(int customerId) {
		this.mCustomerId = customerId;
	}

	public String getHomeViewDeviceData() {
		return mHomeViewDeviceData;
	}

	public void setHomeViewDeviceData(String homeViewDeviceData) {
		this.mHomeViewDeviceData = homeViewDeviceData;
	}

	public String getHomeViewFloorPlanFloors() {
		return mHomeViewFloorPlanFloors;
	}

	public void setHomeViewFloorPlanFloors(String homeViewFloorPlanFloors) {
		this.mHomeViewFloorPlanFloors = homeViewFloorPlanFloors;
	}

	public String getHomeViewFloorPlanLabels() {
		return mHomeViewFloorPlanLabels;
	}

	public void setHomeViewFloorPlanLabels(String homeViewFloorPlanLabels) {
		this.mHomeViewFloorPlanLabels = homeViewFloorPlanLabels;
	}

	public String getHomeViewFloorPlanDevices() {
		return mHomeViewFloorPlanDevices;
	}

	public void setHomeViewFloorPlanDevices(String homeViewFloorPlanDevices) {
		this.mHomeViewFloorPlanDevices = homeViewFloorPlanDevices;
	}

	public boolean isHomeViewSetup() {
		return mHomeViewIsSetup;
	}

	public void setHomeViewIsSetup(boolean homeViewIsSetup) {
		this.mHomeViewIsSetup = homeViewIsSetup;
	}

	public String getHomeViewWebViewUrl() {
		return mHomeViewWebViewUrl;
	}

	/**
	 * The only setter with this odd name; HomeViewDataItemParser calls it by that name.
	 */
	public void setmHomeViewWebViewUrl(String mHomeViewWebViewUrl) {
		this.mHomeViewWebViewUrl = mHomeViewWebViewUrl;
	}

}
