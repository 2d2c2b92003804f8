/*
 * Builds the request that turns protection of saved clips on or off for a group of event IDs. The
 * two constructors differ only in the collection type they take, and both post EventIds and
 * ProtectOn. ProtectSavedClipsResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.ProtectSavedClipsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ProtectSavedClipsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProtectSavedClipsRequest extends BaseTokenRequest<ProtectSavedClipsResponse>
{
    public ProtectSavedClipsRequest(int customerID, ArrayList<Long> eventIds, boolean protectOn)
    {
        super(customerID);

        // StringUtils.buildLongList joins the IDs into one post field.
        setPostData("EventIds", StringUtils.buildLongList(eventIds));
        setPostData("ProtectOn", Boolean.toString(protectOn));
    }

    public ProtectSavedClipsRequest(int customerID, Set<Long> eventIds, boolean protectOn)
    {
        super(customerID);

        // For a Set, the IDs reach buildLongList in the set's own iteration order, which a HashSet
        // does not fix.
        setPostData("EventIds", StringUtils.buildLongList(eventIds));
        setPostData("ProtectOn", Boolean.toString(protectOn));
    }

    @Override
    protected ProtectSavedClipsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ProtectSavedClipsResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "ProtectSavedClips";
    }

}
