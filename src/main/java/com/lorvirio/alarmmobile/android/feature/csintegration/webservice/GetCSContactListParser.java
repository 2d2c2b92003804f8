/*
 * Reads a contacts response rooted at gcscr into a GetCSContactListResponse. doParse creates an
 * empty response and passes it to the inherited parseResponse with that root tag. The two
 * overrides extend the base parser: parseAttributes reads count limits, a passcode flag and two
 * encoded id-to-text lists from the root, and parseInnerNode hands the cl child to
 * CSContactListParser while sending every other tag back to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.businessobject.CSContactRole;
import com.lorvirio.alarmmobile.android.businessobject.CSPhoneNumberType;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.CSContactListParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCSContactListParser extends BaseCentralStationResponseParser<GetCSContactListResponse> {
    @Override
    protected GetCSContactListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetCSContactListResponse response = new GetCSContactListResponse();

        parseResponse("gcscr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetCSContactListResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // When min, max or maxp is absent the defaults 0, 5 and 3 apply; a value that is present
        // but not numeric makes Integer.parseInt throw NumberFormatException.
        response.setMinAllowedNumOfEmergencyContacts(Integer.parseInt(getAttributeValue(parser, null, "min", 0)));
        response.setMaxAllowedNumOfEmergencyContacts(Integer.parseInt(getAttributeValue(parser, null, "max", 5)));
        response.setMaxAllowedNumOfPhoneNumbersPerContact(Integer.parseInt(getAttributeValue(parser, null, "maxp", 3)));
        // caedp has no default: Boolean.parseBoolean gives false when the attribute is missing or
        // is anything other than "true", ignoring case.
        response.setCanEditDeletePasscodeForContacts(Boolean.parseBoolean(parser.getAttributeValue(null, "caedp")));

        // Each map entry becomes a CSContactRole in the map's iteration order, which for a
        // LinkedHashMap is insertion order; list positions matter because the response maps role
        // ids to these positions.
        LinkedHashMap<Integer,String> inputList = Utils.getHashMapFromString(parser.getAttributeValue(null, "crv"));
        ArrayList<CSContactRole> csContactRoles = new ArrayList<>();
        Set<Map.Entry<Integer, String>> entries = inputList.entrySet();
        for (Map.Entry<Integer, String> item : entries) {
            csContactRoles.add(new CSContactRole(item.getKey(),item.getValue()));
        }
        response.setContactRoleValues(csContactRoles);

        // inputList and entries are reused for apnt, the phone number types, which are built the
        // same way into their own list.
        inputList = Utils.getHashMapFromString(parser.getAttributeValue(null, "apnt"));
        ArrayList<CSPhoneNumberType> csPhoneNumberTypes = new ArrayList<>();
        entries = inputList.entrySet();
        for (Map.Entry<Integer, String> item : entries) {
            csPhoneNumberTypes.add(new CSPhoneNumberType(item.getKey(), item.getValue()));
        }
        response.setAvailablePhoneNumberTypes(csPhoneNumberTypes);
    }

    @Override
    protected void parseInnerNode(String tag, GetCSContactListResponse response, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        switch (tag) {
            case "cl": {

                CSContactListParser csContactListParser = new CSContactListParser();
                // The nested parser consumes the cl subtree, and its list replaces any contacts
                // already set on the response.
                response.setContacts(csContactListParser.parse(parser));
                break;
            }
            default:
                super.parseInnerNode(tag, response, parser);
                break;
        }
    }
}
