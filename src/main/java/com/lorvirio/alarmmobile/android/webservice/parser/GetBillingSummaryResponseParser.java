/*
 * Builds a GetBillingSummaryResponse from the "gbsr" reply. Root attributes are read after the
 * billing base class's own attributes, as strings or booleans with defaults. An "spmi" child is
 * parsed by PaymentMethodInfoParser into the saved payment method info.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Inherits from BaseBillingResponseParser, so the inherited attribute and child handling comes
 * from that billing base.
 */
public class GetBillingSummaryResponseParser extends BaseBillingResponseParser<GetBillingSummaryResponse> {

    @Override
    protected GetBillingSummaryResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetBillingSummaryResponse response = new GetBillingSummaryResponse();
        parseResponse("gbsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetBillingSummaryResponse response, XmlPullParser parser) {

        // The base attributes are read first, and the setters below then add the summary fields.
        super.parseAttributes(response, parser);
        // An absent "cc" defaults to "USD". Amounts and dates stay as raw strings with "" for
        // absent values, so no number or date parsing happens here.
        response.setCurrencyCode(getAttributeValue(parser,null,"cc", "USD"));
        response.setTotalAccountBalance(getAttributeValue(parser,null,"tab", ""));
        response.setDueDateUtc(getAttributeValue(parser,null,"dd", ""));
        response.setNextPaymentAmount(getAttributeValue(parser,null,"npa", ""));
        response.setNextPaymentDueDateUtc(getAttributeValue(parser,null,"npdd", ""));
        response.setAmountPastDue(getAttributeValue(parser,null,"apd", ""));
        response.setPastDueDateUtc(getAttributeValue(parser,null,"pdd", ""));
        response.setHasLastPaymentReceived(getBoolean(parser,"hlpr", false));
        response.setLastPaymentReceived(getAttributeValue(parser, null, "lpr", ""));
        response.setLastPaymentReceivedDateUtc(getAttributeValue(parser,null,"lprd", ""));
        response.setAutoPayEnabled(getBoolean(parser,"ape", false));
        // mustAcceptTerms is the only boolean here that defaults to true, so a reply omitting
        // "mat" is treated as requiring acceptance.
        response.setMustAcceptTerms(getBoolean(parser,"mat", true));
        response.setHasSavedPaymentMethod(getBoolean(parser,"hspmi", false));
        response.setMustUpdateBillingInfo(getBoolean(parser,"mubi", false));
        response.setMustUpdateBillingInfoMsg(getAttributeValue(parser,null,"mubim", ""));
    }

    @Override
    protected void parseInnerNode(final String currentNode, final GetBillingSummaryResponse response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (currentNode) {
            case "spmi":
                // An "spmi" child supplies the payment method info; other child names go to the
                // inherited handler.
                response.setPaymentMethodInfo(new PaymentMethodInfoParser().parse(parser));
                break;            default:
                super.parseInnerNode(currentNode, response, parser);
        }
    }
}
