/*
 * Produces a SetDashboardCardSettingsResponse through the inherited parseResponse, using the
 * element name sdcsr. A dclio child is parsed into the dashboard card settings list, and all other
 * children go to the base parseInnerNode.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetDashboardCardSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetDashboardCardSettingsResponseParser extends BaseResponseParser<SetDashboardCardSettingsResponse>
{
   @Override
   protected SetDashboardCardSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SetDashboardCardSettingsResponse response = new SetDashboardCardSettingsResponse();

      parseResponse("sdcsr", response, parser);

      return response;
   }

   // Override to start looking for second order child nodes.
   @Override
   protected void parseInnerNode(String tag, SetDashboardCardSettingsResponse response, XmlPullParser parser)
         throws IOException, XmlPullParserException
   {
      // The default branch has no break, but it is the last label, so nothing falls through.
      switch (tag)
      {
         case "dclio":
            // DashboardCardListParser reads the card list from the same cursor.
            response.setDashboardCardSettingsList(new DashboardCardListParser().parse(parser));
            break;
         default:
            super.parseInnerNode(tag, response, parser);
      }
   }
}
