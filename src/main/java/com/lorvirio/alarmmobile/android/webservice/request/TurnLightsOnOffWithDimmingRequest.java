/*
 * Builds one request that sends dimming commands for single lights and for light groups together
 * under the "TurnLightsOnOffWithDimming" action. The constructor asks each command for its XML
 * element and wraps each list in its own container, with single lights first. Everything is posted
 * as one field, and the reply goes to a new response parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.webservice.parser.TurnLightsOnOffWithDimmingResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.TurnLightsOnOffWithDimmingResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TurnLightsOnOffWithDimmingRequest extends BaseTokenRequest<TurnLightsOnOffWithDimmingResponse>
{
    public TurnLightsOnOffWithDimmingRequest(int usid, ArrayList<SingleLightCommandWithDimming> singleLightCommands, ArrayList<LightGroupCommand> lightGroupCommands)
    {
        super(usid);

        // The result has the shape <lcwd><slcwdl>…</slcwdl><lgcwdl>…</lgcwdl></lcwd>. If there are
        // two single lights and no groups, the group container is still written, as
        // <lgcwdl></lgcwdl>.
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<lcwd>");

        commandXml.append("<slcwdl>");
        // Elements are appended in list order. A null list throws NullPointerException at the
        // for-each.
        for (SingleLightCommandWithDimming singleLightCommand : singleLightCommands)
        {
            commandXml.append(singleLightCommand.getCommandXml());
        }
        commandXml.append("</slcwdl>");

        commandXml.append("<lgcwdl>");
        for (LightGroupCommand lightGroupCommand : lightGroupCommands)
        {
            commandXml.append(lightGroupCommand.getCommandXml());
        }
        commandXml.append("</lgcwdl>");

        commandXml.append("</lcwd>");
        setPostData("LightsCommandsXml", commandXml.toString());
    }

    /**
     * @return Alarm.com action to execute.
     */
    @Override
    protected String getAction()
    {
        return "TurnLightsOnOffWithDimming";
    }

    @Override
    protected TurnLightsOnOffWithDimmingResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        TurnLightsOnOffWithDimmingResponseParser parseResponseXml = new TurnLightsOnOffWithDimmingResponseParser();
        return parseResponseXml.parse(parser);
    }
}
