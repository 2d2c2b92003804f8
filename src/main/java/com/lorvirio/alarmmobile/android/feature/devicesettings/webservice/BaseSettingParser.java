/*
 * Abstract base for the parsers of setting types that extend BaseSetting. parseAttributes copies
 * the attributes shared by every setting from the element the parser is on onto the given object,
 * and subclasses such as DropdownSettingParser call it when they reach their own element.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.BaseSetting;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseSettingParser<T extends BaseSetting> extends BaseParser<T> {

    protected void parseAttributes(T response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setSettingId(getInteger(parser, "sid", 0));
        response.setDeviceId(getInteger(parser, "did", 0));
        // Standalone is given true as its third argument, while the warning flag below is given
        // false.
        response.setIsStandAlone(getBoolean(parser, "isa", true));
        // The permission arrives as an integer code and is mapped through
        // PermissionValueEnum.fromInt.
        response.setPermissionValue(PermissionValueEnum.fromInt(getInteger(parser, "srwp", 0)));
        // The date stays a raw string here and is converted by the setting itself.
        response.setUpdatedDateUtc(getString(parser, "ud", ""));
        response.setShouldShowWarning(getBoolean(parser, "ssw", false));
        response.setWarningMessage(getString(parser, "wmt", ""));
        response.setSettingTitle(getString(parser, "st", ""));
        response.setSettingName(getString(parser, "sn", ""));
        response.setSettingDescription(getString(parser, "sd", ""));
        response.setCurrentValue(getString(parser, "csk", ""));
    }
}
