package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.RtspStreamEndpoint;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.VideoStreamEndpoint;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.RtspUrl;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class performs functions on a cameras.
 * 
 */
public class VideoUtils
{
	public static String EXPIRED_TOKEN = "EXPIRED_TOKEN";

	/**
	 * Get the resolution setting for a camera.
	 */
	public static int getResolutionForCamera(Context context, CameraListItem camera)
	{
		String resolutionSetting = AlarmMobile.getApplicationInstance()
				.getSessionInfoAdapter().getVideoResolutions();

		VideoResolutionMap map = new VideoResolutionMap(resolutionSetting);
		int resolution = map.getResolution(camera.getMacAddress());

		// -1 from the map means no per-camera setting, so the current network chooses the
		// resolution.
		if (resolution == -1)
		{
			resolution = determineResolutionForAutoMode(context);
		}

		return resolution;
	}

	/**
	 * Determines the network status of a device. If connected to a wifi
	 * network, use resolution 2, otherwise resolution 1.
	 */
	private static int determineResolutionForAutoMode(Context context)
	{
		int resolution = 1;

		if (Connectivity.isConnectedWifi(context))
		{
			resolution = 2;
		}

		return resolution;
	}

	/**
	 * Constructs an rtsp endpoint encoded with the users session to stream
	 * video.
	 */
	public static String getRtspEndpointForCamera(final CameraListItem camera, final StreamEndpointEnum streamEndpoint)
	{
		String endpoint = getStreamEndpointForStream(camera, streamEndpoint);

		// The session token is URL-encoded because it is placed in a query parameter.
		return getRtspshUrl(endpoint) + "?camera_id=" + StringUtils.urlEncode(camera.getCameraSessionToken());
	}
	/**
	 * Converts the rtsp url of a cloud recording to an rtspsh url.
	 */
	public static String getRtspEndpointForCloudRecording(final VideoStreamEndpoint videoStreamEndpoint)
	{
		RtspStreamEndpoint rtspProperties = videoStreamEndpoint.getRtspProperties();
		String endpoint = rtspProperties.getRtspUrl();

		// replace changes every "rtsp" in the URL, not only the scheme, so any other occurrence in
		// the host or path is rewritten too.
		return endpoint.replace("rtsp", "rtspsh");
	}

	/**
	 * Builds the rtsp {@link RtspUrl} for streaming the video.
	 */
	private static RtspUrl getRtspEndpoint(final CameraListItem camera, final StreamEndpointEnum endpointType)
	{
		RtspUrl stream = new RtspUrl(endpointType, getRtspEndpointForCamera(camera, endpointType),
				getUpstreamAudioEndpoint(camera, endpointType));

		return stream;
	}

	/**
	 * See {@link com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum}
	 */
	private static String getStreamEndpointForStream(final CameraListItem camera, final StreamEndpointEnum endpointType)
	{
		String endpoint;

		switch (endpointType)
		{
			case DIRECT:
				endpoint = camera.getRtspDirectEndpoint();
				break;
			case VPN:
			// Any endpoint type other than DIRECT uses the VPN endpoint.
			default:
				endpoint = camera.getVpnRtspEndpoint();
		}

		return endpoint;
	}

	/**
	 * Returns the upstream audio endpoint for a given camera.
	 */
	private static String getUpstreamAudioEndpoint(final CameraListItem camera, final StreamEndpointEnum endpointType)
	{
		String endpoint;

		switch (endpointType)
		{
			case DIRECT:
				endpoint = camera.getDirectUpstreamAudioEndpoint();
				break;
			case VPN:
			default:
				// Only the VPN audio endpoint gets the camera session token appended; the direct
				// one is returned as stored.
				endpoint = String.format("%s?camera_id=%s", camera.getVpnUpstreamAudioEndpoint(), StringUtils.urlEncode(camera.getCameraSessionToken()));
		}

		return endpoint;
	}

    /**
     * Returns the request that sets the appropriate resolution for the given camera.
     * Returns null if the camera doesn't support resolution control.
     * 
     * @param camera The camera.
     * @param context The current context.
     * @return The resolution request, or null.
     */
    public static SetCameraResolutionRequest getRtspResolutionRequestForCamera(final CameraListItem camera,
            final Context context, int customerId)
    {
        // Passing a null request is the sign to callers that the camera has no resolution control.
        SetCameraResolutionRequest request = camera.supportsMobileResolutionCommands()
                ? new SetCameraResolutionRequest(customerId, camera.getMacAddress(),
                        getResolutionForCamera(context, camera),
                        1)
                : null;

        return request;
    }
    
    /**
     * Returns true if the current session token is valid.
     */
    public static boolean isTokenValid(CameraListItem camera)
    {
        String tokenExpiration = camera.getCameraSessionTokenExpirationTimeUtc();
        // The expiration must parse to a date; a null result would throw on the getTime() log call
        // below.
        Date sessionTokenExipration = StringUtils.parseGmtXmlDate(tokenExpiration);
        Date currentTime = AlarmDateUtils.getCurrentTimeUtc();
        
        AlarmLogger.d("sessionTokenExipration in millis: " + sessionTokenExipration.getTime());
        AlarmLogger.d("currentTime in millis: " + currentTime.getTime());
        // Valid only while the current UTC time is strictly before the expiration.
        boolean isTokenValid = AlarmDateUtils.isDateABeforeDateB(currentTime, sessionTokenExipration);
        AlarmLogger.d("isTokenValid: " + isTokenValid);
        
        return isTokenValid;
    }

	/**
	 * Determines whether or not the app can create rtsp streams in the supported SDK version
	 * @return isSupported
	 */
	public static boolean versionSupportsRtspStreaming()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Iterate through a {@link CameraListItem} list and determine if
	 * any {@link CameraListItem}s support two-way audio.
	 *
	 * @param cameras A list of camera items
	 * @return True if the list contains cameras with upstream audio, false otherwise.
	 */
	public static boolean containsTwoWayAudioCamera(ArrayList<CameraListItem> cameras) {
		boolean containsTwoWayAudioCamera = false;

		// A null list is treated like an empty one and gives false.
		if (cameras != null)
		{
			for (CameraListItem camera : cameras)
			{
				if (camera.supportsTwoWayAudio())
				{
					containsTwoWayAudioCamera = true;
					break;
				}
			}
		}

		return containsTwoWayAudioCamera;
	}

	/**
	 * Tries to find the position of the provided camera mac address. If no match is found the initValue is returned.
	 *
	 * @param cameraListItems The full corresponding cameraList for the pager
	 * @param targetCameraMac The mac of the camera we're looking for
	 *
	 * @return position of provided camera mac in the cameraListItems list.
	 */
	public static int findPosition(List<CameraListItem> cameraListItems, String targetCameraMac, int initValue)
	{
		CameraListItem camera;

		//Find position in full camera list
		for (int i = 0; i < cameraListItems.size(); i++)
		{
			camera = cameraListItems.get(i);
			// Returns the first match only; duplicate macs after it are never reached.
			if (camera.getMacAddress().equals(targetCameraMac))
			{
				return i;
			}
		}

		return initValue;
	}

	/**
	 * Tries to find the position of the provided camera device id. If no match is found the initValue is returned.
	 *
	 * @param cameraListItems The full corresponding cameraList for the pager
	 * @param targetDeviceId The device id of the camera we're looking for
	 *
	 * @return position of provided camera device id in the cameraListItems list.
	 */
	public static int findPosition(List<CameraListItem> cameraListItems, int targetDeviceId, int initValue)
	{
		CameraListItem camera;

		//Find position in full camera list
		for (int i = 0; i < cameraListItems.size(); i++)
		{
			camera = cameraListItems.get(i);
			if (camera.getDeviceId() == targetDeviceId)
			{
				return i;
			}
		}

		return initValue;
	}

	/**
	 * Creates a sublist of cameras containing only the camera that was filtered on by the user
	 *
	 * @param allCamerasList A list of all the currently available cameras
	 * @param filteredCamerasList The list the matching camera is added to
	 * @param deviceId The device id we are filtering on
	 */
	public static void filterCameraList(List<CameraListItem> allCamerasList, List<CameraListItem> filteredCamerasList,
									int deviceId)
	{
		//Find the current camera and add it to the filtered list
		for (CameraListItem camera : allCamerasList)
		{
			if (camera.getDeviceId() == deviceId)
			{
				filteredCamerasList.add(camera);
				break;
			}
		}
	}

	/**
	 * Creates a sublist of cameras containing only the camera that was filtered on by the user
	 *
	 * @param allCamerasList A list of all the currently available cameras
	 * @param filteredCamerasList The list the matching camera is added to
	 * @param cameraMacAddress The mac address we are filtering on
	 */
	public static void filterCameraList(List<CameraListItem> allCamerasList,
										List<CameraListItem> filteredCamerasList, String cameraMacAddress)
	{
		//Find the current camera and add it to the filtered list
		for (CameraListItem camera : allCamerasList)
		{
			if (camera.getMacAddress().equals(cameraMacAddress))
			{
				filteredCamerasList.add(camera);
				break;
			}
		}
	}

	/**
	 * Modifies the provided rtsp url to use an encrypted connection (rtspsh).
	 */
	public static String getRtspshUrl(String rtspUrl)
	{
		// Every "rtsp" in the string is replaced, so calling this on a URL already using rtspsh
		// gives "rtspshsh".
		return rtspUrl.replace("rtsp", "rtspsh");
	}

	/**
	 * Determines whether or not the app can stream in the supported SDK version
	 * @return isSupported
	 */
	public static boolean deviceSupportsStreaming()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/**
	 * Converts cameras RtspUrl's and creds to valid RtspStreamProperties model
	 *
	 * @return the stream properties with two-way audio enabled
	 */
	public static RtspStreamProperties getTwoWayAudioRtspStreamProperties(float upstreamSpeakerVolume, boolean twoWayAudioOn,
																		  final CameraListItem camera)
	{
		return new RtspStreamProperties(true,
				twoWayAudioOn,
				upstreamSpeakerVolume,
				camera.getLogin(),
				camera.getPassword(),
				getRtspEndpoint(camera,StreamEndpointEnum.VPN));
	}

	/**
	 * Converts cameras RtspUrl's and creds to valid RtspStreamProperties model
	 *
	 * @return the stream properties with the vpn and direct endpoints
	 */
	public static RtspStreamProperties getRtspStreamProperties(final CameraListItem camera)
	{
		return new RtspStreamProperties(getRtspEndpoint(camera,StreamEndpointEnum.VPN),
				getRtspEndpoint(camera, StreamEndpointEnum.DIRECT),
				camera.getDirectConnectionMayWork());
	}

    /**
     * @param container augmented Video 'window' layout containing a frameview that can be scaled and panned
     * @param frame inner frame view that can get bigger, when zoomed, than the indicated width and height of the container
     * @return (x, y) ratios of the position of the unscaled container
     */
    public static double[] computeCenterCoordinates(View container, View frame, float scaleFactor)
    {
        Rect containerRect = new Rect();
        // The names are swapped relative to their contents: frameRect holds the container bounds
        // and containerRect gets the frame hit rect.
        Rect frameRect = new Rect(container.getLeft(), container.getTop(), container.getRight(), container.getBottom());
        frame.getHitRect(containerRect);
        // Integer division happens before the double assignment, so an odd sum loses its half
        // pixel.
        double x = (frameRect.left + frameRect.right) / 2;
        double y = (frameRect.top + frameRect.bottom) / 2;

        // The frame's left and top offsets, possibly negative after panning, are added as
        // magnitudes to the container centre.
        x += Math.abs(containerRect.left);
        y += Math.abs(containerRect.top);

        x /= scaleFactor;
        y /= scaleFactor;

        // Dividing by right and bottom gives ratios in container units, e.g. x 200 over right 400
        // gives 0.5.
        x = x/frameRect.right;
        y = y/frameRect.bottom;

        double[] positions = {x,y};
        return positions;
    }
}
