package com.lorvirio.alarmmobile.android.feature.security.webservice.request;

import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.SecuritySystemListResponseParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request that returns the list of security systems and their arming states.
 */
public class SecuritySystemListRequest extends BaseTokenRequest<GetSecuritySystemListResponse> {

    /**
     * The token id is handed unchanged to the base request, which owns how it is sent.
     */
    public SecuritySystemListRequest(int customerTokenId) {
        super(customerTokenId);
    }

    /**
     * Process XML and fill class with information
     *
     * @param pp XMLPullParser object with status context
     * @return - return completed response object
     * @throws XmlPullParserException - XML Exception
     * @throws IOException            - IO Exception
     */
    @Override
    protected GetSecuritySystemListResponse doParseXml(XmlPullParser pp) throws XmlPullParserException, IOException {

        // A new parser is built for each response, so no parse state carries over between calls.
        SecuritySystemListResponseParser parser = new SecuritySystemListResponseParser();
        return parser.parse(pp);
    }

    /**
     * Returns name of action to initiate on Mobile web services
     *
     * @return Mobile web services action name
     */
    @Override
    protected String getAction() {
        // The server picks the operation by this exact action string, so it must not change.
        return "GetSecuritySystemList";
    }
}
