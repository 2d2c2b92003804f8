package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetActionSetsResponse extends BaseResponse
{
    private ArrayList<ActionSet> mActionSets;

    public GetActionSetsResponse()
    {
    }

    /**
     * Builds the response from the token status and action sets of a dashboard response.
     *
     * @param dashboardResponse Response from a dashboard call for use in the constructor
     */
    public GetActionSetsResponse(GetDashboardResponse dashboardResponse)
    {
        // Stores whatever list the dashboard getter returns, along with its token status.
        this.setTokenStatus(dashboardResponse.getTokenStatus());
        this.setActionSets(dashboardResponse.getActionSets());
    }

    public void setActionSets(ArrayList<ActionSet> actionSets)
    {
        this.mActionSets = actionSets;
    }

    public ArrayList<ActionSet> getActionSets()
    {
        return mActionSets;
    }

    /**
     * Builds a new list that leaves out every set with this id, duplicates included, then swaps it
     * in. A caller still holding the old list keeps the old contents. If no id matches, the list
     * object is replaced with one of equal contents.
     */
    public void removeActionSet(long actionSetId)
    {
        ArrayList<ActionSet> allActionSets = new ArrayList<>();
        for (ActionSet actionSet : this.mActionSets) {
            if (actionSet.getActionSetId() != actionSetId) {
                allActionSets.add(actionSet);
            }
        }
        this.mActionSets = allActionSets;
    }

    public boolean containsActionSet(long actionSetId)
    {
        // If the list contains the actionSet, return true
        for (ActionSet actionSet : this.mActionSets) {
            if (actionSet.getActionSetId() == actionSetId) {
                return true;
            }
        }
        // If we make it through the list, it's not there
        return false;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GetActionSetsResponse that = (GetActionSetsResponse) o;

        // Equal when both lists are null or both are equal. Token status is not compared.
        return !(mActionSets != null
                ? !mActionSets.equals(that.mActionSets)
                : that.mActionSets != null);
    }

    @Override
    public int hashCode()
    {
        // Hashes only the list, matching what equals compares.
        return mActionSets != null ? mActionSets.hashCode() : 0;
    }
}
