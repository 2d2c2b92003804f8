/*
 * Mutes and unmutes zones of one audio controller in a single call. The constructor posts the
 * controller id and two zone id lists built by StringUtils.buildIntegerList, one to mute and one
 * to unmute, after the base class's StartPolling flag. It keeps each list as a HashSet for the
 * getters. The reply is parsed by MuteAudioZonesResponseParser, which reads no attributes of its
 * own.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.MuteAudioZonesResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.MuteAudioZonesResponse;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MuteAudioZonesRequest extends BaseAudioCommandRequest<MuteAudioZonesResponse>
{
    private int mControllerDeviceId;
    private HashSet<Integer> mZoneDeviceIdsToMute;
    private HashSet<Integer> mZoneDeviceIdsToUnmute;

    public MuteAudioZonesRequest(int customerId, int controllerDeviceId, ArrayList<Integer> zoneDeviceIdsToMute, ArrayList<Integer> zoneDeviceIdsToUnmute, boolean startPolling)
    {
        super(customerId, startPolling);

        mControllerDeviceId = controllerDeviceId;
        mZoneDeviceIdsToMute = new HashSet<>();
        mZoneDeviceIdsToUnmute = new HashSet<>();
        // The sets drop duplicates, so [3, 3] is stored as {3} while the posted list still holds
        // both. Nothing here stops one id from appearing in both lists. A null list throws
        // NullPointerException.
        mZoneDeviceIdsToMute.addAll(zoneDeviceIdsToMute);
        mZoneDeviceIdsToUnmute.addAll(zoneDeviceIdsToUnmute);

        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        setPostData("ZoneDeviceIdsToMute", StringUtils.buildIntegerList(zoneDeviceIdsToMute));
        setPostData("ZoneDeviceIdsToUnmute", StringUtils.buildIntegerList(zoneDeviceIdsToUnmute));
    }

    @Override
    protected MuteAudioZonesResponse doParseXml(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        MuteAudioZonesResponseParser parser_ = new MuteAudioZonesResponseParser();

        return parser_.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "MuteAudioZones";
    }

    public int getControllerDeviceId() { return mControllerDeviceId; }
    /**
     * Both getters return the live sets rather than copies, so changes by a caller alter this
     * request's state.
     */
    public HashSet<Integer> getZoneDeviceIdsToMute() { return mZoneDeviceIdsToMute; }
    public HashSet<Integer> getZoneDeviceIdsToUnmute() { return mZoneDeviceIdsToUnmute; }
}
