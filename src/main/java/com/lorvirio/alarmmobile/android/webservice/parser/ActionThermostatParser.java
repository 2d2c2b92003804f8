/*
 * Builds one ActionThermostat by walking the element at the current position. The tag named by the
 * root name supplies the device attributes, and a vil child supplies the value item list. Other
 * tags are skipped, and the walk stops on the end tag at the starting depth.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionThermostatParser extends BaseActionParser<ActionThermostat> {

    /**
     * Tag whose attributes describe the thermostat; it is atdi unless a list parser passes its own
     * item tag.
     */
    private String mRootName;

    public ActionThermostatParser() {
        mRootName = "atdi";
    }

    public ActionThermostatParser(String rootName) {
        mRootName = rootName;
    }

    @Override
    protected ActionThermostat doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ActionThermostat action = new ActionThermostat();

        int startingDepth = parser.getDepth();
        while (true) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String groupName = parser.getName();
                    // If the root name differs from the actual item tag, no attributes are read
                    // and the device fields keep their initial values.
                    if (groupName.equals(mRootName)) {
                        parseAttributes(action, parser);
                    } else {
                        switch (groupName) {
                            case "vil":
                                action.setValueItemList(new ActionThermostatValueItemListParser().parse(parser));
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Closing tags of vil or other children sit deeper, so only the starting
                    // element's end tag returns.
                    if (parser.getDepth() == startingDepth) {
                        return action;

                    }
            }
            parser.nextTag();
        }
    }

    /**
     * Reads only BaseActionParser's device fields.
     */
    @Override
    protected void parseAttributes(ActionThermostat response, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        super.parseAttributes(response, parser);
    }
}
