/*
 * Fills a PaymentMethodInfo from the attributes of one element: two integer type codes, then
 * nickname and holder name, then the bank-account fields and the card fields. Every field is set
 * whether or not the element carries it, so fields that do not apply to the method type take their
 * defaults.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PaymentMethodInfoParser extends BaseParser<PaymentMethodInfo>
{
	@Override
	protected PaymentMethodInfo doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException
	{
		PaymentMethodInfo response = new PaymentMethodInfo();
		parseAttributes(response, xmlParser);
		return response;
	}
	
	protected void parseAttributes(PaymentMethodInfo response, XmlPullParser xmlParser) throws IOException, XmlPullParserException
	{
		// Both type codes default to 0 when the attribute is absent.
		response.setPaymentMethodType(getInteger(xmlParser, "pmit", 0));
		response.setAchAccountType(getInteger(xmlParser, "achat", 0));

		// Text fields go through getAttributeValue with a null namespace and an empty-string
		// default, rather than the getString helper used by the other item parsers here.
		response.setNickname(getAttributeValue(xmlParser, null, "n", ""));
		response.setNameOnPaymentMethod(getAttributeValue(xmlParser, null, "nopm", ""));
		
		response.setAchRoutingNumber(getAttributeValue(xmlParser, null, "achrn", ""));
		response.setAchAccountNumber(getAttributeValue(xmlParser, null, "achan", ""));

		response.setCreditCardNumber(getAttributeValue(xmlParser, null, "ccn", ""));
		response.setCreditCardExpMonth(getAttributeValue(xmlParser, null, "ccem", ""));
		response.setCreditCardExpYear(getAttributeValue(xmlParser, null, "ccey", ""));
		response.setCvv(getAttributeValue(xmlParser, null, "cvv", ""));
		response.setCreditCardPostalCode(getAttributeValue(xmlParser, null, "ccpc", ""));
	}
}
