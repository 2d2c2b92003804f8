/*
 * Fills a thermostat settings item from a tsi element and its nested tscl configuration list.
 * doParse walks tags from the element it is called on, reading the flat settings when it meets tsi
 * and handing a tscl subtree to ThermostatSettingsConfigurationListItemParser. It stops at the end
 * tag whose depth equals its starting depth. parseAttributes reads the settings themselves; some
 * are mandatory integers, and others are read through helpers that are given fallback values.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ThermostatSettingsItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThermostatSettingsItemParser extends BaseParser<ThermostatSettingsItem> {


    @Override
    protected ThermostatSettingsItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ThermostatSettingsItem response = new ThermostatSettingsItem();

        // XmlPullParser reports the same depth for a start tag and its matching end tag, so this
        // value identifies the closing tag that ends the item. For example, entering on tsi at
        // depth 3, the end tags inside tscl at depth 4 or deeper are passed over, and the tsi end
        // tag at depth 3 returns the response.
        int startingDepth = parser.getDepth();

        while (true) {
            switch (parser.getEventType()) {
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == startingDepth) {
                        return response;
                    }
                    break;
                case XmlPullParser.START_TAG:
                    String nodeName = parser.getName();
                    if (nodeName.equals("tsi")) {
                        parseAttributes(response, parser);
                    } else if (nodeName.equals("tscl")) {
                        response.setThermostatSettingsConfigurationList(new ThermostatSettingsConfigurationListItemParser().parse(parser));
                    }
            }
            // nextTag skips whitespace to the next start or end tag and throws if it meets other
            // text, so the switch only ever sees tag events.
            parser.nextTag();
        }
    }

    protected void parseAttributes(ThermostatSettingsItem response, XmlPullParser parser) {
        // Integer.parseInt throws for a missing or non-numeric value, so id, tu, cl, efoc and the
        // four min and max humidity bounds are required. The getBoolean and getInteger reads are
        // given fallbacks instead.
        response.setDeviceId(Integer.parseInt(parser.getAttributeValue(null, "id")));
        response.setSupportsLocalDisplayLocking(getBoolean(parser, "sldl", false));
        response.setTemperatureUnits(Integer.parseInt(parser.getAttributeValue(null, "tu")));
        response.setComboLogic(Integer.parseInt(parser.getAttributeValue(null, "cl")));
        response.setEnableFanOnControl(Integer.parseInt(parser.getAttributeValue(null, "efoc")));
        response.setSupportsHumidityControl(getBoolean(parser, "shc", false));
        response.setHumidityControlEnabled(getBoolean(parser, "hce", false));
        response.setSupportsHumidifierMode(getBoolean(parser, "shm", false));
        response.setSupportsDehumidifierMode(getBoolean(parser, "sdhm", false));
        // The humidify and dehumidify setpoint helpers are passed 20 and 70 as the values to use
        // when hs or ds is not supplied.
        response.setHumidifySetpoint(getInteger(parser, "hs", 20));
        response.setDehumidifySetpoint(getInteger(parser, "ds", 70));
        response.setUsesAcDehumidifier(getBoolean(parser,"uad",false));
        response.setMinDehumidifySetpoint(Integer.parseInt(parser.getAttributeValue(null, "mindhs")));
        response.setMaxDehumidifySetpoint(Integer.parseInt(parser.getAttributeValue(null, "maxdhs")));
        response.setMinHumidifySetpoint(Integer.parseInt(parser.getAttributeValue(null, "minhs")));
        response.setMaxHumidifySetpoint(Integer.parseInt(parser.getAttributeValue(null, "maxhs")));
        response.setHumidifySetpointEnabled(getBoolean(parser, "hse", false));
        response.setDehumidifySetpointEnabled(getBoolean(parser, "dhse", false));
    }
}
