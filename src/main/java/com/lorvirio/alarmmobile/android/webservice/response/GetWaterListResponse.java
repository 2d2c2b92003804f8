/*
 * Holds the water valve, water sensor and sump pump lists returned for a water query, filled
 * either through the setters or from a dashboard response, and compares two such results element
 * by element. The dashboard constructor takes the token status and all three lists from the
 * dashboard response.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetWaterListResponse extends BaseResponse
{
	private ArrayList<WaterValveItem> mWaterValvesList;
	private ArrayList<WaterSensorItem> mWaterSensorsList;
	private ArrayList<SumpPumpItem> mSumpPumpsList;
	
	public GetWaterListResponse()
	{
	}
	
	public GetWaterListResponse(GetDashboardResponse getDashboardResponse)
	{
		setTokenStatus(getDashboardResponse.getTokenStatus());
		setWaterValvesList(getDashboardResponse.getWaterValveItems());
		setWaterSensorsList(getDashboardResponse.getWaterSensorItems());
		setSumpPumpsList(getDashboardResponse.getSumpPumpItems());
	}
	
	public ArrayList<WaterValveItem> getWaterValvesList()
	{
		return mWaterValvesList;
	}

	public ArrayList<WaterSensorItem> getWaterSensorsList()
	{
		return mWaterSensorsList;
	}
	
	public ArrayList<SumpPumpItem> getSumpPumpsList()
	{
		return mSumpPumpsList;
	}

	public void setWaterValvesList(ArrayList<WaterValveItem> waterValvesList)
	{
		mWaterValvesList = waterValvesList;
	}

	public void setWaterSensorsList(ArrayList<WaterSensorItem> waterSensorsList)
	{
		mWaterSensorsList = waterSensorsList;
	}
		
	public void setSumpPumpsList(ArrayList<SumpPumpItem> sumpPumpsList)
	{
		mSumpPumpsList = sumpPumpsList;
	}
	
	/**
	 * This overloads equals with the concrete type rather than overriding Object.equals, so it
	 * runs only when the argument's static type is GetWaterListResponse. All three lists must be
	 * non-null on both objects because their sizes are read directly, and a size mismatch in any
	 * list returns false before any element is compared.
	 */
	public boolean equals(GetWaterListResponse that) 
	{
		// Equivalent if they are the same object
		if (that == null) return false;
		if (this == that) return true;
									
		if ((this.getWaterValvesList().size() != that.getWaterValvesList().size())
				|| (this.getWaterSensorsList().size() != that.getWaterSensorsList().size())
				|| (this.getSumpPumpsList().size() != that.getSumpPumpsList().size()))
		{		
			return false;
		}
		
		// Elements are compared by index, so order matters: a valve list of [A, B] differs from
		// [B, A] because index 0 compares A with B.
		for (int i=0, len=this.getWaterValvesList().size(); i<len; i++)
		{
			if (!this.getWaterValvesList().get(i).equals(that.getWaterValvesList().get(i)))
			{
				return false;
			}
		}
		
		for (int i=0, len=this.getWaterSensorsList().size(); i<len; i++)
		{
			if (!this.getWaterSensorsList().get(i).equals(that.getWaterSensorsList().get(i)))
			{
				return false;
			}
		}
		
		for (int i=0, len=this.getSumpPumpsList().size(); i<len; i++)
		{
			if (!this.getSumpPumpsList().get(i).equals(that.getSumpPumpsList().get(i)))
			{
				return false;
			}
		}
		
		return true;
	}
}
