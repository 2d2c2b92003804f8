/*
 * Builds a token request that posts a set of event ids to the DonateSavedClips action and turns
 * the XML reply into a DonateSavedClipsResponse with its parser. The two constructors differ only
 * in whether the caller holds the ids as a list or a set.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.DonateSavedClipsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DonateSavedClipsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * The web request to donate selected clips.
 * 
 */
public class DonateSavedClipsRequest extends BaseTokenRequest<DonateSavedClipsResponse>
{
    public DonateSavedClipsRequest(final int customerId, final ArrayList<Long> eventIds)
    {
        super(customerId);

        // All ids go into the single EventIds field as one string built by StringUtils, not as one
        // field per id.
        setPostData("EventIds", StringUtils.buildLongList(eventIds));
    }

    public DonateSavedClipsRequest(final int customerId, final Set<Long> eventIds)
    {
        super(customerId);

        setPostData("EventIds", StringUtils.buildLongList(eventIds));
    }

    @Override
    protected String getAction()
    {
        return "DonateSavedClips";
    }

    @Override
    protected DonateSavedClipsResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new DonateSavedClipsResponseParser().parse(parser);
    }    
}
