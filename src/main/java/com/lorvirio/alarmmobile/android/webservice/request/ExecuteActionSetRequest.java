/*
 * Asks the ExecuteActionSet action to run one action set for the customer, posting its id, and
 * parses the reply with ExecuteActionSetResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.ExecuteActionSetResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ExecuteActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * Requests the action set to be executed.
 */
public class ExecuteActionSetRequest extends BaseTokenRequest<ExecuteActionSetResponse> {

    public ExecuteActionSetRequest(final int customerId, final long actionSetId) {
        super(customerId);
        
        // Long.toString keeps the full 64-bit id; for example, 4294967296 is posted as
        // "4294967296" rather than being cut down to an int.
        setPostData("ActionSetId", Long.toString(actionSetId));
    }
    
    @Override
    protected ExecuteActionSetResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ExecuteActionSetResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "ExecuteActionSet";
    }
}
