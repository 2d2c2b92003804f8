/*
 * Produces a SetAutoPayResponse by handing the element name sapr to parseResponse from
 * BaseBillingResponseParser. The parseAttributes override only delegates, so every field comes
 * from that base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetAutoPayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetAutoPayResponseParser extends BaseBillingResponseParser<SetAutoPayResponse>
{
   @Override
   protected SetAutoPayResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SetAutoPayResponse response = new SetAutoPayResponse();

      parseResponse("sapr", response, parser);

      return response;
   }

   @Override
   protected void parseAttributes(SetAutoPayResponse response, XmlPullParser parser)
   {
      super.parseAttributes(response, parser);
   }
}
