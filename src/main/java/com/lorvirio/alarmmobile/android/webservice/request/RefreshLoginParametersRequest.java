/*
 * Builds the request that refreshes login parameters for a customer. The caller's flags choose
 * which optional parts are asked for, and RefreshLoginParametersResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.RefreshLoginParametersResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.RefreshLoginParametersResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RefreshLoginParametersRequest extends BaseTokenRequest<RefreshLoginParametersResponse>
{
    public RefreshLoginParametersRequest(int customerId, boolean isForLoginScreen, boolean includePushSettings,
                                         boolean includeDashboard, int hashcode)
    {
        super(customerId);

        // The hash code is sent only for the login screen; for example, isForLoginScreen false
        // with hashcode 42 posts no HashCode field at all.
        if (isForLoginScreen)
        {
            setPostData("HashCode", Integer.toString(hashcode));
        }

        // Dealer branding follows the login-screen flag instead of having its own parameter.
        setPostData("IncludeDealerBranding", Boolean.toString(isForLoginScreen));
        setPostData("IncludePushSettings", Boolean.toString(includePushSettings));
        setPostData("IncludeDashboard", Boolean.toString(includeDashboard));
    }

    @Override
    protected String getAction()
    {
        return "UberRefreshLoginParameters";
    }

    @Override
    protected RefreshLoginParametersResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new RefreshLoginParametersResponseParser().parse(parser);
    }
}
