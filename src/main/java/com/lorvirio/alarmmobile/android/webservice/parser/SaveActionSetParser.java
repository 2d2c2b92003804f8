/*
 * Produces a SaveActionSetResponse by passing the element name sa, the new response and the cursor
 * to the inherited parseResponse, which fills the object. The parseAttributes override adds
 * nothing of its own and only delegates to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SaveActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SaveActionSetParser extends BaseResponseParser<SaveActionSetResponse>
{
   @Override
   protected SaveActionSetResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SaveActionSetResponse response = new SaveActionSetResponse();
      parseResponse("sa", response, parser);
      return response;
   }

   @Override
   protected void parseAttributes(SaveActionSetResponse response, XmlPullParser parser)
   {
      // Any attribute specific to this response would be read after this call, so the base fields
      // are set first.
      super.parseAttributes(response, parser);
   }
}
