/*
 * Builds one ActionPartition from the current tag's attributes. It reads BaseActionParser's device
 * fields first, then the device arming state, arming options, desired arming state and partition
 * number.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;

import java.io.IOException;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionPartitionParser extends BaseActionParser<ActionPartition> {

    @Override
    protected ActionPartition doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ActionPartition partition = new ActionPartition();
        parseAttributes(partition, parser);
        return partition;
    }

    @Override
    protected void parseAttributes(ActionPartition response, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        super.parseAttributes(response, parser);

        // Numbers are read as strings with string defaults and parsed here. A present but
        // non-numeric value throws NumberFormatException, and nothing here catches it.
        response.setDeviceArmingState(Integer.parseInt(getAttributeValue(parser, null, "as", "0")));
        try {
            response.setDeviceArmingOptions(ArmingUtils.deserializeArmingOptionsFromString(getAttributeValue(parser,
                    null, "ao", "")));
        } catch (Exception e) {
            AlarmLogger.w(e, "Failed parsing arming options");
            response.setDeviceArmingOptions(new HashSet<>());
        }
        response.setDesiredArmingState(Integer.parseInt(getAttributeValue(parser, null, "dfas", "0")));
        // p becomes -1 when absent; dfas and as become 0.
        response.setPartition(Integer.parseInt(getAttributeValue(parser, null, "p", "-1")));
    }
}
