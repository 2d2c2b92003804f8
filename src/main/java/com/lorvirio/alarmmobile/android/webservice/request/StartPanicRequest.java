/*
 * Builds the request that starts a panic alarm under the "StartPanic" action. It posts the phone's
 * device UUID, the partition number and the panic class and type ids. The reply is parsed by a new
 * panic response parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.StartPanicResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.StartPanicResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartPanicRequest extends BaseTokenRequest<StartPanicResponse>
{
    /**
     * StartPanicRequest constructor.
     */
    public StartPanicRequest(int usid, String deviceUuid, int partition, int panicClassId, int panicTypeId)
    {
        super(usid);

        // The UUID string is posted exactly as given, and the three ints are converted to decimal
        // text.
        setPostData("DeviceUUID", deviceUuid);
        setPostData("Partition", Integer.toString(partition));
        setPostData("PanicClassId", Integer.toString(panicClassId));
        setPostData("PanicTypeId", Integer.toString(panicTypeId));
    }

    /**
     * Returns the alarm call action that must be issued to execute the request.
     */
    @Override
    protected String getAction()
    {
        return "StartPanic";
    }

    /**
     * Parse the XML response.
     */
    @Override
    protected StartPanicResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A parser is created for each reply, so no parse state carries from one response to the
        // next.
        StartPanicResponseParser responseParser = new StartPanicResponseParser();
        return responseParser.parse(parser);
    }
}
