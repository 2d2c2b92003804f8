/*
 * Parses the energy usage reply rooted at "gegrwi" into a GetEnergyUsageResponse. Root attributes
 * go entirely through the base class. A child named "l" goes to EnergyLegendListParser to fill the
 * legend, and every other child name falls through to the inherited handling.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetEnergyUsageResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnergyUsageResponseParser extends BaseResponseParser<GetEnergyUsageResponse>  {


    @Override
    protected GetEnergyUsageResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetEnergyUsageResponse response = new GetEnergyUsageResponse();
        parseResponse("gegrwi", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(final GetEnergyUsageResponse response, final XmlPullParser parser) {
        // Only delegates, so the attributes read are exactly those of the base class.
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String currentNode, final GetEnergyUsageResponse response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (currentNode){
            case "l":
                // A fresh list parser is made for each "l" element and reads from the same
                // stateful XmlPullParser this parser uses.
                response.setLegend(new EnergyLegendListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(currentNode, response, parser);
        }
    }
}
