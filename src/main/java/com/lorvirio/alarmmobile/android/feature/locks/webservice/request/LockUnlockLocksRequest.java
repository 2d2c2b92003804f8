/*
 * Builds the token-authenticated "LockUnlockLocks" call. The constructor posts the lock ids, the
 * desired status and the pending-command flag as form values. The reply is parsed by
 * LockUnlockLocksResponseParser into a LockUnlockLocksResponse.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.request;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.parser.LockUnlockLocksResponseParser;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.response.LockUnlockLocksResponse;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LockUnlockLocksRequest extends BaseTokenRequest<LockUnlockLocksResponse>
{
    public LockUnlockLocksRequest(int customerId, ArrayList<Integer> locks, int desiredStatus, boolean addToPendingCommands)
    {
        super(customerId);

        // The id list is serialized through StringUtils.buildIntegerList; the wire format comes
        // from that helper.
        setPostData("LocksList", StringUtils.buildIntegerList(locks));
        // Status and flag are sent as plain strings, e.g. 1 becomes "1" and true becomes "true".
        setPostData("DesiredStatus", Integer.toString(desiredStatus));
        setPostData("AddToPendingCommands", Boolean.toString(addToPendingCommands));
    }

    @Override
    protected LockUnlockLocksResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        LockUnlockLocksResponseParser parserRequest = new LockUnlockLocksResponseParser();
        return parserRequest.parse(parser);
    }

    @Override
    protected String getAction()
    {
        // Action name that the base request uses for this call.
        return "LockUnlockLocks";
    }
}
