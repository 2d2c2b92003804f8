/*
 * Parses a gthr billing reply into a GetTransactionHistoryResponse. The billing base parser's
 * attributes are left unchanged, and the only addition is handling for the tl child, which becomes
 * the transaction item list.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionHistoryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTransactionHistoryParser extends BaseBillingResponseParser<GetTransactionHistoryResponse> {

    @Override
    protected GetTransactionHistoryResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetTransactionHistoryResponse response = new GetTransactionHistoryResponse();

        parseResponse("gthr", response, xpp);
        return response;
    }

    @Override
    protected void parseInnerNode(String s, GetTransactionHistoryResponse response, XmlPullParser xpp) throws IOException, XmlPullParserException {
        switch (s) {
            // This is the same tag name as the thermostat list in
            // GetThermostatsListResponseParser, but here it is read with
            // TransactionItemListParser.
            case "tl":
                response.setTransactionItemList(new TransactionItemListParser().parse(xpp));
                break;
            default:
                super.parseInnerNode(s, response, xpp);
                break;
        }
    }
}
