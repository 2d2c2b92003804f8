package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * This class wraps a list of cameras and a list of SVRs.
 */
public class GetCameraListResponse extends BaseResponse
{

    private ArrayList<CameraListItem> mCameraList;
    private ArrayList<SVRListItem> mSvrList;

    public GetCameraListResponse()
    {
    }

    /**
     * Builds the response from the token status and camera items of a dashboard response,
     * with an empty SVR list.
     *
     * @param dashboardResponse Response from a dashboard call for use in the constructor
     */
    public GetCameraListResponse(GetDashboardResponse dashboardResponse)
    {
        this.setTokenStatus(dashboardResponse.getTokenStatus());
        this.setCameraList(dashboardResponse.getCameraItems());
        // An empty SVR list, not null, so getSvrList and the size checks in equals work for
        // responses built from a dashboard.
        this.setSvrList(new ArrayList<SVRListItem>());
    }

    /**
     * @return the mCameraList
     */
    public ArrayList<CameraListItem> getCameraList()
    {
        return mCameraList;
    }

    /**
     * @param mCameraList the mCameraList to set
     */
    public void setCameraList(ArrayList<CameraListItem> mCameraList)
    {
        this.mCameraList = mCameraList;
    }

    /**
     * @return the mSvrList
     */
    public ArrayList<SVRListItem> getSvrList()
    {
        return mSvrList;
    }

    /**
     * @param mSvrList the mSvrList to set
     */
    public void setSvrList(ArrayList<SVRListItem> mSvrList)
    {
        this.mSvrList = mSvrList;
    }


    /**
     * Takes a GetCameraListResponse, so it is chosen only when the argument's static type is this
     * class. Calls made through an Object reference use Object.equals.
     */
    public boolean equals(GetCameraListResponse cameraListToCompare)
    {

        if (null == cameraListToCompare)
        {
            return false;
        }

        if (this == cameraListToCompare)
        {
            return true;
        }

        // Both sizes are checked first so the loops below can index both lists at the same
        // positions.
        if (this.getCameraList().size() != cameraListToCompare.getCameraList().size())
        {
            return false;
        }

        if (this.getSvrList().size() != cameraListToCompare.getSvrList().size())
        {
            return false;
        }


        // Order matters: the same cameras in a different order compare as unequal.
        for (int i = 0, cameraItemsSize = this.getCameraList().size(); i < cameraItemsSize; i++)
        {
            if (!this.getCameraList().get(i).equals(cameraListToCompare.getCameraList().get(i)))
            {
                return false;
            }
        }
        for (int i = 0, svrListSize = this.getSvrList().size(); i < svrListSize; i++)
        {
            if (!(this.getSvrList().get(i).equals(cameraListToCompare.getSvrList().get(i))))
            {
                return false;
            }
        }

        return true;

    }
}
