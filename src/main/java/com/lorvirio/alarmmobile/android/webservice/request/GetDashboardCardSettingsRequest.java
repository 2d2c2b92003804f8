/*
 * Fetches dashboard card settings from the GetDashboardCardSettings action and parses the XML with
 * DashboardCardSettingsResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DashboardCardSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDashboardCardSettingsRequest extends BaseTokenRequest<GetDashboardCardSettingsResponse>
{

    @Override
    protected GetDashboardCardSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new DashboardCardSettingsResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetDashboardCardSettings";
    }

    /**
     * The constructor is protected and always passes customer id 0 to the base class, so only
     * subclasses or code in the same package can build this request.
     */
    protected GetDashboardCardSettingsRequest()
    {
        super(0);
    }

}
