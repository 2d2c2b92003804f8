/*
 * Token request that asks for one or more garage doors to be moved to a desired status. It posts
 * the door ids, the status and a pending-commands flag under the action "OpenCloseGarageDoors",
 * and its reply is parsed by OpenCloseGarageDoorsResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.request;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.OpenCloseGarageDoorsResponseParser;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.OpenCloseGarageDoorsResponse;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseGarageDoorsRequest extends BaseTokenRequest<OpenCloseGarageDoorsResponse> {
    public OpenCloseGarageDoorsRequest(int customerId, ArrayList<Integer> garageDoorIds, int desiredStatus, boolean addToPendingCommands) {
        super(customerId);

        // The id list is joined into one string by StringUtils.buildIntegerList. Status and flag
        // are sent as text: desiredStatus 3 posts "3", and addToPendingCommands true posts "true".
        setPostData("GarageDoorsList", StringUtils.buildIntegerList(garageDoorIds));
        setPostData("DesiredStatus", Integer.toString(desiredStatus));
        setPostData("AddToPendingCommands", Boolean.toString(addToPendingCommands));
    }

    @Override
    protected OpenCloseGarageDoorsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new OpenCloseGarageDoorsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "OpenCloseGarageDoors";
    }
}
