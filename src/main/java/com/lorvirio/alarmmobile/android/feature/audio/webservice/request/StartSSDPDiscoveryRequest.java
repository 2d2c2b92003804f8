/*
 * Starts a device discovery for the customer over the given connection type. The enum is converted
 * with toInt and posted as ConnectionTypeId, and the reply is parsed by
 * StartSSDPDiscoveryResponseParser. The class extends BaseTokenRequest directly, so no
 * StartPolling entry is posted.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.StartSSDPDiscoveryResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.StartSSDPDiscoveryResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartSSDPDiscoveryRequest extends BaseTokenRequest<StartSSDPDiscoveryResponse>
{
    public StartSSDPDiscoveryRequest(int customerId, ConnectionTypeEnum connectionType)
    {
        super(customerId);

        // A null connectionType throws NullPointerException before this post data is set.
        setPostData("ConnectionTypeId", Integer.toString(connectionType.toInt()));
    }

    @Override
    protected StartSSDPDiscoveryResponse doParseXml(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        StartSSDPDiscoveryResponseParser parser_ = new StartSSDPDiscoveryResponseParser();

        return parser_.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "StartSSDPDiscovery";
    }
}
