/*
 * Builds a GetDoorbellCameraListResponse. doParse passes a new response to the inherited
 * parseResponse under "gdclr". parseAttributes reads the push notification flags and the pause
 * bits after the base attributes. parseInnerNode fills the camera list, the lock list and the
 * recovery info from their child elements and hands any other name to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoorbellCameraListResponseParser extends BaseResponseParser<GetDoorbellCameraListResponse> {
    @Override
    protected GetDoorbellCameraListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        GetDoorbellCameraListResponse result = new GetDoorbellCameraListResponse();

        parseResponse("gdclr", result, parser);

        return result;
    }

    @Override
    protected void parseAttributes(GetDoorbellCameraListResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // Each flag goes through getBoolean with false as its fallback, so missing flags read as
        // off.
        response.setSubscribedToPushNotifications(getBoolean(parser, "stpn", false));
        response.setPushNotificationsPaused(getBoolean(parser, "pnp", false));
        response.setHasDoorbellNotificationsSetupForThisMobileDevice(getBoolean(parser, "hdnsftmd", false));
        // The pause bits are read as one integer through getInteger, with 0 as the fallback.
        response.setNotificationsPausedBits(getInteger(parser, "npb", 0));
    }

    @Override
    protected void parseInnerNode(String name, GetDoorbellCameraListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "dcl":
                // This uses the camera list parser's no-argument constructor, while the dashboard
                // parser passes "docli" for its doorbell cameras.
                response.setDoorbellCameraList(new CameraListItemListParser().parse(parser));
                break;
            case "ll":
                // The lock list here uses item tag "lli", where the dashboard parser uses "loi".
                response.setLockList(new LockItemListParser("lli").parse(parser));
                break;
            case "dri":
                // This is the same DoorbellRecoveryInfoParser the dashboard parser uses for its
                // "dri" child.
                response.setDoorbellRecoveryInfo(new DoorbellRecoveryInfoParser().parse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
                break;
        }
    }
}
