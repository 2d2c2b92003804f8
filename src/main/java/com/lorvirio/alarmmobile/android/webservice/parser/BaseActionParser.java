/*
 * Base reader for action device items. It fills the device fields every action type shares from
 * the current tag's attributes: id, name, type, malfunction flag and polling flag. Subclasses call
 * it through super before reading their own attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseActionParser<T extends BaseAction> extends BaseParser<T> {

    protected void parseAttributes(T response, XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setDeviceId(getInteger(parser, "devid", -1));
        response.setDeviceName(getString(parser, "dname", ""));
        // dt is read as an int, -1 when absent, and then converted by
        // DeviceTypeEnumForActions.fromInt.
        response.setDeviceType(DeviceTypeEnumForActions.fromInt(getInteger(parser, "dt", -1)));
        response.setIsInMalfunction(getBoolean(parser, "malf", false));
        response.setRequiresPolling(getBoolean(parser, "rp", false));
    }
}
