/*
 * Parses a gtpwp billing response into GetTransactionPdfResponseWithoutPdf. It passes that element
 * name to BaseBillingResponseParser.parseResponse, which drives the walk over the element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionPdfResponseWithoutPdf;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TransactionPdfResponseWithoutPdfParser extends BaseBillingResponseParser<GetTransactionPdfResponseWithoutPdf> {

    @Override
    protected GetTransactionPdfResponseWithoutPdf doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetTransactionPdfResponseWithoutPdf response = new GetTransactionPdfResponseWithoutPdf();
        parseResponse("gtpwp", response, parser);
        return response;
    }

    /**
     * Adds no fields of its own and only forwards to the base attribute reading, so the result
     * carries just the shared billing response attributes.
     */
    @Override
    protected void parseAttributes(GetTransactionPdfResponseWithoutPdf response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }
}
