package com.lorvirio.alarmmobile.android.feature.garage.webservice.response;

import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

/**
 * Stores garage door information from the garage door request.
 */
public class GetGarageDoorsListResponse extends BaseResponse
{
    /**
     * Stores the list of garage door items for the customer.
     */
    private ArrayList<GarageDoorItem> mGarageDoorsList;

    /**
     * Instantiates a new instance of this object.
     */
    public GetGarageDoorsListResponse()
    {
        super();
    }

    /**
     * Instantiates a new instance of this object with the given dashboard response.
     * @param response The dashboard response.
     */
    public GetGarageDoorsListResponse(final GetDashboardResponse response)
    {
        // The dashboard response's token status is copied so callers can treat this like a
        // directly fetched garage response; the list is shared by reference, not copied.
        setTokenStatus(response.getTokenStatus());
        setGarageDoorsList(response.getGarageDoorItems());
    }

    /**
     * Returns the garage doors list.
     * @return An array List of GarageDoorItems representing the garage doors.
     */
    public ArrayList<GarageDoorItem> getGarageDoorsList()
    {
        return mGarageDoorsList;
    }

    /**
     * Sets the garage doors list.
     * @param garageDoorsList The garage door list.
     */
    public void setGarageDoorsList(final ArrayList<GarageDoorItem> garageDoorsList)
    {
        this.mGarageDoorsList = garageDoorsList;
    }

    /**
     * Compares this object to another object to see if they are equal.
     * @param obj The object to compare to.
     * @return True if the objects contain the same data; false if they do not.
     */
    public boolean equals(final GetGarageDoorsListResponse obj)
    {
        // This overloads rather than overrides Object.equals, so collections and hash-based
        // lookups never call it; only callers with this static type do.
        if (obj == null)
        {
            return false;
        }
        else if (this == obj)
        {
            return true;
        }

        // Both lists must be non-null here, or this throws; two lists of equal size are compared
        // item by item in order, so the same doors in a different order count as unequal.
        if (getGarageDoorsList().size() == obj.getGarageDoorsList().size())
        {
            final int size = getGarageDoorsList().size();
            for (int i = 0; i < size; i++)
            {
                if (!getGarageDoorsList().get(i).equals(obj.getGarageDoorsList().get(i)))
                {
                    return false;
                }
            }
        }
        else
        {
            return false;
        }

        return true;
    }
}
