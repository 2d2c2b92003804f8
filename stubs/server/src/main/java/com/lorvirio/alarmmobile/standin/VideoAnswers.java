/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for video, cameras and the doorbell camera.
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.standin.DemoState.Camera;
import com.lorvirio.alarmmobile.standin.DemoState.Customer;
import com.lorvirio.alarmmobile.standin.DemoState.Doorbell;
import com.lorvirio.alarmmobile.standin.DemoState.RecordingSchedule;
import com.lorvirio.alarmmobile.standin.DemoState.SavedClip;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each case of answer() finds a camera or doorbell of the request's customer, changes it in
 * DemoState and returns the XML root the app parses; a null root means no answer, which
 * StandInServer turns into a failed request. Doorbell installation spans three steps.
 * startDoorbellInstallation starts a StandInDoorbellDevice and records a DoorbellInstall with its
 * invite token, and the app then talks CoAP to that device. confirmDoorbellInstallation reads the
 * device's state, and once the device has joined with the same token it adds the doorbell, or
 * restores the one that lost its Wi-Fi, only once per install. Every call runs under the DemoState
 * lock that StandInServer holds.
 */
final class VideoAnswers extends AreaAnswers {

    /** The camera request status the app reads (crs): 0 done, 1 no such camera or not possible. */
    private static final int DONE = 0;
    private static final int FAILED = 1;
    private static final long HOUR = 60 * 60 * 1000L;

    VideoAnswers(DemoState state, StandInServer server, Answers answers) {
        super(state, server, answers);
    }

    @Override
    Xml answer(StandInServer.Call call) throws IOException {
        Customer c = call.customer;
        switch (call.action) {
            // ---- live video controls ----
            case "PanTiltPreset": {
                Camera camera = camera(c, call.get("MacAddress"));
                String preset = call.get("PresetName");
                boolean ok = camera != null && camera.presets.contains(preset);
                if (ok) {
                    camera.preset = preset;
                }
                return new Xml("ptpr").a("crs", ok ? DONE : FAILED);
            }
            case "CenterCamera": {
                Camera camera = camera(c, call.get("MacAddress"));
                int x = call.getInt("XPercent", -1);
                int y = call.getInt("YPercent", -1);
                boolean ok = camera != null && !camera.presets.isEmpty() && x >= 0 && x <= 100 && y >= 0 && y <= 100;
                if (ok) {
                    camera.centerings.add(new int[]{x, y});
                    // Turned away from any preset.
                    camera.preset = null;
                }
                return new Xml("ccr").a("crs", ok ? DONE : FAILED);
            }
            case "RecordNow": {
                // The camera records a clip now: it lists first among the saved clips.
                Camera camera = camera(c, call.get("MacAddress"));
                if (camera != null) {
                    long eventId = 8100;
                    for (SavedClip clip : c.savedClips) {
                        eventId = Math.max(eventId, clip.eventId);
                    }
                    c.savedClips.add(0, new SavedClip(eventId + 1, new Date(), camera,
                            "Recorded on request: " + camera.name, 1024));
                }
                return new Xml("rnr").a("crs", camera != null ? DONE : FAILED);
            }
            case "EnhanceCamera": {
                Camera camera = camera(c, call.getInt("DeviceId", -1));
                boolean ok = camera != null && camera.supportsEnhancedMode;
                if (ok) {
                    camera.inEnhancedMode = true;
                    camera.enhanceParams = new float[]{parseFloat(call.get("CenterXPercentage")),
                            parseFloat(call.get("CenterYPercentage")), parseFloat(call.get("Zoom"))};
                }
                return new Xml("ecr").a("crs", ok ? DONE : FAILED);
            }
            case "UnenhanceCamera": {
                Camera camera = camera(c, call.getInt("DeviceId", -1));
                boolean ok = camera != null && camera.supportsEnhancedMode;
                if (ok) {
                    camera.inEnhancedMode = false;
                }
                return new Xml("ucr").a("crs", ok ? DONE : FAILED);
            }
            case "SetCameraResolution": {
                Camera camera = camera(c, call.get("MacAddress"));
                if (camera != null) {
                    camera.resolution = call.getInt("Resolution", camera.resolution);
                    camera.streamType = call.getInt("StreamType", -1);
                }
                return new Xml("scrr").a("crs", camera != null ? DONE : FAILED);
            }
            // ---- cloud (continuous) recording ----
            case "GetContinuousRecordingDeviceList": {
                Xml root = new Xml("gcrdlr").a("he", false).a("e", "");
                Xml list = root.add("crdl");
                if (!call.getBoolean("ExcludeContinuousRecording")) {
                    long now = System.currentTimeMillis();
                    for (Camera camera : c.cameras) {
                        if (camera.continuousRecording) {
                            Xml device = list.add("crdli");
                            Answers.camera(device, "cam", camera);
                            device.add("crp").a("nr", 2)
                                    .a("erc", Answers.date(new Date(now - camera.recordedSinceHoursAgo * HOUR), "GMT"))
                                    .a("lrc", Answers.date(new Date(now), "GMT")).a("sct", 0);
                        }
                    }
                }
                return root;
            }
            case "GetContinuousRecordingEvents": {
                // The timeline's events: where the recording has no video (its gap) within the range asked.
                Camera camera = camera(c, call.getInt("DeviceId", -1));
                Date start = Answers.parseDate(call.get("StartTimeUtc"));
                Date end = Answers.parseDate(call.get("EndTimeUtc"));
                Xml root = new Xml("gcrer").a("he", camera == null).a("e", camera == null ? "No such camera." : "");
                Xml events = root.add("cre");
                if (camera != null && camera.gapHoursAgo != null) {
                    long now = System.currentTimeMillis();
                    Date gapStart = new Date(now - camera.gapHoursAgo[0] * HOUR);
                    Date gapEnd = new Date(now - camera.gapHoursAgo[1] * HOUR);
                    if ((start == null || gapEnd.after(start)) && (end == null || gapStart.before(end))) {
                        events.add("eli").a("stt", Answers.date(gapStart, "GMT")).a("spt", Answers.date(gapEnd, "GMT"))
                                .a("eis", (int) ((gapEnd.getTime() - gapStart.getTime()) / 1000)).a("et", 0);
                    }
                }
                return root;
            }
            case "GetContinuousRecordingStream": {
                Camera camera = camera(c, call.getInt("DeviceId", -1));
                if (camera == null || !camera.continuousRecording) {
                    return new Xml("gcrsr").a("he", true).a("e", "No recording for this camera.");
                }
                String startTime = call.get("StartTimeUtc", "");
                camera.cloudStreamStarts.add(startTime);
                Xml root = new Xml("gcrsr").a("he", false).a("e", "").a("t", "cloud-session-" + camera.cloudStreamStarts.size())
                        .a("aid", "cloud-app-" + camera.deviceId);
                root.add("sel").add("rtsp").a("ru", "rtsp://127.0.0.1:8554/cloud/" + camera.macAddress + "?start="
                        + startTime).a("csda", false);
                return root;
            }
            case "EndContinuousRecordingStream": {
                Camera camera = camera(c, call.getInt("DeviceId", -1));
                if (camera != null) {
                    camera.endedCloudStreams++;
                }
                return new Xml("ecrsr").a("he", camera == null).a("e", camera == null ? "No such camera." : "");
            }

            // ---- doorbell ----
            case "GetDoorbellCameraList": {
                // Until this phone has a doorbell notification set up (at installation), the screen offers to.
                boolean notificationsSetUp = false;
                Doorbell lost = null;
                for (Doorbell doorbell : c.doorbells) {
                    notificationsSetUp |= !doorbell.defaultNotifications.isEmpty();
                    if (lost == null && doorbell.lostWifi) {
                        lost = doorbell;
                    }
                }
                Xml root = new Xml("gdclr").a("stpn", mState.pushSubscribed).a("pnp", mState.pushPaused)
                        .a("hdnsftmd", notificationsSetUp).a("npb", 0);
                Xml list = root.add("dcl");
                for (Doorbell doorbell : c.doorbells) {
                    Answers.camera(list, doorbell.camera).a("cd", doorbell.name);
                }
                Answers.simpleDevices(root.add("ll"), "lli", c, DemoState.Kind.LOCK);
                if (lost != null) {
                    // A doorbell offline since its Wi-Fi changed: offered to be set up again from this phone.
                    root.add("dri").a("srm", true).a("mh", "Reconnect your doorbell")
                            .a("ms", lost.name + " is offline. Tap to reconnect it to your Wi-Fi.")
                            .a("imsg", lost.name + " lost its Wi-Fi connection. Set it up again on your home network.")
                            .a("anmsg", "The doorbell will use a fixed address on your network. Check the network settings before you go on.")
                            .a("ctswnh", "Not on Wi-Fi").a("ctswns", "Connect this phone to the Wi-Fi network the doorbell should use, then try again.")
                            .a("rnieh", "No network settings").a("rnies", "The phone's Wi-Fi settings could not be read. Try again.");
                }
                return root;
            }
            // ---- doorbell installation: the camera in setup mode is a stand-in CoAP device on 127.0.0.1 ----
            case "StartSkybellInstallation":
                return startDoorbellInstallation(c, call);
            case "ConfirmSkybellInstallationComplete":
                return confirmDoorbellInstallation(c, call.get("deviceInviteToken", ""));
            case "CreateDefaultNotification": {
                Doorbell d = doorbell(c, call.getInt("DeviceId", -1));
                int type = call.getInt("notificationType", -1);
                if (d != null && type >= 0 && !d.defaultNotifications.contains(type)) {
                    d.defaultNotifications.add(type);
                }
                return new Xml("cdnr").a("s", d != null && type >= 0).a("pse", mState.pushSubscribed).a("psp", mState.pushPaused);
            }
            case "GetCurrentDoorbellSettings": {
                Doorbell d = doorbell(c, call.getInt("DeviceId", -1));
                if (d == null) {
                    return null;
                }
                Xml root = new Xml("gcdsr").a("dn", d.name).a("ledi", d.ledIntensity).a("ledmn", 0).a("ledmx", 100)
                        .a("ledo", d.ledOn).a("ledc", d.ledColor).a("ic", d.indoorChime).a("dc", d.digitalChime)
                        .a("ocl", d.outdoorChimeLevel).a("mtl", d.motionThresholdLevel);
                Xml chimeLevels = root.add("ocll");
                Xml motionLevels = root.add("mtll");
                for (int level = 0; level <= 3; level++) {
                    chimeLevels.add("ocli").text(String.valueOf(level));
                    motionLevels.add("mtli").text(String.valueOf(level));
                }
                return root;
            }
            case "SaveDoorbellSettings": {
                Doorbell d = doorbell(c, call.getInt("DeviceId", -1));
                if (d == null) {
                    return null;
                }
                d.name = call.get("DeviceName", d.name);
                d.ledIntensity = call.getInt("LEDIntensity", d.ledIntensity);
                d.ledOn = call.getBoolean("LEDOn");
                d.ledColor = call.get("LEDColor", d.ledColor);
                d.indoorChime = call.getBoolean("IndoorChime");
                d.digitalChime = call.getBoolean("DigitalDoorChime");
                d.outdoorChimeLevel = call.getInt("OutdoorChimeLevel", d.outdoorChimeLevel);
                d.motionThresholdLevel = call.getInt("MotionThresholdLevel", d.motionThresholdLevel);
                return new Xml("sdsr");
            }

            // ---- a doorbell call: its live stream (SRTP from the stand-in relay) and what it can unlock and disarm ----
            case "GetLiveVideoStream": {
                Doorbell d = doorbell(c, call.getInt("DeviceId", -1));
                if (d == null) {
                    return new Xml("glvsr").a("he", true).a("e", "This camera cannot stream.");
                }
                if (notResponding(c, d)) {
                    return new Xml("glvsr").a("he", true).a("e", "The doorbell is not responding.");
                }
                d.liveStreams++;
                Xml root = new Xml("glvsr").a("he", false).a("e", "").a("ma", d.camera.macAddress).a("duav", 0.5);
                root.add("sel").add("srtp").a("sdp", "").a("vip", "127.0.0.1").a("vp", 40000 + 2 * d.liveStreams)
                        .a("vck", "c3RhbmQtaW4tdmlkZW8ta2V5LTAwMDAwMA==").a("vcc", "AES_CM_128").a("vca", "HMAC_SHA1_80")
                        .a("aip", "127.0.0.1").a("ap", 40001 + 2 * d.liveStreams)
                        .a("ack", "c3RhbmQtaW4tYXVkaW8ta2V5LTAwMDAwMA==").a("acc", "AES_CM_128").a("aca", "HMAC_SHA1_80")
                        .a("ach", 1).a("oas", 1001).a("ias", 2001).a("ivs", 3001);
                return root;
            }
            case "EndLiveStream": {
                Doorbell d = doorbell(c, call.getInt("DeviceId", -1));
                if (d != null) {
                    d.endedStreams++;
                }
                return new Xml("elsr").a("he", d == null).a("e", d == null ? "No such camera." : "");
            }
            case "GetDoorbellAssociatedItems": {
                // The locks tied to a doorbell, and the partitions it can disarm.
                Xml root = new Xml("gdai").a("pt", c.panelType);
                Xml locks = root.add("ll");
                for (Doorbell doorbell : c.doorbells) {
                    if (doorbell.associatedLock != null) {
                        Answers.simpleDevice(locks, "lli", c, doorbell.associatedLock);
                    }
                }
                mAnswers.partitions(root.add("asil"), "asi", c, c.partitions);
                return root;
            }

            // ---- recording schedules ----
            case "GetRecordingSchedules": {
                String mac = call.get("MacAddressFilter", "");
                Xml root = new Xml("rsr");
                Xml list = root.add("rl");
                for (RecordingSchedule schedule : c.recordingSchedules) {
                    if (mac.isEmpty() || schedule.camera.macAddress.equalsIgnoreCase(mac)) {
                        Xml item = list.add("rli").a("sid", schedule.id).a("rd", schedule.description)
                                .a("tf", schedule.timeframe).a("t", schedule.type).a("en", schedule.enabled).a("ex", false);
                        item.add("rlci").a("cd", schedule.camera.name).a("ma", schedule.camera.macAddress);
                    }
                }
                return root;
            }
            case "EnableDisableRecordingSchedule": {
                boolean found = false;
                for (RecordingSchedule schedule : c.recordingSchedules) {
                    // A schedule of one camera (type 0) names it; others are sent without one.
                    String mac = call.get("MacAddress", "");
                    if (schedule.id == call.getInt("ScheduleId", -1)
                            && (mac.isEmpty() || schedule.camera.macAddress.equalsIgnoreCase(mac))) {
                        schedule.enabled = call.getBoolean("Enable");
                        found = true;
                    }
                }
                return new Xml("edrsr").a("s", found);
            }
            default:
                return null;
        }
    }

    /** The placeholders of the setup commands' payloads, by the app's Wi-Fi provisioning keys. */
    private static final String[][] PROVISIONING_FIELDS = {{"1", "encryption"}, {"2", "password"}, {"3", "ssid"},
            {"4", "ipconfig"}, {"5", "dns1"}, {"6", "dns2"}, {"7", "netmask"}, {"8", "ip"}, {"9", "gateway"}, {"10", "hidden"}};

    /**
     * A doorbell camera put in setup mode (a stand-in device on 127.0.0.1), and the CoAP calls the app
     * makes to it: scan (its answer handed to the app), stop for the user's choice, send the network,
     * register with the invite token. With static network info it sets up again the doorbell that lost
     * its Wi-Fi, on a free address of the phone's subnet.
     */
    private Xml startDoorbellInstallation(Customer c, StandInServer.Call call) throws IOException {
        String name = call.get("cameraName", "").trim();
        if (name.isEmpty()) {
            return new Xml("ssir").a("se", true).a("em", "Give the doorbell a name.");
        }
        Doorbell recovering = null;
        String[] phoneNetwork = null;
        if (call.getBoolean("IncludeStaticNetworkInfo")) {
            for (Doorbell doorbell : c.doorbells) {
                if (doorbell.lostWifi && (recovering == null || doorbell.name.equals(name))) {
                    recovering = doorbell;
                }
            }
            phoneNetwork = new String[]{call.get("PhoneLocalIp", ""), call.get("GatewayAddress", ""), call.get("SubnetMask", "")};
            if (recovering == null) {
                return new Xml("ssir").a("se", true).a("em", "No doorbell of this system needs to be set up again.");
            }
        }
        String mac = recovering != null ? recovering.camera.macAddress
                : String.format("00:0F:7C:00:01:%02X", mState.doorbellInstalls.size() + 1);
        String setupNetwork = "SkyBell_" + mac.replace(":", "").substring(8);
        StandInDoorbellDevice device = new StandInDoorbellDevice(mac, setupNetwork, mState.wifiAroundTheHouse);
        String token = "invite-" + (mState.doorbellInstalls.size() + 1) + "-" + mac.replace(":", "");
        mState.doorbellInstalls.add(new DemoState.DoorbellInstall(c, token, name, device, recovering, phoneNetwork));

        String host = device.host();
        int port = device.port();
        Xml root = new Xml("ssir").a("it", token).a("pi", host).a("pp", port).a("se", false).a("em", "");
        Xml commands = root.add("ccl");
        coapCommand(commands, 1, 1, host, port, "/wifi/scan", null, 1, 205);
        coapCommand(commands, 2, -1, host, port, "", null, 4, -1);
        StringBuilder network = new StringBuilder("{");
        for (String[] field : PROVISIONING_FIELDS) {
            network.append(network.length() > 1 ? "," : "").append('"').append(field[1]).append("\":\"$*")
                    .append(field[1]).append("*$\"");
        }
        coapCommand(commands, 3, 2, host, port, "/wifi/config", network.append('}').toString(), 0, 204);
        coapCommand(commands, 4, 1, host, port, "/cloud/register", "{\"token\":\"" + token + "\"}", 0, 204);
        if (recovering != null) {
            // The doorbell's former network, and the addresses of the phone's subnet after the phone's own, to find a free one.
            String encryption = recovering.network == null ? "" : String.valueOf(recovering.network.get("encryption"));
            Xml formerNetwork = root.add("snc").a("gwa", phoneNetwork[1]).a("sm", phoneNetwork[2])
                    .a("et", encryptionType(encryption)).a("dns1", phoneNetwork[1]).a("dns2", phoneNetwork[1]);
            Xml addresses = formerNetwork.add("ipa");
            for (String address : nextAddressesInSubnet(phoneNetwork[0], phoneNetwork[2], 3)) {
                addresses.add("ipai").text(address);
            }
        }
        root.add("wnl").add("wni").text("SkyBell");
        Xml mapping = root.add("etfml");
        for (String[] field : PROVISIONING_FIELDS) {
            mapping.add("etfm").a("en", field[0]).a("fl", field[1]);
        }
        return root;
    }

    private static void coapCommand(Xml commands, int id, int requestType, String host, int port, String uri,
                                    String payload, int action, int validCode) {
        Xml command = commands.add("cc").a("cmid", id).a("ct", 0).a("reqt", requestType).a("serv", host).a("prt", port)
                .a("uri", uri).a("pay", payload).a("ca", action).a("jt", -1);
        if (validCode > 0) {
            command.add("restl").add("rest").text(String.valueOf(validCode));
        }
    }

    /**
     * Done once the camera registered with the installation's token and left setup mode: the new doorbell
     * (or the one set up again) on the network it was given. Until then: not finished, how far it got.
     */
    private Xml confirmDoorbellInstallation(Customer c, String token) {
        DemoState.DoorbellInstall install = null;
        for (DemoState.DoorbellInstall candidate : mState.doorbellInstalls) {
            if (candidate.customer == c && candidate.inviteToken.equals(token)) {
                install = candidate;
            }
        }
        if (install == null) {
            return new Xml("csicr").a("iic", true).a("is", false).a("pm", "This installation is not known. Start again.");
        }
        install.confirmations++;
        StandInDoorbellDevice device = install.device;
        if (!device.joined() || !token.equals(device.inviteToken())) {
            double done = device.networkGiven() != null ? 0.5 : device.scans() > 0 ? 0.25 : 0.05;
            return new Xml("csicr").a("iic", false).a("is", false).a("pc", done)
                    .a("pm", "Waiting for the doorbell to connect to your network.");
        }
        if (install.installed == null) {
            Doorbell doorbell = install.recovering;
            if (doorbell == null) {
                int deviceId = 1500;
                for (Doorbell other : c.doorbells) {
                    deviceId = Math.max(deviceId, other.camera.deviceId);
                }
                doorbell = new Doorbell(new Camera(deviceId + 1, device.macAddress, install.cameraName), null);
                c.doorbells.add(doorbell);
                // A new doorbell records its visitors by default.
                int scheduleId = 1600;
                for (RecordingSchedule schedule : c.recordingSchedules) {
                    scheduleId = Math.max(scheduleId, schedule.id);
                }
                c.recordingSchedules.add(new RecordingSchedule(scheduleId + 1, install.cameraName + " visitors",
                        "Every day, all day", 0, doorbell.camera, true));
            }
            doorbell.lostWifi = false;
            doorbell.network = device.networkGiven();
            install.installed = doorbell;
        }
        Xml root = new Xml("csicr").a("iic", true).a("is", true).a("pc", 1.0).a("pm", "");
        Answers.camera(root, "ci", install.installed.camera).a("cd", install.installed.name);
        return root;
    }

    /** The app's WifiEncryptionTypeEnum value of a network's encryption as a camera was given it. */
    private static int encryptionType(String encryption) {
        switch (encryption) {
            case "wep": return 1;
            case "wpa": return 2;
            case "wpa2": return 3;
            default: return 0;
        }
    }

    /** Up to {@code count} host addresses of the subnet following {@code address}. */
    static List<String> nextAddressesInSubnet(String address, String netmask, int count) {
        List<String> addresses = new ArrayList<>();
        try {
            int ip = ByteBuffer.wrap(InetAddress.getByName(address).getAddress()).getInt();
            int mask = ByteBuffer.wrap(InetAddress.getByName(netmask).getAddress()).getInt();
            for (int next = ip + 1; addresses.size() < count && (next & mask) == (ip & mask) && (next & ~mask) != ~mask; next++) {
                addresses.add(InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(next).array()).getHostAddress());
            }
        } catch (IOException e) {
            // Not addresses: none to offer.
        }
        return addresses;
    }

    static Camera camera(Customer c, String macAddress) {
        for (Camera camera : c.cameras) {
            if (camera.macAddress.equalsIgnoreCase(String.valueOf(macAddress))) {
                return camera;
            }
        }
        return null;
    }

    /** The recorders (sli), each with its cameras on their channels (aci); played over RTSP from the stand-in relay. */
    static void recorders(Xml parent, Customer c) {
        long now = System.currentTimeMillis();
        for (DemoState.Recorder recorder : c.recorders) {
            Xml x = parent.add("sli").a("ma", recorder.macAddress).a("cd", recorder.name).a("did", recorder.deviceId)
                    .a("sid", "nvr-" + recorder.deviceId).a("ir", true)
                    .a("ind", Answers.date(new Date(now - recorder.installedDaysAgo * 24 * HOUR), "GMT"))
                    .a("re", "rtsp://127.0.0.1:8554/nvr/" + recorder.macAddress)
                    .a("cstet", Answers.date(new Date(now + HOUR), "GMT")).a("spt", false).a("srn", false).a("scc", false);
            Xml cameras = x.add("ac");
            for (int channel = 0; channel < recorder.cameras.size(); channel++) {
                Camera camera = recorder.cameras.get(channel);
                cameras.add("aci").a("ma", camera.macAddress).a("cd", camera.name).a("did", camera.deviceId)
                        .a("ch", channel).a("spt", false).a("srn", false).a("scc", false);
            }
        }
    }

    static Doorbell doorbell(Customer c, int deviceId) {
        for (Doorbell doorbell : c.doorbells) {
            if (doorbell.camera.deviceId == deviceId) {
                return doorbell;
            }
        }
        return null;
    }

    /** The system reports the doorbell as not responding (trouble condition 20): the relay can't reach it. */
    private static boolean notResponding(Customer c, Doorbell doorbell) {
        for (DemoState.Trouble trouble : c.troubles) {
            if (trouble.deviceId == doorbell.camera.deviceId && trouble.conditionType == 20) {
                return true;
            }
        }
        return false;
    }

    static boolean isDoorbell(Customer c, Camera camera) {
        for (Doorbell doorbell : c.doorbells) {
            if (doorbell.camera == camera) {
                return true;
            }
        }
        return false;
    }

    static Camera camera(Customer c, int deviceId) {
        for (Camera camera : c.cameras) {
            if (camera.deviceId == deviceId) {
                return camera;
            }
        }
        return null;
    }

    private static float parseFloat(String value) {
        try {
            return value == null ? Float.NaN : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }
}
