/*
 * Reads a GetAudioControllersResponse through the inherited parseResponse flow, with "gacr" as the
 * root element name, and overrides two hooks of the base parser. parseInnerNode turns an "acl"
 * child into the controller list, and parseAttributes adds the supported connection types from the
 * "sct" attribute.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse a GetAudioControllersResponse
 */
public class GetAudioControllersResponseParser  extends BaseResponseParser<GetAudioControllersResponse>{
    @Override
    protected GetAudioControllersResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetAudioControllersResponse response = new GetAudioControllersResponse();
        parseResponse("gacr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(final String name, final GetAudioControllersResponse response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "acl":
                response.setAudioControllersList(new AudioControllerItemListParser().parse(parser));
                break;
            default:
                // Other child names fall back to the base implementation rather than being dropped
                // here.
                super.parseInnerNode(name, response, parser);
                break;
        }
    }

    @Override
    protected void parseAttributes(GetAudioControllersResponse response, XmlPullParser parser) {
        // Base attributes are read first, then the semicolon-separated "sct" value, with null as
        // its fallback.
        super.parseAttributes(response, parser);
        response.setSupportedConnectionTypes(parseConnectionTypes(getAttributeValue(parser, null, "sct", null)));
    }

    /**
     * Splits on ';' and maps each part through ConnectionTypeEnum.fromInt. "1;3" gives the enums
     * for 1 and 3, and null or empty input gives an empty list. A non-numeric part makes
     * Integer.parseInt throw NumberFormatException.
     */
    private List<ConnectionTypeEnum> parseConnectionTypes(final String connectionTypes) {
        final List<ConnectionTypeEnum> connectionTypesList = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(connectionTypes)) {
            String[] items = connectionTypes.split(";");
            for (String item : items) {
                connectionTypesList.add(ConnectionTypeEnum.fromInt(Integer.parseInt(item)));
            }
        }
        return connectionTypesList;
    }
}
