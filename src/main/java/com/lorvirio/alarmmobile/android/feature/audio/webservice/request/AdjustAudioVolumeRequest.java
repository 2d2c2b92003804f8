/*
 * Sends new volume levels for the zones of one audio controller. The constructor posts the
 * controller id and the zone-to-volume pairs, flattened by StringUtils.buildKeyValueString, after
 * the base class's StartPolling flag. It keeps both values for the getters. Replies are parsed by
 * AdjustAudioVolumeResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.AdjustAudioVolumeResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.AdjustAudioVolumeResponse;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdjustAudioVolumeRequest extends BaseAudioCommandRequest<AdjustAudioVolumeResponse>
{
    private int mControllerDeviceId;
    /**
     * Keys are zone device ids and values are their volumes. This is the caller's SparseIntArray
     * itself, not a copy, so later edits by the caller show through getZoneIdsAndVolumes.
     */
    private SparseIntArray mZoneIdsAndVolumes;

    public AdjustAudioVolumeRequest(int customerId, int controllerDeviceId, SparseIntArray zoneIdsToVolumes, boolean startPolling)
    {
        super(customerId, startPolling);

        mControllerDeviceId = controllerDeviceId;
        mZoneIdsAndVolumes = zoneIdsToVolumes;

        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        setPostData("ZoneDeviceIdsAndVolumes", StringUtils.buildKeyValueString(zoneIdsToVolumes));
    }

    @Override
    protected AdjustAudioVolumeResponse doParseXml(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        AdjustAudioVolumeResponseParser parser_ = new AdjustAudioVolumeResponseParser();

        return parser_.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "AdjustAudioVolume";
    }

    public int getControllerDeviceId() { return mControllerDeviceId; }
    public SparseIntArray getZoneIdsAndVolumes() { return mZoneIdsAndVolumes; }
}
