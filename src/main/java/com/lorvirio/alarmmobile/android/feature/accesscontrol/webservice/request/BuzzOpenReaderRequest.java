/*
 * Builds the token-authenticated BuzzOpenReader call for one reader of a customer, and routes its
 * XML reply through BuzzOpenReaderRequestParser.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.parser.BuzzOpenReaderRequestParser;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.BuzzOpenReaderResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BuzzOpenReaderRequest extends BaseTokenRequest<BuzzOpenReaderResponse> {

    public BuzzOpenReaderRequest(int customerId, int reader)
    {
        super(customerId);

        // The reader number goes into the post data under the DeviceId key as decimal text, so
        // reader 42 is sent as 42.
        setPostData("DeviceId", Integer.toString(reader));
    }

    @Override
    protected BuzzOpenReaderResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new BuzzOpenReaderRequestParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "BuzzOpenReader";
    }
}
