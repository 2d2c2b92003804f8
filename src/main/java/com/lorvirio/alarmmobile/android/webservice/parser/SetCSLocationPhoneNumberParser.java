/*
 * Produces a SetCSLocationPhoneNumberResponse by passing the element name ucslphr to parseResponse
 * from BaseCentralStationResponseParser. Attributes and children are handled entirely by inherited
 * code.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetCSLocationPhoneNumberResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetCSLocationPhoneNumberParser extends BaseCentralStationResponseParser<SetCSLocationPhoneNumberResponse>
{
   @Override
   protected SetCSLocationPhoneNumberResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SetCSLocationPhoneNumberResponse response = new SetCSLocationPhoneNumberResponse();
      parseResponse("ucslphr", response, parser);
      return response;
   }
}
