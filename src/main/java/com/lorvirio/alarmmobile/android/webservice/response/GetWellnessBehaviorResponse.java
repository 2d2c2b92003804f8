/*
 * Holds wellness behavior items and the date of the most recent behavior, kept as both the raw
 * string and a parsed Date, and can be built from a dashboard response. Setting the date string
 * reparses it every time, so the two forms stay in step.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public class GetWellnessBehaviorResponse extends BaseResponse
{	
	private ArrayList<WellnessBehaviorItem> behaviorList;
	private String mMostRecentBehaviorDate;
	private Date mMostRecentBehaviorDateParsed;

	public GetWellnessBehaviorResponse()
	{
	}
	
	public GetWellnessBehaviorResponse(GetDashboardResponse getDashboardResponse)
	{
		setTokenStatus(getDashboardResponse.getTokenStatus());
		setBehaviorList(getDashboardResponse.getBehaviorList());
		setMostRecentBehaviorDate(getDashboardResponse.getMostRecentBehaviorDate());
	}
	
	public ArrayList<WellnessBehaviorItem> getBehaviorList()
	{
		return behaviorList;
	}

	public WellnessBehaviorItem getFirstBehaviorItem()
	{
		// Returns null instead of throwing when the list is null or empty.
		return (behaviorList != null && !behaviorList.isEmpty()) ? behaviorList.get(0) : null;
	}

	public Date getMostRecentBehaviorDateParsed()
	{
		return mMostRecentBehaviorDateParsed;
	}

	public void setBehaviorList(ArrayList<WellnessBehaviorItem> behaviorList) {
		this.behaviorList = behaviorList;
	}
	
	public void setMostRecentBehaviorDate(String mostRecentBehaviorDate) 
	{
		mMostRecentBehaviorDate = mostRecentBehaviorDate;
		
		// The date is parsed here on every set, so readers get the Date from
		// getMostRecentBehaviorDateParsed without parsing it again.
		mMostRecentBehaviorDateParsed = StringUtils.parseGmtXmlDate(mMostRecentBehaviorDate);
	}
	
	/**
	 * Compares only the behavior lists, by index; the most recent behavior date is not considered.
	 * Both lists must be non-null, since their sizes are read directly.
	 */
	public boolean equals(GetWellnessBehaviorResponse that) 
	{
		// Equivalent if they are the same object
		if (that == null) return false;
		if (this == that) return true;
		
		if (this.getBehaviorList().size() != that.getBehaviorList().size()) 
		{
			return false;
		}			
		
		for (int i=0, len=this.getBehaviorList().size(); i<len; i++)
		{
			if (!this.getBehaviorList().get(i).equals(that.getBehaviorList().get(i)))
			{
				return false;
			}
		}
		
		return true;
	}
}
