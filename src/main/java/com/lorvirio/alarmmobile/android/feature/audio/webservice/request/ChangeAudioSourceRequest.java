/*
 * Switches the playing source on an audio controller for a set of zones. The constructor posts the
 * controller id, the source id and two zone lists: zones that should play the source and zones to
 * turn off. These follow the base class's StartPolling flag. Each list is also kept as a HashSet
 * for the getters, and doParseXml delegates the reply to ChangeAudioSourceResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ChangeAudioSourceResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeAudioSourceResponse;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeAudioSourceRequest extends BaseAudioCommandRequest<ChangeAudioSourceResponse>
{
    private int mControllerDeviceId;
    private String mRemoteSourceId;
    private HashSet<Integer> mZoneDeviceIdsToPlay;
    private HashSet<Integer> mZoneDeviceIdsToTurnOff;

    /**
     * The parameter sourceId is posted under the key RemoteSourceId. Both zone lists must be
     * non-null, since addAll on null throws NullPointerException.
     */
    public ChangeAudioSourceRequest(int customerId, int controllerDeviceId, String sourceId, ArrayList<Integer> zoneDeviceIdsToPlay, ArrayList<Integer> zoneDeviceIdsToTurnOff, boolean startPolling)
    {
        super(customerId, startPolling);

        mControllerDeviceId = controllerDeviceId;
        mRemoteSourceId = sourceId;
        mZoneDeviceIdsToPlay = new HashSet<>();
        mZoneDeviceIdsToTurnOff = new HashSet<>();
        // The sets drop duplicate ids and order, so [2, 5, 2] becomes {2, 5}, while the posted
        // strings below keep the lists as given.
        mZoneDeviceIdsToPlay.addAll(zoneDeviceIdsToPlay);
        mZoneDeviceIdsToTurnOff.addAll(zoneDeviceIdsToTurnOff);

        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        setPostData("RemoteSourceId", sourceId);
        setPostData("ZoneDeviceIdsToPlay", StringUtils.buildIntegerList(zoneDeviceIdsToPlay));
        setPostData("ZoneDeviceIdsToTurnOff", StringUtils.buildIntegerList(zoneDeviceIdsToTurnOff));
    }

    @Override
    protected ChangeAudioSourceResponse doParseXml(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        ChangeAudioSourceResponseParser parser_ = new ChangeAudioSourceResponseParser();

        return parser_.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "ChangeAudioSource";
    }

    public int getControllerDeviceId() { return mControllerDeviceId; }

    public String getRemoteSourceId() { return mRemoteSourceId; }

    /**
     * Both zone getters return the live sets, not copies.
     */
    public HashSet<Integer> getZoneDeviceIdsToPlay() { return mZoneDeviceIdsToPlay; }

    public HashSet<Integer> getZoneDeviceIdsToTurnOff() { return mZoneDeviceIdsToTurnOff; }
}
