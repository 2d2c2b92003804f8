/*
 * Sets a rain delay on an irrigation controller. The id argument is posted as ControllerId and
 * duration as Duration, both as decimal strings, and SetIrrigationRainDelayResponseParser parses
 * the SetIrrigationRainDelay reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetIrrigationRainDelayResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetIrrigationRainDelayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetIrrigationRainDelayRequest extends BaseTokenRequest<SetIrrigationRainDelayResponse>{

	public SetIrrigationRainDelayRequest(int customerId, int id, int duration) {
			super(customerId);

			setPostData("ControllerId", Integer.toString(id));
			// No range check or unit conversion is done here, so 0 or a negative duration is sent
			// as is.
			setPostData("Duration", Integer.toString(duration));
		}

		@Override
		protected SetIrrigationRainDelayResponse doParseXml(XmlPullParser parser)	throws XmlPullParserException, IOException {
			return new SetIrrigationRainDelayResponseParser().parse(parser);
		}

		@Override
		protected String getAction() {
			return "SetIrrigationRainDelay";
		}

}
