/*
 * Builds one ArmingStateItem for each list element, which is named "asi" unless the constructor
 * names another. The integer ids, partition name and arming state come from the element's
 * attributes. The parser then walks the element's children and hands nested "aswvol" and "aswiol"
 * lists to their own list parsers.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArmingStateItemListParser extends ArrayListParser<ArmingStateItem> {
    private String mListElementName = "asi"; //default element name for arraylist

    public ArmingStateItemListParser()
    {

    }

    public ArmingStateItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected ArmingStateItem doParseListElement(XmlPullParser parser) throws XmlPullParserException,
            IOException {

        ArmingStateItem response = new ArmingStateItem();

        // Integer.parseInt throws NumberFormatException when an attribute is missing (null) or not
        // numeric, so each of "p", "cid", "did" and "as" is required for the item to parse.
        response.setId(Integer.parseInt(parser.getAttributeValue(null, "p")));
        response.setCustomerId(Integer.parseInt(parser.getAttributeValue(null, "cid")));
        response.setDeviceId(Integer.parseInt(parser.getAttributeValue(null, "did")));
        response.setPartitionName(parser.getAttributeValue(null, "pn"));
        response.setArmingState(ArmingStateEnum.fromInt(Integer.parseInt(parser.getAttributeValue(null, "as"))));

        // Captures the depth of this element's start tag, so the loop below can recognise this
        // element's own closing tag.
        int outerDepth = parser.getDepth();
        int type;

        // Stops only on an END_TAG at the saved depth. For example, if the item sits at depth 3,
        // the end tag of a child at depth 4 keeps the loop going, and the item's own end tag at
        // depth 3 stops it. nextTag throws if it meets non-whitespace text.
        while((type = parser.nextTag())!= XmlPullParser.END_TAG || parser.getDepth() != outerDepth) {
            if(type == XmlPullParser.START_TAG) {
                // Child tags other than these two are passed over without being stored.
                if(parser.getName().equals("aswvol")) {
                    response.setArmingStatesWithValidOptions(new ArmingStateWithValidOptionsListParser().parse(parser));
                }
                else if(parser.getName().equals("aswiol")) {
                    response.setArmingStatesWithInvalidOptions(new ArmingStateWithInvalidOptionsListParser().parse(parser));
                }
            }
        }

        return response;
    }

    @Override
    protected String getListElementName() {

        return mListElementName;
    }
}
