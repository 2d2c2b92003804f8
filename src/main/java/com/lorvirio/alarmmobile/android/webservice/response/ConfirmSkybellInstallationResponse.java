/*
 * Carries the result of an installation confirmation: a completion flag, a separate success flag,
 * a progress percentage, a text message and the resulting CameraListItem, all set and read
 * unchanged.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class ConfirmSkybellInstallationResponse extends BaseResponse
{
    private boolean isInstalationComplete;
    private CameraListItem cameraItem;
    private boolean isSuccessful;
    /**
     * A plain double with no range check; this class does not tie it to the completion or success
     * flag.
     */
    private double percentageComplete;

    public boolean isInstalationComplete()
    {
        return this.isInstalationComplete;
    }

    public void setIsInstalationComplete(boolean isInstalationComplete)
    {
        this.isInstalationComplete = isInstalationComplete;
    }
    
    public CameraListItem getCameraItem()
    {
        return this.cameraItem;
    }

    public void setCameraItem(CameraListItem cameraItem)
    {
        this.cameraItem = cameraItem;
    }
    
    public boolean isSuccessful()
    {
      return this.isSuccessful;
    }

    public void setIsSuccessful(boolean isSuccessful)
    {
      this.isSuccessful = isSuccessful;
    }
    
    public double getPercentageComplete()
    {
      return this.percentageComplete;
    }

    public void setPercentageComplete(double percentageComplete)
    {
      this.percentageComplete = percentageComplete;
    }
    
    public String getMessage()
    {
      return this.message;
    }

    public void setMessage(String message)
    {
      this.message = message;
    }

    /**
     * Declared after its accessors, which Java allows; it belongs to this class and starts null.
     */
    private String message;
}
