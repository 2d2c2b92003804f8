/*
 * Deletes saved clips by event id. Both constructors do the same work for different collection
 * types, turning the ids into one string with StringUtils.buildLongList under EventIds.
 * DeleteSavedClipsResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.DeleteSavedClipsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteSavedClipsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteSavedClipsRequest extends BaseTokenRequest<DeleteSavedClipsResponse> {

    /**
     * Constructor.
     *
     * @param customerId The customer id.
     * @param clips      The clips to delete.
     */
    public DeleteSavedClipsRequest(int customerId, ArrayList<Long> clips) {
        // An ArrayList may hold the same id more than once. This constructor passes the list to
        // buildLongList as given.
        super(customerId);

        setPostData("EventIds", StringUtils.buildLongList(clips));
    }

    /**
     * Constructor.
     *
     * @param customerId The customer id.
     * @param clips      The clips to delete.
     */
    public DeleteSavedClipsRequest(int customerId, Set<Long> clips) {
        // Because this overload takes a Set, each id can appear only once in the input.
        super(customerId);

        setPostData("EventIds", StringUtils.buildLongList(clips));
    }

    @Override
    protected String getAction() {
        return "DeleteSavedClips";
    }

    @Override
    protected DeleteSavedClipsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DeleteSavedClipsResponseParser().parse(parser);
    }

}
