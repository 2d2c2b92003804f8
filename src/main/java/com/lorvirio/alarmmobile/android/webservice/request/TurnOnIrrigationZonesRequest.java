package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.TurnOnIrrigationZonesResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.TurnOnIrrigationZonesResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turn on Irrigation Zones
 */
public class TurnOnIrrigationZonesRequest extends BaseTokenRequest<TurnOnIrrigationZonesResponse>
{
    /**
     * @param usid session id
     * @param controllerId id of device
     * @param zoneIds List of zones id
     * @param durations List of durations
     */
    public TurnOnIrrigationZonesRequest(int usid, int controllerId, ArrayList<Integer> zoneIds, ArrayList<Integer> durations)
    {
        super(usid);
        setPostData("ControllerId", Integer.toString(controllerId));
        // Zone ids and durations are sent as two separate lists. Position i in Durations belongs
        // to position i in DeviceIds, so both lists must keep the same order and length.
        setPostData("DeviceIds", StringUtils.buildIntegerList(zoneIds));
        setPostData("Durations", StringUtils.buildIntegerList(durations));
    }

    /**
     * Parse the XML response.
     */
    @Override
    protected TurnOnIrrigationZonesResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        TurnOnIrrigationZonesResponseParser responseParser = new TurnOnIrrigationZonesResponseParser();
        return responseParser.parse(parser);
    }

    /**
     * The action that must be issued to execute the request.
     */
    @Override
    protected String getAction()
    {
        return "TurnOnIrrigationZones";
    }
}
