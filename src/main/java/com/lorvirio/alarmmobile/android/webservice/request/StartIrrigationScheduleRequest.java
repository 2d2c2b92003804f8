package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.StartIrrigationScheduleResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.StartIrrigationScheduleResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Starts one irrigation schedule on a controller.
 */
public class StartIrrigationScheduleRequest extends BaseTokenRequest<StartIrrigationScheduleResponse>
{
    /**
     * Request constructor for StartIrrigationSchedule
     * @param usid session id
     * @param controllerId id of device
     * @param scheduleId schedule id
     */
    public StartIrrigationScheduleRequest(int usid, int controllerId, String scheduleId)
    {
        super(usid);
        setPostData("ControllerId", Integer.toString(controllerId));
        setPostData("ScheduleId", scheduleId);
    }

    /**
     * Parses response body
     */
    @Override
    protected StartIrrigationScheduleResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StartIrrigationScheduleResponseParser responseParser = new StartIrrigationScheduleResponseParser();
        return responseParser.parse(parser);
    }

    /**
     * The action that must be issued to execute the request.
     */
    @Override
    protected String getAction()
    {
        return "StartIrrigationSchedule";
    }
}
