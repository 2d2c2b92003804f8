/*
 * Builds a session-token request that replaces a thermostat's schedule under the
 * "SetThermostatSchedules" action. The constructor posts the device id and temperature mode, then
 * turns the transition list into one XML string posted as a single field. doParseXml hands the
 * server reply to a new schedules response parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetThermostatSchedulesResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetThermostatSchedulesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatScheduleTransitionItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatSchedulesRequest extends BaseTokenRequest<SetThermostatSchedulesResponse>
{
    public SetThermostatSchedulesRequest(int usid, int deviceId, int tempMode, List<ThermostatScheduleTransitionItem> scheduleTransitions)
    {
        super(usid);

        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("TemperatureMode", Integer.toString(tempMode));

        // The result has the shape <stst><tstl>…</tstl></stst> with one <tsti> element per
        // transition, in list order. An empty list still posts the two wrapper elements with
        // nothing between them.
        StringBuilder schedulesBuilder = new StringBuilder();
        schedulesBuilder.append("<stst><tstl>");
        for (ThermostatScheduleTransitionItem transition : scheduleTransitions)
        {
            // Locale.US keeps the digits ASCII and the decimal separator a dot. %f always writes
            // six fraction digits, so a setpoint of 72.5 becomes spcd="72.500000".
            schedulesBuilder.append(String.format(Locale.US,
                    "<tsti dow=\"%d\" et=\"%d\" spt=\"%d\" spcd=\"%f\" rtsids=\"%s\" cl=\"%d\"/>",
                    transition.getDayOfWeek(),
                    transition.getEndTime(),
                    transition.getSetpointType(),
                    transition.getSetpointConvertedDecimal(),
                    transition.getRemoteTemperatureSensorIds(),
                    transition.getComboLogic()));
        }
        schedulesBuilder.append("</tstl></stst>");

        // The whole transition list travels as the text of this one field, not as separate
        // per-transition fields.
        setPostData("ThermostatScheduleTransitionsList", schedulesBuilder.toString());
    }

    /**
     * Returns the alarm call action that must be issued to execute the request.
     */
    @Override
    protected String getAction()
    {
        return "SetThermostatSchedules";
    }

    /**
     * Parse the XML response.
     */
    @Override
    protected SetThermostatSchedulesResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetThermostatSchedulesResponseParser responseParser = new SetThermostatSchedulesResponseParser();
        return responseParser.parse(parser);
    }
}
