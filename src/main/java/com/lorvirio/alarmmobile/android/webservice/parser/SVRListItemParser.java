/*
 * Builds an SVRListItem by walking one element's subtree with the shared XmlPullParser cursor,
 * starting on the element's start tag. The sli tag supplies the item's attributes, and ptp, ptpi
 * and ac children are handed to dedicated list parsers. The walk ends at the element's closing tag
 * at its starting depth.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SVRListItemParser extends BaseParser<SVRListItem>
{
   @Override
   protected SVRListItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SVRListItem response = new SVRListItem();

      // Only an end tag at this depth is the element's own closing tag. Deeper end tags belong to
      // children and let the loop continue.
      int startingDepth = parser.getDepth();
      while (true)
      {
         int event = parser.getEventType();

         if (event == XmlPullParser.START_TAG)
         {
            String tag = parser.getName();
            // getName is never null on a START_TAG, so the string switch is safe here. Tags with
            // no case fall out of the switch and are ignored.
            switch (tag)
            {
               case "sli":
                  parseAttributes(response, parser);
                  break;
               case "ptp":
                  response.setPanTiltPresets(new PanTiltPresetsListParser().parse(parser));
                  break;
               case "ptpi":
                  response.setPanTiltPresetItems(new PanTiltPresetListParser().parse(parser));
                  break;
               // Only this parser collects associated cameras, whose items are read by a separate
               // parser.
               case "ac":
                  response.setAssociatedCameras(new AssociatedCameraListItemListParser().parse(parser));
                  break;
            }
         }
         else if (event == XmlPullParser.END_TAG)
         {
            if (parser.getDepth() == startingDepth)
            {
               break;
            }
         }

         // nextTag skips whitespace and throws XmlPullParserException if it meets other text, so
         // the element is expected to hold only tags.
         parser.nextTag();
      }
      return response;
   }

   protected void parseAttributes(SVRListItem response, XmlPullParser parser)
   {
      response.setMacAddress(parser.getAttributeValue(null, "ma"));
      response.setCameraDescription(parser.getAttributeValue(null, "cd"));
      // A missing or non-"true" flag becomes false through Boolean.parseBoolean.
      response.setSupportsPanTilt(Boolean.parseBoolean(parser.getAttributeValue(null, "spt")));
      response.setLocalEndpoint(parser.getAttributeValue(null, "le"));
      response.setPublicEndpoint(parser.getAttributeValue(null, "pe"));
      response.setVpnEndpoint(parser.getAttributeValue(null, "ve"));
      response.setLogin(parser.getAttributeValue(null, "l"));
      response.setPassword(parser.getAttributeValue(null, "p"));
      response.setLocalConnectionMayWork(Boolean.parseBoolean(parser.getAttributeValue(null, "lcmw")));
      response.setSupportsRecordNow(Boolean.parseBoolean(parser.getAttributeValue(null, "srn")));
      response.setSupportsCenterCamera(Boolean.parseBoolean(parser.getAttributeValue(null, "scc")));
      response.setSvrId(parser.getAttributeValue(null, "sid"));
      response.setCameraSessionToken(getString(parser, "sid", ""));
      response.setInstallDate(parser.getAttributeValue(null, "ind"));
      response.setRtspEndpoint(parser.getAttributeValue(null, "re"));
      response.setResponding(Boolean.parseBoolean(parser.getAttributeValue(null, "ir")));
      // When did is absent, the helper's -1 fallback is what Integer.parseInt receives.
      response.setDeviceId(Integer.parseInt(getAttributeValue(parser, null, "did", -1)));
      // An empty string, not null, stands for a missing cstet.
      response.setCameraSessionTokenExpirationTimeUtc(getString(parser, "cstet", ""));
   }
}
