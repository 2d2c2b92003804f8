/*
 * Turns one thermostat item element, together with its nested fan-mode and preset lists, into a
 * ThermostatItem. doParse steps from the item's start tag with nextTag: it reads attributes on the
 * start tag named mListItemName, passes five known child lists to their own list parsers, and
 * returns at the end tag whose depth equals its starting depth. parseAttributes reads the item's
 * attributes, many of them directly, and the later ones through helpers that take fallbacks. The
 * item tag defaults to "ti" and must match the name used by the enclosing list.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RtsPresetItemListParser;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThermostatItemParser extends BaseParser<ThermostatItem>
{

    /**
     * Name of the start tag whose attributes fill the ThermostatItem; any other start tag met
     * during the walk is treated as a child list or passed over.
     */
    private String mListItemName;

    public ThermostatItemParser(String mListItemName)
    {
        this.mListItemName = mListItemName;
    }

    public ThermostatItemParser()
    {
        this.mListItemName = "ti";
    }

    @Override
    protected ThermostatItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ThermostatItem response = new ThermostatItem();

        // The parser must be on the item's START_TAG here. XmlPullParser gives a START_TAG and its
        // matching END_TAG the same depth. For example, starting on <ti> at depth 3, the </sfml>
        // at depth 4 is passed over and the </ti> at depth 3 ends the loop.
        int startingDepth = parser.getDepth();

        do {
            int eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();

                // equals makes the comparison exact and case-sensitive.
                if (tagName.equals(mListItemName)) {
                    parseAttributes(response, parser);
                } else {
                    // Each recognised child gets a new list parser that consumes it. hmpl and cmpl
                    // both produce setpoint presets and hrtspl and crtspl both produce Rts
                    // presets; within each pair, only the setter that receives the result differs.
                    switch (tagName) {
                        case "sfml":
                            response.setSupportedFanModeAndDurationList(new FanModeItemListParser().parse(parser));
                            break;

                        case "hmpl":
                            response.setHeatPresetSetpointMap(new SetpointPresetItemListParser().parse(parser));
                            break;

                        case "cmpl":
                            response.setCoolPresetSetpointMap(new SetpointPresetItemListParser().parse(parser));
                            break;

                        case "hrtspl":
                            response.setHeatPresetRtsMap(new RtsPresetItemListParser().parse(parser));
                            break;

                        case "crtspl":
                            response.setCoolPresetRtsMap(new RtsPresetItemListParser().parse(parser));
                            break;

                        // An unknown tag is not skipped as a whole: the loop just advances with
                        // nextTag, so its descendants are visited, and any of the five known names
                        // inside it would also be parsed.
                        default:
                            break;
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // END_TAGs deeper than the starting depth belong to children and are passed over.
                if (parser.getDepth() == startingDepth) {
                    return response;
                }
            }

            // nextTag skips whitespace-only text and throws XmlPullParserException on any other
            // content, such as non-whitespace text directly inside the item. After a sub-parser
            // returns, stepping resumes from wherever that parser left the cursor.
            parser.nextTag();
        }
        while(true);
    }

    /**
     * Attributes read directly and then parsed to numbers are required: a missing did or tu makes
     * Integer.parseInt throw NumberFormatException, and a missing asb or ct makes
     * Double.parseDouble throw NullPointerException. Booleans read directly become false, and
     * strings become null, when absent.
     */
    protected void parseAttributes(ThermostatItem response, XmlPullParser parser)
    {
        response.setId(Integer.parseInt(parser.getAttributeValue(null, "did")));
        response.setCustomerId(Integer.parseInt(parser.getAttributeValue(null, "cid")));
        response.setThermostatName(parser.getAttributeValue(null, "tn"));
        response.setAcSetBack(Double.parseDouble(parser.getAttributeValue(null, "asb")));
        response.setHeaterSetBack(Double.parseDouble(parser.getAttributeValue(null, "hsb")));
        // A ct of "72.5" is stored as 72.5 with no unit conversion; the unit code is read
        // separately from tu.
        response.setCurrentTemperature(Double.parseDouble(parser.getAttributeValue(null, "ct")));
        response.setTempUnits(Integer.parseInt(parser.getAttributeValue(null, "tu")));
        response.setCurrentTemperatureDate(parser.getAttributeValue(null, "ctd"));
        response.setTemperatureMode(Integer.parseInt(parser.getAttributeValue(null, "tm")));
        response.setProgrammingMode(Integer.parseInt(parser.getAttributeValue(null, "pm")));
        // Boolean attributes take "true" in any case; "1" or "yes" parse to false.
        response.setUpdateCommandWasSent(Boolean.parseBoolean(parser.getAttributeValue(null, "ucws")));
        response.setHasPendingChange(Boolean.parseBoolean(parser.getAttributeValue(null, "hpc")));
        response.setSupportsAutoMode(Boolean.parseBoolean(parser.getAttributeValue(null, "sam")));
        response.setSupportsCoolMode(Boolean.parseBoolean(parser.getAttributeValue(null, "scm")));
        response.setSupportsHeatMode(Boolean.parseBoolean(parser.getAttributeValue(null, "shm")));
        response.setMinValidCoolTemp(Integer.parseInt(parser.getAttributeValue(null, "minvct")));
        response.setMaxValidCoolTemp(Integer.parseInt(parser.getAttributeValue(null, "maxvct")));
        response.setMinValidHeatTemp(Integer.parseInt(parser.getAttributeValue(null, "minvht")));
        response.setMaxValidHeatTemp(Integer.parseInt(parser.getAttributeValue(null, "maxvht")));
        response.setSupportsFanMode(Boolean.parseBoolean(parser.getAttributeValue(null, "sfm")));
        // sfmi, sfdi, rtsid and esid are stored as unparsed strings.
        response.setSupportedFanModes(parser.getAttributeValue(null, "sfmi"));
        response.setCurrentFanMode(Integer.parseInt(parser.getAttributeValue(null, "cfm")));
        response.setSupportedFanDurations(parser.getAttributeValue(null, "sfdi"));
        response.setSelectedRemoteTemperatureSensorIds(parser.getAttributeValue(null, "rtsid"));
        response.setEligibleRemoteTemperatureSensorIds(parser.getAttributeValue(null, "esid"));
        response.setSupportsSchedules(Boolean.parseBoolean(parser.getAttributeValue(null, "ss")));
        response.setIsInMalfunction(Boolean.parseBoolean(parser.getAttributeValue(null, "mal")));
        response.setNeedsSetup(Boolean.parseBoolean(parser.getAttributeValue(null, "ns")));
        response.setSupportsAdvancedConfiguration(Boolean.parseBoolean(parser.getAttributeValue(null, "sac")));
        response.setSupportsRemoteTempSensorPairing(Boolean.parseBoolean(parser.getAttributeValue(null, "srts")));
        response.setForwardingAmbientTemperature(Double.parseDouble(parser.getAttributeValue(null, "fat")));
        // From here on, reads go through base helpers with fallback arguments (0, false, "0", 1,
        // 1, false, -1) instead of calling getAttributeValue on the parser directly.
        response.setRemoteTemperatureEnableStatus(Integer.parseInt(getAttributeValue(parser,null, "rtes", 0)));
        // The fallback false is handed to the helper, and its String result is then passed to
        // Boolean.parseBoolean.
        response.setSupportsCustomSetpointInSchedules(Boolean.parseBoolean(getAttributeValue(parser, null, "scsis", false)));
        response.setSupportedModes(getAttributeValue(parser, null, "sm", "0"));
        // Both step values get the fallback 1, and the helper's String result is parsed as a
        // double, so a server value of "0.5" gives a step of 0.5.
        response.setSetpointStepValue(Double.parseDouble(getAttributeValue(parser, null, "sstep", 1)));
        response.setTemperatureStepValue(Double.parseDouble(getAttributeValue(parser, null, "tstep", 1)));
        response.setHumidityDisplayValueSupported(getBoolean(parser, "hdvs", false));
        // hdv uses -1 as its fallback, while hdvs uses false.
        response.setHumidityDisplayValue(getInteger(parser, "hdv", -1));
    }
}
