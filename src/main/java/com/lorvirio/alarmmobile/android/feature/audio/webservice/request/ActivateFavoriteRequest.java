/*
 * Sends a command to start a saved favorite on an audio controller. The constructor records the
 * controller, zone, favorite id, play-on-current-zone flag and target zones, then writes each as
 * post data after the StartPolling entry set by BaseAudioCommandRequest. getAction names the
 * service action, and doParseXml hands the reply to ActivateFavoriteResponseParser. All post data
 * is set in the constructor and nothing in this class changes it afterwards.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ActivateFavoriteResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActivateFavoriteResponse;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActivateFavoriteRequest extends BaseAudioCommandRequest<ActivateFavoriteResponse>
{
    private int mControllerDeviceId;
    private int mZoneDeviceId;
    private String mRemoteFavoriteId;
    private boolean mPlayOnCurrentZone;
    /**
     * Holds each target zone once and in no fixed order, unlike the list that is posted.
     */
    private HashSet<Integer> mZoneDeviceIdsToActivate;

    public ActivateFavoriteRequest(int customerId, int controllerDeviceId, int zoneDeviceId, String remoteFavoriteId, boolean playOnCurrentZone, ArrayList<Integer> zoneDeviceIdsToActivate, boolean startPolling)
    {
        super(customerId, startPolling);

        mControllerDeviceId = controllerDeviceId;
        mZoneDeviceId = zoneDeviceId;
        mRemoteFavoriteId = remoteFavoriteId;
        mPlayOnCurrentZone = playOnCurrentZone;
        // Copying into a new set drops duplicates, so [4, 4, 7] becomes {4, 7}. The posted value
        // below is still built from the original list. A null list makes addAll throw
        // NullPointerException.
        mZoneDeviceIdsToActivate = new HashSet<>();
        mZoneDeviceIdsToActivate.addAll(zoneDeviceIdsToActivate);

        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        setPostData("ZoneDeviceId", Integer.toString(zoneDeviceId));
        setPostData("RemoteFavoriteId", remoteFavoriteId);
        // Boolean.toString gives the text "true" or "false".
        setPostData("PlayOnCurrentZone", Boolean.toString(playOnCurrentZone));
        setPostData("ZoneDeviceIdsToActivate", StringUtils.buildIntegerList(zoneDeviceIdsToActivate));
    }

    @Override
    protected ActivateFavoriteResponse doParseXml(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        ActivateFavoriteResponseParser parser_ = new ActivateFavoriteResponseParser();

        return parser_.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "ActivateFavorite";
    }

    public int getControllerDeviceId() { return mControllerDeviceId; }
    public int getZoneDeviceId() { return mZoneDeviceId; }
    public String getRemoteFavoriteId() { return mRemoteFavoriteId; }
    /**
     * Returns the set itself rather than a copy, so a caller that changes it changes this
     * request's state. The post data was built from the list given to the constructor.
     */
    public HashSet<Integer> getZoneDeviceIdsToActivate() { return mZoneDeviceIdsToActivate; }
	public boolean getPlayOnCurrentZone() { return mPlayOnCurrentZone; }
}
