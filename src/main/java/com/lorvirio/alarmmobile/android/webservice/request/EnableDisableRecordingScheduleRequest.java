/*
 * Posts "EnableDisableRecordingSchedule" with the schedule's id, type, channel, camera MAC address
 * and the wanted state, and parses the reply with EnableDisableRecordingScheduleResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.EnableDisableRecordingScheduleResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.EnableDisableRecordingScheduleResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns a video recording schedule on or off. Schedules of type 0 belong to one camera, given by
 * its MAC address and channel; for other types the MAC address is empty and the channel -1.
 */
public class EnableDisableRecordingScheduleRequest extends BaseTokenRequest<EnableDisableRecordingScheduleResponse> {

    public EnableDisableRecordingScheduleRequest(int customerId, int scheduleId, int channel, int scheduleType,
                                                 boolean enable, String macAddress) {
        // All five fields are always posted, and nothing here checks channel or MAC address
        // against the schedule type; supplying the values that fit the type is left to the caller.
        super(customerId);
        setPostData("ScheduleId", Integer.toString(scheduleId));
        setPostData("Channel", Integer.toString(channel));
        setPostData("ScheduleType", Integer.toString(scheduleType));
        // Boolean.toString sends "Enable" as lowercase "true" or "false".
        setPostData("Enable", Boolean.toString(enable));
        setPostData("MacAddress", macAddress);
    }

    @Override
    protected EnableDisableRecordingScheduleResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new EnableDisableRecordingScheduleResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "EnableDisableRecordingSchedule";
    }
}
