/*
 * Builds a CloudRecordingProperties from the attributes of the tag the pull parser is currently
 * on, without reading any child elements. doParse creates the object and hands it to
 * parseAttributes, which reads four attributes through BaseParser's typed getters, each with a
 * fallback value.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.CloudRecordingProperties;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CloudRecordingPropertiesParser extends BaseParser<CloudRecordingProperties> {

    @Override
    protected CloudRecordingProperties doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        CloudRecordingProperties response = new CloudRecordingProperties();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(CloudRecordingProperties response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // When "nr" or "sct" is absent, the integer value of ResolutionEnum.LOW or
        // StreamConnectionType.NO_STREAM is passed on to fromInt instead. The two recording dates
        // stay raw strings and are empty when absent.
        response.setNativeResolution(ResolutionEnum.fromInt(getInteger(parser, "nr", ResolutionEnum.LOW.getValue())));
        response.setEarliestRecordingDateUtc(getString(parser, "erc", ""));
        response.setLatestRecordingDateUtc(getString(parser, "lrc", ""));
        response.setStreamConnectionType(StreamConnectionType.fromInt(getInteger(parser, "sct", StreamConnectionType.NO_STREAM.getValue())));
    }
}
