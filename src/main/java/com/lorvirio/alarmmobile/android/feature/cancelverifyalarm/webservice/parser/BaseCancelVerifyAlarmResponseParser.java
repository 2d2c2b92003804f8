/*
 * Shared parser base for cancel/verify responses. Any inner node named "cai" is parsed into a
 * CancelableAlarm with the default CancelableAlarmParser and stored on the response; every other
 * inner node falls back to the generic response parser.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.BaseCancelVerifyResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseCancelVerifyAlarmResponseParser<T extends BaseCancelVerifyResponse> extends BaseResponseParser<T> {
    @Override
    protected void parseInnerNode(String name, T response, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        switch (name) {
            case "cai":
                // The no-argument CancelableAlarmParser also matches "cai", so the alarm's
                // attributes are read from this same element.
                response.setCancelableAlarm(new CancelableAlarmParser().doParse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
                break;
        }
    }
}
