/*
 * Builds the request that starts a camera installation under the "StartSkybellInstallation"
 * action. It posts the camera name and two flags: point to staging, and include static network
 * info. When a triplet is supplied, it also posts the phone's local IP, gateway and subnet mask
 * from the triplet's left, middle and right slots. The reply goes to a new installation response
 * parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.parser.StartSkybellInstallationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.StartSkybellInstallationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Calls the StartSkybellInstallation action.
 */
public class StartSkybellInstallationRequest extends BaseTokenRequest<StartSkybellInstallationResponse>
{
    /**
     * StartSkybellInstallationRequest constructor.
     */
    public StartSkybellInstallationRequest(int usid, String cameraId, boolean isIotManaged, boolean shouldIncludeStaticNetworkInfo, Triplet<String, String, String> staticNetworkInfo)
    {
        super(usid);
        // The parameter keys differ from the argument names: cameraId is sent as cameraName and
        // isIotManaged as PointToStaging.
        setPostData("cameraName", cameraId);
        setPostData("PointToStaging", String.valueOf(isIotManaged));
        setPostData("IncludeStaticNetworkInfo", String.valueOf(shouldIncludeStaticNetworkInfo));

        // The three network fields depend only on the triplet being non-null, not on
        // shouldIncludeStaticNetworkInfo, so the caller must keep the flag and the triplet
        // consistent.
        if (staticNetworkInfo != null)
        {
            setPostData("PhoneLocalIp", staticNetworkInfo.left);
            setPostData("GatewayAddress", staticNetworkInfo.middle);
            setPostData("SubnetMask", staticNetworkInfo.right);
        }
    }

    /**
     * Parse the XML response.
     */
    @Override
    protected StartSkybellInstallationResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StartSkybellInstallationResponseParser responseParser = new StartSkybellInstallationResponseParser();
        return responseParser.parse(parser);
    }

    /**
     * Returns the alarm call action that must be issued to execute the request.
     */
    @Override
    protected String getAction()
    {
        return "StartSkybellInstallation";
    }
}
