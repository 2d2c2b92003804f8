/*
 * Turns the attributes of one irrigation zone element into an IrrigationZoneItem. doParse creates
 * the item, and parseAttributes copies the id, name, enabled and watering flags, the durations and
 * the UTC begin and end times onto it.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IrrigationZoneItemParser extends BaseParser<IrrigationZoneItem> {
    @Override
    protected IrrigationZoneItem doParse(XmlPullParser p) throws XmlPullParserException, IOException {
        IrrigationZoneItem response = new IrrigationZoneItem();
        parseAttributes(response, p);
        return response;
    }

    /**
     * Numeric and boolean fields are read through getAttributeValue with a typed fallback, then
     * converted with Integer.parseInt or Boolean.parseBoolean. A present but non-numeric value,
     * such as id="a", makes parseInt throw NumberFormatException. parseBoolean gives true only for
     * "true", ignoring case.
     */
    protected void parseAttributes(IrrigationZoneItem response, XmlPullParser p) throws IOException, XmlPullParserException {
        response.setZoneId(Integer.parseInt(getAttributeValue(p, null, "id", 0)));
        response.setZoneName(getAttributeValue(p, null, "name", ""));
        response.setCurrentlyWatering(Boolean.parseBoolean(getAttributeValue(p, null, "icw", false)));
        response.setIsEnabled(Boolean.parseBoolean(getAttributeValue(p, null, "ie", false)));
        response.setMaxWateringDuration(Integer.parseInt(getAttributeValue(p, null, "mwd", 0)));
        response.setLastWateringDuration(Integer.parseInt(getAttributeValue(p, null, "lwd", 0)));
        // The begin and end times are stored as the raw attribute strings, with empty-string
        // fallbacks. They are not converted to dates here.
        response.setWaterBeginTimeUtc(getAttributeValue(p, null, "wbtu", ""));
        response.setWaterEndTimeUtc(getAttributeValue(p, null, "wetu", ""));
        response.setInitialWateringDurationForSelection(Integer.parseInt(getAttributeValue(p, null, "iwdfs", 0)));
    }
}
