/*
 * Adds SVR fields to the camera list item; every value is stored and returned as given, with no
 * parsing of the date or endpoint strings.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * A stand-alone video recorder (SVR): the camera fields plus its id, install date (the first date
 * it can have recordings for), RTSP endpoint, whether it is responding, and the cameras it records.
 */
public class SVRListItem extends CameraListItem
{
    /**
     * Set but never read in this class.
     */
    private String mSvrId;
    private String mInstallDate;
    private String mRtspEndpoint;
    /**
     * False until set, like any boolean field.
     */
    private boolean mResponding;
    /**
     * The getter and setter share the list reference with the caller, not a copy; it stays null
     * until set, so readers see null for an SVR whose list was never filled.
     */
    private ArrayList<SVRAssociatedCameraListItem> mAssociatedCameras;

    public void setSvrId(String svrId)
    {
        mSvrId = svrId;
    }

    public String getInstallDate()
    {
        return mInstallDate;
    }

    public void setInstallDate(String installDate)
    {
        mInstallDate = installDate;
    }

    public String getRtspEndpoint()
    {
        return mRtspEndpoint;
    }

    public void setRtspEndpoint(String rtspEndpoint)
    {
        mRtspEndpoint = rtspEndpoint;
    }

    public boolean isResponding()
    {
        return mResponding;
    }

    public void setResponding(boolean responding)
    {
        mResponding = responding;
    }

    public ArrayList<SVRAssociatedCameraListItem> getAssociatedCameras()
    {
        return mAssociatedCameras;
    }

    public void setAssociatedCameras(ArrayList<SVRAssociatedCameraListItem> associatedCameras)
    {
        mAssociatedCameras = associatedCameras;
    }
}
