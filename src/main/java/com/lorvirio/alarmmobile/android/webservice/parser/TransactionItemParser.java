/*
 * Builds one transaction from a ti element and an optional nested pm payment-method element.
 * doParse loops over tags from its starting element, reads the transaction attributes on ti, and
 * hands pm to PaymentMethodInfoParser. It returns at the end tag matching its starting depth.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TransactionItemParser extends BaseParser<TransactionItem> {

    @Override
    protected TransactionItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        TransactionItem response = new TransactionItem();

        // The start tag and its matching end tag share a depth. For example, entering on ti at
        // depth 2, the end tags inside pm at depth 3 are passed over, and the ti end tag at depth
        // 2 ends the loop.
        int startingDepth = parser.getDepth();

        while (true) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String nodeName = parser.getName();
                    if (nodeName.equals("ti")) {
                        parseAttributes(response, parser);
                    } else if (nodeName.equals("pm")) {
                        response.setPaymentMethod(new PaymentMethodInfoParser().parse(parser));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == startingDepth) {
                        return response;
                    }
                    break;
            }
            parser.nextTag();
        }
    }

    protected void parseAttributes(TransactionItem response, XmlPullParser parser) throws
            IOException, XmlPullParserException {
        // Every attribute here is read through a helper with a fallback: type 4, empty text for
        // id, date and description, USD for currency, and "0" for amount. Amount and date stay as
        // text, so no number or date parsing happens in this method.
        response.setTransactionType(getInteger(parser, "tt", 4));
        response.setTransactionId(getAttributeValue(parser, null, "tid", ""));
        response.setTransactionDateUtc(getAttributeValue(parser, null, "td", ""));
        response.setTransactionDescription(getAttributeValue(parser, null, "tdn", ""));
        response.setCurrencyCode(getAttributeValue(parser, null, "cc", "USD"));
        response.setTransactionAmount(getAttributeValue(parser,null,"ta","0"));
        response.setHasPaymentMethod(getBoolean(parser,"hpm",false));
        response.setPdfAvailable(getBoolean(parser,"pa",false));
    }
}
