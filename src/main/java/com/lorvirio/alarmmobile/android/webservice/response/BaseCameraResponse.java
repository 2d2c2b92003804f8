package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Base for camera responses that report a camera request status.
 */
public class BaseCameraResponse extends BaseCommandResponse
{
	/**
	 * Tells success from failure of the camera operation, alongside the base command status.
	 */
	private int mCameraRequestStatus;

	/**
	 * Gets the camera request status
	 * @return The camera request status used to determine success or failure of the operation
	 */
	public int getCameraRequestStatus()
	{
		return mCameraRequestStatus;
	}
	
	/**
	 * Sets the camera request status
	 * @param cameraRequestStatus The camera request status returned by the server
	 */
	public void setCameraRequestStatus(int cameraRequestStatus)
	{
		mCameraRequestStatus = cameraRequestStatus;
	}
}
