/*
 * Parses the reply to a two-factor challenge code submission from the "stfccr" element. After the
 * base attributes, parseAttributes reads two booleans, an id, a message, an integer status and a
 * phone number.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubmitTwoFactorChallengeCodeResponseParser extends BaseResponseParser<SubmitTwoFactorChallengeCodeResponse>
{
    @Override
    protected SubmitTwoFactorChallengeCodeResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SubmitTwoFactorChallengeCodeResponse response = new SubmitTwoFactorChallengeCodeResponse();

        parseResponse("stfccr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(SubmitTwoFactorChallengeCodeResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // Boolean.parseBoolean is true only for "true" in any case; a missing value or text such
        // as "1" gives false.
        response.setChallengeCodeRequired(Boolean.parseBoolean(parser.getAttributeValue(null, "ccr")));
        response.setShouldAuthorizeDevice(Boolean.parseBoolean(parser.getAttributeValue(null, "sad")));
        response.setTwoFactorId(parser.getAttributeValue(null, "tfid"));
        response.setMessage(parser.getAttributeValue(null, "m"));
        // Of the attributes read here, tfas alone must be present: when it is missing,
        // getAttributeValue returns null and Integer.parseInt throws NumberFormatException, while
        // the string attributes are simply set to null.
        response.setTwoFactorStatus(Integer.parseInt(parser.getAttributeValue(null, "tfas")));
        response.setPhoneNumber(parser.getAttributeValue(null, "pn"));
    }
}
