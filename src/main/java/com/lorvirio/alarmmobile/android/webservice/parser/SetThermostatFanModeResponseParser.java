/*
 * Produces a SetThermostatFanModeResponse by handing the element name stfmr to parseResponse from
 * BaseThermostatResponseParser. The parseAttributes override only delegates, so every field comes
 * from the thermostat base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetThermostatFanModeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatFanModeResponseParser extends BaseThermostatResponseParser<SetThermostatFanModeResponse>
{
   @Override
   protected SetThermostatFanModeResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SetThermostatFanModeResponse response = new SetThermostatFanModeResponse();

      parseResponse("stfmr", response, parser);

      return response;
   }

   @Override
   protected void parseAttributes(SetThermostatFanModeResponse response, XmlPullParser parser)
   {
      super.parseAttributes(response, parser);
   }
}
