/*
 * Builds a SeamlessLoginNewResponse by walking one element's subtree with the shared cursor,
 * starting on its start tag. The slnr tag supplies the attributes. The cpl, cli, pgdl and nusd
 * children go to parsers for permissions, login info, push geo devices and new user setup data.
 * Other tags are stepped through and ignored. The loop ends at the element's closing tag, and the
 * response is then returned.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser.NewUserSetupDataParser;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SeamlessLoginNewResponseParser extends BaseLoginResponseParser<SeamlessLoginNewResponse>
{
   @Override
   protected SeamlessLoginNewResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SeamlessLoginNewResponse response = new SeamlessLoginNewResponse();

      // The loop ends only at the end tag whose depth matches this start tag, which is the
      // element's own closing tag.
      int startingDepth = parser.getDepth();
      while (true)
      {
         // The current event is examined before any call to nextTag, so the attributes of the slnr
         // start tag are not missed.
         int event = parser.getEventType();

         if (event == XmlPullParser.START_TAG)
         {
            String tagName = parser.getName();

            if (tagName.equals("slnr"))
            {
               parseAttributes(response, parser);
            }
            else if (tagName.equals("cpl"))
            {
               // Each child parser works on the same cursor, and scanning continues from wherever
               // it leaves off.
               response.setCustomerPermissions(new CustomerPermissionItemListParser().parse(parser));
            }
            else if (tagName.equals("cli"))
            {
               response.setCustomerLoginInfo(new CustomerLoginInfoParser().parse(parser));
            }
            else if (tagName.equals("pgdl"))
            {
               response.setPushGeoDevices(new PushGeoDeviceItemListParser().parse(parser));
            }
            else if (tagName.equals("nusd"))
            {
               response.setNewUserSetupData(new NewUserSetupDataParser().parse(parser));
            }
         }
         else if (event == XmlPullParser.END_TAG)
         {
            if (parser.getDepth() == startingDepth)
            {
               break;
            }
         }

         // nextTag throws XmlPullParserException if it meets text other than whitespace between
         // tags.
         parser.nextTag();
      }

      return response;
   }

   @Override
   protected void parseAttributes(SeamlessLoginNewResponse response, XmlPullParser parser)
   {
      // The base login attributes are applied first, then the two fields specific to this
      // response.
      super.parseAttributes(response, parser);
      // dcid falls back to -1 when absent.
      response.setDefaultCustomerId(getInteger(parser, "dcid", -1));
      // asu falls back to null, not an empty string, so callers must check for null.
      response.setAccountSetupUrl(getAttributeValue(parser, null, "asu", null));
   }
}
