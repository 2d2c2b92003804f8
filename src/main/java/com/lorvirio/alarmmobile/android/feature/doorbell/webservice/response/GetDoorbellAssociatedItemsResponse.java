/*
 * Holds the result of the doorbell associated-items call: a lock list, an arming-state list and a
 * panel type. The parser fills it through the setters. The lists stay null unless their child
 * elements were present, and the panel type stays 0 unless set.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public class GetDoorbellAssociatedItemsResponse extends BaseResponse
{
    private ArrayList<LockItem> mLockItemList;
	private ArrayList<ArmingStateItem> mArmingStateItemList;
    private int mPanelType;

    public ArrayList<LockItem> getLockItemList()
    {
        // Returns the stored list reference itself, so changes a caller makes to it show up in
        // this response.
        return mLockItemList;
    }

    public void setLockItemList(ArrayList<LockItem> lockItemList)
    {
        this.mLockItemList = lockItemList;
    }

	public ArrayList<ArmingStateItem> getArmingStateItemList()
	{
		return mArmingStateItemList;
	}

	public void setArmingStateItemList(ArrayList<ArmingStateItem> armingStateItemList)
	{
		this.mArmingStateItemList = armingStateItemList;
	}

    public void setPanelType(int panelType)
    {
        this.mPanelType = panelType;
    }
}
