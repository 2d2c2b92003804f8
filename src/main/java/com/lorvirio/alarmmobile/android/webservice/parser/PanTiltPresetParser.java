/*
 * Builds one PanTiltPreset from the attributes of the current element. doParse creates the preset
 * and parseAttributes sets the display name, icon and enhanced flag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.PanTiltPresetIconEnum;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PanTiltPresetParser extends BaseParser<PanTiltPreset> {
    @Override
    protected PanTiltPreset doParse(XmlPullParser p) throws XmlPullParserException, IOException {
        PanTiltPreset response = new PanTiltPreset();
        parseAttributes(response, p);
        return response;
    }

    protected void parseAttributes(PanTiltPreset response, XmlPullParser p) throws IOException, XmlPullParserException {
        response.setDisplayName(getString(p, "dn", ""));
        // The di integer is mapped through PanTiltPresetIconEnum.fromInt. When di is absent,
        // UNKNOWN's own value is passed as the fallback, so the preset ends up with whatever enum
        // fromInt returns for that value.
        response.setDisplayIcon(PanTiltPresetIconEnum.fromInt(getInteger(p, "di", PanTiltPresetIconEnum.UNKNOWN.getValue())));
        response.setIsEnhancedPreset(getBoolean(p, "iep", false));
    }
}
