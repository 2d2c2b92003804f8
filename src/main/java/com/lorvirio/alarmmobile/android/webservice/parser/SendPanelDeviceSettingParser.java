/*
 * Produces a SendPanelDeviceSettingResponse through the inherited parseResponse, using the element
 * name sdsr. parseAttributes adds one flag on top of the base attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SendPanelDeviceSettingResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendPanelDeviceSettingParser extends BaseResponseParser<SendPanelDeviceSettingResponse>
{
   @Override
   protected SendPanelDeviceSettingResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SendPanelDeviceSettingResponse response = new SendPanelDeviceSettingResponse();
      parseResponse("sdsr", response, parser);
      return response;
   }

   @Override
   protected void parseAttributes(SendPanelDeviceSettingResponse response, XmlPullParser parser)
   {
      super.parseAttributes(response, parser);
      // The fallback is true, so a response without cws counts as the command having been sent.
      response.setCommandSent(getBoolean(parser, "cws", true));
   }
}
