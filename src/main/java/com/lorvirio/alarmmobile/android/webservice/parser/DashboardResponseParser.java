/*
 * Builds a GetDashboardResponse from the XML pull stream. doParse creates an empty response and
 * passes it, with the element name "gdr", to the inherited parseResponse. The two overrides below
 * add the dashboard's own data. parseAttributes reads scalar settings from the current element
 * once the base class has read its own attributes. parseInnerNode maps each child element name to
 * a list or item parser that reads that child from the same XmlPullParser, and names it does not
 * list go to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.AudioControllerItemListParser;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser.CancelableAlarmParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.CarItemListParser;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.GarageDoorItemListParser;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser.ImageSensorCameraItemListParser;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser.ImageSensorEventHistoryItemListParser;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.parser.LightItemListParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.ArmingStateItemListParser;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser.TroubleItemListParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashboardResponseParser extends BaseResponseParser<GetDashboardResponse> {
    @Override
    protected GetDashboardResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        GetDashboardResponse response = new GetDashboardResponse();

        // The response is filled in place, so the instance returned below holds whatever
        // parseResponse and the overrides set on it.
        parseResponse("gdr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetDashboardResponse respons, XmlPullParser parser) {
        // Base attributes are read first, and every read here uses the same current element, so
        // nothing may move the parser before these lines run.
        super.parseAttributes(respons, parser);
        // Boolean.parseBoolean gives false for a missing attribute or for any text other than
        // "true" in any letter case.
        respons.setHasSearchRadius(Boolean.parseBoolean(parser.getAttributeValue(null, "hsr")));
        // Integer.parseInt throws NumberFormatException when the attribute is absent (null) or not
        // a decimal integer, so "pt", "rtan", "du" and "uoi" must be present, unlike the
        // getBoolean reads below that fall back to false.
        respons.setPanelType(Integer.parseInt(parser.getAttributeValue(null, "pt")));
        // This flag is sent and stored as an integer, not a boolean.
        respons.setShouldPromptToRateApp(Integer.parseInt(parser.getAttributeValue(null, "rtan")));
        // String attributes are stored as received, and XmlPullParser returns null for any that
        // are absent.
        respons.setContactUsText(parser.getAttributeValue(null, "cus"));
        respons.setDistanceUnits(Integer.parseInt(parser.getAttributeValue(null, "du")));
        respons.setReferAFriendIcon(parser.getAttributeValue(null, "rafdi"));
        respons.setReferAFriendText(parser.getAttributeValue(null, "rafdt"));
        respons.setUpsellOfferId(Integer.parseInt(parser.getAttributeValue(null, "uoi")));
        // getBoolean receives false as its fallback for these optional flags, in place of
        // Boolean.parseBoolean.
        respons.setShouldShowTroubleBeepsRow(getBoolean(parser, "sstbr", false));
        respons.setHasIrrigationAccessToken(getBoolean(parser, "hiat", false));
        // The date is kept as the raw attribute string, and no date parsing happens here.
        respons.setMostRecentBehaviorDate(parser.getAttributeValue(null, "mrbd"));
        respons.setShowRemoteTempSensorMobileAppCard(getBoolean(parser, "srtsmac", false));
    }

    @Override
    protected void parseInnerNode(String name, GetDashboardResponse respons, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Each child element is dispatched on its tag name. Every case builds a fresh parser, so
        // no state carries from one child to the next, and that parser reads the child from the
        // shared XmlPullParser.
        switch (name) {
            case "ail":
                respons.setAlarmItems(new AlarmItemListParser().parse(parser));
                break;
            case "til":
                respons.setTroubleItems(new TroubleItemListParser().parse(parser));
                break;
            case "cehil":
                // The same EventHistoryItemListParser also handles "lvcs" below, and only the
                // setter differs.
                respons.setBusinessHourEventHistoryItems(new EventHistoryItemListParser().parse(parser));
                break;
            case "asil":
                respons.setArmingStateItems(new ArmingStateItemListParser().parse(parser));
                break;
            case "ssil":
                respons.setActiveSensors(new ActiveSensorStatusItemListParser().parse(parser));
                break;
            case "loil":
                // The constructor argument names the per-item tag inside this list, and the
                // doorbell camera list response passes "lli" for its own lock list.
                respons.setLockItems(new LockItemListParser("loi").parse(parser));
                break;
            case "gdil":
                respons.setGarageDoorItems(new GarageDoorItemListParser().parse(parser));
                break;
            case "lil":
                respons.setLightItems(new LightItemListParser().parse(parser));
                break;
            case "gil":
                respons.setLightGroupItems(new LightGroupItemListParser().parse(parser));
                break;
            case "actns":
                respons.setActionSets(new ActionSetListParser().parse(parser));
                break;
            case "tl":
                respons.setThermostatItems(new ThermostatItemListParser().parse(parser));
                break;
            case "rtsl":
                respons.setRemoteTemperatureSensorItems(new RemoteTemperatureSensorItemListParser().parse(parser));
                break;
            case "cl":
                respons.setCameraItems(new CameraListItemListParser().parse(parser));
                break;
            case "iscil":
                respons.setImageSensorCameraItems(new ImageSensorCameraItemListParser().parse(parser));
                break;
            case "lius":
                respons.setLastImageUploads(new ImageSensorEventHistoryItemListParser().parse(parser));
                break;
            case "lvcs":
                respons.setLastVideoClips(new EventHistoryItemListParser().parse(parser));
                break;
            case "dclio":
                respons.setDashboardCardSettingsList(new DashboardCardListParser().parse(parser));
                break;
            case "wvl":
                respons.setWaterValvesItems(new WaterValveItemListParser().parse(parser));
                break;
            case "wsl":
                respons.setWaterSensorsItems(new WaterSensorItemListParser().parse(parser));
                break;
            case "spl":
                respons.setSumpPumpsItems(new SumpPumpItemListParser().parse(parser));
                break;
            case "wbl":
                respons.setBehaviorList(new WellnessBehaviorItemListParser().parse(parser));
                break;
            case "mrehil":
                // This list uses the generic ListParser with item tag "mrehi" and an
                // EventHistoryItemParser for each item, not a dedicated list class.
                respons.setMostRecentEventHistoryItems(new ListParser<>("mrehi", new EventHistoryItemParser()).parse(parser));
                break;
            case "cal":
                respons.setCarItems(new CarItemListParser().parse(parser));
                break;
            case "docl":
                // The camera list parser is reused with item tag "docli", while "cl" above uses
                // its no-argument constructor.
                respons.setDoorbellCameraItems(new CameraListItemListParser("docli").parse(parser));
                break;
            case "icl":
                respons.setIrrigationControllerItems(new IrrigationControllerItemListParser().parse(parser));
                break;
            case "ril":
                respons.setReaderItems(new ReaderItemListParser().parse(parser));
                break;
            case "panicl":
                respons.setPanicItems(new PanicItemListParser().parse(parser));
                break;
            case "acl":
                respons.setAudioControllerItems(new AudioControllerItemListParser().parse(parser));
                break;
            // "cai", "gwfsr" and "dri" each map to a single parsed object, not a list.
            case "cai":
                respons.setCancelableAlarm(new CancelableAlarmParser().parse(parser));
                break;
            case "gwfsr":
                respons.setGetWeatherForecastSummariesResponse(new GetWeatherForecastSummariesResponseParser().parse(parser));
                break;
            case "dri":
                respons.setDoorbellRecoveryInfo(new DoorbellRecoveryInfoParser().parse(parser));
                break;
            default:
                // Child names not listed above are passed to the base class, which decides how to
                // treat them.
                super.parseInnerNode(name, respons, parser);
                break;
        }
    }


}
