/*
 * Builds one TroubleItem from the attributes of the current XML element; doParse reads nothing
 * beyond those attributes.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TroubleItemParser extends BaseParser<TroubleItem> {

    @Override
    protected TroubleItem doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        TroubleItem response = new TroubleItem();
        parseAttributes(response, xpp);
        return response;
    }

    /**
     * Each field is read from one attribute key: td, tt, ticpb, id, act and tc. The third argument
     * passed to each getter is an empty string, 0 or false, matching the field's type.
     */
    protected void parseAttributes(TroubleItem troubleItem, XmlPullParser xpp) {
        troubleItem.setTroubleDescription(getString(xpp, "td", ""));
        troubleItem.setTroubleType(getInteger(xpp, "tt", 0));
        troubleItem.setIsBeeperTroubleCondition(getBoolean(xpp, "ticpb", false));
        troubleItem.setDeviceId(getInteger(xpp, "id", 0));
        troubleItem.setIsActionable(getBoolean(xpp, "act", false));
        troubleItem.setTroubleCondtionType(getInteger(xpp, "tc", 0));
    }
}
