/*
 * Builds a GetWellnessActivity call with one date field. The token base takes the customer id, and
 * the overrides name the action and pass the reply to a fresh parser, whose result lists sensors
 * with their activity events.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.WellnessActivityResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetWellnessActivityResponse;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the wellness activity of a customer for the day that holds the given date, sent formatted
 * in GMT.
 */
public class WellnessActivityRequest extends BaseTokenRequest<GetWellnessActivityResponse> {

    public WellnessActivityRequest(int customerId, Date date) {
        super(customerId);
        // Formatted in GMT the same way as EventHistoryRequest, so the device's own zone does not
        // shift the value sent.
        setPostData("Date", StringUtils.getGmtDateFormatted(date));
    }

    @Override
    protected GetWellnessActivityResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new WellnessActivityResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetWellnessActivity";
    }
}
