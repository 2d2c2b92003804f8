/*
 * Part of the stand-in for the vendor's web service (see StandInServer): one answer per action,
 * computed from the demo account in DemoState. Element and attribute names are the ones the app's
 * parsers read (webservice/parser and feature/.../webservice/parser); every required attribute and
 * every container those parsers or their callers expect is written, empty where there is nothing.
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.standin.DemoState.Camera;
import com.lorvirio.alarmmobile.standin.DemoState.Customer;
import com.lorvirio.alarmmobile.standin.DemoState.Device;
import com.lorvirio.alarmmobile.standin.DemoState.Event;
import com.lorvirio.alarmmobile.standin.DemoState.ImageSensor;
import com.lorvirio.alarmmobile.standin.DemoState.IrrigationController;
import com.lorvirio.alarmmobile.standin.DemoState.Kind;
import com.lorvirio.alarmmobile.standin.DemoState.Light;
import com.lorvirio.alarmmobile.standin.DemoState.Meter;
import com.lorvirio.alarmmobile.standin.DemoState.Partition;
import com.lorvirio.alarmmobile.standin.DemoState.SavedClip;
import com.lorvirio.alarmmobile.standin.DemoState.Scene;
import com.lorvirio.alarmmobile.standin.DemoState.ScheduleTransition;
import com.lorvirio.alarmmobile.standin.DemoState.SceneAction;
import com.lorvirio.alarmmobile.standin.DemoState.Sensor;
import com.lorvirio.alarmmobile.standin.DemoState.Session;
import com.lorvirio.alarmmobile.standin.DemoState.Thermostat;
import com.lorvirio.alarmmobile.standin.DemoState.Trouble;
import com.lorvirio.alarmmobile.standin.DemoState.WellnessBehavior;
import com.lorvirio.alarmmobile.standin.DemoState.WellnessSensor;
import com.lorvirio.alarmmobile.standin.DemoState.Zone;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Answers {

    /** Login actions: no session, LOGIN-ENV roots without ts. */
    static final Set<String> LOGIN_ACTIONS = new HashSet<>(Arrays.asList("LoginNew", "UberLoginNew",
            "SeamlessLoginNew", "UberSeamlessLoginNew", "LoginAsLogin", "LoginFromWelcomeLetter"));
    /** Session actions accepted while a two-factor challenge is open. */
    static final Set<String> TWO_FACTOR_ACTIONS = new HashSet<>(Arrays.asList("SendTwoFactorCode",
            "SubmitTwoFactorChallengeCode"));
    /** Actions answered in the raw-bytes framing (BaseRawBytesRequest), failures included. */
    static final Set<String> RAW_BYTES_ACTIONS = new HashSet<>(Arrays.asList("GetRawVideoFrame",
            "GetEnergyUsageGraph", "GetTransactionPdf", "GetUpsellOfferDetails"));
    /** Session actions whose root has no ts attribute. */
    static final Set<String> NO_TOKEN_STATUS_ACTIONS = new HashSet<>(Arrays.asList("UberRefreshLoginParameters"));

    /** UberPoll containers and their item element, completed ("c...") and timed-out ("to...") lists. */
    private static final String[] POLL_CONTAINERS = {"clcl", "tolcl", "ctcl", "totcl", "ctatucl", "totatucl",
            "cacl", "toacl", "cgcl", "togcl", "cwcl", "towcl", "clccl", "tolccl", "ctooiccl", "totooiccl",
            "csirdcl", "tosirdcl", "csiwcl", "tosiwcl", "ctoizcl", "totoizcl", "csiscl", "tosiscl", "ciaiccl",
            "toiaiccl", "crcl", "torcl", "cborcl", "toborcl", "ciauccl", "toiauccl", "crauccl", "torauccl",
            "cspaccl", "tospaccl", "cppascl", "toppascl", "cvzcl", "tovzcl", "cmuzcl", "tomuzcl", "ccascl",
            "tocascl", "cafcl", "toafcl", "ccvacl", "tocvacl", "uhvddl", "crtsl", "trtsl"};

    /** Thermostat setting id → {min, max, step}: 6 swing. */
    private static final Map<Integer, double[]> THERMOSTAT_SETTING_RANGES = Collections.singletonMap(6, new double[]{0.5, 3, 0.5});

    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final DemoState mState;
    private final StandInServer mServer;
    /** Each area's own answers, asked in turn for an action the switch below does not answer. */
    private final List<AreaAnswers> mAreas;

    Answers(DemoState state, StandInServer server) {
        mState = state;
        mServer = server;
        mAreas = Arrays.asList(new LoginAnswers(state, server, this), new DashboardAnswers(state, server, this),
                new SecurityAnswers(state, server, this), new DeviceAnswers(state, server, this),
                new SceneAnswers(state, server, this), new VideoAnswers(state, server, this),
                new AudioGeoAnswers(state, server, this), new AccountAnswers(state, server, this));
    }

    /** The answer's root element, or null when the action cannot be answered (read by the app as an error). */
    Xml answer(StandInServer.Call call) throws IOException {
        Customer c = call.customer;
        switch (call.action) {
            // ---- login and session ----
            case "LoginNew":
            case "UberLoginNew":
                return login(call, "lnr", mState.userName.equals(call.get("Username"))
                        && mState.password.equals(call.get("Password")), true);
            case "SeamlessLoginNew":
            case "UberSeamlessLoginNew":
                return login(call, "slnr", mState.rememberTokens.contains(call.get("SeamlessLoginToken")), true);
            case "LoginAsLogin":
                return login(call, "lalr", mState.loginAsToken.equals(call.get("LoginAsLoginToken")), false);
            case "LoginFromWelcomeLetter":
                return login(call, "lfwlr", mState.userName.equals(call.get("LoginName"))
                        && mState.welcomeLetterKey.equals(call.get("ChangePasswordKey")), false);
            case "UberRefreshLoginParameters": {
                if (!call.ok()) {
                    return null;
                }
                Xml root = new Xml("rlpr").a("hala", mState.legalTermsAccepted).a("ccr", false).a("lam", "")
                        .a("ispm", "").a("dcid", mState.defaultCustomer().id).a("asu", "").a("ms", mState.engagementState);
                loginChildren(root, call);
                return root;
            }
            case "SendTwoFactorCode":
                if (mState.twoFactorLockedOut) {
                    return new Xml("stfacr").a("tfas", 2).a("m", LoginAnswers.LOCKED_OUT_MESSAGE).a("pn", "800-555-0100");
                }
                // A new code replaces the one sent before.
                mState.twoFactorCode = String.valueOf(246800 + ++mState.twoFactorCodesSent);
                return new Xml("stfacr").a("tfas", 1).a("m", "A code was sent to the phone on file.")
                        .a("pn", "800-555-0100");
            case "SubmitTwoFactorChallengeCode":
                return submitTwoFactorCode(call);
            case "LoginWithSession": {
                if (mState.lockedOut) {
                    return new Xml("lwsr").a("lr", 4);
                }
                if (!call.ok() || !mState.password.equals(call.get("Password"))) {
                    return new Xml("lwsr").a("lr", 1);
                }
                String rememberToken = mState.newToken("remember");
                mState.rememberTokens.add(rememberToken);
                return new Xml("lwsr").a("lr", 0).a("slt", rememberToken);
            }

            // ---- dashboard, status, polling, web views, push settings ----
            case "GetDashboard":
                return dashboard(c);
            case "UberPoll":
                return poll(call);
            case "GetWebViewUrl":
                // This parser reads "s" as a number.
                return new Xml("wvu").a("u", mServer.getBaseUrl() + "/webview?ID=" + call.get("ID", "0")).a("e", "").a("s", 1);
            case "GetWebViewUrlFromPushPayload":
                return new Xml("wvufpp").a("u", mServer.getBaseUrl() + "/webview?ActionId=" + call.get("ActionId", "0"));
            case "GetPushNotificationSettings":
                return pushSettings("gpnsr");
            case "UberSubscribeToPushNotifications":
                if (call.ok()) {
                    mState.pushSubscribed = call.getBoolean("TurnOn");
                    mState.pushDeviceToken = call.get("DevicePushToken");
                }
                return pushSettings("ustpnr").a("s", true);
            case "UberUpdatePushDeviceToken":
                if (call.ok()) {
                    mState.pushDeviceToken = call.get("DevicePushToken");
                }
                return pushSettings("ugpnsr").a("s", true);
            case "UberPausePushNotifications":
                if (call.ok()) {
                    mState.pushPaused = call.getBoolean("PauseOn");
                }
                return pushSettings("uppnr").a("s", true);
            case "MigrateAppSettings": {
                boolean geo = LoginAnswers.migrate(mState, call);
                Xml root = new Xml("masr").a("s", true);
                root.add("mpr").a("ms", call.ok() && mState.pushMigrated);
                root.add("mgr").a("ms", geo).a("p", geo ? mState.geoFencePassword : "").a("wt", "");
                return root;
            }

            // ---- security ----
            case "GetSecuritySystemList": {
                Xml root = new Xml("sslr").a("pt", c.panelType);
                partitions(root.add("asl"), "asi", c, c.partitions);
                sensors(root.add("ssil"), c);
                return root;
            }
            case "SendArmingCommandForPartitions": {
                int armingState = call.getInt("ArmingState", 0);
                List<Integer> options = call.getIntList("ArmingOptions");
                // The night option arms stay as night.
                armingState = options.contains(3) && armingState != 1 ? 4 : armingState;
                for (int id : call.getIntList("Partitions")) {
                    Device partition = command(c, Kind.PARTITION, id, armingState);
                    if (partition != null) {
                        mState.security(c).armingOptions.put(id, options);
                        c.addEvent(armingEventType(armingState), armingDescription(armingState), partition, 0);
                    }
                }
                return new Xml("sacfpr").a("s", true).a("em", "");
            }

            // ---- lights ----
            case "GetLightsList": {
                Xml root = new Xml("llr");
                lights(root.add("lil"), c);
                lightGroups(root.add("gil"), c);
                return root;
            }
            case "TurnLightsOnOffWithDimming":
                turnLights(c, call.get("LightsCommandsXml", ""));
                return new Xml("tloowdr").a("s", true);

            // ---- locks, garage doors, water valves ----
            case "GetLocksList": {
                Xml root = new Xml("llr");
                simpleDevices(root.add("lil"), "li", c, Kind.LOCK);
                return root;
            }
            case "LockUnlockLocks":
                commandAll(call, c, Kind.LOCK, "LocksList");
                return new Xml("lulr").a("s", true);
            case "GetGarageDoorList": {
                Xml root = new Xml("gdlr");
                simpleDevices(root.add("gdil"), "gdi", c, Kind.GARAGE_DOOR);
                return root;
            }
            case "OpenCloseGarageDoors":
                commandAll(call, c, Kind.GARAGE_DOOR, "GarageDoorsList");
                return new Xml("ocgdr").a("s", true);
            case "GetWaterList": {
                Xml root = new Xml("wlr");
                simpleDevices(root.add("wvl"), "wvi", c, Kind.WATER_VALVE);
                waterDevices(root.add("wsl"), "wsi", c, c.waterSensors);
                waterDevices(root.add("spl"), "spi", c, c.sumpPumps);
                return root;
            }
            case "OpenCloseWaterValves":
                commandAll(call, c, Kind.WATER_VALVE, "WaterValvesList");
                return new Xml("ocwvr").a("s", true);

            // ---- thermostats ----
            case "GetThermostatsListNew": {
                Xml root = new Xml("gtlr");
                thermostats(root.add("tl"), "ti", c, c.thermostats);
                remoteSensors(root.add("rtsl"), "rts", c, c.remoteSensors);
                return root;
            }
            case "SetThermostatMode":
                setThermostat(call, c);
                return new Xml("stmr").a("s", true);
            case "GetThermostatSettings": {
                Thermostat t = (Thermostat) c.device(Kind.THERMOSTAT, call.getInt("DeviceId", -1));
                Xml root = new Xml("gtsetr").a("vt", t != null).a("did", call.getInt("DeviceId", -1));
                if (t != null) {
                    Xml list = root.add("tsi").a("id", t.id).a("tu", 0).a("cl", 0).a("efoc", 0).a("mindhs", 35)
                            .a("maxdhs", 70).a("minhs", 10).a("maxhs", 45).a("shc", t.humidity >= 0).a("hce", t.humidityControl)
                            .a("shm", true).a("sdhm", true).a("hs", t.humidifySetpoint).a("ds", t.dehumidifySetpoint)
                            .a("hse", t.humidityControl).a("dhse", t.humidityControl).add("tscl");
                    for (Map.Entry<Integer, Double> setting : t.settings.entrySet()) {
                        double[] range = THERMOSTAT_SETTING_RANGES.get(setting.getKey());
                        list.add("tsc").a("sid", setting.getKey()).a("sv", setting.getValue()).a("minv", range[0])
                                .a("maxv", range[1]).a("siv", range[2]).a("rw", 2);
                    }
                }
                return root;
            }
            case "SetThermostatSettings": {
                Thermostat t = (Thermostat) c.device(Kind.THERMOSTAT, call.getInt("DeviceId", -1));
                for (String pair : t == null ? new String[0] : call.get("ThermostatsSettingsList", "").split(";")) {
                    String[] idValue = pair.split(",");
                    double[] range = idValue.length == 2 ? THERMOSTAT_SETTING_RANGES.get(parseInt(idValue[0], -1)) : null;
                    if (range != null && t.settings.containsKey(parseInt(idValue[0], -1))) {
                        double value = Double.parseDouble(idValue[1]);
                        t.settings.put(parseInt(idValue[0], -1), Math.max(range[0], Math.min(range[1], value)));
                    }
                }
                if (t != null && t.humidity >= 0 && call.get("EnableHumidityControl") != null) {
                    t.humidityControl = call.getBoolean("EnableHumidityControl");
                    t.humidifySetpoint = call.getInt("HumidifySetpoint", t.humidifySetpoint);
                    t.dehumidifySetpoint = call.getInt("DehumidifySetpoint", t.dehumidifySetpoint);
                }
                return new Xml("stsetr").a("s", t != null);
            }
            case "GetThermostatSchedules": {
                Thermostat t = (Thermostat) c.device(Kind.THERMOSTAT, call.getInt("DeviceId", -1));
                int mode = call.getInt("TemperatureMode", 1);
                List<ScheduleTransition> week = t == null ? null : t.schedules.get(mode);
                Xml root = new Xml("gtschr").a("vt", week != null).a("did", call.getInt("DeviceId", -1)).a("tm", mode)
                        .a("two", false);
                Xml list = root.add("tstl");
                for (ScheduleTransition transition : week == null ? Collections.<ScheduleTransition>emptyList() : week) {
                    list.add("tsti").a("dow", transition.day).a("et", transition.endTime).a("spcd", transition.setpoint)
                            .a("spt", transition.setpointType).a("rtsids", "").a("cl", 0);
                }
                // The weeks the schedule settings switch to: 7 days or 5-2, of 2 or 4 changes a day.
                for (String template : week == null ? new String[0] : new String[]{"temp22", "temp24", "temp72", "temp74"}) {
                    Xml templateList = root.add(template);
                    for (ScheduleTransition transition : DemoState.templateWeek(week, template.endsWith("4"))) {
                        templateList.add("tsti").a("dow", transition.day).a("et", transition.endTime)
                                .a("spcd", transition.setpoint).a("spt", transition.setpointType).a("rtsids", "").a("cl", 0);
                    }
                }
                return root;
            }
            case "SetThermostatSchedules": {
                // The week comes as <stst><tstl><tsti dow et spt spcd rtsids cl/>...</tstl></stst>.
                Thermostat t = (Thermostat) c.device(Kind.THERMOSTAT, call.getInt("DeviceId", -1));
                List<ScheduleTransition> week = new ArrayList<>();
                Matcher item = Pattern.compile("<tsti\\s([^>]*)/?>").matcher(call.get("ThermostatScheduleTransitionsList", ""));
                while (item.find()) {
                    Map<String, String> attributes = new HashMap<>();
                    Matcher attribute = ATTRIBUTE.matcher(item.group(1));
                    while (attribute.find()) {
                        attributes.put(attribute.group(1), attribute.group(2));
                    }
                    week.add(new ScheduleTransition(parseInt(attributes.get("dow"), 0), parseInt(attributes.get("et"), 0),
                            parseInt(attributes.get("spt"), 0), Double.parseDouble(attributes.get("spcd"))));
                }
                boolean ok = t != null && !week.isEmpty();
                if (ok) {
                    t.schedules.put(call.getInt("TemperatureMode", 1), week);
                }
                return new Xml("stsr").a("he", !ok).a("em", ok ? "" : "The schedule could not be saved.");
            }

            // ---- scenes, history, cameras ----
            case "GetActionSets": {
                Xml root = new Xml("actnsl");
                scenes(root.add("actns"), c);
                return root;
            }
            case "ExecuteActionSet":
                return executeScene(c, call.getLong("ActionSetId", -1));
            case "GetEventHistory": {
                Xml root = new Xml("ehr");
                events(root.add("ehis"), "ehi", c, call);
                return root;
            }
            case "GetDeviceList": {
                // The history uses it to find a device's type: sensors and garage doors (type 36).
                Xml root = new Xml("dlr").a("pt", c.panelType).a("ud", c.name).a("zitz", c.timeZone);
                Xml list = root.add("dl");
                for (Sensor sensor : c.sensors) {
                    list.add("di").a("did", sensor.id).a("dt", sensor.type);
                }
                for (Device door : c.garageDoors) {
                    list.add("di").a("did", door.id).a("dt", deviceType(Kind.GARAGE_DOOR));
                }
                return root;
            }
            case "GetImageSensorCameraList": {
                Xml root = new Xml("isclr").a("riu", c.remainingImageUploads);
                imageSensors(root.add("iscil"), c);
                return root;
            }
            case "ImageSensorPeek":
                return imageSensorPeek(c, call.getInt("DeviceId", -1), call.getInt("ImageSensorPeekType", -1));
            case "ReviewThisAppNew":
                if (call.ok()) {
                    mState.reviewAnswers.add(call.getInt("ActionTaken", -1));
                }
                return DashboardAnswers.reviewThisApp(c, call);
            case "AcknowledgeTroubleBeeps":
                // Silences the beeps of every trouble of the system; the troubles stay.
                for (Trouble trouble : c.troubles) {
                    trouble.beeping = false;
                }
                return new Xml("atbr").a("s", true);
            case "GetRawVideoFrame":
                // Raw-bytes answer: the frame follows the framed XML; 0 = frame ready.
                if (call.ok()) {
                    call.rawBytes = mServer.frame();
                }
                return new Xml("vfrwf").a("s", true).a("crs", 0);
            case "GetEnergyUsageGraph":
                return energyUsageGraph(call, c);
            case "GetWellnessBehavior": {
                Xml root = new Xml("wbr").a("mrbd", mostRecentBehaviorDate());
                wellnessBehaviors(root.add("wbl"), c);
                return root;
            }
            case "GetWellnessActivity":
                return wellnessActivity(c, parseDate(call.get("Date")));
            case "GetCameraList": {
                Xml root = new Xml("clr");
                cameras(root.add("cl"), c);
                VideoAnswers.recorders(root.add("sl"), c);
                return root;
            }


            // ---- saved clips: commands answer whether a clip of the ids was found ----
            case "GetSavedClipsHistory": {
                Xml root = new Xml("schr");
                savedClips(root.add("sch"), c, call);
                return root;
            }
            case "ProtectSavedClips": {
                boolean protect = call.getBoolean("ProtectOn");
                boolean found = false;
                for (SavedClip clip : savedClips(c, call.get("EventIds"))) {
                    clip.isProtected = protect;
                    found = true;
                }
                return new Xml("pscsr").a("scf", found);
            }
            case "DeleteSavedClips": {
                boolean found = false;
                for (SavedClip clip : savedClips(c, call.get("EventIds"))) {
                    clip.deleted = true;
                    found = true;
                }
                return new Xml("dscsr").a("scf", found);
            }
            case "DonateSavedClips": {
                // A donated clip is kept: it is protected too.
                boolean found = false;
                for (SavedClip clip : savedClips(c, call.get("EventIds"))) {
                    clip.donated = true;
                    clip.isProtected = true;
                    found = true;
                }
                return new Xml("dscr").a("scf", found);
            }

            // ---- irrigation: commands complete through UberPoll, each in its own list ----
            case "GetIrrigationDetails": {
                Xml root = new Xml("gidr");
                irrigationControllers(root.add("icl"), "ici", c, c.irrigationControllers);
                return root;
            }
            case "TurnOnOffIrrigationController": {
                IrrigationController ic = irrigationCommand(call, c, "ctooicc");
                if (ic != null) {
                    ic.status = call.getInt("DesiredStatus", ic.status);
                }
                return new Xml("tooicr").a("s", ic != null);
            }
            case "SetIrrigationRainDelay": {
                IrrigationController ic = irrigationCommand(call, c, "csirdc");
                if (ic != null) {
                    ic.rainDelaySeconds = call.getInt("Duration", 0);
                }
                return new Xml("sirdr").a("s", ic != null);
            }
            case "StopIrrigationWatering": {
                IrrigationController ic = irrigationCommand(call, c, "csiwc");
                for (Zone zone : ic == null ? Collections.<Zone>emptyList() : ic.zones) {
                    zone.watering = false;
                }
                if (ic != null) {
                    ic.runningSchedule = null;
                }
                return new Xml("siwr").a("s", ic != null);
            }
            case "TurnOnIrrigationZones": {
                IrrigationController ic = irrigationCommand(call, c, "ctoizc");
                List<Integer> zoneIds = call.getIntList("DeviceIds");
                List<Integer> durations = call.getIntList("Durations");
                for (Zone zone : ic == null ? Collections.<Zone>emptyList() : ic.zones) {
                    zone.watering |= zoneIds.contains(zone.id);
                    if (zoneIds.contains(zone.id) && durations.size() == zoneIds.size()) {
                        zone.wateringSeconds = durations.get(zoneIds.indexOf(zone.id));
                    }
                }
                return new Xml("toaizr").a("s", ic != null);
            }
            case "StartIrrigationSchedule": {
                IrrigationController ic = irrigationCommand(call, c, "csisc");
                boolean known = ic != null && ic.schedules.containsKey(call.get("ScheduleId"));
                for (Zone zone : known ? ic.zones : Collections.<Zone>emptyList()) {
                    zone.watering = true;
                    zone.wateringSeconds = 0;
                }
                if (known) {
                    ic.runningSchedule = call.get("ScheduleId");
                }
                return new Xml("sisr").a("s", known);
            }
            case "InitializeAllIrrigationControllers":
                // The provider's controllers join the system, each reported through UberPoll.
                for (IrrigationController ic : c.newIrrigationControllers) {
                    c.irrigationControllers.add(ic);
                    ic.completion = "ciaicc";
                    command(c, Kind.IRRIGATION_CONTROLLER, ic.id, ic.status);
                }
                c.newIrrigationControllers.clear();
                return new Xml("iaicr").a("s", true);

            // ---- access control ----
            case "GetAccessControlReadersList": {
                Xml root = new Xml("acrlr");
                simpleDevices(root.add("ril"), "ri", c, Kind.READER);
                return root;
            }
            case "OpenCloseDeviceReader":
                commandAll(call, c, Kind.READER, "DeviceIdsList");
                return new Xml("ocrr").a("s", true);
            case "BuzzOpenReader": {
                Device reader = c.device(Kind.READER, call.getInt("DeviceId", -1));
                if (reader != null) {
                    c.readerBuzzes.merge(reader.id, 1, Integer::sum);
                    reader.completion = "cborc";
                    command(c, Kind.READER, reader.id, reader.status);
                    c.addEvent(15, "Buzzed open", reader, 1);
                }
                return new Xml("borr").a("s", reader != null);
            }

            // ---- billing: payments are refused unless a test set the account paid ----
            case "GetBillingSummary": {
                // A monthly plan of 39.99: last month's bill was paid, this month's is due in 15 days.
                String balance = String.format(Locale.US, "%d.%02d", mState.balanceCents / 100, mState.balanceCents % 100);
                long day = 86400000L;
                String dueDate = date(new Date(System.currentTimeMillis() + 15 * day), "GMT");
                Xml root = new Xml("gbsr").a("s", true).a("em", "").a("cc", "USD").a("tab", balance)
                        .a("dd", dueDate).a("npa", balance).a("npdd", dueDate).a("apd", "0.00").a("pdd", dueDate)
                        .a("hlpr", true).a("lpr", "39.99").a("lprd", date(new Date(System.currentTimeMillis() - 15 * day), "GMT"))
                        .a("ape", mState.autoPayEnabled).a("mat", true).a("hspmi", true);
                boolean bank = mState.paymentMethodType == 0;
                root.add("spmi").a("pmit", mState.paymentMethodType).a("n", bank ? mState.bankNickname : mState.cardNickname)
                        .a("nopm", mState.paymentMethodHolder).a("achrn", bank ? mState.bankRoutingNumber : null)
                        .a("achan", bank ? mState.bankAccountNumber : null).a("ccn", bank ? null : mState.cardNumber)
                        .a("ccem", bank ? null : mState.cardExpMonth)
                        .a("ccey", bank ? null : mState.cardExpYear).a("ccpc", bank ? null : mState.cardPostalCode);
                return root;
            }
            case "GetTerms":
                return new Xml("gtr").a("s", true).a("em", "").a("tac", mState.billingTerms);
            case "OneTimePayWithAddEditPayMethAndSetAutoPay": {
                // Refused unless a test set the account paid; a payment taken lowers the balance.
                int cents = 0;
                try {
                    cents = new BigDecimal(call.get("AmountToPay", "0").trim()).movePointRight(2).intValue();
                } catch (NumberFormatException e) {
                    cents = 0;
                }
                boolean taken = mState.paid && call.ok() && cents > 0;
                if (taken) {
                    mState.balanceCents = Math.max(0, mState.balanceCents - cents);
                }
                return new Xml("otpwaepmasapr").a("s", taken).a("otps", taken)
                        .a("em", taken ? "" : "The payment was declined.")
                        .a("ap", taken ? call.get("AmountToPay", "0") : "0").a("ti", taken ? "T-1" : "")
                        .a("aepms", taken).a("saps", taken);
            }
            case "AddEditPaymentMethodWithSetAutoPay":
                if (mState.paid && call.ok()) {
                    AccountAnswers.keepPaymentMethod(mState, call);
                }
                return new Xml("aepmasapr").a("s", mState.paid).a("em", mState.paid ? "" : "The payment method was declined.")
                        .a("aepms", mState.paid).a("saps", mState.paid);
            case "SetAutoPay":
                if (mState.paid && call.ok()) {
                    mState.autoPayEnabled = call.getBoolean("AutoPayEnabled");
                }
                return new Xml("sapr").a("s", mState.paid).a("em", mState.paid ? "" : "Automatic payment was declined.");
            default:
                for (AreaAnswers area : mAreas) {
                    Xml root = area.answer(call);
                    if (root != null) {
                        return root;
                    }
                }
                return null;
        }
    }

    // =============================== login ===============================

    /**
     * LOGIN-ENV answer. A good login opens a session (with a two-factor challenge when the account
     * needs one and this device is not trusted yet) and, when asked, a remember-me token.
     */
    private Xml login(StandInServer.Call call, String root, boolean credentialsOk, boolean allowTwoFactor) {
        Xml x = new Xml(root).a("cvs", LoginAnswers.clientVersionStatus(mState, call)).a("nvdu", LoginAnswers.storeUrl(mServer))
                .a("dcid", -1);
        if (mState.lockedOut) {
            return x.a("lr", 4);
        }
        if (!credentialsOk) {
            return x.a("lr", 1);
        }
        Session session = mServer.openSession();
        boolean challenge = allowTwoFactor && mState.twoFactorRequired
                && !mState.trustedTwoFactorIds.contains(call.get("TwoFactorId"));
        session.twoFactorPending = challenge;
        x.a("st", session.token).a("lr", 0).a("ccr", challenge).a("hala", mState.legalTermsAccepted)
                .a("lam", mState.legalTermsAccepted ? "" : "Please accept the terms and conditions.")
                .a("hlir", true).a("ms", mState.engagementState).a("dcid", mState.defaultCustomer().id)
                .a("asu", mState.legalTermsAccepted ? null : LoginAnswers.accountSetupUrl(mServer));
        if (challenge) {
            x.a("tfait", "Enter the code we sent to your phone.");
        }
        if (root.equals("lnr") && call.getBoolean("RememberMe")) {
            String rememberToken = mState.newToken("remember");
            mState.rememberTokens.add(rememberToken);
            x.a("slt", rememberToken);
        }
        loginChildren(x, call);
        return x;
    }

    /** {@code <cpl>}, {@code <cli>} (with what the request asked to include) and {@code <pgdl>}. */
    private void loginChildren(Xml root, StandInServer.Call call) {
        customerPermissions(root);
        Xml info = root.add("cli");
        // A request that has no say (the welcome-letter login) gets the dashboard the main screen opens on.
        if (call.getBoolean("IncludeDashboard") || call.get("IncludeDashboard") == null) {
            info.add(dashboard(mState.defaultCustomer()));
        }
        if (call.getBoolean("IncludePushSettings")) {
            info.add(pushSettings("gpnsr"));
        }
        if (call.getBoolean("IncludeDealerBranding")) {
            boolean newBranding = call.getInt("HashCode", 0) != mState.brandingHashCode;
            info.add("dbr").a("ts", 0).a("lam", "").a("ispm", "Your service plan does not include mobile access.")
                    .a("arn", mState.dealerName).a("pc", 0xFF1E5AA8).a("albc", 0xFFFFFFFF).a("albbc", 0xFF1E5AA8)
                    .a("did", mState.dealerId).a("dn", mState.dealerName).a("hc", mState.brandingHashCode)
                    .a("fnb", newBranding);
        }
        if (!root.name.equals("lalr") && !root.name.equals("lfwlr")) {
            LoginAnswers.engagementData(mState, root);
        }
    }

    Xml customerPermissions(Xml parent) {
        Xml list = parent.add("cpl");
        for (Customer customer : mState.customers) {
            Xml cp = list.add("cp").a("cid", customer.id).a("ud", customer.name).a("zitz", customer.timeZone).a("du", 0);
            Xml pl = cp.add("pl");
            for (Map.Entry<Integer, Integer> permission : customer.permissions.entrySet()) {
                pl.add("p").a("pid", permission.getKey()).a("pvid", permission.getValue());
            }
        }
        return list;
    }

    private Xml submitTwoFactorCode(StandInServer.Call call) {
        Xml x = new Xml("stfccr").a("pn", "800-555-0100");
        if (mState.twoFactorLockedOut) {
            return x.a("tfas", 3).a("ccr", true).a("sad", false).a("m", LoginAnswers.LOCKED_OUT_MESSAGE);
        }
        if (call.ok() && mState.twoFactorCode.equals(call.get("ChallengeCode"))) {
            mState.twoFactorFailures = 0;
            call.session.twoFactorPending = false;
            boolean authorize = call.getBoolean("ShouldAuthorizeDevice");
            if (authorize && call.get("TwoFactorId") != null) {
                mState.trustedTwoFactorIds.add(call.get("TwoFactorId"));
            }
            return x.a("tfas", 0).a("ccr", false).a("sad", authorize).a("tfid", call.get("TwoFactorId")).a("m", "");
        }
        if (++mState.twoFactorFailures >= 3) {
            mState.twoFactorLockedOut = true;
            return x.a("tfas", 2).a("ccr", true).a("sad", false).a("m", LoginAnswers.LOCKED_OUT_MESSAGE);
        }
        return x.a("tfas", 1).a("ccr", true).a("sad", false).a("m", "That code is not valid. Please try again.");
    }

    private Xml pushSettings(String root) {
        return new Xml(root).a("ts", 0).a("stpn", mState.pushSubscribed).a("pnp", mState.pushPaused).a("npb", mState.pushPaused ? 1 : 0);
    }

    // =============================== dashboard ===============================

    Xml dashboard(Customer c) {
        Xml x = new Xml("gdr").a("ts", 0).a("hsr", false).a("pt", c.panelType).a("rtan", c.ratePrompt).a("du", 0).a("uoi", c.upsellOfferDismissed ? -1 : c.upsellOfferId)
                .a("cus", "Questions? Call us at 800-555-0100.").a("sstbr", beeping(c)).a("srtsmac", c.remoteSensorsCard)
                .a("mrbd", mostRecentBehaviorDate()).a("hiat", c.irrigationAccessToken);
        DashboardAnswers.alarms(x.add("ail"), c);
        Xml troubles = x.add("til");
        for (Trouble t : c.troubles) {
            troubles.add("ti").a("td", t.description).a("tt", t.troubleType).a("ticpb", t.beeping).a("id", t.deviceId)
                    .a("act", t.actionable).a("tc", t.conditionType);
        }
        DashboardAnswers.businessHours(x.add("cehil"), c);
        partitions(x.add("asil"), "asi", c, c.partitions);
        sensors(x.add("ssil"), c);
        simpleDevices(x.add("loil"), "loi", c, Kind.LOCK);
        simpleDevices(x.add("gdil"), "gdi", c, Kind.GARAGE_DOOR);
        lights(x.add("lil"), c);
        lightGroups(x.add("gil"), c);
        scenes(x.add("actns"), c);
        thermostats(x.add("tl"), "ti", c, c.thermostats);
        remoteSensors(x.add("rtsl"), "rts", c, c.remoteSensors);
        cameras(x.add("cl"), c);
        imageSensors(x.add("iscil"), c);
        x.add("lius");
        x.add("lvcs");
        Xml cards = x.add("dclio");
        for (int card : c.dashboardCards) {
            cards.add("dcli").a("dct", card).a("s", !c.hiddenDashboardCards.contains(card)).a("iue", true);
        }
        simpleDevices(x.add("wvl"), "wvi", c, Kind.WATER_VALVE);
        waterDevices(x.add("wsl"), "wsi", c, c.waterSensors);
        waterDevices(x.add("spl"), "spi", c, c.sumpPumps);
        wellnessBehaviors(x.add("wbl"), c);
        events(x.add("mrehil"), "mrehi", c, null);
        AudioGeoAnswers.cars(x.add("cal"), "cai", c, mState.audioGeo(c.id).cars);
        DashboardAnswers.doorbells(x.add("docl"), c);
        irrigationControllers(x.add("icl"), "ici", c, c.irrigationControllers);
        simpleDevices(x.add("ril"), "ri", c, Kind.READER);
        Xml panics = x.add("panicl");
        for (DemoState.PanicOption panic : mState.security(c).panicOptions) {
            panics.add("panic").a("pid", panic.id).a("pcid", panic.classId).a("ptid", panic.typeId).a("pd", panic.description);
        }
        AudioGeoAnswers.audioControllers(x.add("acl"), "aci", c, mState.audioGeo(c.id).audioControllers);
        Xml weather = x.add("gwfsr").a("ts", 0).a("wz", "10001").a("tu", 0);
        Xml forecasts = weather.add("wfsil");
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(c.timeZone));
        String[] sky = {"Sunny", "Partly Cloudy", "Rain"};
        for (int i = 0; i < sky.length; i++) {
            forecasts.add("wfsi").a("wi", "").a("wdesc", sky[i]).a("mit", 55 + i).a("mat", 72 - i)
                    .a("wd", date(day.getTime(), c.timeZone));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        x.add("dri");
        DashboardAnswers.cancelableAlarm(x, "cai", c);
        return x;
    }

    // =============================== wellness ===============================

    /** The last daily value of every behavior is yesterday's (GMT). */
    private static String mostRecentBehaviorDate() {
        return date(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000), "GMT");
    }

    /** {@code <wbi>} per behavior, its average and standard deviation over the days with data. */
    private static void wellnessBehaviors(Xml list, Customer c) {
        for (WellnessBehavior behavior : c.wellnessBehaviors) {
            double sum = 0;
            double squares = 0;
            int days = 0;
            for (int value : behavior.dailyValues) {
                if (value >= 0) {
                    sum += value;
                    squares += (double) value * value;
                    days++;
                }
            }
            double average = days == 0 ? 0 : sum / days;
            double deviation = days == 0 ? 0 : Math.sqrt(Math.max(0, squares / days - average * average));
            Xml item = list.add("wbi").a("bn", behavior.name).a("bd", behavior.description).a("bst", behavior.subType)
                    .a("ba", average).a("bsd", deviation);
            Xml values = item.add("bvl");
            for (int value : behavior.dailyValues) {
                values.add("v").text(String.valueOf(value));
            }
        }
    }

    /**
     * {@code <wsa>} per wellness sensor with its routine's events on the day (customer's time) that
     * holds the date asked for, those still to come left out.
     */
    private static Xml wellnessActivity(Customer c, Date date) {
        if (date == null) {
            return null;
        }
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(c.timeZone));
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Date now = new Date();
        Xml root = new Xml("war");
        Xml list = root.add("wsal");
        for (WellnessSensor sensor : c.wellnessSensors) {
            Xml item = list.add("wsa").a("sn", sensor.name).a("sl", sensor.location).a("ss", sensor.status)
                    .a("st", sensor.type);
            Xml openClose = item.add("ocel");
            Xml notifications = item.add("nel");
            for (int[] event : sensor.dailyEvents) {
                Calendar at = (Calendar) day.clone();
                at.add(Calendar.MINUTE, event[0]);
                if (at.getTime().after(now)) {
                    continue;
                }
                (event[2] > 1 ? notifications : openClose).add("e").a("ed", date(at.getTime(), "GMT"))
                        .a("et", event[1]).a("p", event[2]);
            }
        }
        return root;
    }

    // =============================== polling ===============================

    /** Reports the commands done since the last poll of this customer as completed. */
    private Xml poll(StandInServer.Call call) {
        Xml x = new Xml("up");
        Map<String, Xml> containers = new HashMap<>();
        for (String name : POLL_CONTAINERS) {
            containers.put(name, x.add(name));
        }
        Customer c = call.customer;
        for (Iterator<Device> i = mState.pendingCompletions.iterator(); i.hasNext(); ) {
            Device device = i.next();
            if (device.customerId != c.id) {
                continue;
            }
            i.remove();
            String completion = device.completion;
            device.completion = null;
            switch (device.kind) {
                case PARTITION:
                    partitions(containers.get("cacl"), "cac", c, Collections.singletonList((Partition) device));
                    break;
                case LOCK:
                    simpleDevice(containers.get("clcl"), "clc", c, device);
                    break;
                case GARAGE_DOOR:
                    simpleDevice(containers.get("cgcl"), "cgc", c, device);
                    break;
                case WATER_VALVE:
                    simpleDevice(containers.get("cwcl"), "cwc", c, device);
                    break;
                case THERMOSTAT:
                    thermostats(containers.get("ctcl"), "ctc", c, Collections.singletonList((Thermostat) device));
                    break;
                case READER:
                    String element = completion == null ? "crc" : completion;
                    simpleDevice(containers.get(element + "l"), element, c, device);
                    break;
                case IRRIGATION_CONTROLLER:
                    irrigationControllers(containers.get(completion + "l"), completion, c,
                            Collections.singletonList((IrrigationController) device));
                    break;
                default:
                    break;
            }
        }
        for (AreaAnswers area : mAreas) {
            area.poll(c, containers);
        }
        DashboardAnswers.completeCancelVerify(containers.get("ccvacl"), c);
        // Remote temperature sensors report the reading they were asked for.
        for (DemoState.RemoteSensor sensor : c.remoteSensors) {
            if (sensor.newReading != null) {
                sensor.temperature = sensor.newReading;
                sensor.newReading = null;
                remoteSensors(containers.get("crtsl"), "crtsc", c, Collections.singletonList(sensor));
            }
        }
        return x.a("hpc", false);
    }

    // =============================== commands ===============================

    /** Sets a device's status and queues its completion for the next UberPoll. */
    Device command(Customer c, Kind kind, int id, int status) {
        Device device = c.device(kind, id);
        if (device != null) {
            device.status = status;
            if (kind != Kind.LIGHT && !mState.pendingCompletions.contains(device)) {
                mState.pendingCompletions.add(device);
            }
        }
        return device;
    }

    private void commandAll(StandInServer.Call call, Customer c, Kind kind, String listField) {
        int status = call.getInt("DesiredStatus", 0);
        for (int id : call.getIntList(listField)) {
            Device device = command(c, kind, id, status);
            if (device != null) {
                c.addEvent(eventType(kind, status), statusDescription(kind, status), device, deviceType(kind));
            }
        }
    }

    static String joinIds(List<Integer> ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) {
            joined.append(joined.length() == 0 ? "" : ";").append(id);
        }
        return joined.toString();
    }

    /**
     * Applies {@code <slcwd lid dv .../>} commands: dv 0 turns a light off, any other value on (1..100 also dims);
     * a colour command (lccs) sets the colour (format 1, hex) or white temperature (format 3, kp). A group
     * command {@code <lgcwd gid dv/>} does the same for each light of the group.
     */
    private void turnLights(Customer c, String commandsXml) {
        Matcher group = Pattern.compile("<lgcwd\\s+gid=\"(-?\\d+)\"\\s+dv=\"(\\d+)\"").matcher(commandsXml);
        while (group.find()) {
            for (DemoState.LightGroup g : c.lightGroups) {
                for (int id : g.id == parseInt(group.group(1), -1) ? g.lightIds : Collections.<Integer>emptyList()) {
                    commandsXml += "<slcwd lid=\"" + id + "\" dv=\"" + group.group(2) + "\"/>";
                }
            }
        }
        Matcher command = Pattern.compile("<slcwd\\s([^>]*)/?>").matcher(commandsXml);
        while (command.find()) {
            Map<String, String> attributes = new HashMap<>();
            Matcher attribute = ATTRIBUTE.matcher(command.group(1));
            while (attribute.find()) {
                attributes.put(attribute.group(1), attribute.group(2));
            }
            Light light = (Light) c.device(Kind.LIGHT, parseInt(attributes.get("lid"), -1));
            if (light != null) {
                int value = parseInt(attributes.get("dv"), 0);
                light.status = value > 0 ? 3 : 2;
                if (light.dimmable && value > 0 && value <= 100) {
                    light.level = value;
                }
                if (light.subType == 4) {
                    light.lastCommand = value > 0 ? 1 : 0;
                }
                if (light.colorControl && "true".equals(attributes.get("lccs"))) {
                    light.colorFormat = parseInt(attributes.get("format"), light.colorFormat);
                    String hex = attributes.get("hex") == null ? null : attributes.get("hex").replace("#", "");
                    if (light.colorFormat == 1 && hex != null && hex.matches("[0-9A-Fa-f]{6,8}")) {
                        light.color = "#" + hex.substring(hex.length() - 6).toUpperCase(Locale.US);
                    } else if (light.colorFormat == 3) {
                        light.kelvinPercentage = parseInt(attributes.get("kp"), light.kelvinPercentage);
                    }
                }
            }
        }
    }

    /** The controller the command names, queued to complete in the given UberPoll list; null when unknown. */
    private IrrigationController irrigationCommand(StandInServer.Call call, Customer c, String completion) {
        IrrigationController ic = (IrrigationController) c.device(Kind.IRRIGATION_CONTROLLER, call.getInt("ControllerId", -1));
        if (ic != null) {
            ic.completion = completion;
            command(c, Kind.IRRIGATION_CONTROLLER, ic.id, ic.status);
        }
        return ic;
    }

    private void setThermostat(StandInServer.Call call, Customer c) {
        Thermostat t = (Thermostat) c.device(Kind.THERMOSTAT, call.getInt("DeviceId", -1));
        if (t == null) {
            return;
        }
        int mode = call.getInt("DesiredTemperatureMode", t.status);
        t.programmingMode = call.getInt("DesiredProgrammingMode", t.programmingMode);
        String temperature = call.get("DesiredTemperature");
        String low = call.get("DesiredLowTemperature");
        // As the app sends them: heat and emergency heat (1, 4) carry the heat setpoint; the other
        // modes carry the cool setpoint, and the low one is the heat setpoint.
        if (temperature != null) {
            if (mode == 1 || mode == 4) {
                t.heatSetpoint = Double.parseDouble(temperature);
            } else {
                t.coolSetpoint = Double.parseDouble(temperature);
                if (low != null) {
                    t.heatSetpoint = Double.parseDouble(low);
                }
            }
        }
        command(c, Kind.THERMOSTAT, t.id, mode);
        c.addEvent(95, "Setpoint changed", t, 0);
    }

    private Xml executeScene(Customer c, long sceneId) {
        Xml x = new Xml("actnexe");
        Scene scene = null;
        for (Scene s : c.scenes) {
            if (s.id == sceneId) {
                scene = s;
            }
        }
        Map<Kind, Xml> sent = new HashMap<>();
        sent.put(Kind.PARTITION, x.add("pasl"));
        sent.put(Kind.LOCK, x.add("lasl"));
        sent.put(Kind.GARAGE_DOOR, x.add("gasl"));
        sent.put(Kind.WATER_VALVE, x.add("wasl"));
        sent.put(Kind.LIGHT, x.add("liasl"));
        sent.put(Kind.THERMOSTAT, x.add("tasl"));
        x.add("azasl");
        sent.put(Kind.READER, x.add("acsl"));
        if (scene == null) {
            return x.a("s", false);
        }
        for (SceneAction action : scene.actions) {
            if (action.device.kind == Kind.THERMOSTAT) {
                SceneAnswers.setThermostat((Thermostat) action.device, action);
            } else {
                command(c, action.device.kind, action.device.id, action.status);
            }
            if (action.level >= 0 && action.device.kind == Kind.LIGHT) {
                ((Light) action.device).level = action.level;
            }
            String element = sceneActionElement(action.device.kind, true);
            if (element != null) {
                sceneAction(sent.get(action.device.kind), element, action).a("rp", action.device.kind != Kind.LIGHT);
            }
        }
        c.addEvent(136, "Scene " + scene.name + " run", null, 0);
        return x.a("s", true);
    }

    // =============================== elements ===============================

    void partitions(Xml parent, String element, Customer c, List<Partition> partitions) {
        for (Partition p : partitions) {
            Xml x = parent.add(element).a("p", p.id).a("cid", c.id).a("did", p.deviceId).a("pn", p.name).a("as", p.status);
            Xml valid = x.add("aswvol");
            for (int state = 1; state <= 4; state++) {
                // Arming options: 0 bypass, 1 no entry delay, 2 silent, 3 night (offered with stay).
                valid.add("aswvo").a("as", state).a("ao", state == 1 ? "" : (state == 4 ? "0;1" : (state == 2 ? "0;1;2;3" : "0;1;2")));
            }
            // Every state with valid options also lists its invalid combinations (the card overlay
            // looks them up): silent arming does not go with night arming.
            Xml invalid = x.add("aswiol");
            for (int state = 1; state <= 4; state++) {
                Xml combinations = invalid.add("aswio").a("as", state).add("iaol");
                if (state == 2) {
                    combinations.add("iao").a("v", "2;3");
                }
            }
        }
    }

    private static void sensors(Xml parent, Customer c) {
        for (Sensor s : c.sensors) {
            parent.add("ssi").a("pid", s.partitionId).a("dsd", s.name).a("dt", s.type).a("ds", s.status);
        }
    }

    static void simpleDevices(Xml parent, String element, Customer c, Kind kind) {
        for (Device device : c.devices(kind)) {
            simpleDevice(parent, element, c, device);
        }
    }

    static void simpleDevice(Xml parent, String element, Customer c, Device d) {
        switch (d.kind) {
            case LOCK:
                parent.add(element).a("lid", d.id).a("cid", c.id).a("ln", d.name).a("ls", d.status).a("srl", true).a("ise", true);
                break;
            case GARAGE_DOOR:
                parent.add(element).a("did", d.id).a("cid", c.id).a("dn", d.name).a("gds", d.status).a("src", true);
                break;
            case READER:
                parent.add(element).a("id", d.id).a("cid", c.id).a("name", d.name).a("rs", d.status);
                break;
            default:
                parent.add(element).a("wid", d.id).a("cid", c.id).a("wn", d.name).a("ws", d.status);
                break;
        }
    }

    private static void lights(Xml parent, Customer c) {
        for (Light l : c.lights) {
            parent.add("li").a("lid", l.id).a("name", l.name).a("sd", l.dimmable).a("ll", l.level).a("hs", true)
                    .a("los", l.isOn()).a("lst", l.subType).a("ipb", l.pushButton).a("lc", l.lastCommand)
                    .a("scc", l.colorControl).a("rgbcc", l.colorControl).a("wcc", l.colorControl).a("hcc", l.color)
                    .a("kp", l.kelvinPercentage).a("lcf", l.colorFormat).a("rgbp", String.join(";", l.presets))
                    .a("sdis", l.dimmable);
        }
    }

    /**
     * The special groups the app picks out by type (101 dashboard card, 102 Lights screen, 103
     * wearable), each holding every light of the customer ({@code dids}, ids separated by ';').
     */
    private static void lightGroups(Xml parent, Customer c) {
        for (DemoState.LightGroup g : c.lightGroups) {
            parent.add("g").a("gid", g.id).a("gn", g.name).a("gt", g.type).a("dids", joinIds(g.lightIds))
                    .a("gids", joinIds(g.groupIds)).a("saoo", false);
        }
        if (!c.lightGroups.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (Light l : c.lights) {
            ids.append(ids.length() == 0 ? "" : ";").append(l.id);
        }
        String[] names = {"Dashboard", "Lights", "Wearable"};
        for (int i = 0; i < names.length; i++) {
            parent.add("g").a("gid", i + 1).a("gn", names[i]).a("gt", 101 + i).a("dids", ids.toString())
                    .a("gids", "").a("saoo", false);
        }
    }

    private void thermostats(Xml parent, String element, Customer c, List<Thermostat> thermostats) {
        for (Thermostat t : thermostats) {
            Xml x = parent.add(element).a("did", t.id).a("cid", c.id).a("tn", t.name).a("asb", t.coolSetpoint)
                    .a("hsb", t.heatSetpoint).a("ct", t.temperature).a("tu", 0).a("ctd", date(new Date(), "GMT"))
                    .a("tm", t.status).a("pm", t.programmingMode).a("ucws", false).a("hpc", false).a("sam", true)
                    .a("scm", true).a("shm", true).a("minvct", 50).a("maxvct", 90).a("minvht", 45).a("maxvht", 85)
                    .a("sfm", true).a("sfmi", "0;1").a("cfm", t.fanMode).a("sfdi", "15;30;60").a("rtsid", joinIds(t.remoteSensorIds))
                    .a("esid", joinIds(t.eligibleSensorIds)).a("ss", true).a("mal", false).a("ns", t.needsSetup)
                    .a("sac", !t.settings.isEmpty()).a("srts", !t.eligibleSensorIds.isEmpty())
                    .a("fat", t.temperature).a("sm", "0;1;2;3").a("hdvs", t.humidity >= 0).a("hdv", t.humidity);
            Xml fanModes = x.add("sfml");
            fanModes.add("fm").a("m", 0).a("d", 0);
            fanModes.add("fm").a("m", 1).a("d", 0);
            fanModes.add("fm").a("m", 1).a("d", 15);
            x.add("hmpl");
            x.add("cmpl");
            x.add("hrtspl");
            x.add("crtspl");
        }
    }

    /** Water sensors ({@code wsi}) or sump pumps ({@code spi}, with their alert and water sensor). */
    static void waterDevices(Xml parent, String element, Customer c, List<DemoState.WaterDevice> devices) {
        for (DemoState.WaterDevice d : devices) {
            Xml x = parent.add(element).a("wid", d.id).a("cid", c.id).a("wn", d.name).a("ws", d.status);
            if (element.equals("spi")) {
                x.a("spas", d.alertStatus).a("awsdid", d.sensorId);
            }
        }
    }

    /** Remote temperature sensors, with the thermostat that reads each. */
    static void remoteSensors(Xml parent, String element, Customer c, List<DemoState.RemoteSensor> sensors) {
        for (DemoState.RemoteSensor sensor : sensors) {
            parent.add(element).a("did", sensor.id).a("cid", c.id).a("desc", sensor.name)
                    .a("paired", sensor.pairedThermostatId != -1).a("pdid", sensor.pairedThermostatId).a("mal", false)
                    .a("temp", sensor.temperature).a("step", 1.0).a("iott", false).a("ucws", sensor.newReading != null)
                    .a("hrv", true);
        }
    }

    /** Remote standby (status 3 online / 30 standby), rain delay, zones and schedules. */
    private static void irrigationControllers(Xml parent, String element, Customer c, List<IrrigationController> controllers) {
        Date now = new Date();
        for (IrrigationController ic : controllers) {
            boolean rainDelay = ic.rainDelaySeconds > 0;
            Xml x = parent.add(element).a("id", ic.id).a("cid", c.id).a("name", ic.name).a("b", 0).a("srcs", true)
                    .a("cs", ic.status).a("srd", true).a("irde", rainDelay).a("mrdd", 7 * 86400).a("rdd", ic.rainDelaySeconds)
                    .a("srddo", true).a("ssaw", true).a("ssmz", true).a("scs", true).a("sa", 0);
            if (rainDelay) {
                x.a("rdstu", date(now, "GMT")).a("rdetu", date(new Date(now.getTime() + ic.rainDelaySeconds * 1000L), "GMT"));
            }
            Xml zones = x.add("zl");
            for (Zone zone : ic.zones) {
                Xml z = zones.add("izi").a("id", zone.id).a("name", zone.name).a("icw", zone.watering).a("ie", true)
                        .a("mwd", 4 * 3600).a("lwd", 600);
                if (zone.watering) {
                    z.a("wbtu", date(now, "GMT")).a("wetu", date(new Date(now.getTime()
                            + (zone.wateringSeconds > 0 ? zone.wateringSeconds * 1000L : 600000L)), "GMT"));
                }
            }
            Xml schedules = x.add("sl");
            for (Map.Entry<String, String> schedule : ic.schedules.entrySet()) {
                schedules.add("isi").a("sid", schedule.getKey()).a("sn", schedule.getValue()).a("sc", true)
                        .a("iscw", schedule.getKey().equals(ic.runningSchedule));
            }
        }
    }

    private static void cameras(Xml parent, Customer c) {
        for (Camera camera : c.cameras) {
            camera(parent, camera);
        }
    }

    static Xml camera(Xml parent, Camera camera) {
        return camera(parent, "cli", camera);
    }

    static Xml camera(Xml parent, String element, Camera camera) {
        {
            boolean panTilt = !camera.presets.isEmpty();
            Xml x = parent.add(element).a("ma", camera.macAddress).a("cd", camera.name).a("did", camera.deviceId)
                    .a("spt", panTilt).a("srn", true).a("scc", panTilt).a("lcmw", false).a("srt", camera.rtsp).a("smj", !camera.rtsp)
                    .a("sem", camera.supportsEnhancedMode).a("emzt", 1.0).a("iiem", camera.inEnhancedMode);
            if (camera.rtsp) {
                // An RTSP camera streams from the (stand-in) video relay with a session token valid for an hour.
                x.a("re", "rtsp://127.0.0.1:8554/live/" + camera.macAddress).a("sid", "camera-session-" + camera.deviceId)
                        .a("cstet", date(new Date(System.currentTimeMillis() + 3600000L), "GMT"));
            }
            x.add("ptp");
            Xml presets = x.add("ptpi");
            for (String preset : camera.presets) {
                presets.add("pi").a("dn", preset).a("di", 0).a("iep", false);
            }
            return x;
        }
    }

    /**
     * The clips the history request asks for, newest first: within its dates, deleted ones only when
     * asked, protected ones only when asked. Clip type 1 is the doorbells' clips.
     */
    private static void savedClips(Xml parent, Customer c, StandInServer.Call call) {
        int max = call.getInt("MaxNumberOfClips", Integer.MAX_VALUE);
        Date start = parseDate(call.get("StartDate"));
        Date end = parseDate(call.get("EndDate"));
        boolean includeDeleted = call.getBoolean("IncludedDeletedClips");
        boolean onlyProtected = call.getBoolean("IncludeOnlyProtectedClips");
        boolean doorbellOnly = call.getInt("ClipTypeFilter", 0) == 1;
        int count = 0;
        List<SavedClip> newestFirst = new ArrayList<>(c.savedClips);
        newestFirst.sort((a, b) -> b.date.compareTo(a.date));
        for (SavedClip clip : newestFirst) {
            if (count >= max) {
                break;
            }
            if ((start != null && clip.date.before(start)) || (end != null && clip.date.after(end))
                    || (clip.deleted && !includeDeleted) || (onlyProtected && !clip.isProtected)
                    || (doorbellOnly && !VideoAnswers.isDoorbell(c, clip.camera))) {
                continue;
            }
            parent.add("schi").a("eid", clip.eventId).a("cda", date(clip.date, "GMT")).a("cn", clip.camera.name)
                    .a("cd", clip.description).a("fs", clip.fileSizeKb).a("id", clip.deleted)
                    .a("ip", clip.isProtected).a("ido", clip.donated);
            count++;
        }
    }

    /** The customer's clips with the ids of a "long;long…" list. */
    private static List<SavedClip> savedClips(Customer c, String eventIds) {
        Set<String> ids = new HashSet<>(Arrays.asList(eventIds == null ? new String[0] : eventIds.split(";")));
        List<SavedClip> clips = new ArrayList<>();
        for (SavedClip clip : c.savedClips) {
            if (ids.contains(String.valueOf(clip.eventId))) {
                clips.add(clip);
            }
        }
        return clips;
    }

    private static void imageSensors(Xml parent, Customer c) {
        for (ImageSensor sensor : c.imageSensors) {
            parent.add("isci").a("did", sensor.deviceId).a("dd", sensor.name).a("spin", sensor.peekNow)
                    .a("spim", sensor.peekOnMotion).a("siu", true);
        }
    }

    /** Status 0 sent, 2 over the upload limit; an unknown sensor or type is an error (no answer). */
    private static Xml imageSensorPeek(Customer c, int deviceId, int peekType) {
        for (ImageSensor sensor : c.imageSensors) {
            if (sensor.deviceId == deviceId && (peekType == 1 ? sensor.peekNow : peekType == 0 && sensor.peekOnMotion)) {
                if (c.remainingImageUploads <= 0) {
                    return new Xml("ighr").a("s", true).a("ispr", 2);
                }
                c.remainingImageUploads--;
                sensor.peeks.add(peekType);
                return new Xml("ighr").a("s", true).a("ispr", 0);
            }
        }
        return null;
    }

    /**
     * The usage of the meters asked for (DeviceId -1: all) over start..end, one legend entry each,
     * and a PNG of W x H px with a bar per meter in its color.
     */
    private Xml energyUsageGraph(StandInServer.Call call, Customer c) throws IOException {
        Xml root = new Xml("gegrwi");
        Xml legend = root.add("l");
        Date start = parseDate(call.get("start"));
        Date end = parseDate(call.get("end"));
        if (!call.ok() || start == null || end == null) {
            return root;
        }
        long days = Math.round((end.getTime() - start.getTime()) / (24 * 60 * 60 * 1000.0));
        c.energyGraphDays.add(days);
        int deviceId = call.getInt("DeviceId", -1);
        List<Meter> meters = new ArrayList<>();
        List<Double> usage = new ArrayList<>();
        for (Meter meter : c.meters) {
            if (deviceId == -1 || meter.deviceId == deviceId) {
                meters.add(meter);
                usage.add(meter.kwhPerDay * days);
                legend.add("le").a("t", String.format(Locale.US, "%s: %.1f kWh", meter.name, meter.kwhPerDay * days))
                        .a("c", meter.color);
            }
        }
        call.rawBytes = mServer.barChart(call.getInt("W", 0), call.getInt("H", 0), meters, usage);
        return root;
    }

    private static boolean beeping(Customer c) {
        for (Trouble t : c.troubles) {
            if (t.beeping) {
                return true;
            }
        }
        return false;
    }

    private static void scenes(Xml parent, Customer c) {
        for (Scene scene : c.scenes) {
            Xml x = parent.add("actn").a("aid", scene.id).a("aname", scene.name).a("atype", 0).a("in", scene.icon)
                    .a("ic", scene.color).a("tpt", 0).a("ie", true);
            Map<Kind, Xml> groups = new HashMap<>();
            groups.put(Kind.PARTITION, x.add("apd"));
            groups.put(Kind.LOCK, x.add("ald"));
            groups.put(Kind.GARAGE_DOOR, x.add("agd"));
            groups.put(Kind.WATER_VALVE, x.add("awd"));
            groups.put(Kind.LIGHT, x.add("alid"));
            groups.put(Kind.THERMOSTAT, x.add("atd"));
            SceneAnswers.audioActions(x.add("aazd"), scene);
            groups.put(Kind.READER, x.add("acd"));
            for (SceneAction action : scene.actions) {
                String element = sceneActionElement(action.device.kind, false);
                if (element != null) {
                    sceneAction(groups.get(action.device.kind), element, action);
                }
            }
        }
    }

    /** Scene action element names: in a scene ({@code apdi}...) and in an ExecuteActionSet answer ({@code pasli}...). */
    private static String sceneActionElement(Kind kind, boolean sent) {
        switch (kind) {
            case PARTITION: return sent ? "pasli" : "apdi";
            case LOCK: return sent ? "lasli" : "aldi";
            case GARAGE_DOOR: return sent ? "gasli" : "agdi";
            case WATER_VALVE: return sent ? "wasli" : "awdi";
            case LIGHT: return sent ? "liasli" : "alidi";
            case THERMOSTAT: return sent ? "tasli" : "atdi";
            case READER: return sent ? "acsli" : "acdi";
            default: return null;
        }
    }

    private static Xml sceneAction(Xml parent, String element, SceneAction action) {
        Device d = action.device;
        if (d.kind == Kind.PARTITION) {
            return parent.add(element).a("devid", ((Partition) d).deviceId).a("dname", d.name).a("dt", d.kind.actionDeviceType)
                    .a("as", action.status).a("dfas", action.status).a("ao", "").a("p", d.id);
        }
        Xml x = parent.add(element).a("devid", d.id).a("dname", d.name).a("dt", d.kind.actionDeviceType);
        if (d.kind == Kind.THERMOSTAT) {
            Xml values = x.add("vil");
            for (Map.Entry<Integer, String> value : action.values.entrySet()) {
                values.add("vi").a("vt", value.getKey()).a("val", value.getValue()).a("e", action.enabled.get(value.getKey()));
            }
            return x;
        }
        x.a("docs", action.status);
        if (d.kind == Kind.LIGHT) {
            x.a("ll", action.level >= 0 ? action.level : ((Light) d).level).a("cf", 0).a("hc", "50");
        }
        return x;
    }

    /** Newest first; {@code call} (GetEventHistory) may limit the count and the date range. */
    private static void events(Xml parent, String element, Customer c, StandInServer.Call call) {
        int max = call == null ? 5 : call.getInt("MaxNumberOfEvents", Integer.MAX_VALUE);
        Date start = call == null ? null : parseDate(call.get("StartDate"));
        Date end = call == null ? null : parseDate(call.get("EndDate"));
        int filter = call == null ? 0 : call.getInt("EventTypeFilter", 0);
        int count = 0;
        for (int i = c.events.size() - 1; i >= 0 && count < max; i--) {
            Event e = c.events.get(i);
            if ((start != null && e.date.before(start)) || (end != null && e.date.after(end))
                    || (filter != 0 && !eventFilter(e).contains(filter))) {
                continue;
            }
            parent.add(element).a("eda", date(e.date, "GMT")).a("etid", e.typeId).a("es", e.source).a("ed", e.description)
                    .a("did", e.deviceId).a("dd", e.deviceName).a("ec", e.comment).a("dt", e.deviceType);
            count++;
        }
    }

    // =============================== helpers ===============================

    private static int armingEventType(int armingState) {
        switch (armingState) {
            case 2: return 9;
            case 3: return 10;
            case 4: return 113;
            default: return 8;
        }
    }

    private static String armingDescription(int armingState) {
        switch (armingState) {
            case 2: return "Armed Stay";
            case 3: return "Armed Away";
            case 4: return "Armed Night";
            default: return "Disarmed";
        }
    }

    /**
     * The history filters (the app's event_filter_complete_list values) an event falls under:
     * 2 arming and disarming, 3 sensor activity; none of the demo's filters when empty.
     */
    private static Set<Integer> eventFilter(Event e) {
        // 12 the image gallery (uploaded images not deleted), 10 the image sensor uploads (its events and images).
        if (e.typeId == 99) {
            return new HashSet<>(e.comment.contains("deleted=1") ? Arrays.asList(10) : Arrays.asList(10, 12));
        }
        if (e.source.equals("I")) {
            return Collections.singleton(10);
        }
        switch (e.typeId) {
            case 8: case 9: case 10: case 113: return Collections.singleton(2);
            case 0: case 15: case 90: case 91: return Collections.singleton(3);
            default: return Collections.emptySet();
        }
    }

    private static int eventType(Kind kind, int status) {
        if (kind == Kind.LOCK) {
            return status == 3 ? 90 : 91;
        }
        return status == 3 ? 15 : 0;
    }

    private static String statusDescription(Kind kind, int status) {
        if (kind == Kind.LOCK) {
            return status == 3 ? "Unlocked" : "Locked";
        }
        return status == 3 ? "Opened" : "Closed";
    }

    /** Device type shown with a history event: 36 garage door, else a contact-like device. */
    private static int deviceType(Kind kind) {
        return kind == Kind.GARAGE_DOOR ? 36 : 1;
    }

    /** Dates as the app parses them: yyyy-MM-dd'T'HH:mm:ss. */
    static String date(Date date, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(date);
    }

    /** Dates as the app sends them (yyyy-MM-dd'T'HH:mm:ss.SSSZ in GMT); null when absent or unreadable. */
    static Date parseDate(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    static int parseInt(String value, int defaultValue) {
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static List<Integer> parseIntList(String value) {
        List<Integer> list = new ArrayList<>();
        if (value != null) {
            for (String item : value.split(";")) {
                if (!item.trim().isEmpty()) {
                    list.add(parseInt(item, -1));
                }
            }
        }
        return list;
    }
}
