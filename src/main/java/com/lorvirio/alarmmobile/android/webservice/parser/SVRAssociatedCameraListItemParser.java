/*
 * Builds an SVRAssociatedCameraListItem from one XML element by walking that element's subtree
 * with a shared XmlPullParser cursor. doParse expects the cursor on the element's start tag. When
 * that tag is named aci, parseAttributes copies its attributes onto the item. Nested ptp and ptpi
 * elements go to their own list parsers. The walk ends at the element's closing tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SVRAssociatedCameraListItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SVRAssociatedCameraListItemParser extends BaseParser<SVRAssociatedCameraListItem>
{
   @Override
   protected SVRAssociatedCameraListItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SVRAssociatedCameraListItem response = new SVRAssociatedCameraListItem();

      // XmlPullParser reports an end tag at the same depth as its start tag, so only this
      // element's own closing tag can end the loop. For example, with a start at depth 3, children
      // close at depth 4 and are passed over.
      int startingDepth = parser.getDepth();
      while (true)
      {
         // The loop reads the current event instead of advancing first, so the opening tag itself
         // is examined on the first pass.
         int event = parser.getEventType();

         if (event == XmlPullParser.START_TAG)
         {
            String tag = parser.getName();
            if (tag.equals("aci"))
            {
               // The item's scalar fields are set only here, so an opening tag with any other name
               // leaves them at their defaults.
               parseAttributes(response, parser);
            }
            else if (tag.equals("ptp"))
            {
               // Each nested parser gets the same cursor, and the loop carries on from wherever
               // that parser leaves it.
               response.setPanTiltPresets(new PanTiltPresetsListParser().parse(parser));
            }
            else if (tag.equals("ptpi"))
            {
               response.setPanTiltPresetItems(new PanTiltPresetListParser().parse(parser));
            }
         }
         else if (event == XmlPullParser.END_TAG)
         {
            if (parser.getDepth() == startingDepth)
            {
               break;
            }
         }

         // Unmatched tags are not skipped as a block; the loop steps into them tag by tag. nextTag
         // passes over whitespace but throws XmlPullParserException on other text between tags.
         parser.nextTag();
      }
      return response;
   }

   protected void parseAttributes(SVRAssociatedCameraListItem response, XmlPullParser parser)
   {
      response.setMacAddress(parser.getAttributeValue(null, "ma"));
      response.setCameraDescription(parser.getAttributeValue(null, "cd"));
      // Boolean.parseBoolean gives true only for a case-insensitive "true", so a missing flag
      // reads as false.
      response.setSupportsPanTilt(Boolean.parseBoolean(parser.getAttributeValue(null, "spt")));
      response.setLocalEndpoint(parser.getAttributeValue(null, "le"));
      response.setPublicEndpoint(parser.getAttributeValue(null, "pe"));
      response.setVpnEndpoint(parser.getAttributeValue(null, "ve"));
      response.setLogin(parser.getAttributeValue(null, "l"));
      response.setPassword(parser.getAttributeValue(null, "p"));
      response.setLocalConnectionMayWork(Boolean.parseBoolean(parser.getAttributeValue(null, "lcmw")));
      response.setSupportsRecordNow(Boolean.parseBoolean(parser.getAttributeValue(null, "srn")));
      response.setSupportsCenterCamera(Boolean.parseBoolean(parser.getAttributeValue(null, "scc")));
      // Integer.parseInt throws NumberFormatException when ch is missing or not numeric, whereas
      // did falls back on the helper's -1 default.
      response.setChannel(Integer.parseInt(parser.getAttributeValue(null, "ch")));
      response.setDeviceId(Integer.parseInt(getAttributeValue(parser, null, "did", -1)));
   }
}
