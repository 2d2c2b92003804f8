/*
 * Holds start, middle and end label text plus a list of DataPoint values, each stored and returned
 * as given.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class ProductionItem {
	private String mStartLabel;
	private String mMidLabel;
	private String mEndLabel;
	
	public String getStartLabel() {
		return mStartLabel;
	}
	
	public String getMidLabel() {
		return mMidLabel;
	}
	
	public String getEndLabel() {
		return mEndLabel;
	}

    public ArrayList<DataPoint> getDataPoints() { return mPoints; }
    /**
     * Null until setDataPoints is called. The setter keeps the caller's own list, so later changes
     * to that list show through getDataPoints.
     */
    private ArrayList<DataPoint> mPoints;

    public void setStartLabel(String startLabelText) {
    	mStartLabel = startLabelText;
    }
    
    public void setMidLabel(String midLabelText) {
    	mMidLabel = midLabelText;
    }
    
    public void setEndLabel(String endLabelText) {
    	mEndLabel = endLabelText;
    }
    
    public void setDataPoints(ArrayList<DataPoint> dataPoints) {
    	mPoints = dataPoints;
    }
}
