/*
 * Web service request for the panel device settings list: the customer id goes to
 * BaseTokenRequest, the action name is given, and the XML reply is handed to
 * GetPanelDeviceSettingsListResponeParserV2.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetPanelDeviceSettingsListRequestV2 extends BaseTokenRequest<GetPanelDeviceSettingsListResponseV2>{

    /**
     * Constructor for request
     *
     * @param customerId Reference to the customer.
     */
    public GetPanelDeviceSettingsListRequestV2(int customerId) {
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetPanelDeviceSettingsListV2";
    }

    @Override
    protected GetPanelDeviceSettingsListResponseV2 doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // A new response parser is made for each reply, so nothing carries over between requests.
        return new GetPanelDeviceSettingsListResponeParserV2().parse(parser);
    }
}
