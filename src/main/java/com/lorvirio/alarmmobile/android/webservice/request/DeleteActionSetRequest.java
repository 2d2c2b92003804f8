/*
 * Deletes one action set by id. The id is posted under ActionSetId on top of the base token
 * fields, and DeleteActionSetParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DeleteActionSetParser;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteActionSetRequest extends BaseTokenRequest<DeleteActionSetResponse> {

    public DeleteActionSetRequest(int customerId, long actionSetId) {
        super(customerId);

        // The id is a long, so values beyond the int range are posted in full; 5000000000 goes out
        // as "5000000000".
        setPostData("ActionSetId", Long.toString(actionSetId));
    }

    @Override
    protected String getAction() {
        return "DeleteActionSet";
    }

    @Override
    protected DeleteActionSetResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DeleteActionSetParser().parse(parser);
    }

}
