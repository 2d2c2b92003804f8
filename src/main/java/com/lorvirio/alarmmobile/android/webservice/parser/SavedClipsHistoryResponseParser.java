/*
 * Produces a GetSavedClipsHistoryResponse through the inherited parseResponse, using the element
 * name schr. An sch child is parsed into the list of history items, and any other child tag is
 * passed to the base parseInnerNode. Attributes come only from the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsHistoryResponseParser extends BaseResponseParser<GetSavedClipsHistoryResponse>
{
   @Override
   protected GetSavedClipsHistoryResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      GetSavedClipsHistoryResponse response = new GetSavedClipsHistoryResponse();

      parseResponse("schr", response, parser);

      return response;
   }

   @Override
   protected void parseAttributes(GetSavedClipsHistoryResponse response, XmlPullParser parser)
   {
      super.parseAttributes(response, parser);
   }

   // Override to start looking for second order child nodes.
   @Override
   protected void parseInnerNode(String tag, GetSavedClipsHistoryResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
   {
      // sch is routed to the list parser for history items. Every other tag goes to the base
      // class, so the base class's own child handling stays in effect.
      switch (tag)
      {
         case "sch":
            response.setSavedClipsHistoryItems(new SavedClipsHistoryItemListParser().parse(parser));
            break;
         default:
            super.parseInnerNode(tag, response, parser);
            break;
      }
   }
}
