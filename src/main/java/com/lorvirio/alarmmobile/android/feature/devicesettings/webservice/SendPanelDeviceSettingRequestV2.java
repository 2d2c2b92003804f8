/*
 * Builds a request that posts the given setting presentables as one XML string under the
 * DeviceSettingXML field, and parses the reply with SendPanelDeviceSettingParser.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.webservice.parser.SendPanelDeviceSettingParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SendPanelDeviceSettingResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendPanelDeviceSettingRequestV2 extends BaseTokenRequest<SendPanelDeviceSettingResponse> {

    public SendPanelDeviceSettingRequestV2(int customerId, ArrayList<SettingPresentable> presentables) {
        super(customerId);
        // The XML string is built once here, so later changes to the presentables do not alter the
        // posted data.
        setPostData("DeviceSettingXML", serializeRequest(presentables));
    }

    private String serializeRequest(ArrayList<SettingPresentable> presentables) {
        StringBuilder xmlBuilder = new StringBuilder();

        xmlBuilder.append("<?xml version=\"1.0\" encoding=\"utf-16\"?>");
        xmlBuilder.append("<spdsrv2 xmlns:xsd=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
        // A null or empty list still yields a document with a self-closing bsl element. Otherwise
        // each presentable's serialize() output is appended inside bsl in list order, with no
        // separator or escaping added here.
        if (presentables != null && presentables.size() > 0) {
            xmlBuilder.append("<bsl>");
            for (SettingPresentable presentable : presentables) {
                xmlBuilder.append(presentable.serialize());
            }
            xmlBuilder.append("</bsl>");
        } else {
            xmlBuilder.append("<bsl />");
        }

        // The root element is closed last, after the list, so the result is well-formed XML only
        // if every serialize() call returns balanced markup.
        xmlBuilder.append("</spdsrv2>");

        return xmlBuilder.toString();
    }

    @Override
    protected SendPanelDeviceSettingResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SendPanelDeviceSettingParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "SendPanelDeviceSettingsV2";
    }
}
