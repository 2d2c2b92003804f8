/*
 * Builds an AudioSourceItem from the attributes of the current element. doParse creates the object
 * and parseAttributes copies each attribute into a setter. Along the way it converts the play
 * state and connection type integers to enums and the last-updated string to a date. No child
 * elements are read here.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse a AudioSourceItem
 */
public class AudioSourceItemParser extends BaseParser<AudioSourceItem> {
    @Override
    protected AudioSourceItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        AudioSourceItem response = new AudioSourceItem();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(AudioSourceItem response, XmlPullParser parser) throws IOException, XmlPullParserException {

        response.setUniqueId(getString(parser, "usi", ""));
        // The controller id is read from "scid" here, while the favorite and action zone parsers
        // read theirs from "cdid".
        response.setControllerDeviceId(getInteger(parser, "scid", -1));
        response.setRemoteSourceId(getString(parser, "rsi", ""));
        response.setName(getString(parser, "sn", ""));
        response.setType(getString(parser, "tp", ""));
        response.setUPnpId(getString(parser, "ui", ""));
        response.setIpAddress(getString(parser, "ia", ""));
        // Play state passes 0 as its fallback before SourcePlayStateEnum.fromInt converts it,
        // while the connection type below passes -1 before ConnectionTypeEnum.fromInt.
        response.setPlayState(SourcePlayStateEnum.fromInt(getInteger(parser, "ps", 0)));
        response.setIsConnecting(getBoolean(parser, "ic", false));
        response.setIsControllable(getBoolean(parser, "ice", false));
        response.setSupportsBackNextControls(getBoolean(parser, "sbn", false));
        // The last-updated string is converted by StringUtils.parseGmtXmlDate, with an empty
        // string as the fallback passed to getString.
        response.setLastUpdatedDate(StringUtils.parseGmtXmlDate(getString(parser, "slud", "")));
        response.setStation(getString(parser, "stn", ""));
        response.setDescription(getString(parser, "desc", ""));
        response.setContentCreator(getString(parser, "ccs", ""));
        response.setContentCreatorIcon(getString(parser, "cci", ""));
        response.setAlbumArtIcon(getString(parser, "aai", ""));
        response.setNameOfSong(getString(parser, "nos", ""));
        response.setArtist(getString(parser, "art", ""));
        response.setArtistIcon(getString(parser, "ai", ""));
        // The connection type and the five screen flags after it use the same attribute names and
        // fallbacks as AudioControllerItemParser, so both item types read these alike.
        response.setConnectionType(ConnectionTypeEnum.fromInt(getInteger(parser, "ct", -1)));
        response.setCanShowInFeatureScreen(getBoolean(parser, "csifctv", false));
        response.setSupportsPlayMultiple(getBoolean(parser, "spm", false));
        response.setCanShowInEditScenes(getBoolean(parser, "csies", false));
        response.setSupportsCastingScreen(getBoolean(parser, "scs", false));
        response.setSupportsRoomsScreen(getBoolean(parser, "srs", false));
        // The three display text lines are kept as separate strings, each with an empty fallback.
        response.setDisplayTextLine1(getString(parser, "dtl1", ""));
        response.setDisplayTextLine2(getString(parser, "dtl2", ""));
        response.setDisplayTextLine3(getString(parser, "dtl3", ""));
        // Each playback capability flag passes false as its fallback to getBoolean.
        response.setCanSkip(getBoolean(parser, "cskp", false));
        response.setCanSkipBack(getBoolean(parser, "csk", false));
        response.setCanSeek(getBoolean(parser, "csk", false));
        response.setCanPause(getBoolean(parser, "cpe", false));
        response.setCanStop(getBoolean(parser, "csp", false));
        response.setCanRepeat(getBoolean(parser, "crt", false));
        response.setCanRepeatOne(getBoolean(parser, "cro", false));
        response.setCanCrossFade(getBoolean(parser, "cce", false));
        response.setCanShuffle(getBoolean(parser, "cse", false));
    }
}
