/*
 * Overrides the attribute and child-node hooks of BaseResponseParser for every video stream reply
 * type T. The error attributes are read after the shared ones. A "sel" child goes to
 * parseStreamEndpoints, which builds one VideoStreamEndpoint per rtsp or srtp child, with the
 * stream type set and exactly one property object filled. Any other child is left to the base
 * class.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.BaseVideoStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.RtspStreamEndpoint;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SrtpStreamEndpoint;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.VideoStreamEndpoint;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the parts every video stream reply shares: the error flag and message on the root, and
 * the "sel" list of stream endpoints. Each endpoint is an "rtsp" or an "srtp" element, and the
 * element name gives its protocol.
 */
public abstract class BaseVideoStreamResponseParser<T extends BaseVideoStreamResponse> extends BaseResponseParser<T>
{
    @Override
    protected void parseAttributes(T response, XmlPullParser parser)
    {
        // super runs first, so the shared attributes are set before the error fields.
        super.parseAttributes(response, parser);

        // Without "he" the response counts as having no error, and "e" defaults to an empty
        // message.
        response.setHasError(getBoolean(parser, "he", false));
        response.setError(getString(parser, "e", ""));
    }

    @Override
    protected void parseInnerNode(String name, T response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (name)
        {
            case "sel":
                response.setStreamEndpoints(parseStreamEndpoints(parser));
                break;
            default:
                // Children other than "sel" get the base class's handling.
                super.parseInnerNode(name, response, parser);
                break;
        }
    }

    /**
     * Called on the "sel" start tag; returns on its end tag, in document order.
     */
    private ArrayList<VideoStreamEndpoint> parseStreamEndpoints(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        ArrayList<VideoStreamEndpoint> endpoints = new ArrayList<>();
        // The depth is taken on the "sel" start tag. Endpoint end tags sit one level deeper, so
        // only the closing "sel" tag at this same depth ends the loop.
        int startingDepth = parser.getDepth();

        while (true)
        {
            // nextTag skips whitespace and throws on any other event, including the end of the
            // document, so malformed input makes the loop fail rather than spin.
            int nextTag = parser.nextTag();

            if (nextTag == XmlPullParser.START_TAG)
            {
                // Attributes are read while the parser is still on the start tag, and it is not
                // advanced, so that endpoint's own end tag comes through on a later turn and is
                // passed over because it is deeper. Children with other names are skipped.
                if (parser.getName().equals("rtsp"))
                {
                    endpoints.add(parseRtspEndpoint(parser));
                }
                else if (parser.getName().equals("srtp"))
                {
                    endpoints.add(parseSrtpEndpoint(parser));
                }
            }
            else if (nextTag == XmlPullParser.END_TAG && parser.getDepth() == startingDepth)
            {
                break;
            }
        }

        return endpoints;
    }

    private VideoStreamEndpoint parseRtspEndpoint(XmlPullParser parser)
    {
        RtspStreamEndpoint rtsp = new RtspStreamEndpoint();
        // A missing attribute gives an empty string or false, never null.
        rtsp.setRtspUrl(getString(parser, "ru", ""));
        rtsp.setCameraSupportsDownstreamAudio(getBoolean(parser, "csda", false));

        VideoStreamEndpoint endpoint = new VideoStreamEndpoint();
        // The stream type tells readers which of the two property objects is set; the other is
        // left unset.
        endpoint.setStreamType(StreamProtocolEnum.RTSP);
        endpoint.setRtspProperties(rtsp);
        return endpoint;
    }

    /**
     * The crypto keys are base64 as sent; the SSRCs are unsigned 32-bit values, so they are read
     * as long.
     */
    private VideoStreamEndpoint parseSrtpEndpoint(XmlPullParser parser)
    {
        SrtpStreamEndpoint srtp = new SrtpStreamEndpoint();
        srtp.setSDP(getString(parser, "sdp", ""));
        srtp.setVideoIP(getString(parser, "vip", ""));
        // A missing port gives 0, and a missing channel count gives 1.
        srtp.setVideoPort(getInteger(parser, "vp", 0));
        srtp.setVideoCryptoKey(getString(parser, "vck", ""));
        srtp.setVideoCryptoCipher(getString(parser, "vcc", ""));
        srtp.setVideoCryptoAuthentication(getString(parser, "vca", ""));
        srtp.setAudioIP(getString(parser, "aip", ""));
        srtp.setAudioPort(getInteger(parser, "ap", 0));
        srtp.setAudioCryptoKey(getString(parser, "ack", ""));
        srtp.setAudioCryptoCipher(getString(parser, "acc", ""));
        srtp.setAudioCryptoAuthentication(getString(parser, "aca", ""));
        srtp.setAudioChannels(getInteger(parser, "ach", 1));
        // For example, an SSRC of 4294967295 is above the int maximum of 2147483647.
        srtp.setOutgoingAudioSSRC(getLong(parser, "oas", 0L));
        srtp.setIncomingAudioSSRC(getLong(parser, "ias", 0L));
        srtp.setIncomingVideoSSRC(getLong(parser, "ivs", 0L));

        VideoStreamEndpoint endpoint = new VideoStreamEndpoint();
        endpoint.setStreamType(StreamProtocolEnum.SRTP);
        endpoint.setSrtpProperties(srtp);
        return endpoint;
    }
}
