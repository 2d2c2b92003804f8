/*
 * Produces a SavedClipResponseWithoutClip by handing the element name scrwc to parseResponse from
 * BaseSavedClipResponseParser. The attributes come entirely from that base class, since the
 * parseAttributes override only delegates. No extra child elements are handled here.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SavedClipResponseWithoutClip;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipResponseWithoutClipParser extends BaseSavedClipResponseParser<SavedClipResponseWithoutClip>
{
   @Override
   protected SavedClipResponseWithoutClip doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SavedClipResponseWithoutClip response = new SavedClipResponseWithoutClip();
      parseResponse("scrwc", response, parser);
      return response;
   }

   @Override
   protected void parseAttributes(SavedClipResponseWithoutClip response, XmlPullParser parser)
   {
      super.parseAttributes(response, parser);
   }
}
