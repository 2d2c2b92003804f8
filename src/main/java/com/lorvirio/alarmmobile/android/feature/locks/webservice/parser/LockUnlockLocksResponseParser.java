/*
 * Turns the server's reply to a lock or unlock command into a LockUnlockLocksResponse, reading
 * under the "lulr" root element only what the base parser handles.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.response.LockUnlockLocksResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LockUnlockLocksResponseParser extends BaseResponseParser<LockUnlockLocksResponse>
{
    @Override
    protected LockUnlockLocksResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        LockUnlockLocksResponse response = new LockUnlockLocksResponse();
        // Hands the expected root element name to the shared base parsing routine.
        parseResponse("lulr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(LockUnlockLocksResponse response, XmlPullParser parser)
    {
        // Defers entirely to base attribute handling; no lock-specific attributes are read.
        super.parseAttributes(response, parser);
    }
}
