/*
 * Builds a GetEventHistory call on the token request base. The constructor fills four form fields
 * once, and the two overrides give the base class the action name and a fresh parser for the
 * reply. The class keeps no fields of its own.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.EventHistoryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the event history of a customer between two dates, sent formatted in GMT, at most the
 * given number of events, of the types the filter selects.
 */
public class EventHistoryRequest extends BaseTokenRequest<GetEventHistoryResponse> {

    /**
     * Both dates go through the same GMT formatter, so both bounds share one time base whatever
     * the device's zone. The ints are sent as decimal text; for example, 50 becomes "50".
     */
    public EventHistoryRequest(int customerId, int maxNumberOfEvents, Date startDate, Date endDate, int eventTypeFilter) {
        super(customerId);
        setPostData("MaxNumberOfEvents", Integer.toString(maxNumberOfEvents));
        setPostData("StartDate", StringUtils.getGmtDateFormatted(startDate));
        setPostData("EndDate", StringUtils.getGmtDateFormatted(endDate));
        setPostData("EventTypeFilter", Integer.toString(eventTypeFilter));
    }

    @Override
    protected GetEventHistoryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made for each reply, so no parser state carries over between requests.
        return new EventHistoryResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetEventHistory";
    }
}
