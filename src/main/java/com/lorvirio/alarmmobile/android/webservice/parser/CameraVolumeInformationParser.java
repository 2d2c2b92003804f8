/*
 * Reads a volume element's default, minimum and maximum from its attributes without moving the
 * parser, so the caller's walk continues from this start tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CameraVolumeInformation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraVolumeInformationParser extends BaseParser<CameraVolumeInformation>
{
	@Override
    protected CameraVolumeInformation doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CameraVolumeInformation response = new CameraVolumeInformation();

        parseAttributes(response, parser);

        return response;
    }
	
	protected void parseAttributes(CameraVolumeInformation response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
		// Each of the three values gets 1f as the fallback passed to getFloat.
		response.setDefaultValue(getFloat(parser, "v", 1f));
		response.setMinValue(getFloat(parser, "miv", 1f));
		response.setMaxValue(getFloat(parser, "mav", 1f));
    }
}
