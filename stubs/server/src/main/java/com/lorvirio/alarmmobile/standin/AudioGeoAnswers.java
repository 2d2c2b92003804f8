/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for audio, cars and geo-services.
 * The audio controllers, cars and the phone-tracking service it answers for are the stand-in's own demo data in
 * DemoState; audio and locate commands complete through UberPoll.
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.standin.DemoState.AudioController;
import com.lorvirio.alarmmobile.standin.DemoState.AudioFavorite;
import com.lorvirio.alarmmobile.standin.DemoState.AudioGeo;
import com.lorvirio.alarmmobile.standin.DemoState.AudioSource;
import com.lorvirio.alarmmobile.standin.DemoState.AudioZone;
import com.lorvirio.alarmmobile.standin.DemoState.Car;
import com.lorvirio.alarmmobile.standin.DemoState.CarIssue;
import com.lorvirio.alarmmobile.standin.DemoState.Customer;
import com.lorvirio.alarmmobile.standin.DemoState.Fence;
import com.lorvirio.alarmmobile.standin.DemoState.FenceCrossing;
import com.lorvirio.alarmmobile.standin.DemoState.TrackedPhone;
import com.lorvirio.alarmmobile.standin.DemoState.Trip;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class AudioGeoAnswers extends AreaAnswers {

    /** The connection types whose controllers the app may add: Legrand and Sonos. */
    private static final String SUPPORTED_CONNECTION_TYPES = "44;47";
    /** How long a short polling of the audio controllers lasts before it reports them. */
    private static final long SHORT_POLLING_MILLIS = 30000;

    AudioGeoAnswers(DemoState state, StandInServer server, Answers answers) {
        super(state, server, answers);
    }

    @Override
    Xml answer(StandInServer.Call call) {
        Customer c = call.customer;
        AudioGeo ag = mState.audioGeo(c.id);
        switch (call.action) {
            // ---- audio ----
            case "GetAudioControllersList": {
                // A forced update refreshes every controller: reported through UberPoll.
                if (call.getBoolean("ForceUpdate")) {
                    for (AudioController controller : ag.audioControllers) {
                        controller.completions.add("craucc");
                    }
                }
                Xml root = new Xml("gacr").a("sct", SUPPORTED_CONNECTION_TYPES);
                audioControllers(root.add("acl"), "aci", c, ag.audioControllers);
                return root;
            }
            case "ChangeSourcePlayState": {
                AudioController controller = controller(ag, call);
                int playState = call.getInt("SourcePlayState", 0);
                for (String remoteId : call.get("RemoteSourceIds", "").split(";")) {
                    AudioSource source = controller == null ? null : controller.source(remoteId);
                    if (source == null) {
                        continue;
                    }
                    switch (playState) {
                        case 1: case 2:
                            source.playState = playState;
                            break;
                        case 3:
                            source.song = (source.song + source.songs.size() - 1) % source.songs.size();
                            break;
                        case 4:
                            source.song = (source.song + 1) % source.songs.size();
                            break;
                        default:
                            break;
                    }
                }
                return command(controller, "cppasc", "cspsr");
            }
            case "AdjustAudioVolume": {
                AudioController controller = controller(ag, call);
                for (String pair : call.get("ZoneDeviceIdsAndVolumes", "").split(";")) {
                    String[] idVolume = pair.split(",");
                    AudioZone zone = controller == null || idVolume.length != 2 ? null
                            : controller.zone(Answers.parseInt(idVolume[0], -1));
                    if (zone != null) {
                        zone.volume = Math.max(0, Math.min(100, Answers.parseInt(idVolume[1], zone.volume)));
                    }
                }
                return command(controller, "cvzc", "aavr");
            }
            case "MuteAudioZones": {
                AudioController controller = controller(ag, call);
                for (int id : call.getIntList("ZoneDeviceIdsToMute")) {
                    AudioZone zone = controller == null ? null : controller.zone(id);
                    if (zone != null) {
                        zone.muted = true;
                    }
                }
                for (int id : call.getIntList("ZoneDeviceIdsToUnmute")) {
                    AudioZone zone = controller == null ? null : controller.zone(id);
                    if (zone != null) {
                        zone.muted = false;
                    }
                }
                return command(controller, "cmuzc", "mazr");
            }
            case "ChangeAudioSource": {
                AudioController controller = controller(ag, call);
                AudioSource source = controller == null ? null : controller.source(call.get("RemoteSourceId", ""));
                if (source == null) {
                    return command(null, "ccasc", "casr");
                }
                for (int id : call.getIntList("ZoneDeviceIdsToPlay")) {
                    AudioZone zone = controller.zone(id);
                    if (zone != null) {
                        zone.powered = true;
                        zone.sourceId = source.remoteId;
                        source.playState = 1;
                    }
                }
                for (int id : call.getIntList("ZoneDeviceIdsToTurnOff")) {
                    AudioZone zone = controller.zone(id);
                    if (zone != null) {
                        zone.powered = false;
                    }
                }
                return command(controller, "ccasc", "casr");
            }
            case "ActivateFavorite": {
                AudioController controller = controller(ag, call);
                AudioFavorite favorite = null;
                for (AudioFavorite f : controller == null ? Arrays.<AudioFavorite>asList() : controller.favorites) {
                    if (f.remoteId.equals(call.get("RemoteFavoriteId"))) {
                        favorite = f;
                    }
                }
                if (favorite == null) {
                    return command(null, "cafc", "afr");
                }
                // The favourite's song plays next on its source, on the zones asked for.
                AudioSource source = controller.source(favorite.sourceId);
                if (!source.songs.contains(favorite.song)) {
                    source.songs.add(favorite.song);
                }
                source.song = source.songs.indexOf(favorite.song);
                source.playState = 1;
                for (int id : call.getIntList("ZoneDeviceIdsToActivate")) {
                    AudioZone zone = controller.zone(id);
                    if (zone != null) {
                        zone.powered = true;
                        zone.sourceId = source.remoteId;
                    }
                }
                return command(controller, "cafc", "afr");
            }
            case "StartStopShortPollingAudioControllers":
                // Short polling watches the controllers for a while, then reports their state through UberPoll.
                if (call.ok() && ag.shortPollingSince == 0) {
                    ag.shortPollingSince = System.currentTimeMillis();
                }
                return new Xml("ssspacr").a("s", call.ok());

            // ---- audio set-up ----
            case "ProvisionLegrandController":
                return legrandProvisioning(ag, call);
            case "InitializeAllAudioControllers": {
                // Every controller found by provisioning or discovery (those of the zones named, when named) is
                // added, and reported through UberPoll.
                if (call.ok()) {
                    ag.initializeCount++;
                    List<String> zoneIds = Arrays.asList(call.get("ZoneIds", "").split(";"));
                    for (java.util.Iterator<AudioController> i = ag.audioControllersToFind.iterator(); i.hasNext(); ) {
                        AudioController found = i.next();
                        boolean named = zoneIds.contains("");
                        for (AudioZone zone : found.zones) {
                            named |= zoneIds.contains(String.valueOf(zone.id));
                        }
                        if (named) {
                            i.remove();
                            ag.audioControllers.add(found);
                            found.completions.add("ciaucc");
                        }
                    }
                }
                return new Xml("iaacr").a("s", call.ok());
            }
            case "StartSSDPDiscovery": {
                // The server finds the controllers of that connection type on the customer's network
                // and reports them through UberPoll as initialised.
                int connectionType = call.getInt("ConnectionTypeId", -1);
                if (call.ok()) {
                    ag.discoveries.add(connectionType);
                    for (java.util.Iterator<AudioController> i = ag.audioControllersToFind.iterator(); i.hasNext(); ) {
                        AudioController found = i.next();
                        if (found.connectionType == connectionType) {
                            i.remove();
                            ag.audioControllers.add(found);
                            found.completions.add("ciaucc");
                        }
                    }
                }
                return new Xml("sssdpdr").a("s", call.ok());
            }

            // ---- cars ----
            case "GetCarsList": {
                Xml root = new Xml("gclr");
                cars(root.add("cal"), "cai", c, ag.cars);
                return root;
            }
            case "GetAllTrips": {
                Car car = car(ag, call.getInt("DeviceId", -1));
                Xml root = new Xml("gatr");
                Xml list = root.add("tl");
                for (Trip trip : car == null ? Arrays.<Trip>asList() : car.trips) {
                    trip(list, "ti", trip);
                }
                return root;
            }
            case "LocateCar": {
                Car car = car(ag, call.getInt("DeviceId", -1));
                if (car != null) {
                    car.locatePending = true;
                }
                return new Xml("lcr").a("s", car != null);
            }
            case "GetTripRoute": {
                Xml root = new Xml("gtrr");
                Xml route = root.add("r");
                for (Car car : ag.cars) {
                    for (Trip trip : car.trips) {
                        if (trip.id == call.getLong("TripId", -1)) {
                            for (double[] point : trip.route) {
                                route.add("cli").a("lat", point[0]).a("lon", point[1]).a("ldu", date(trip.end)).a("h", 0.0);
                            }
                        }
                    }
                }
                return root;
            }

            // ---- geo-services: session requests ----
            case "GetGeoLocationSettings":
                return geoLocationSettings(call);
            case "StartTrackingPhone": {
                if (!call.ok()) {
                    return new Xml("stpr").a("p", "");
                }
                // A phone tracked already for this customer keeps its password.
                String deviceUid = deviceUid(call);
                TrackedPhone phone = phone(deviceUid, c.id);
                if (phone == null) {
                    phone = new TrackedPhone(mState.newToken("geo"), deviceUid, call.get("DeviceName", ""), c.id);
                    mState.trackedPhones.put(phone.password, phone);
                }
                phone.paused = false;
                return new Xml("stpr").a("s", true).a("p", phone.password)
                        .a("gfi", ag.fences.isEmpty() ? -1 : ag.fences.get(0).id);
            }
            case "GetAllFencesForCustomer": {
                Xml root = new Xml("gaffcr");
                fences(root.add("gfl"), ag.fences);
                return root;
            }
            case "AddEditFence": {
                String name = call.get("FenceName", "").trim();
                if (!call.ok() || name.isEmpty()) {
                    return new Xml("aefr").a("s", false).a("em", "The fence needs a name.");
                }
                long id = call.getLong("FenceId", -1);
                Fence fence = fence(ag, id);
                if (fence == null) {
                    fence = new Fence(mState.newFenceId(), c.id, name, 0, 0, 0);
                    ag.fences.add(fence);
                }
                fence.name = name;
                fence.latitude = Double.parseDouble(call.get("CenterLatitude", "0"));
                fence.longitude = Double.parseDouble(call.get("CenterLongitude", "0"));
                fence.insideRadius = call.getInt("InsideRadius", 100);
                return new Xml("aefr").a("s", true).a("em", "");
            }
            case "DeleteFence": {
                Fence fence = fence(ag, call.getLong("FenceId", -1));
                if (fence != null) {
                    ag.fences.remove(fence);
                }
                return new Xml("dfr").a("s", fence != null);
            }

            // ---- geo-services: the phone's own requests (no session; its geo password) ----
            case "PauseUnpauseTracking": {
                TrackedPhone caller = mState.trackedPhones.get(call.get("Password"));
                if (caller == null) {
                    return new Xml("putr").a("rs", 1);
                }
                // Customer 0: every customer this phone is tracked for.
                int customerId = call.getInt("CustomerId", 0);
                for (TrackedPhone phone : mState.trackedPhones.values()) {
                    if (phone.deviceUid.equals(caller.deviceUid) && (customerId == 0 || phone.customerId == customerId)) {
                        phone.paused = call.getBoolean("Pause");
                    }
                }
                return new Xml("putr").a("rs", 0);
            }
            case "GetAllFences": {
                TrackedPhone caller = mState.trackedPhones.get(call.get("Password"));
                Xml root = new Xml("gafr").a("rs", caller == null ? 1 : 0);
                Xml list = root.add("gfl");
                if (caller != null) {
                    caller.fenceSyncs++;
                    for (TrackedPhone phone : mState.trackedPhones.values()) {
                        if (phone.deviceUid.equals(caller.deviceUid) && !phone.paused) {
                            fences(list, mState.audioGeo(phone.customerId).fences);
                        }
                    }
                }
                return root;
            }
            case "FenceCrossed": {
                TrackedPhone caller = mState.trackedPhones.get(call.get("Password"));
                long fenceId = call.getLong("FenceId", -1);
                boolean known = false;
                for (TrackedPhone phone : caller == null ? Arrays.<TrackedPhone>asList() : mState.trackedPhones.values()) {
                    known |= phone.deviceUid.equals(caller.deviceUid) && fence(mState.audioGeo(phone.customerId), fenceId) != null;
                }
                if (known) {
                    mState.fenceCrossings.add(new FenceCrossing(fenceId, call.getInt("Direction", -1),
                            Double.parseDouble(call.get("LatitudeAtCrossing", "0")),
                            Double.parseDouble(call.get("LongitudeAtCrossing", "0")), caller.password));
                }
                return new Xml("fcr").a("rs", known ? 0 : 1);
            }
            default:
                return null;
        }
    }

    /** Reports each controller's commands done since the last poll, and each car located since. */
    @Override
    void poll(Customer c, Map<String, Xml> containers) {
        AudioGeo ag = mState.audioGeo(c.id);
        if (ag.shortPollingSince != 0 && System.currentTimeMillis() - ag.shortPollingSince >= SHORT_POLLING_MILLIS) {
            ag.shortPollingSince = 0;
            for (AudioController controller : ag.audioControllers) {
                controller.completions.add("cspacc");
            }
        }
        for (AudioController controller : ag.audioControllers) {
            for (String completion : controller.completions) {
                audioControllers(containers.get(completion + "l"), completion, c, Arrays.asList(controller));
            }
            controller.completions.clear();
        }
        for (Car car : ag.cars) {
            if (car.locatePending) {
                car.locatePending = false;
                car.locateCount++;
                car.latitude = car.actualLatitude;
                car.longitude = car.actualLongitude;
                car.locatedAt = new Date();
                cars(containers.get("clccl"), "clcc", c, Arrays.asList(car));
            }
        }
    }

    // =============================== audio ===============================

    private static AudioController controller(AudioGeo ag, StandInServer.Call call) {
        int id = call.getInt("ControllerDeviceId", -1);
        for (AudioController controller : ag.audioControllers) {
            if (controller.id == id) {
                return controller;
            }
        }
        return null;
    }

    /** A command's answer; a known controller completes it in the next UberPoll. */
    private static Xml command(AudioController controller, String completion, String root) {
        if (controller != null) {
            controller.completions.add(completion);
        }
        return new Xml(root).a("s", controller != null);
    }

    /** The audio controllers with their sources, zones and favourites, each as the element given. */
    static void audioControllers(Xml parent, String element, Customer c, List<AudioController> controllers) {
        for (AudioController controller : controllers) {
            // Sonos groups its zones into rooms by what they play; a Legrand system lists its zones.
            boolean rooms = controller.connectionType == 47;
            Xml x = parent.add(element).a("cdid", controller.id).a("ccid", c.id).a("cn", controller.name)
                    .a("ml", controller.model).a("fv", "1.0").a("ma", controller.macAddress())
                    .a("cisc", true).a("iim", false).a("ct", controller.connectionType).a("csifctv", true)
                    .a("spm", true).a("csies", true).a("scs", true).a("srs", rooms);
            Xml sources = x.add("csl");
            for (AudioSource source : controller.sources) {
                sources.add("csi").a("usi", controller.id + ":" + source.remoteId).a("scid", controller.id)
                        .a("rsi", source.remoteId).a("sn", source.name).a("tp", "").a("ps", source.playState)
                        .a("ic", false).a("ice", true).a("sbn", source.songs.size() > 1).a("slud", date(new Date()))
                        .a("stn", source.name).a("desc", source.name).a("ccs", source.artist).a("nos", source.currentSong()).a("art", source.artist)
                        .a("ct", controller.connectionType).a("csifctv", true).a("spm", true).a("csies", true)
                        .a("scs", true).a("srs", rooms).a("dtl1", source.currentSong()).a("dtl2", source.artist)
                        .a("dtl3", source.name).a("cskp", source.songs.size() > 1).a("csk", source.songs.size() > 1)
                        .a("cpe", true).a("csp", true);
            }
            Xml zones = x.add("czl");
            for (AudioZone zone : controller.zones) {
                zones.add("czi").a("zdid", zone.id).a("zcid", controller.id).a("pr", zone.powered).a("mt", zone.muted)
                        .a("rzi", "z" + zone.id).a("rsi", zone.sourceId).a("zvl", zone.volume).a("mv", 100)
                        .a("tov", 30).a("zoot", true).a("zn", zone.name).a("zlud", date(new Date())).a("iim", false);
            }
            Xml favorites = x.add("cfl");
            for (AudioFavorite favorite : controller.favorites) {
                favorites.add("cfi").a("ufi", controller.id + ":" + favorite.remoteId).a("cdid", controller.id)
                        .a("zdid", favorite.zoneId).a("iclf", favorite.zoneId == -1).a("rfi", favorite.remoteId)
                        .a("nm", favorite.name).a("desc", favorite.song).a("flud", date(new Date()));
            }
        }
    }

    /**
     * Legrand provisioning over the app's TCP link to the controller: each round's answer either hands the app a
     * command for the controller (pno 4, the JSON hex-encoded and ended by a zero byte) or ends it. The first round
     * asks the controller for its properties; a controller of this system not yet set up (by its MAC address) is
     * given its server connection; once it confirms, its zones are named (pno 5) and it joins at
     * InitializeAllAudioControllers. A controller already set up gives pno 2, an unknown one pno 1, any other reply 3.
     */
    private static Xml legrandProvisioning(AudioGeo ag, StandInServer.Call call) {
        Xml root = new Xml("lpr");
        if (!call.ok()) {
            return root.a("ejc", "").a("pno", 0).a("zis", "");
        }
        ag.legrandProvisioningRounds++;
        String message = call.get("MessageFromController", "");
        if (message.isEmpty()) {
            return root.a("s", true).a("ejc", controllerCommand("{\"ID\":1,\"Service\":\"ReportSystemProperties\"}"))
                    .a("pno", 4).a("zis", "");
        }
        String service = LegrandControllerStandIn.field(message, "Service");
        String mac = LegrandControllerStandIn.field(message, "MACAddress");
        for (AudioController known : ag.audioControllers) {
            if (known.macAddress().equals(mac)) {
                return root.a("s", true).a("ejc", "").a("pno", 2).a("zis", "");
            }
        }
        AudioController found = null;
        for (AudioController controller : ag.audioControllersToFind) {
            if (controller.connectionType == 44 && controller.macAddress().equals(mac)) {
                found = controller;
            }
        }
        if (found == null) {
            return root.a("s", true).a("ejc", "").a("pno", 1).a("zis", "");
        }
        if ("ReportSystemProperties".equals(service)) {
            String token = "lc-" + found.id + "-" + ag.legrandProvisioningRounds;
            ag.legrandTokens.put(found.id, token);
            return root.a("s", true).a("ejc", controllerCommand("{\"ID\":2,\"Service\":\"ConfigureServerConnection\",\"Token\":\""
                    + token + "\"}")).a("pno", 4).a("zis", "");
        }
        if ("ConfigureServerConnection".equals(service) && "OK".equals(LegrandControllerStandIn.field(message, "Result"))) {
            StringBuilder zoneIds = new StringBuilder();
            for (AudioZone zone : found.zones) {
                zoneIds.append(zoneIds.length() == 0 ? "" : ";").append(zone.id);
            }
            return root.a("s", true).a("ejc", "").a("pno", 5).a("zis", zoneIds.toString());
        }
        return root.a("s", true).a("ejc", "").a("pno", 3).a("zis", "");
    }

    /** A command for a Legrand controller as the app relays it: hex of the JSON and a closing zero byte. */
    private static String controllerCommand(String json) {
        StringBuilder hex = new StringBuilder();
        for (byte b : json.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b));
        }
        return hex.append("00").toString();
    }

    // =============================== cars ===============================

    private static Car car(AudioGeo ag, int deviceId) {
        for (Car car : ag.cars) {
            if (car.deviceId == deviceId) {
                return car;
            }
        }
        return null;
    }

    /** The cars with their last trip, issues and last known location, each as the element given. */
    static void cars(Xml parent, String element, Customer c, List<Car> cars) {
        for (Car car : cars) {
            Xml x = parent.add(element).a("cid", c.id).a("did", car.deviceId).a("n", car.name).a("eo", car.engineOn)
                    .a("esd", date(car.locatedAt)).a("sfl", true).a("nsu", false).a("fl", car.fuelLevel)
                    .a("bv", car.batteryVoltage).a("lb", car.batteryVoltage < 12.0);
            if (!car.trips.isEmpty()) {
                trip(x, "lt", car.trips.get(0));
            }
            Xml issues = x.add("il");
            for (CarIssue issue : car.issues) {
                Xml i = issues.add("cii").a("iti", issue.type).a("ides", issue.description)
                        .a("idu", date(car.locatedAt)).a("idet", issue.details);
                Xml codes = i.add("ecl");
                for (String[] code : issue.errorCodes) {
                    codes.add("ceci").a("ec", code[0]).a("ed", code[1]).a("edu", date(car.locatedAt));
                }
            }
            x.add("lkl").a("lat", car.latitude).a("lon", car.longitude).a("ldu", date(car.locatedAt)).a("h", car.heading);
        }
    }

    private static void trip(Xml parent, String element, Trip trip) {
        Xml x = parent.add(element).a("ti", trip.id).a("d", trip.distance).a("m", trip.distance).a("fc", trip.fuel)
                .a("ms", trip.maxSpeed).a("du", 0).a("st", date(trip.start)).a("et", date(trip.end));
        Xml alerts = x.add("tal");
        for (String[] alert : trip.alerts) {
            alerts.add("tai").a("ati", alert[0]).a("ades", alert[1]).a("adet", alert[2]).a("adu", date(trip.start));
        }
        double[] start = trip.route.isEmpty() ? new double[]{0, 0} : trip.route.get(0);
        double[] end = trip.route.isEmpty() ? new double[]{0, 0} : trip.route.get(trip.route.size() - 1);
        x.add("sp").a("lat", start[0]).a("lon", start[1]).a("ldu", date(trip.start)).a("h", 0.0);
        x.add("ep").a("lat", end[0]).a("lon", end[1]).a("ldu", date(trip.end)).a("h", 0.0);
    }

    // =============================== geo-services ===============================

    /** The phone's install id, the first part of the TwoFactorId every session request carries. */
    private static String deviceUid(StandInServer.Call call) {
        String twoFactorId = call.get("TwoFactorId", "");
        int colon = twoFactorId.indexOf(':');
        return colon < 0 ? twoFactorId : twoFactorId.substring(0, colon);
    }

    private TrackedPhone phone(String deviceUid, int customerId) {
        for (TrackedPhone phone : mState.trackedPhones.values()) {
            if (phone.deviceUid.equals(deviceUid) && phone.customerId == customerId) {
                return phone;
            }
        }
        return null;
    }

    /** Self: this phone for this customer; others: other phones for it; any other: this phone live for other customers. */
    private Xml geoLocationSettings(StandInServer.Call call) {
        Xml root = new Xml("gglsr");
        if (!call.ok()) {
            return root;
        }
        String deviceUid = deviceUid(call);
        TrackedPhone self = phone(deviceUid, call.customer.id);
        boolean others = false;
        boolean othersPaused = false;
        boolean any = false;
        boolean anyOther = false;
        for (TrackedPhone phone : mState.trackedPhones.values()) {
            boolean mine = phone.deviceUid.equals(deviceUid);
            if (phone.customerId == call.customer.id) {
                any |= !phone.paused;
                if (!mine) {
                    others = true;
                    othersPaused |= phone.paused;
                }
            } else if (mine) {
                anyOther |= !phone.paused;
            }
        }
        return root.a("sel", self != null).a("other", others).a("pause", self != null && self.paused)
                .a("pauseother", othersPaused).a("any", any).a("anyother", anyOther);
    }

    private static Fence fence(AudioGeo ag, long id) {
        for (Fence fence : ag.fences) {
            if (fence.id == id) {
                return fence;
            }
        }
        return null;
    }

    private static void fences(Xml list, List<Fence> fences) {
        for (Fence fence : fences) {
            list.add("gfi").a("fi", fence.id).a("fn", fence.name).a("ci", fence.customerId).a("clat", fence.latitude)
                    .a("clong", fence.longitude).a("ir", fence.insideRadius).a("or", fence.outsideRadius());
        }
    }

    /** Dates as the app parses them: yyyy-MM-dd'T'HH:mm:ss in GMT. */
    private static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
