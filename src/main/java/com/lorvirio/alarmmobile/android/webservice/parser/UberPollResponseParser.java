/*
 * Parses the up poll response, which bundles the results of many queued device commands into one
 * reply. doParse passes the root name to BaseResponseParser.parseResponse and relies on two
 * overridden hooks. parseAttributes adds the pending-commands flag to the shared attributes.
 * parseInnerNode maps each child list element to a list parser, built with the tag name of that
 * list's items, and stores the parsed list through a matching setter. Child names it does not
 * recognise go to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.AudioControllerItemListParser;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser.CancelableAlarmListParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.CarItemListParser;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.GarageDoorItemListParser;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.parser.HomeViewDataItemListParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.ArmingStateItemListParser;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UberPollResponseParser extends BaseResponseParser<UberPollResponse> {

    @Override
    protected UberPollResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        UberPollResponse response = new UberPollResponse();

        // "up" is the root element name the base walk expects for this response.
        parseResponse("up", response, parser);

        return response;

    }

    @Override
    protected void parseAttributes(UberPollResponse response, XmlPullParser parser) {
        // The super call comes first so the shared response attributes are still read; hpc is then
        // added on top.
        super.parseAttributes(response, parser);
        // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing hpc,
        // or any other value, means no pending commands.
        response.setHasPendingCommands(Boolean.parseBoolean(parser.getAttributeValue(null, "hpc")));
    }

    /**
     * Each case pairs a list element name with the item tag handed to its list parser. In most
     * cases the item name is the list name without its final l; for example, clcl holds clc items
     * and totcl holds totc items. A new command type therefore needs both names and a setter added
     * together. Completed and timed-out lists come in pairs and go to separate setters, so the two
     * outcomes never mix in one list.
     */
    @Override
    protected void parseInnerNode(String nodeName, UberPollResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {

        // Names are matched exactly and case-sensitively, so any other spelling falls through to
        // the default branch.
        switch (nodeName) {
            case "clcl":
                response.setCompletedLockCommands(new LockItemListParser("clc").parse(parser));
                break;
            case "tolcl":
                response.setTimedOutLockCommands(new LockItemListParser("tolc").parse(parser));
                break;
            // ThermostatItemListParser serves two pairs of lists, plain commands and ambient
            // temperature update commands, told apart only by the item tag passed in.
            case "ctcl":
                response.setCompletedThermostatCommands(new ThermostatItemListParser("ctc").parse(parser));
                break;
            case "totcl":
                response.setTimedOutThermostatCommands(new ThermostatItemListParser("totc").parse(parser));
                break;
            case "ctatucl":
                response.setCompletedThermostatAmbientTempUpdateCommands(new ThermostatItemListParser("ctatuc").parse(parser));
                break;
            case "totatucl":
                response.setTimedOutThermostatAmbientTempUpdateCommands(new ThermostatItemListParser("totatuc").parse(parser));
                break;
            // Arming, garage, water valve and car lists follow the same pattern. Each uses its own
            // feature's list parser for both the completed and the timed-out list.
            case "cacl":
                response.setCompletedArmingCommands(new ArmingStateItemListParser("cac").parse(parser));
                break;
            case "toacl":
                response.setTimedOutArmingCommands(new ArmingStateItemListParser("toac").parse(parser));
                break;
            case "cgcl":
                response.setCompletedGarageCommands(new GarageDoorItemListParser("cgc").parse(parser));
                break;
            case "togcl":
                response.setTimedOutGarageCommands(new GarageDoorItemListParser("togc").parse(parser));
                break;
            case "cwcl":
                response.setCompletedWaterCommands(new WaterValveItemListParser("cwc").parse(parser));
                break;
            case "towcl":
                response.setTimedOutWaterCommands(new WaterValveItemListParser("towc").parse(parser));
                break;
            case "clccl":
                response.setCompletedLocateCarCommands(new CarItemListParser("clcc").parse(parser));
                break;
            case "tolccl":
                response.setTimedOutLocateCarCommands(new CarItemListParser("tolcc").parse(parser));
                break;
            // Every irrigation command list in this block uses IrrigationControllerItemListParser,
            // whether completed or timed out. Each list has its own item tag, so one parser class
            // covers all seven command kinds.
            case "ctooiccl":
                response.setCompletedTurnOnOffIrrigationControllerCommands(new IrrigationControllerItemListParser("ctooicc").parse(parser));
                break;
            case "totooiccl":
                response.setTimedOutTurnOnOffIrrigationControllerCommands(new IrrigationControllerItemListParser("totooicc").parse(parser));
                break;
            case "csirdcl":
                response.setCompletedSetIrrigationRainDelayCommands(new IrrigationControllerItemListParser("csirdc").parse(parser));
                break;
            case "tosirdcl":
                response.setTimedOutSetIrrigationRainDelayCommands(new IrrigationControllerItemListParser("tosirdc").parse(parser));
                break;
            case "csiwcl":
                response.setCompletedStopIrrigationWateringCommands(new IrrigationControllerItemListParser("csiwc").parse(parser));
                break;
            case "tosiwcl":
                response.setTimedOutStopIrrigationWateringCommands(new IrrigationControllerItemListParser("tosiwc").parse(parser));
                break;
            case "ctoizcl":
                response.setCompletedTurnOnIrrigationZonesCommands(new IrrigationControllerItemListParser("ctoizc").parse(parser));
                break;
            case "totoizcl":
                response.setTimedOutTurnOnIrrigationZonesCommands(new IrrigationControllerItemListParser("totoizc").parse(parser));
                break;
            case "csiscl":
                response.setCompletedStartIrrigationScheduleCommands(new IrrigationControllerItemListParser("csisc").parse(parser));
                break;
            case "tosiscl":
                response.setTimedOutStartIrrigationScheduleCommands(new IrrigationControllerItemListParser("tosisc").parse(parser));
                break;
            case "ciaiccl":
                response.setCompletedInitializeAllIrrigationControllersCommands(new IrrigationControllerItemListParser("ciaicc").parse(parser));
                break;
            // Unlike its completed counterpart ciaiccl, this list holds existence-check polling
            // items, not controller items. It goes through
            // TimedOutExistenceCheckPollingResponseListParser with item tag toiaicc, and the
            // result lands in a setter named for existence-check responses.
            case "toiaiccl":
                response.setTimedOutIrrigationExistenceCheckPollingResponses(new TimedOutExistenceCheckPollingResponseListParser("toiaicc").parse(parser));
                break;
            // Four reader lists share ReaderItemListParser and are told apart by their item tags.
            // Plain and buzz-open commands each have a completed and a timed-out list.
            case "crcl":
                response.setCompletedReaderCommands(new ReaderItemListParser("crc").parse(parser));
                break;
            case "torcl":
                response.setTimedOutReaderCommands(new ReaderItemListParser("torc").parse(parser));
                break;
            case "cborcl":
                response.setCompletedBuzzOpenReaderCommands(new ReaderItemListParser("cborc").parse(parser));
                break;
            case "toborcl":
                response.setTimedOutBuzzOpenReaderCommands(new ReaderItemListParser("toborc").parse(parser));
                break;
            // The completed initialize list holds audio controller items, while its timed-out
            // counterpart below holds existence-check polling items.
            case "ciauccl":
                response.setCompletedInitializeAudioControllerCommands(new AudioControllerItemListParser("ciaucc").parse(parser));
                break;
            // Same treatment as toiaiccl: the timed-out initialize list is parsed as
            // existence-check polling responses, with item tag toiaucc.
            case "toiauccl":
                response.setTimedOutInitializeAudioControllerCommands(new TimedOutExistenceCheckPollingResponseListParser("toiaucc").parse(parser));
                break;
            // The remaining audio lists, covering refresh, short polling, play/pause, volume,
            // mute, source change and favorites, all use AudioControllerItemListParser for both
            // outcomes.
            case "crauccl":
                response.setCompletedRefreshAudioControllerCommands(new AudioControllerItemListParser("craucc").parse(parser));
                break;
            case "torauccl":
                response.setTimedOutRefreshAudioControllerCommands(new AudioControllerItemListParser("toraucc").parse(parser));
                break;
            case "cspaccl":
                response.setCompletedShortPollingAudioControllerCommands(new AudioControllerItemListParser("cspacc").parse(parser));
                break;
            case "tospaccl":
                response.setTimedOutShortPollingAudioControllerCommands(new AudioControllerItemListParser("tospacc").parse(parser));
                break;
            case "cppascl":
                response.setCompletedPlayPauseAudioSourceCommands(new AudioControllerItemListParser("cppasc").parse(parser));
                break;
            case "toppascl":
                response.setTimedOutPlayPauseAudioSourceCommands(new AudioControllerItemListParser("toppasc").parse(parser));
                break;
            case "cvzcl":
                response.setCompletedVolumeZoneCommands(new AudioControllerItemListParser("cvzc").parse(parser));
                break;
            case "tovzcl":
                response.setTimedOutVolumeZoneCommands(new AudioControllerItemListParser("tovzc").parse(parser));
                break;
            case "cmuzcl":
                response.setCompletedMuteUnmuteZoneCommands(new AudioControllerItemListParser("cmuzc").parse(parser));
                break;
            case "tomuzcl":
                response.setTimedOutMuteUnmuteZoneCommands(new AudioControllerItemListParser("tomuzc").parse(parser));
                break;
            case "ccascl":
                response.setCompletedChangeAudioSourceCommands(new AudioControllerItemListParser("ccasc").parse(parser));
                break;
            case "tocascl":
                response.setTimedOutChangeAudioSourceCommands(new AudioControllerItemListParser("tocasc").parse(parser));
                break;
            case "cafcl":
                response.setCompletedActivateFavoriteCommands(new AudioControllerItemListParser("cafc").parse(parser));
                break;
            case "toafcl":
                response.setTimedOutActivateFavoriteCommands(new AudioControllerItemListParser("toafc").parse(parser));
                break;
            // Cancel/verify alarm results are parsed by CancelableAlarmListParser, with separate
            // item tags for the completed and timed-out lists.
            case "ccvacl":
                response.setCompletedCancelVerifyAlarmCommands(new CancelableAlarmListParser("ccvac").parse(parser));
                break;
            case "tocvacl":
                response.setTimedOutCancelVerifyAlarmCommands(new CancelableAlarmListParser("tocvac").parse(parser));
                break;
            // HomeViewDataItemListParser is built without an item tag, and this list has no
            // timed-out counterpart.
            case "uhvddl":
                response.setUpdatedHomeViewDeviceData(new HomeViewDataItemListParser().parse(parser));
                break;
            // These two lists break the usual naming rule: crtsl holds crtsc items and trtsl holds
            // trtsc items.
            case "crtsl":
                response.setCompletedRemoteTemperatureSensorItemCommands(new RemoteTemperatureSensorItemListParser("crtsc").parse(parser));
                break;
            case "trtsl":
                response.setTimedOutRemoteTemperatureSensorItemCommands(new RemoteTemperatureSensorItemListParser("trtsc").parse(parser));
                break;
            // Names not handled here go to the base class, so elements it knows about are still
            // parsed. Without this branch they would be ignored.
            default:
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }
}
