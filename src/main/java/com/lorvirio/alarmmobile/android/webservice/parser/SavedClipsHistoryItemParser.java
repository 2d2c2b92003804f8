/*
 * Turns the current tag's attributes into a SavedClipsHistoryItem. Only the current tag is read;
 * the cursor is never advanced.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsHistoryItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsHistoryItemParser extends BaseParser<SavedClipsHistoryItem>
{
   @Override
   protected SavedClipsHistoryItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SavedClipsHistoryItem response = new SavedClipsHistoryItem();

      // There is no walk over children and no call to nextTag. Moving past the element is left to
      // whoever called this parser.
      parseAttributes(response, parser);

      return response;
   }

   protected void parseAttributes(SavedClipsHistoryItem response, XmlPullParser parser)
   {
      // The last argument of each helper call is the value used when the attribute is missing: -1L
      // for eid, an empty string for text, 0 for the size and false for each flag.
      response.setEventId(getLong(parser, "eid", -1L));
      response.setClipDate(getString(parser, "cda", ""));
      response.setCameraName(getString(parser, "cn", ""));
      response.setClipDescription(getString(parser, "cd", ""));
      response.setFileSizeKb(getInteger(parser, "fs", 0));
      response.setIsDeleted(getBoolean(parser, "id", false));
      response.setIsProtected(getBoolean(parser, "ip", false));
      response.setIsDonated(getBoolean(parser, "ido", false));
   }
}
