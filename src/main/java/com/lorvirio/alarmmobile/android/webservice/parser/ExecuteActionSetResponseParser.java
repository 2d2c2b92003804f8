/*
 * Reads the reply to running an action set, rooted at "actnexe", into an ExecuteActionSetResponse.
 * Each child element is one list of sent actions for one kind of device. parseInnerNode routes
 * each list to a parser built with the element name of that list's items. Locks, garages, water
 * devices and access control doors share SimpleActionListParser, while partitions, lights,
 * thermostats and audio zones each have their own list parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ActionAudioZoneListParser;
import com.lorvirio.alarmmobile.android.webservice.response.ExecuteActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExecuteActionSetResponseParser extends BaseResponseParser<ExecuteActionSetResponse> {

    protected ExecuteActionSetResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final ExecuteActionSetResponse response = new ExecuteActionSetResponse();
        parseResponse("actnexe", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(final ExecuteActionSetResponse response, final XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(final String currentNode, final ExecuteActionSetResponse response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        switch(currentNode){
            case "pasl":
                // The constructor argument is the item element name inside the list, so a "pasl"
                // list holds "pasli" items; the list name and item name must match the reply's
                // tags together.
                response.setPartitionActionsSent(new ActionPartitionListParser("pasli").parse(parser));
                break;
            case "lasl":
                // Three cases reuse SimpleActionListParser and differ only in item tag and setter,
                // so each device kind still lands in its own field.
                response.setLockActionsSent(new SimpleActionListParser("lasli").parse(parser));
                break;
            case "gasl":
                response.setGarageActionsSent(new SimpleActionListParser("gasli").parse(parser));
                break;
            case "wasl":
                response.setWaterActionsSent(new SimpleActionListParser("wasli").parse(parser));
                break;
            case "liasl":
                response.setLightActionsSent(new ActionLightListParser("liasli").parse(parser));
                break;
            case "tasl":
                response.setThermostatActionsSent(new ActionThermostatListParser("tasli").parse(parser));
                break;
            case "azasl":
                response.setAudioZoneActionsSent(new ActionAudioZoneListParser("azali").parse(parser));
                break;
            case "acsl":
                response.setAccessControlDoorsSent(new SimpleActionListParser("acsli").parse(parser));
                break;
            // Any list name not matched above goes to the base handler rather than being dropped
            // by this switch.
            default:
                super.parseInnerNode(currentNode, response, parser);
        }
    }
}
