/*
 * Collects the post-login bundle into one CustomerLoginInfo. It walks the element the parser is on
 * and hands "dbr", "gpnsr", "gdr" and "SolarResponse" children to their response parsers. Unlike
 * the BaseParser subclasses, it has a plain parse method that declares no exceptions.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomerLoginInfoParser {

    public CustomerLoginInfoParser() {

    }

    public CustomerLoginInfo parse(XmlPullParser   parser) {
        CustomerLoginInfo   customerLoginInfo   =   new CustomerLoginInfo();

        try {

            // The walk ends at the END_TAG at this depth, the close of the starting element.
            final int depth = parser.getDepth();
            while (true) {
                final int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();

                    if (name.equals("dbr")) {

                        customerLoginInfo.setDealerBrandingResponse(new DealerBrandingResponseParser().parse(parser));

                    }
                    else if (name.equals("gpnsr")) {

                        customerLoginInfo.setPushNotificationSettingsResponse(new GetPushNotificationSettingsResponseParser().parse(parser));

                    }
                    else if (name.equals("gdr")) {

                        customerLoginInfo.setDashboardResponse(new DashboardResponseParser().parse(parser));

                    } else if (name.equals("SolarResponse")) {
                        customerLoginInfo.setSolarDashboardResponse(new GetSolarDashboardResponseParser().parse(parser));
                    }
                }
                else if( eventType == XmlPullParser.END_TAG && parser.getDepth() == depth )
                    break;

                parser.nextTag();
            }
        } catch (XmlPullParserException e) {
            customerLoginInfo   =   new CustomerLoginInfo();

        } catch (IOException e) {
            customerLoginInfo   =   new CustomerLoginInfo();

        }


        return customerLoginInfo;
    }
}
