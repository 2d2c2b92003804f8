/*
 * Builds the provisioning response from the service's XML reply. doParse creates an empty response
 * and passes it to the base parseResponse under the element name "lpr". parseAttributes overrides
 * the base hook and reads three more attributes after the shared ones.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ProvisioningOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.LegrandProvisioningResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LegrandProvisioningResponseParser extends BaseResponseParser<LegrandProvisioningResponse>
{
    @Override
    protected LegrandProvisioningResponse doParse(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        LegrandProvisioningResponse response = new LegrandProvisioningResponse();

        parseResponse("lpr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(LegrandProvisioningResponse response, XmlPullParser parser)
    {
        // Keeps the base class's attribute handling; the three lines below only add to it.
        super.parseAttributes(response, parser);

        response.setEncodedJsonCommand(getString(parser, "ejc", ""));
        // The raw integer goes through ProvisioningOutcomeEnum.fromInt, with 0 as the fallback
        // argument when the attribute is read.
        response.setProvisioningOutcome(ProvisioningOutcomeEnum.fromInt(getInteger(parser, "pno", 0)));
        response.setZoneIdsList(getString(parser, "zis", ""));
    }
}
