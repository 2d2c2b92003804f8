/*
 * Builds an AudioFavoriteItem from the attributes of the current element: doParse creates the
 * object and parseAttributes copies each attribute into it through its setter.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse an AudioFavoriteItem
 */
public class AudioFavoriteItemParser extends BaseParser<AudioFavoriteItem> {
    @Override
    protected AudioFavoriteItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        AudioFavoriteItem response = new AudioFavoriteItem();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(AudioFavoriteItem response, XmlPullParser parser) throws IOException, XmlPullParserException {

        response.setUniqueId(getString(parser, "ufi", ""));
        // Numeric ids pass -1 as the fallback to getInteger, string fields pass an empty string,
        // and the controller-level flag passes false.
        response.setControllerDeviceId(getInteger(parser, "cdid", -1));
        response.setZoneDeviceId(getInteger(parser, "zdid", -1));
        response.setIsControllerLevelFavorite(getBoolean(parser, "iclf", false));
        response.setRemoteFavoriteId(getString(parser, "rfi", ""));
        response.setName(getString(parser, "nm", ""));
        response.setDescription(getString(parser, "desc", ""));
        response.setImageUrl(getString(parser, "iu", ""));
        response.setContentCreator(getString(parser, "ccs", ""));
        response.setContentCreatorImageUrl(getString(parser, "cciu", ""));
        // The last-updated value is read as a string and turned into a date by
        // StringUtils.parseGmtXmlDate, with an empty string as the fallback handed to getString.
        response.setLastUpdatedDate(StringUtils.parseGmtXmlDate(getString(parser, "flud", "")));

    }
}
