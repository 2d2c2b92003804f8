/*
 * Produces a SendTwoFactorCodeResponse through the inherited parseResponse, using the element name
 * stfacr. parseAttributes adds a message, a two-factor status and a phone number to the base
 * attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendTwoFactorCodeResponseParser extends BaseResponseParser<SendTwoFactorCodeResponse>
{
   @Override
   protected SendTwoFactorCodeResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SendTwoFactorCodeResponse response = new SendTwoFactorCodeResponse();
      parseResponse("stfacr", response, parser);
      return response;
   }

   @Override
   protected void parseAttributes(SendTwoFactorCodeResponse response, XmlPullParser parser)
   {
      super.parseAttributes(response, parser);

      // getAttributeValue returns null for a missing attribute, so m and pn may be null.
      response.setMessage(parser.getAttributeValue(null, "m"));
      // tfas is required: Integer.parseInt throws NumberFormatException when it is absent or not
      // numeric, and the whole parse fails.
      response.setTwoFactorStatus(Integer.parseInt(parser.getAttributeValue(null, "tfas")));
      response.setPhoneNumber(parser.getAttributeValue(null, "pn"));
   }
}
