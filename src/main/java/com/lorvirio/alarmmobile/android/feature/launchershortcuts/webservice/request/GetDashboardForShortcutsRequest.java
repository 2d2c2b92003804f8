/*
 * Dashboard request for one customer id that differs from DashboardRequest only in its parsing
 * step. The reply goes through DashboardForShortcutsResponseParser, so the request yields a
 * GetDashboardForShortcutsResponse that opts out of caching.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.request;

import com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.parser.DashboardForShortcutsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDashboardForShortcutsRequest extends DashboardRequest {
    public GetDashboardForShortcutsRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetDashboardResponse doParseXml(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        // A fresh parser is built on every call, so no parse state carries over between replies.
        return new DashboardForShortcutsResponseParser().parse(parser);
    }
}
