/*
 * Produces a SetIrrigationRainDelayResponse by handing the element name sirdr to the inherited
 * parseResponse. No attributes or children beyond the base class's are read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetIrrigationRainDelayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetIrrigationRainDelayResponseParser extends BaseResponseParser<SetIrrigationRainDelayResponse>
{
   @Override
   protected SetIrrigationRainDelayResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SetIrrigationRainDelayResponse response = new SetIrrigationRainDelayResponse();

      parseResponse("sirdr", response, parser);

      return response;
   }
}
