/*
 * Parses a dashboard XML reply the same way as DashboardResponseParser, but fills a
 * GetDashboardForShortcutsResponse instead of the plain response, so the result reports that it
 * should not be cached.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.response.GetDashboardForShortcutsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.DashboardResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashboardForShortcutsResponseParser extends DashboardResponseParser {
    @Override
    protected GetDashboardResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetDashboardResponse resp = new GetDashboardForShortcutsResponse();
        // The inherited parseResponse fills the new response object in place from the parser under
        // the "gdr" tag, so the same object is returned below.
        parseResponse("gdr", resp, parser);

        return resp;
    }
}
