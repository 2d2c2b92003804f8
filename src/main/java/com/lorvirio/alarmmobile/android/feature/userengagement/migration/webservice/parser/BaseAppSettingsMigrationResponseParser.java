/*
 * Shared attribute reading for the migration sub-response parsers. Subclasses call parseAttributes
 * while on an element's start tag to fill the success flag and token status that every
 * BaseAppSettingMigrationResponse carries.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.BaseAppSettingMigrationResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import org.xmlpull.v1.XmlPullParser;

public abstract class BaseAppSettingsMigrationResponseParser<T extends BaseAppSettingMigrationResponse> extends BaseParser<T> {

    @SuppressWarnings("WeakerAccess")
    protected void parseAttributes(T response, XmlPullParser parser) {
        // Missing attributes fall back to false for the success flag and 0 for the token status.
        response.setMigrationSucceeded(getBoolean(parser, "ms", false));
        response.setTokenStatus(getInteger(parser, "ts", 0));
    }
}
