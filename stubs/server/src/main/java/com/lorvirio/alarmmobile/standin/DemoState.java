/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the one demo account it
 * holds in memory. Answers are computed from this state and commands change it, so tests can
 * assert on what the app sent. All names and numbers here are the stand-in's own demo data.
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DemoState {

    // ---- account ----
    public String userName = "demo";
    public String password = "demo1234";
    /** When true, a login from a device not yet trusted must pass a two-factor challenge. */
    public boolean twoFactorRequired;
    public String twoFactorCode = "123456";
    public boolean lockedOut;
    public boolean legalTermsAccepted = true;
    /** Payments are refused until a test sets this. */
    public boolean paid;
    /** What the account owes, in cents: this month's plan of 39.99; a payment taken lowers it. */
    public int balanceCents = 3999;
    /** The credit card on record. */
    public String cardNickname = "Demo Visa";
    public String cardNumber = "4111111111111111";
    public final String billingTerms = "Payments are charged to the chosen method on the date shown.";
    public String loginAsToken = "login-as-demo";
    public String welcomeLetterKey = "welcome-demo";
    public boolean pushSubscribed = true;
    public boolean pushPaused;
    public final int dealerId = 77;
    public final String dealerName = "Demo Security Dealer";
    public final int brandingHashCode = 4242;

    public final List<Customer> customers = new ArrayList<>();

    // ---- login paths ----
    /** The build the app store offers and the oldest build still served; a login from an older build is told so (0: none). */
    public int latestBuild;
    public int minimumBuild;
    /** Wrong two-factor codes in a row; the third locks the account out of two-factor. */
    public int twoFactorFailures;
    public boolean twoFactorLockedOut;
    /** Codes sent to the phone on file; each one sent replaces the code before it. */
    public int twoFactorCodesSent;
    /** What the app is told at login about this phone (UserEngagementStateEnum): 0 nothing, 1 migrated, 2 ready to migrate, 3 new-user setup. */
    public int engagementState;
    /** The account's other phones that hold push or geo settings. */
    public final List<OtherPhone> otherPhones = new ArrayList<>();
    /** The last migration to this phone: the phone it copied from, what it copied, and whether the user opted out instead. */
    public String migratedFrom;
    public boolean pushMigrated;
    public boolean geoMigrated;
    public boolean migrationOptedOut;
    public final String geoFencePassword = "geo-demo-7311";
    /** Notifications offered at new-user setup, and the ids subscribed to. */
    public final List<NotificationOffer> notificationOffers = new ArrayList<>();
    public final Set<Long> subscribedNotifications = new LinkedHashSet<>();
    public final String homeAddress = "12 Demo Lane, Springfield";
    public final double homeLatitude = 38.8895;
    public final double homeLongitude = -77.0353;

    /** type: 0 push, 1 geo, 2 push and geo (AppSettingsMigrationDeviceTypeEnum). */
    public static final class OtherPhone {
        public final String id;
        public final String name;
        public final int type;

        OtherPhone(String id, String name, int type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }
    }

    public static final class NotificationOffer {
        public final long id;
        public final String name;
        public final String description;
        public final int type;

        NotificationOffer(long id, String name, String description, int type) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.type = type;
        }
    }

    // ---- sessions ----
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Set<String> rememberTokens = new HashSet<>();
    public final Set<String> trustedTwoFactorIds = new HashSet<>();
    /** Commands done but not yet reported through UberPoll. */
    final List<Device> pendingCompletions = new ArrayList<>();
    private int mNextToken = 1;

    public static final class Session {
        public final String token;
        /** Issued with a two-factor challenge; only the two-factor actions are accepted until it is passed. */
        public boolean twoFactorPending;

        Session(String token) {
            this.token = token;
        }
    }

    /** Device kinds; the numbers are the app's DeviceTypeEnumForActions values. */
    public enum Kind {
        PARTITION(1), LOCK(2), GARAGE_DOOR(3), LIGHT(4), THERMOSTAT(5), WATER_VALVE(9), READER(12),
        /** Not in scenes: no action device type. */
        IRRIGATION_CONTROLLER(-1);

        public final int actionDeviceType;

        Kind(int actionDeviceType) {
            this.actionDeviceType = actionDeviceType;
        }
    }

    /**
     * A device of one customer. {@code status} is the arming state for partitions (1 disarmed, 2 stay,
     * 3 away, 4 night), 2 closed / locked / off and 3 open / unlocked / on for the others, the
     * temperature mode for thermostats (0 off, 1 heat, 2 cool, 3 auto).
     */
    public static class Device {
        public final Kind kind;
        public final int customerId;
        public final int id;
        public String name;
        public int status;
        /** The UberPoll element its last command completes with; null for the kind's usual one. */
        String completion;

        Device(Kind kind, int customerId, int id, String name, int status) {
            this.kind = kind;
            this.customerId = customerId;
            this.id = id;
            this.name = name;
            this.status = status;
        }
    }

    /** {@code id} is the partition id the app sends in arming commands; {@code deviceId} keys it in scenes. */
    public static final class Partition extends Device {
        public final int deviceId;

        Partition(int customerId, int id, int deviceId, String name, int armingState) {
            super(Kind.PARTITION, customerId, id, name, armingState);
            this.deviceId = deviceId;
        }
    }

    public static final class Light extends Device {
        public final boolean dimmable;
        public int level;
        // ---- devices: light kinds and colour ----
        /** The app's light sub types: 2 plain (offered in scenes), 4 keypad button, 5 shade. */
        public int subType = 2;
        public boolean pushButton;
        /** A keypad button's last command: 1 on, 0 off, -1 none. */
        public int lastCommand = -1;
        public boolean colorControl;
        /** "#RRGGBB". */
        public String color = "#FFFFFF";
        /** 1 RGB colour, 3 white temperature. */
        public int colorFormat;
        public int kelvinPercentage;
        /** Recent colours ("#RRGGBB"), newest first, ten at most. */
        public final List<String> presets = new ArrayList<>();

        Light(int customerId, int id, String name, boolean on, boolean dimmable, int level) {
            super(Kind.LIGHT, customerId, id, name, on ? 3 : 2);
            this.dimmable = dimmable;
            this.level = level;
        }

        public boolean isOn() {
            return status == 3;
        }
    }

    public static final class Thermostat extends Device {
        public int programmingMode;
        public double heatSetpoint;
        public double coolSetpoint;
        public double temperature;
        public int fanMode;
        // ---- devices: thermostats ----
        /** The fan's timed "on" in minutes, 0 for none. */
        public int fanDuration;
        /** The sensors the thermostat reads (its own id when it reads itself); empty: only itself. */
        public final List<Integer> remoteSensorIds = new ArrayList<>();
        /** Remote sensors it may read. */
        public final List<Integer> eligibleSensorIds = new ArrayList<>();
        /** Indoor humidity in %, -1 when it has no humidity sensor. */
        public int humidity = -1;
        public boolean needsSetup;
        /** Humidity control (thermostats with a humidity sensor): on or off, and its humidify / dehumidify setpoints in %. */
        public boolean humidityControl;
        public int humidifySetpoint = 35;
        public int dehumidifySetpoint = 60;
        /** Installer/user settings: the app's setting id → selected value (6 is the swing). */
        public final Map<Integer, Double> settings = new LinkedHashMap<>();
        /** Weekly schedules: temperature mode (1 heat, 2 cool) → transitions, in week order. */
        public final Map<Integer, List<ScheduleTransition>> schedules = new LinkedHashMap<>();

        Thermostat(int customerId, int id, String name, int mode, double heat, double cool, double temperature) {
            super(Kind.THERMOSTAT, customerId, id, name, mode);
            this.heatSetpoint = heat;
            this.coolSetpoint = cool;
            this.temperature = temperature;
        }
    }

    /**
     * One point of a weekly thermostat schedule: from the previous one until {@code endTime} (in
     * 10-minute steps from the start of {@code day}, 0 Sunday) the setpoint of {@code setpointType} holds.
     */
    public static final class ScheduleTransition {
        public final int day;
        public final int endTime;
        public final int setpointType;
        public final double setpoint;

        ScheduleTransition(int day, int endTime, int setpointType, double setpoint) {
            this.day = day;
            this.endTime = endTime;
            this.setpointType = setpointType;
            this.setpoint = setpoint;
        }
    }

    /** Every day: wake 6:00 (type 2), leave 8:00 (type 1), return 17:00 (type 2), sleep 22:00 (type 3). */
    static List<ScheduleTransition> weekSchedule(double home, double away, double sleep) {
        List<ScheduleTransition> week = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            week.add(new ScheduleTransition(day, 36, 2, home));
            week.add(new ScheduleTransition(day, 48, 1, away));
            week.add(new ScheduleTransition(day, 102, 2, home));
            week.add(new ScheduleTransition(day, 132, 3, sleep));
        }
        return week;
    }

    // ---- devices ----
    /** A light group; types 101 dashboard, 102 Lights screen, 103 wearable, 1 a group of the home. */
    public static final class LightGroup {
        public final int id;
        public final String name;
        public final int type;
        public final List<Integer> lightIds = new ArrayList<>();
        public final List<Integer> groupIds = new ArrayList<>();

        LightGroup(int id, String name, int type, List<Integer> lightIds, List<Integer> groupIds) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.lightIds.addAll(lightIds);
            this.groupIds.addAll(groupIds);
        }
    }

    /** A wireless temperature sensor a thermostat may read; {@code pairedThermostatId} -1 when none reads it. */
    public static final class RemoteSensor {
        public final int id;
        public final String name;
        public double temperature;
        public int pairedThermostatId = -1;
        /** A reading asked of the sensor and not yet reported (through UberPoll); null when none. */
        public Double newReading;

        RemoteSensor(int id, String name, double temperature) {
            this.id = id;
            this.name = name;
            this.temperature = temperature;
        }
    }

    /**
     * A template week with the setpoints of {@code week}: every day wake, leave, return and sleep (4), or wake
     * and sleep (2).
     */
    static List<ScheduleTransition> templateWeek(List<ScheduleTransition> week, boolean four) {
        double[] setpoints = {0, 0, 0, 0};
        for (int i = week.size() - 1; i >= 0; i--) {
            setpoints[week.get(i).setpointType & 3] = week.get(i).setpoint;
        }
        if (four) {
            return weekSchedule(setpoints[2], setpoints[1], setpoints[3]);
        }
        List<ScheduleTransition> template = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            template.add(new ScheduleTransition(day, 36, 2, setpoints[2]));
            template.add(new ScheduleTransition(day, 132, 3, setpoints[3]));
        }
        return template;
    }

    /** A water (leak) sensor, status 2 dry, 3 wet; or a sump pump, with its alert status (1 ok ... 4, 5 critical) and its water sensor. */
    public static final class WaterDevice {
        public final int id;
        public final String name;
        public int status;
        public int alertStatus;
        public int sensorId = -1;

        WaterDevice(int id, String name, int status) {
            this.id = id;
            this.name = name;
            this.status = status;
        }
    }

    /** An irrigation controller: {@code status} 3 online, 30 standby. */
    public static final class IrrigationController extends Device {
        public final List<Zone> zones = new ArrayList<>();
        /** Schedule id → name. */
        public final Map<String, String> schedules = new LinkedHashMap<>();
        /** Rain delay in seconds, 0 for none. */
        public int rainDelaySeconds;
        // ---- devices: irrigation ----
        /** The id of the schedule watering now, null when none. */
        public String runningSchedule;
        IrrigationController(int customerId, int id, String name) {
            super(Kind.IRRIGATION_CONTROLLER, customerId, id, name, 3);
        }
    }

    public static final class Zone {
        public final int id;
        public final String name;
        public boolean watering;
        // ---- devices: irrigation ----
        /** The time asked for the zone's last run, in seconds; 0 when it runs by a schedule. */
        public int wateringSeconds;

        Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class Sensor {
        public final int id;
        public final int partitionId;
        public final String name;
        /** The app's sensor device types: 1 contact, 2 motion, 19 glass break, 16 water. */
        public final int type;
        /** 2 closed / idle, 3 open / active. */
        public int status;

        Sensor(int id, int partitionId, String name, int type, int status) {
            this.id = id;
            this.partitionId = partitionId;
            this.name = name;
            this.type = type;
            this.status = status;
        }
    }

    public static final class Camera {
        public final int deviceId;
        public final String macAddress;
        public final String name;
        // ---- video ----
        /** Pan/tilt with these presets (display names) and tap-to-centre; none for a fixed camera. */
        public final List<String> presets = new ArrayList<>();
        /** The preset the camera last moved to, null until one is chosen. */
        public String preset;
        /** Each tap-to-centre asked of it: {x percent, y percent}. */
        public final List<int[]> centerings = new ArrayList<>();
        /** Digital zoom (enhanced mode) offered, whether on, and {centre x, centre y, zoom} of the last enhance. */
        public boolean supportsEnhancedMode;
        public boolean inEnhancedMode;
        public float[] enhanceParams;
        /** The stream resolution set (the app's ResolutionEnum values), -1 until set; its stream type. */
        public int resolution = -1;
        public int streamType = -1;
        /** Streams over RTSP (through the native stream) instead of MJPEG frames. */
        public boolean rtsp;
        /** Records continuously to the cloud since {@code recordedSinceHoursAgo} hours ago, but for a gap of {@code gapHours} hours. */
        public boolean continuousRecording;
        public int recordedSinceHoursAgo;
        public int[] gapHoursAgo;
        /** Cloud recording streams asked for (their start times as sent) and those ended. */
        public final List<String> cloudStreamStarts = new ArrayList<>();
        public int endedCloudStreams;

        Camera(int deviceId, String macAddress, String name) {
            this.deviceId = deviceId;
            this.macAddress = macAddress;
            this.name = name;
        }
    }

    // ---- video ----
    /** A doorbell camera and the settings its settings page saves. */
    public static final class Doorbell {
        public final Camera camera;
        public final Device associatedLock;
        public String name;
        public int ledIntensity = 60;
        public boolean ledOn = true;
        public String ledColor = "#00FF00";
        public boolean indoorChime = true;
        public boolean digitalChime;
        /** 0 off, 1 low, 2 medium, 3 high. */
        public int outdoorChimeLevel = 2;
        /** Motion sensitivity: 0 off, 1 low, 2 medium, 3 high. */
        public int motionThresholdLevel = 2;
        /** Live streams asked for and ended. */
        public int liveStreams;
        public int endedStreams;
        /** Offline since its Wi-Fi changed: the doorbell screen offers to set it up again (recovery). */
        public boolean lostWifi;
        /** The network it is on, as its setup gave it (the fields the camera was sent); null if not set up here. */
        public Map<String, String> network;
        /** The notification types set up for it by default on this phone (CreateDefaultNotification). */
        public final List<Integer> defaultNotifications = new ArrayList<>();

        Doorbell(Camera camera, Device associatedLock) {
            this.camera = camera;
            this.name = camera.name;
            this.associatedLock = associatedLock;
        }
    }

    /**
     * A doorbell installation (StartSkybellInstallation): the camera in setup mode it was pointed at,
     * and, once the camera registered with the invite token, the doorbell it made (or set up again).
     */
    public static final class DoorbellInstall {
        public final Customer customer;
        public final String inviteToken;
        public final String cameraName;
        public final StandInDoorbellDevice device;
        /** The doorbell that lost its Wi-Fi, when this sets it up again; null for a new doorbell. */
        public final Doorbell recovering;
        /** The phone's address, gateway and netmask sent for a static address; null if none. */
        public final String[] phoneNetwork;
        public int confirmations;
        public Doorbell installed;

        DoorbellInstall(Customer customer, String inviteToken, String cameraName, StandInDoorbellDevice device,
                        Doorbell recovering, String[] phoneNetwork) {
            this.customer = customer;
            this.inviteToken = inviteToken;
            this.cameraName = cameraName;
            this.device = device;
            this.recovering = recovering;
            this.phoneNetwork = phoneNetwork;
        }
    }

    /** The Wi-Fi networks around the house, with their signal (dBm), as a doorbell camera's scan finds them. */
    public final Map<String, Integer> wifiAroundTheHouse = new LinkedHashMap<>();
    /** Doorbell installations begun, in order. */
    public final List<DoorbellInstall> doorbellInstalls = new ArrayList<>();

    /** Stops the stand-in cameras the installations started. */
    public void stopDoorbellDevices() {
        for (DoorbellInstall install : doorbellInstalls) {
            install.device.stop();
        }
    }

    /** An on-site video recorder (SVR) recording some cameras, each on a channel, since it was installed. */
    public static final class Recorder {
        public final int deviceId;
        public final String macAddress;
        public final String name;
        public final int installedDaysAgo;
        public final List<Camera> cameras = new ArrayList<>();

        Recorder(int deviceId, String macAddress, String name, int installedDaysAgo) {
            this.deviceId = deviceId;
            this.macAddress = macAddress;
            this.name = name;
            this.installedDaysAgo = installedDaysAgo;
        }
    }

    /** A recording schedule of one camera (a doorbell's too); {@code type} is the app's schedule type (0 motion-triggered, 1 event-triggered). */
    public static final class RecordingSchedule {
        public final int id;
        public final String description;
        public final String timeframe;
        public final int type;
        public final Camera camera;
        public boolean enabled;

        RecordingSchedule(int id, String description, String timeframe, int type, Camera camera, boolean enabled) {
            this.id = id;
            this.description = description;
            this.timeframe = timeframe;
            this.type = type;
            this.camera = camera;
            this.enabled = enabled;
        }
    }

    /** A clip a camera saved; a deleted clip stays listed only for requests that ask for deleted clips. */
    public static final class SavedClip {
        public final long eventId;
        public final Date date;
        public final Camera camera;
        public final String description;
        public final int fileSizeKb;
        public boolean deleted;
        public boolean isProtected;
        public boolean donated;

        SavedClip(long eventId, Date date, Camera camera, String description, int fileSizeKb) {
            this.eventId = eventId;
            this.date = date;
            this.camera = camera;
            this.description = description;
            this.fileSizeKb = fileSizeKb;
        }
    }

    /** An image sensor (a motion sensor with a camera); {@code peeks} holds the peek types asked of it (1 now, 0 next motion). */
    public static final class ImageSensor {
        public final int deviceId;
        public final String name;
        public final boolean peekNow;
        public final boolean peekOnMotion;
        public final List<Integer> peeks = new ArrayList<>();

        ImageSensor(int deviceId, String name, boolean peekNow, boolean peekOnMotion) {
            this.deviceId = deviceId;
            this.name = name;
            this.peekNow = peekNow;
            this.peekOnMotion = peekOnMotion;
        }
    }

    /** A power meter: its graph color (hex RGB without "#") and its steady use per day. */
    public static final class Meter {
        public final int deviceId;
        public final String name;
        public final String color;
        public final double kwhPerDay;

        Meter(int deviceId, String name, String color, double kwhPerDay) {
            this.deviceId = deviceId;
            this.name = name;
            this.color = color;
            this.kwhPerDay = kwhPerDay;
        }
    }

    /**
     * A wellness behavior: daily values, oldest first, the last one for yesterday; a negative value
     * is a day without data. Sub types 1-3 are minutes (1 total sleep time), others plain counts.
     */
    public static final class WellnessBehavior {
        public final String name;
        public final String description;
        public final int subType;
        public final List<Integer> dailyValues;

        public WellnessBehavior(String name, String description, int subType, Integer... dailyValues) {
            this.name = name;
            this.description = description;
            this.subType = subType;
            this.dailyValues = Arrays.asList(dailyValues);
        }
    }

    /**
     * A sensor of the wellness activity view and its daily routine: events as {minute of the day
     * (customer's time), event type (15 opened, 0 closed), priority (1 plain, 2 alert, 3 emergency: a
     * notification)}, each day alike.
     */
    public static final class WellnessSensor {
        public final String name;
        /** The app's room names (Bedroom, Bathroom, LivingRoom, Kitchen, ExteriorDoor) or other. */
        public final String location;
        public final int status;
        public final int type;
        public final List<int[]> dailyEvents = new ArrayList<>();

        WellnessSensor(String name, String location, int status, int type) {
            this.name = name;
            this.location = location;
            this.status = status;
            this.type = type;
        }

        WellnessSensor event(int minuteOfDay, int eventType, int priority) {
            dailyEvents.add(new int[]{minuteOfDay, eventType, priority});
            return this;
        }
    }

    /** A trouble condition of the system; {@code beeping} while the panel beeps for it and nobody acknowledged. */
    public static final class Trouble {
        public final int deviceId;
        public final String description;
        /** The app's trouble condition types (e.g. 14 AC power lost). */
        public final int conditionType;
        public boolean beeping;
        /** The app's trouble types (2 a camera not responding) and whether a troubleshooting guide exists for it. */
        public int troubleType;
        public boolean actionable;

        Trouble(int deviceId, String description, int conditionType, boolean beeping) {
            this.deviceId = deviceId;
            this.description = description;
            this.conditionType = conditionType;
            this.beeping = beeping;
        }
    }

    /** A scene: the states it sets on devices of its customer. */
    public static final class Scene {
        public final long id;
        public String name;
        public String icon;
        /** The icon's tint, as the app sends it ("#RRGGBB"). */
        public String color = "#333333";
        public final List<SceneAction> actions = new ArrayList<>();
        // ---- scenes: audio actions ----
        /** The audio zones the scene plays, turns off or mutes. */
        public final List<SceneAudio> audio = new ArrayList<>();

        Scene(long id, String name, String icon) {
            this.id = id;
            this.name = name;
            this.icon = icon;
        }

        Scene set(Device device, int status) {
            actions.add(new SceneAction(device, status));
            return this;
        }
    }

    public static final class SceneAction {
        public final Device device;
        public final int status;
        /** A light's level (0-100), or -1 for the light's own. */
        public int level = -1;
        /** A thermostat's values, as the app sent them: the app's value type → its values ("70.0", "601;602"). */
        public final Map<Integer, String> values = new LinkedHashMap<>();
        /** Whether the scene sets each of those values (the app's enabled flag). */
        public final Map<Integer, Boolean> enabled = new LinkedHashMap<>();

        SceneAction(Device device, int status) {
            this.device = device;
            this.status = status;
        }
    }

    /** A scene's audio zone action: status 3 play (a source or favourite at a volume), 2 off, 30 mute. */
    public static final class SceneAudio {
        public final AudioZone zone;
        public final int controllerId;
        public final int status;
        public final int volume;
        /** The app's unique ids ("controller:remote id"); "" where none. */
        public final String sourceId;
        public final String favoriteId;

        SceneAudio(AudioZone zone, int controllerId, int status, int volume, String sourceId, String favoriteId) {
            this.zone = zone;
            this.controllerId = controllerId;
            this.status = status;
            this.volume = volume;
            this.sourceId = sourceId;
            this.favoriteId = favoriteId;
        }
    }

    public static final class Event {
        public final Date date;
        /** The app's event type ids (history glyphs): 8 disarmed, 9 stay, 10 away, 113 night, 0 closed, 15 opened, 90 unlocked, 91 locked, 95 thermostat. */
        public final int typeId;
        public final String description;
        public final int deviceId;
        public final String deviceName;
        public final int deviceType;
        // ---- dashboard, devices: image sensor events ----
        /** "I" for an image sensor's event (its images can be uploaded in full); "" otherwise. */
        public String source = "";
        /** The event's details as query parameters (e.g. an uploaded image's correlated_id, frame_count, deleted). */
        public String comment = "";

        Event(Date date, int typeId, String description, int deviceId, String deviceName, int deviceType) {
            this.date = date;
            this.typeId = typeId;
            this.description = description;
            this.deviceId = deviceId;
            this.deviceName = deviceName;
            this.deviceType = deviceType;
        }
    }

    public static final class Customer {
        public final int id;
        public final String name;
        public final String timeZone;
        /** permission id → permission value id (the app's PermissionEnum / PermissionValueEnum values). */
        public final Map<Integer, Integer> permissions = new LinkedHashMap<>();
        public int panelType = 1;
        public final List<Partition> partitions = new ArrayList<>();
        public final List<Sensor> sensors = new ArrayList<>();
        public final List<Device> locks = new ArrayList<>();
        public final List<Device> garageDoors = new ArrayList<>();
        public final List<Light> lights = new ArrayList<>();
        public final List<RemoteSensor> remoteSensors = new ArrayList<>();
        public final List<WaterDevice> waterSensors = new ArrayList<>();
        /** The irrigation provider's account is linked (its access token kept). */
        public boolean irrigationAccessToken;
        /** Controllers of the provider's account not yet initialised here; InitializeAllIrrigationControllers adds them. */
        public final List<IrrigationController> newIrrigationControllers = new ArrayList<>();
        public final List<WaterDevice> sumpPumps = new ArrayList<>();
        /** Whether the dashboard shows the temperature sensors card in place of the thermostats card (a dealer's setting). */
        public boolean remoteSensorsCard;
        /** Light groups; none: each special group holds every light. */
        public final List<LightGroup> lightGroups = new ArrayList<>();
        public final List<Thermostat> thermostats = new ArrayList<>();
        public final List<Device> waterValves = new ArrayList<>();
        /** Access-control readers: status 2 locked, 3 unlocked. */
        public final List<Device> readers = new ArrayList<>();
        public final List<IrrigationController> irrigationControllers = new ArrayList<>();
        /** Times a reader was buzzed open. */
        public final Map<Integer, Integer> readerBuzzes = new LinkedHashMap<>();
        public final List<Camera> cameras = new ArrayList<>();
        public final List<Doorbell> doorbells = new ArrayList<>();
        public final List<Recorder> recorders = new ArrayList<>();
        public final List<RecordingSchedule> recordingSchedules = new ArrayList<>();
        /** In no set order: the history answer sorts them newest first. */
        public final List<SavedClip> savedClips = new ArrayList<>();
        public final List<ImageSensor> imageSensors = new ArrayList<>();
        public final List<Meter> meters = new ArrayList<>();
        /** The days each usage graph asked for covered (end - start), in order. */
        public final List<Long> energyGraphDays = new ArrayList<>();
        public final List<WellnessBehavior> wellnessBehaviors = new ArrayList<>();
        public final List<WellnessSensor> wellnessSensors = new ArrayList<>();
        /** Image uploads (peeks) left this period; each peek takes one. */
        public int remainingImageUploads;
        public final List<Scene> scenes = new ArrayList<>();
        public final List<Trouble> troubles = new ArrayList<>();
        /** Newest last. */
        public final List<Event> events = new ArrayList<>();
        /** The dashboard card types offered (the app's card type ids). */
        public final List<Integer> dashboardCards = new ArrayList<>();

        // ---- dashboard ----
        /** Card types the user hid in the dashboard editor (sent back with s="false"). */
        public final Set<Integer> hiddenDashboardCards = new HashSet<>();
        /** Alarms in progress, as the panel reports them (description and when), newest last. */
        public final List<Event> alarms = new ArrayList<>();
        /** Openings and closings of a business, as the recent-events card lists them. */
        public final List<Event> businessHourEvents = new ArrayList<>();
        /** The dealer's offer on the upsell card (-1: none); dismissed, it is offered no more. */
        public int upsellOfferId = -1;
        public String upsellOfferHeader = "";
        public String upsellOfferBody = "";
        public boolean upsellOfferDismissed;
        /** Dismissed as "not interested": offers of its kind are not to come back. */
        public boolean upsellOfferTypePrevented;
        /** Whether the next dashboard asks for a review of the app: 0 no, 1 on a card, 2 in a dialog. */
        public int ratePrompt;
        /** The answers to review prompts: {1 proceed / 0 dismiss, where: 1 card, 2 dialog, 3 menu}. */
        public final List<int[]> reviewAnswers = new ArrayList<>();
        /** The alarm that may still be cancelled or verified from the app (its event id; 0 none). */
        public long cancelableAlarmEventId;
        /** Until when the card offers its buttons, and until when it shows at all. */
        public Date cancelableAlarmButtonsUntil;
        public Date cancelableAlarmCardUntil;
        /** The user's answer: null none yet, true verified (a real alarm), false cancelled (a false alarm). */
        public Boolean alarmVerified;
        /** An answer the central station has not confirmed yet: the next UberPoll completes it. */
        public boolean cancelVerifyPending;
        /** The image sensor events whose full image the user asked for, in order. */
        public final List<Long> imageUploadRequests = new ArrayList<>();
        /** A solar-only system: output now, the day's production each hour from 7:00, and per day and month before. */
        public double solarOutputKw;
        public final List<Double> solarTodayKwhPerHour = new ArrayList<>();
        /** The last 30 days, oldest first; the last one is yesterday. */
        public final List<Double> solarDailyKwh = new ArrayList<>();
        /** The last 12 months, oldest first. */
        public final List<Double> solarMonthlyKwh = new ArrayList<>();

        /** The panel's part: an alarm goes off (what a tripped sensor does while armed). */
        public Event soundAlarm(String description) {
            // The sensor that tripped is the one the description names (e.g. "Burglary: Back Door").
            Sensor tripped = null;
            for (Sensor sensor : sensors) {
                if (description.endsWith(": " + sensor.name)) {
                    tripped = sensor;
                }
            }
            Event alarm = tripped == null ? new Event(new Date(), 1, description, -1, "", 0)
                    : new Event(new Date(), 1, description, tripped.id, tripped.name, tripped.type);
            alarms.add(alarm);
            // The user has two minutes to cancel or verify it from the app, and sees the outcome for ten.
            cancelableAlarmEventId = 7000 + alarms.size();
            cancelableAlarmButtonsUntil = new Date(alarm.date.getTime() + 2 * 60 * 1000L);
            cancelableAlarmCardUntil = new Date(alarm.date.getTime() + 10 * 60 * 1000L);
            alarmVerified = null;
            cancelVerifyPending = false;
            return alarm;
        }

        // ---- video ----
        /**
         * The doorbell's part: it drops off the network, and the system reports it as not responding
         * (trouble condition 20, a camera not responding, with a troubleshooting guide).
         */
        public Trouble doorbellStopsResponding(Doorbell doorbell) {
            Trouble trouble = new Trouble(doorbell.camera.deviceId, doorbell.name + ": Not Responding", 20, false);
            trouble.troubleType = 2;
            trouble.actionable = true;
            troubles.add(trouble);
            return trouble;
        }

        Customer(int id, String name, String timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }

        public List<? extends Device> devices(Kind kind) {
            switch (kind) {
                case PARTITION: return partitions;
                case LOCK: return locks;
                case GARAGE_DOOR: return garageDoors;
                case LIGHT: return lights;
                case THERMOSTAT: return thermostats;
                case READER: return readers;
                case IRRIGATION_CONTROLLER: return irrigationControllers;
                default: return waterValves;
            }
        }

        public Device device(Kind kind, int id) {
            for (Device device : devices(kind)) {
                if (device.id == id) {
                    return device;
                }
            }
            return null;
        }

        void grant(PermissionEnum permission) {
            permissions.put(permission.getValue(), PermissionValueEnum.READ_WRITE.getValue());
        }

        Event addEvent(int typeId, String description, Device device, int deviceType) {
            Event event = new Event(new Date(), typeId, description, device == null ? -1 : device.id,
                    device == null ? "" : device.name, deviceType);
            events.add(event);
            return event;
        }
    }

    // ---- security extras, troubles and central station ----
    /** Per customer id: panics, arming options, panel settings, power outage and central-station data. */
    public final Map<Integer, SecurityExtras> security = new LinkedHashMap<>();

    public SecurityExtras security(Customer c) {
        SecurityExtras extras = security.get(c.id);
        if (extras == null) {
            extras = new SecurityExtras();
            security.put(c.id, extras);
        }
        return extras;
    }

    /** A panic button the panel offers: the app's panic type ids are 0 police, 1 fire, 2 medical. */
    public static final class PanicOption {
        public final int id;
        public final int classId;
        public final int typeId;
        public final String description;

        PanicOption(int id, int classId, int typeId, String description) {
            this.id = id;
            this.classId = classId;
            this.typeId = typeId;
            this.description = description;
        }
    }

    /** A panic raised on a partition through StartPanic. */
    public static final class RaisedPanic {
        public final int partitionId;
        public final int classId;
        public final int typeId;

        RaisedPanic(int partitionId, int classId, int typeId) {
            this.partitionId = partitionId;
            this.classId = classId;
            this.typeId = typeId;
        }
    }

    /**
     * A panel device setting: a dropdown (its choices: key → text shown in the list) or, without
     * choices, a slider from min to max in steps; {@code value} is the current key or number.
     */
    public static final class PanelSetting {
        public final int id;
        public final String name;
        public final String description;
        public final Map<String, String> choices = new LinkedHashMap<>();
        /** Choices that ask for a confirmation dialog before they are taken. */
        public final Set<String> confirmedChoices = new HashSet<>();
        public final int min;
        public final int max;
        public final int step;
        public String value;

        PanelSetting(int id, String name, String description, String value, int min, int max, int step) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.value = value;
            this.min = min;
            this.max = max;
            this.step = step;
        }

        PanelSetting choice(String key, String text) {
            choices.put(key, text);
            return this;
        }

        boolean accepts(String candidate) {
            if (!choices.isEmpty()) {
                return choices.containsKey(candidate);
            }
            try {
                int number = Integer.parseInt(candidate);
                return number >= min && number <= max && (number - min) % step == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    /** A group of panel settings: the app's setting category id, its sub-groups and settings. */
    public static final class PanelSettingGroup {
        public final int id;
        public final String name;
        public final String description;
        public final List<Integer> subGroups = new ArrayList<>();
        public final List<PanelSetting> settings = new ArrayList<>();

        PanelSettingGroup(int id, String name, String description) {
            this.id = id;
            this.name = name;
            this.description = description;
        }
    }

    /** A central-station emergency contact; {@code passcode} is its verbal passcode, null when none is set. */
    public static final class CsContact {
        public final String id;
        public String firstName;
        public String lastName;
        public int order;
        /** The contact's role, one of the central station's role values (1 emergency contact, 2 keyholder). */
        public int role;
        public String passcode;
        /** In order; each {number, phone type (1 mobile, 2 home, 3 work)}. */
        public final List<String[]> phones = new ArrayList<>();

        CsContact(String id, String firstName, String lastName, int order, int role) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.order = order;
            this.role = role;
        }

        CsContact phone(String number, int type) {
            phones.add(new String[]{number, String.valueOf(type)});
            return this;
        }
    }

    public static final class SecurityExtras {
        /** Central station: emergency contacts (kept in their order), the account's verbal passcode, the site's phone numbers. */
        public final List<CsContact> csContacts = new ArrayList<>();
        public int nextCsContactId = 1;
        public final int maxCsContacts = 5;
        public final int maxCsPhonesPerContact = 3;
        public String verbalPasscode = "bluebird";
        public final List<String> locationPhoneNumbers = new ArrayList<>();
        public final int requiredLocationPhoneNumbers = 1;
        /** Where the system is, and for each radius (meters) around it the percent of homes without power. */
        public double latitude = 40.7128;
        public double longitude = -74.0060;
        public final Map<Integer, Integer> outagePercentByRadius = new LinkedHashMap<>();
        /** The radii outage data was asked for, in order. */
        public final List<Integer> outageRadiiAsked = new ArrayList<>();
        /** The panel's device id, which its settings belong to. */
        public int panelDeviceId = 1;
        public final List<PanelSettingGroup> panelSettingGroups = new ArrayList<>();
        public final List<PanicOption> panicOptions = new ArrayList<>();
        public final List<RaisedPanic> raisedPanics = new ArrayList<>();
        /** Partition id → the arming options (0 bypass, 1 no entry delay, 2 silent, 3 night) of its last arming command. */
        public final Map<Integer, List<Integer>> armingOptions = new LinkedHashMap<>();
    }

    /** The camera stops answering: a trouble of type 2 on its system (no guide for it), which the issues card lists. */
    public Trouble cameraStopsResponding(Customer c, Camera camera) {
        Trouble trouble = new Trouble(camera.deviceId, camera.name + ": Not Responding", 0, false);
        trouble.troubleType = 2;
        c.troubles.add(trouble);
        return trouble;
    }

    static void seedSecurity(DemoState state) {
        SecurityExtras home = state.security(state.customer(1001));
        home.panicOptions.add(new PanicOption(1, 1, 0, "Police"));
        home.panicOptions.add(new PanicOption(2, 2, 1, "Fire"));
        home.panicOptions.add(new PanicOption(3, 3, 2, "Medical"));
        // The security screen's settings (category 1, its feature screen) and a sub-group of chimes.
        PanelSettingGroup panel = new PanelSettingGroup(1, "Panel Settings", "Settings kept by the security panel.");
        panel.subGroups.add(10);
        panel.settings.add(new PanelSetting(101, "Entry Delay", "Time to disarm after an entry door opens.", "30", 0, 0, 1)
                .choice("30", "30 seconds").choice("45", "45 seconds").choice("60", "60 seconds"));
        panel.settings.add(new PanelSetting(102, "Panel Volume", "Loudness of the panel's voice and beeps.", "5", 0, 10, 1));
        PanelSettingGroup chimes = new PanelSettingGroup(10, "Chimes", "What the panel sounds when a door opens.");
        PanelSetting chime = new PanelSetting(103, "Door Chime", "Sound when a door opens while disarmed.", "bell", 0, 0, 1)
                .choice("bell", "Bell").choice("voice", "Voice").choice("off", "Off");
        chime.confirmedChoices.add("off");
        chimes.settings.add(chime);
        home.panelSettingGroups.add(panel);
        home.panelSettingGroups.add(chimes);
        home.outagePercentByRadius.put(16093, 35);
        home.outagePercentByRadius.put(1609, 80);
        home.outagePercentByRadius.put(5000, 50);
        home.csContacts.add(new CsContact("cs-" + home.nextCsContactId++, "Maria", "Lopez", 1, 1)
                .phone("2025550143", 1).phone("2025550198", 2));
        home.csContacts.add(new CsContact("cs-" + home.nextCsContactId++, "James", "Carter", 2, 2)
                .phone("3015550172", 3));
        home.locationPhoneNumbers.add("2025550100");
        // The low battery has a troubleshooting guide; the AC power loss opens the outage map.
        state.customer(1001).troubles.get(0).actionable = true;
    }

    // ---- billing extras, digital locker, web pages, engagement, push (area 17) ----
    /** The push sounds this device last reported (UpdateRingtoneSettings): post field → value. */
    public final Map<String, String> ringtoneSettings = new LinkedHashMap<>();
    /** The FCM token this device registered for pushes (UberSubscribeToPushNotifications, UberUpdatePushDeviceToken). */
    public String pushDeviceToken;
    /** The tokens of the pushes this device acknowledged (AcknowledgePushNotification), in order. */
    public final List<String> pushAcknowledgements = new ArrayList<>();
    /** The buttons of generic pushes pressed (ReportPostActionFromPushPayload): action id and payload. */
    public final List<String> pushPostActions = new ArrayList<>();
    /** Automatic payment of each bill with the method on record; SetAutoPay changes it once paid. */
    public boolean autoPayEnabled;
    /** The method on record: 1 the card (cardNickname, cardNumber), 0 a bank account (the fields below). */
    public int paymentMethodType = 1;
    public String bankNickname = "";
    public String bankRoutingNumber = "";
    public String bankAccountNumber = "";
    /** The rest of the card on record (its nickname and number are cardNickname, cardNumber). */
    public String cardExpMonth = "12";
    public String cardExpYear = "2030";
    public String cardPostalCode = "10001";
    /** The name on the method on record, card or bank account. */
    public String paymentMethodHolder = "Demo User";
    /** The account's bills, statements and payments, newest first. */
    public final List<Transaction> transactions = new ArrayList<>();
    /** The transaction ids of the statement PDFs handed out, in order. */
    public final List<String> pdfDownloads = new ArrayList<>();
    /** The code a friend gives when signing up through this account's referral. */
    public final String referralCode = "DEMO-4242";
    /** Feedback sent from the app (ReviewThisAppFeedbackEmail), in order. */
    public final List<String> feedbackEmails = new ArrayList<>();
    /** Review prompt answers (ReviewThisAppNew): 1 went to the store, 0 chose to leave feedback. */
    public final List<Integer> reviewAnswers = new ArrayList<>();
    /** The digital locker: the account's documented equipment. */
    public final List<LockerItem> lockerItems = new ArrayList<>();

    /** A digital locker item: its fields 1 manufacturer and 2 model (the app's field ids), 3 serial number. */
    public static final class LockerItem {
        public final int id;
        public final String name;
        public final String typeName;
        public final String manufacturer;
        public final String model;
        public final String serialNumber;

        LockerItem(int id, String name, String typeName, String manufacturer, String model, String serialNumber) {
            this.id = id;
            this.name = name;
            this.typeName = typeName;
            this.manufacturer = manufacturer;
            this.model = model;
            this.serialNumber = serialNumber;
        }
    }

    /**
     * A transaction of the account: the app's types 0 statement (with a PDF), 1 payment taken,
     * 2 payment failed, 3 credit, 4 charge; group 0 payments, 1 bills.
     */
    public static final class Transaction {
        public final String id;
        public final int type;
        public final int group;
        public final Date date;
        public final String description;
        public final int amountCents;

        Transaction(String id, int type, int group, Date date, String description, int amountCents) {
            this.id = id;
            this.type = type;
            this.group = group;
            this.date = date;
            this.description = description;
            this.amountCents = amountCents;
        }
    }

    private static void seedAccount(DemoState state) {
        long day = 86400000L;
        long now = System.currentTimeMillis();
        state.transactions.add(new Transaction("S-2002", 0, 1, new Date(now - 16 * day), "Statement for this month", 3999));
        state.transactions.add(new Transaction("P-1002", 1, 0, new Date(now - 15 * day), "Payment by Demo Visa", 3999));
        state.transactions.add(new Transaction("C-3001", 4, 1, new Date(now - 20 * day), "Monthly service plan", 3999));
        state.transactions.add(new Transaction("P-1001", 2, 0, new Date(now - 44 * day), "Card declined", 3999));
        state.transactions.add(new Transaction("S-2001", 0, 1, new Date(now - 46 * day), "Statement for last month", 3999));
        state.lockerItems.add(new LockerItem(1501, "Living Room TV", "Television", "Vizion", "VX-55", "SN-55-0192"));
        state.lockerItems.add(new LockerItem(1502, "Kitchen Fridge", "Appliance", "Coldline", "CL-900", "SN-900-7731"));
        state.lockerItems.add(new LockerItem(1503, "Garage Bicycle", "Sports", "Trailstar", "TS-29", "SN-29-4410"));
    }

    // ---- audio, cars and geo-services ----

    /** Each customer's audio, cars and geo-services (see audioGeo). */
    private final Map<Integer, AudioGeo> mAudioGeo = new LinkedHashMap<>();
    /** The phones that track their location for customers (StartTrackingPhone), by their geo password. */
    public final Map<String, TrackedPhone> trackedPhones = new LinkedHashMap<>();
    /** The fence crossings the phones reported (FenceCrossed), oldest first. */
    public final List<FenceCrossing> fenceCrossings = new ArrayList<>();
    private long mNextFenceId = 3001;

    /** The audio, cars and fences of a customer; empty for one the account does not hold. */
    public AudioGeo audioGeo(int customerId) {
        AudioGeo audioGeo = mAudioGeo.get(customerId);
        if (audioGeo == null) {
            audioGeo = new AudioGeo();
            if (customer(customerId) != null) {
                mAudioGeo.put(customerId, audioGeo);
            }
        }
        return audioGeo;
    }

    long newFenceId() {
        return mNextFenceId++;
    }

    public static final class AudioGeo {
        public final List<AudioController> audioControllers = new ArrayList<>();
        /** Controllers a Legrand provisioning or a Sonos discovery finds, added when all are initialised. */
        public final List<AudioController> audioControllersToFind = new ArrayList<>();
        /** Legrand provisioning rounds answered, and Sonos discoveries started (ConnectionTypeId each). */
        public int legrandProvisioningRounds;
        /** The server connection token each Legrand controller being provisioned was given, by controller id. */
        public final Map<Integer, String> legrandTokens = new LinkedHashMap<>();
        public final List<Integer> discoveries = new ArrayList<>();
        public int initializeCount;
        /** When the running short polling of the controllers began (0: none). */
        public long shortPollingSince;
        public final List<Car> cars = new ArrayList<>();
        public final List<Fence> fences = new ArrayList<>();
    }

    /** An audio controller (connection type 44 Legrand, 47 Sonos), its zones, sources and favourites. */
    public static final class AudioController {
        public final int id;
        public final String name;
        public final String model;
        public final int connectionType;
        public final List<AudioZone> zones = new ArrayList<>();
        public final List<AudioSource> sources = new ArrayList<>();
        public final List<AudioFavorite> favorites = new ArrayList<>();
        /** The UberPoll elements its commands complete with, in order. */
        final List<String> completions = new ArrayList<>();

        AudioController(int id, String name, String model, int connectionType) {
            this.id = id;
            this.name = name;
            this.model = model;
            this.connectionType = connectionType;
        }

        /** Its network address, as a Legrand controller reports it while being provisioned. */
        public String macAddress() {
            return String.format("00:0F:7C:00:%02X:%02X", id / 256 % 256, id % 256);
        }

        public AudioZone zone(int id) {
            for (AudioZone zone : zones) {
                if (zone.id == id) {
                    return zone;
                }
            }
            return null;
        }

        public AudioSource source(String remoteId) {
            for (AudioSource source : sources) {
                if (source.remoteId.equals(remoteId)) {
                    return source;
                }
            }
            return null;
        }
    }

    /** A zone (room) of speakers: powered, muted, volume 0..100 and the source it plays. */
    public static final class AudioZone {
        public final int id;
        public final String name;
        public boolean powered;
        public boolean muted;
        public int volume;
        public String sourceId;

        AudioZone(int id, String name, boolean powered, int volume, String sourceId) {
            this.id = id;
            this.name = name;
            this.powered = powered;
            this.volume = volume;
            this.sourceId = sourceId;
        }
    }

    /** A source: play state (the app's 1 play, 2 pause) and its queue of songs, the current one first. */
    public static final class AudioSource {
        public final String remoteId;
        public final String name;
        public int playState;
        public final List<String> songs = new ArrayList<>();
        public int song;
        public final String artist;

        AudioSource(String remoteId, String name, int playState, String artist, String... songs) {
            this.remoteId = remoteId;
            this.name = name;
            this.playState = playState;
            this.artist = artist;
            this.songs.addAll(Arrays.asList(songs));
        }

        public String currentSong() {
            return songs.get(song);
        }
    }

    /** A favourite (station or playlist) of the controller, or of one zone; what it plays on its source. */
    public static final class AudioFavorite {
        public final String remoteId;
        public final String name;
        /** -1 for a controller-level favourite. */
        public final int zoneId;
        public final String sourceId;
        public final String song;

        AudioFavorite(String remoteId, String name, int zoneId, String sourceId, String song) {
            this.remoteId = remoteId;
            this.name = name;
            this.zoneId = zoneId;
            this.sourceId = sourceId;
            this.song = song;
        }
    }

    /** A connected car: its status, issues, last known location and trips (newest first). */
    public static final class Car {
        public final int deviceId;
        public final String name;
        public boolean engineOn;
        public int fuelLevel;
        public double batteryVoltage;
        public double latitude;
        public double longitude;
        public double heading;
        public Date locatedAt;
        /** Locate requests answered; each moves the last known location to where the car is now. */
        public int locateCount;
        /** Where the car is now (the next locate reports it). */
        public double actualLatitude;
        public double actualLongitude;
        boolean locatePending;
        public final List<CarIssue> issues = new ArrayList<>();
        public final List<Trip> trips = new ArrayList<>();

        Car(int deviceId, String name, int fuelLevel, double batteryVoltage, double latitude, double longitude) {
            this.deviceId = deviceId;
            this.name = name;
            this.fuelLevel = fuelLevel;
            this.batteryVoltage = batteryVoltage;
            this.latitude = latitude;
            this.longitude = longitude;
            this.actualLatitude = latitude;
            this.actualLongitude = longitude;
            this.locatedAt = new Date();
        }
    }

    /** A trouble condition of a car (the app's issue types) with its diagnostic codes {code, description}. */
    public static final class CarIssue {
        public final int type;
        public final String description;
        public final String details;
        public final List<String[]> errorCodes = new ArrayList<>();

        CarIssue(int type, String description, String details) {
            this.type = type;
            this.description = description;
            this.details = details;
        }
    }

    /** A trip: distance in miles, fuel in gallons, its route and its alerts {type, description, details}. */
    public static final class Trip {
        public final long id;
        public final Date start;
        public final Date end;
        public final double distance;
        public final double fuel;
        public final double maxSpeed;
        public final List<double[]> route = new ArrayList<>();
        public final List<String[]> alerts = new ArrayList<>();

        public Trip(long id, Date start, Date end, double distance, double fuel, double maxSpeed) {
            this.id = id;
            this.start = start;
            this.end = end;
            this.distance = distance;
            this.fuel = fuel;
            this.maxSpeed = maxSpeed;
        }
    }

    /** A geofence: a circle of the inside radius, the outside radius 50 m more (meters). */
    public static final class Fence {
        public final long id;
        public final int customerId;
        public String name;
        public double latitude;
        public double longitude;
        public int insideRadius;

        Fence(long id, int customerId, String name, double latitude, double longitude, int insideRadius) {
            this.id = id;
            this.customerId = customerId;
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.insideRadius = insideRadius;
        }

        public int outsideRadius() {
            return insideRadius + 50;
        }
    }

    /** A phone that tracks its location for a customer; paused tracking reports nothing. */
    public static final class TrackedPhone {
        public final String password;
        public final String deviceUid;
        public final String deviceName;
        public final int customerId;
        public boolean paused;
        /** GetAllFences calls with the phone's password. */
        public int fenceSyncs;

        TrackedPhone(String password, String deviceUid, String deviceName, int customerId) {
            this.password = password;
            this.deviceUid = deviceUid;
            this.deviceName = deviceName;
            this.customerId = customerId;
        }
    }

    /** A reported crossing: direction 1 entered, 0 left. */
    public static final class FenceCrossing {
        public final long fenceId;
        public final int direction;
        public final double latitude;
        public final double longitude;
        public final String phonePassword;

        FenceCrossing(long fenceId, int direction, double latitude, double longitude, String phonePassword) {
            this.fenceId = fenceId;
            this.direction = direction;
            this.latitude = latitude;
            this.longitude = longitude;
            this.phonePassword = phonePassword;
        }
    }

    /** The home's audio (a Legrand system), the lake house's Sonos still to find, two cars, and fences of both systems. */
    static void seedAudioGeo(DemoState state) {
        Customer home = state.customers.get(0);
        AudioGeo homeAudioGeo = state.audioGeo(home.id);
        AudioController nuvo = new AudioController(1501, "Whole House Audio", "NV-I8G", 44);
        nuvo.sources.add(new AudioSource("s1", "Radio", 1, "Morning Show", "Top of the Hour News", "Traffic and Weather"));
        nuvo.sources.add(new AudioSource("s2", "Music Library", 2, "The Demo Band", "First Song", "Second Song", "Third Song"));
        nuvo.zones.add(new AudioZone(1511, "Kitchen", true, 40, "s1"));
        nuvo.zones.add(new AudioZone(1512, "Patio", true, 25, "s1"));
        nuvo.zones.add(new AudioZone(1513, "Master Bedroom", false, 30, "s2"));
        nuvo.favorites.add(new AudioFavorite("f1", "Jazz Evening", -1, "s2", "Evening Jazz Mix"));
        nuvo.favorites.add(new AudioFavorite("f2", "Wake Up Mix", 1513, "s2", "Good Morning Song"));
        homeAudioGeo.audioControllers.add(nuvo);

        Car sedan = new Car(1601, "Family Sedan", 62, 12.6, 40.7484, -73.9857);
        sedan.actualLatitude = 40.7527;
        sedan.actualLongitude = -73.9772;
        CarIssue engine = new CarIssue(1, "Check Engine Light", "The engine computer reported a fault.");
        engine.errorCodes.add(new String[]{"P0420", "Catalyst System Efficiency Below Threshold"});
        engine.errorCodes.add(new String[]{"P0171", "System Too Lean (Bank 1)"});
        sedan.issues.add(engine);
        sedan.issues.add(new CarIssue(2, "Low Tire Pressure", "The front left tire is low."));
        long now = System.currentTimeMillis();
        long hour = 60 * 60 * 1000L;
        Trip toWork = new Trip(1701, new Date(now - 5 * hour), new Date(now - 5 * hour + 1800000L), 12.4, 0.5, 58);
        toWork.route.add(new double[]{40.7306, -73.9866});
        toWork.route.add(new double[]{40.7410, -73.9897});
        toWork.route.add(new double[]{40.7484, -73.9857});
        toWork.alerts.add(new String[]{"1", "Speeding", "58 mph in a 45 mph zone"});
        toWork.alerts.add(new String[]{"2", "Hard Braking", "Sudden stop on 5th Avenue"});
        sedan.trips.add(toWork);
        Trip errand = new Trip(1702, new Date(now - 28 * hour), new Date(now - 28 * hour + 900000L), 3.1, 0.1, 35);
        errand.route.add(new double[]{40.7306, -73.9866});
        errand.route.add(new double[]{40.7350, -73.9900});
        sedan.trips.add(errand);
        homeAudioGeo.cars.add(sedan);
        Car truck = new Car(1602, "Pickup Truck", 18, 11.9, 40.7306, -73.9866);
        truck.trips.add(new Trip(1711, new Date(now - 50 * hour), new Date(now - 49 * hour), 30.2, 2.0, 65));
        homeAudioGeo.cars.add(truck);

        homeAudioGeo.fences.add(new Fence(state.newFenceId(), home.id, "Home", 40.7306, -73.9866, 150));
        homeAudioGeo.fences.add(new Fence(state.newFenceId(), home.id, "Office", 40.7484, -73.9857, 200));
        Customer cabin = state.customers.get(1);
        // The lake house has audio but no controller set up yet: a Sonos discovery finds its speaker.
        cabin.grant(PermissionEnum.BASIC_AUDIO_FEATURES);
        AudioController sonos = new AudioController(1521, "Lake House Sonos", "PLAY:5", 47);
        sonos.sources.add(new AudioSource("rs1", "Porch Speaker", 2, "Podcast Host", "Episode 12", "Episode 13"));
        sonos.zones.add(new AudioZone(1531, "Porch", true, 35, "rs1"));
        state.audioGeo(cabin.id).audioControllersToFind.add(sonos);
        // ... and a Legrand controller on its network, found by the phone and provisioned through it.
        AudioController cabinNuvo = new AudioController(1541, "Lake House Nuvo", "NV-I8G", 44);
        cabinNuvo.sources.add(new AudioSource("s1", "Lake Radio", 1, "Evening Show", "Sunset Hour"));
        cabinNuvo.zones.add(new AudioZone(1551, "Dock", true, 30, "s1"));
        cabinNuvo.zones.add(new AudioZone(1552, "Great Room", true, 45, "s1"));
        state.audioGeo(cabin.id).audioControllersToFind.add(cabinNuvo);
        state.audioGeo(cabin.id).fences.add(new Fence(state.newFenceId(), cabin.id, "Lake House", 43.0731, -89.4012, 300));
        // Audio and cars cards on the home's dashboard.
        home.dashboardCards.add(24);
        home.dashboardCards.add(21);
    }

    public Customer customer(int id) {
        for (Customer customer : customers) {
            if (customer.id == id) {
                return customer;
            }
        }
        return null;
    }

    public Customer defaultCustomer() {
        return customers.get(0);
    }

    String newToken(String prefix) {
        return prefix + "-" + (mNextToken++) + "-" + Long.toHexString(System.nanoTime());
    }

    /** An event of the demo's image sensor (1301). */
    static Event imageEvent(long time, int typeId, String description, String source, String comment) {
        Event event = new Event(new Date(time), typeId, description, 1301, "Hallway Image Sensor", 2);
        event.source = source;
        event.comment = comment;
        return event;
    }

    // ---- dashboard ----
    /** A third system on the account, solar panels only (the solar menu and dashboard); not in the demo until asked for. */
    public Customer addSolarSystem() {
        Customer solar = new Customer(1003, "Solar Ranch", "America/Denver");
        solar.grant(PermissionEnum.MOBILE_WEB_SERVICES);
        solar.grant(PermissionEnum.SOLAR_ONLY);
        solar.solarOutputKw = 4.2;
        for (double kwh : new double[]{0.4, 1.6, 3.1, 4.0, 4.4}) {
            solar.solarTodayKwhPerHour.add(kwh);
        }
        for (int day = 0; day < 30; day++) {
            solar.solarDailyKwh.add(20.0 + day % 7);
        }
        for (int month = 0; month < 12; month++) {
            solar.solarMonthlyKwh.add(450.0 + 25 * (month % 6));
        }
        customers.add(solar);
        return solar;
    }

    /** The demo account: a home with everything and a second, smaller system. */
    static DemoState createDemo() {
        DemoState state = new DemoState();

        Customer home = new Customer(1001, "Home", "America/New_York");
        // Every permission the app checks, except the two that turn it into another kind of
        // account: SOLAR_ONLY (solar-only menu and dashboard) and SENDS_SECURITY_EVENTS_TO_THE_NOC
        // (commercial monitoring, hides the sensors card); and SUPPORTS_DIRECT_VIDEO_STREAMING,
        // with which the app streams from the cameras directly instead of asking for frames.
        for (PermissionEnum permission : PermissionEnum.values()) {
            if (permission != PermissionEnum.NOT_SET && permission != PermissionEnum.SOLAR_ONLY
                    && permission != PermissionEnum.SENDS_SECURITY_EVENTS_TO_THE_NOC
                    && permission != PermissionEnum.SUPPORTS_DIRECT_VIDEO_STREAMING) {
                home.grant(permission);
            }
        }
        home.partitions.add(new Partition(home.id, 1, 101, "House", 1));
        home.partitions.add(new Partition(home.id, 2, 102, "Garage Apartment", 3));
        home.sensors.add(new Sensor(201, 1, "Front Door", 1, 2));
        home.sensors.add(new Sensor(202, 1, "Back Door", 1, 2));
        home.sensors.add(new Sensor(203, 1, "Living Room Motion", 2, 2));
        home.sensors.add(new Sensor(204, 1, "Kitchen Window", 1, 3));
        home.sensors.add(new Sensor(205, 1, "Basement Glass Break", 19, 2));
        home.sensors.add(new Sensor(206, 2, "Apartment Door", 1, 2));
        Device frontLock = new Device(Kind.LOCK, home.id, 301, "Front Door Lock", 2);
        home.locks.add(frontLock);
        home.locks.add(new Device(Kind.LOCK, home.id, 302, "Back Door Lock", 3));
        Device garageDoor = new Device(Kind.GARAGE_DOOR, home.id, 401, "Garage Door", 2);
        home.garageDoors.add(garageDoor);
        home.garageDoors.add(new Device(Kind.GARAGE_DOOR, home.id, 402, "Shed Door", 2));
        Light porch = new Light(home.id, 501, "Porch Light", false, false, 100);
        home.lights.add(porch);
        Light living = new Light(home.id, 502, "Living Room Lamp", true, true, 60);
        home.lights.add(living);
        home.lights.add(new Light(home.id, 503, "Kitchen Lights", false, true, 100));
        // ---- devices: lights ----
        Light bulb = new Light(home.id, 504, "Color Bulb", true, true, 80);
        bulb.colorControl = true;
        bulb.color = "#FF8800";
        bulb.colorFormat = 1;
        bulb.kelvinPercentage = 50;
        bulb.presets.addAll(Arrays.asList("#FF0000", "#00FF00", "#0000FF", "#FFFF00", "#FF00FF",
                "#00FFFF", "#800000", "#008000", "#000080", "#808000"));
        home.lights.add(bulb);
        Light shade = new Light(home.id, 521, "Living Room Shade", true, true, 40);
        shade.subType = 5;
        home.lights.add(shade);
        Light evening = new Light(home.id, 531, "Evening", false, false, 100);
        evening.subType = 4;
        evening.lastCommand = 0;
        home.lights.add(evening);
        Light allOff = new Light(home.id, 532, "All Off", false, false, 100);
        allOff.subType = 4;
        allOff.pushButton = true;
        allOff.lastCommand = 0;
        home.lights.add(allOff);
        List<Integer> plainLights = Arrays.asList(501, 502, 503, 504);
        home.lightGroups.add(new LightGroup(1, "Dashboard", 101, plainLights, Arrays.asList(6)));
        home.lightGroups.add(new LightGroup(2, "Lights", 102, plainLights, Arrays.asList(4, 5, 6)));
        home.lightGroups.add(new LightGroup(3, "Wearable", 103, plainLights, Arrays.<Integer>asList()));
        home.lightGroups.add(new LightGroup(4, "Keypads", 1, Arrays.asList(531, 532), Arrays.<Integer>asList()));
        home.lightGroups.add(new LightGroup(5, "Shades", 1, Arrays.asList(521), Arrays.<Integer>asList()));
        home.lightGroups.add(new LightGroup(6, "Downstairs", 1, Arrays.asList(502, 503), Arrays.<Integer>asList()));
        Thermostat mainFloor = new Thermostat(home.id, 601, "Main Floor", 1, 68, 76, 70);
        mainFloor.settings.put(6, 1.0);
        mainFloor.schedules.put(1, weekSchedule(68, 62, 64));
        mainFloor.schedules.put(2, weekSchedule(76, 82, 78));
        home.thermostats.add(mainFloor);
        home.thermostats.add(new Thermostat(home.id, 602, "Upstairs", 2, 66, 74, 75));
        // ---- devices: thermostats ----
        mainFloor.humidity = 45;
        mainFloor.eligibleSensorIds.addAll(Arrays.asList(1501, 1502));
        home.remoteSensors.add(new RemoteSensor(1501, "Bedroom Sensor", 71.5));
        home.remoteSensors.add(new RemoteSensor(1502, "Nursery Sensor", 73));
        Thermostat basement = new Thermostat(home.id, 603, "Basement", 0, 60, 80, 64);
        basement.needsSetup = true;
        home.thermostats.add(basement);
        home.waterValves.add(new Device(Kind.WATER_VALVE, home.id, 701, "Main Water Valve", 3));
        // ---- devices: water ----
        home.waterValves.add(new Device(Kind.WATER_VALVE, home.id, 702, "Garden Valve", 2));
        home.waterSensors.add(new WaterDevice(711, "Laundry Leak Sensor", 2));
        home.waterSensors.add(new WaterDevice(712, "Sump Pit Sensor", 3));
        WaterDevice sumpPump = new WaterDevice(721, "Basement Sump Pump", 3);
        sumpPump.alertStatus = 3;
        sumpPump.sensorId = 712;
        home.sumpPumps.add(sumpPump);
        home.readers.add(new Device(Kind.READER, home.id, 1101, "Lobby Door", 2));
        home.readers.add(new Device(Kind.READER, home.id, 1102, "Gym Door", 2));
        IrrigationController sprinklers = new IrrigationController(home.id, 1201, "Yard Sprinklers");
        sprinklers.zones.add(new Zone(1211, "Front Lawn"));
        sprinklers.zones.add(new Zone(1212, "Back Garden"));
        sprinklers.schedules.put("s1", "Morning Watering");
        home.irrigationControllers.add(sprinklers);
        // ---- devices: irrigation ----
        IrrigationController drip = new IrrigationController(home.id, 1202, "Greenhouse Drip");
        drip.zones.add(new Zone(1221, "Tomatoes"));
        drip.zones.add(new Zone(1222, "Herbs"));
        drip.schedules.put("s2", "Evening Drip");
        home.irrigationControllers.add(drip);
        home.cameras.add(new Camera(801, "00:0F:7C:00:00:01", "Front Porch Camera"));
        home.cameras.add(new Camera(802, "00:0F:7C:00:00:02", "Backyard Camera"));
        // ---- video ----
        home.cameras.get(0).presets.addAll(Arrays.asList("Driveway", "Front Steps"));
        home.cameras.get(1).rtsp = true;
        home.cameras.get(1).supportsEnhancedMode = true;
        Recorder recorder = new Recorder(1701, "00:0F:7C:00:00:21", "Garage Recorder", 7);
        recorder.cameras.addAll(home.cameras);
        home.recorders.add(recorder);
        home.cameras.get(1).continuousRecording = true;
        home.cameras.get(1).recordedSinceHoursAgo = 48;
        home.cameras.get(1).gapHoursAgo = new int[]{5, 4};
        home.doorbells.add(new Doorbell(new Camera(1501, "00:0F:7C:00:00:15", "Front Doorbell"), frontLock));
        home.doorbells.add(new Doorbell(new Camera(1502, "00:0F:7C:00:00:16", "Side Door Doorbell"), null));
        state.wifiAroundTheHouse.put("Demo Home WiFi", -52);
        state.wifiAroundTheHouse.put("Demo Home WiFi 5G", -64);
        state.wifiAroundTheHouse.put("Neighbour Guest", -83);
        for (Doorbell doorbell : home.doorbells) {
            doorbell.network = new LinkedHashMap<>();
            doorbell.network.put("ssid", "Demo Home WiFi");
            doorbell.network.put("encryption", "wpa2");
        }
        home.recordingSchedules.add(new RecordingSchedule(1601, "Motion clips", "Every day, all day", 0, home.cameras.get(0), true));
        home.recordingSchedules.add(new RecordingSchedule(1602, "Night watch", "Every day, 10 PM - 6 AM", 0, home.cameras.get(1), false));
        home.recordingSchedules.add(new RecordingSchedule(1603, "Doorbell visitors", "Every day, all day", 0, home.doorbells.get(0).camera, true));
        home.recordingSchedules.add(new RecordingSchedule(1604, "Doorbell motion at night", "Every day, 8 PM - 7 AM", 0, home.doorbells.get(0).camera, false));
        long now = System.currentTimeMillis();
        long hour = 60 * 60 * 1000L;
        home.savedClips.add(new SavedClip(8101, new Date(now - 2 * hour), home.cameras.get(0), "Motion at the front door", 2048));
        home.savedClips.add(new SavedClip(8102, new Date(now - 27 * hour), home.cameras.get(1), "Motion in the backyard", 3072));
        home.savedClips.get(1).isProtected = true;
        // ---- video ----
        home.savedClips.add(new SavedClip(8103, new Date(now - 30 * hour), home.cameras.get(0), "Person at the side gate", 1536));
        home.savedClips.add(new SavedClip(8151, new Date(now - 3 * hour), home.doorbells.get(0).camera, "Visitor at the front door", 1024));
        home.imageSensors.add(new ImageSensor(1301, "Hallway Image Sensor", true, true));
        home.remainingImageUploads = 10;
        // ---- devices: image sensor events ----
        // An image sensor's motion event, its images kept small (9001), and two uploaded images (type 99).
        home.events.add(imageEvent(now - 3 * hour, 98, "Motion: images captured", "I",
                "event_id=9001&has_pending_upload=false&available=1"));
        home.events.add(imageEvent(now - 2 * hour, 99, "Image uploaded", "",
                "correlated_id=9101&frame_count=3&event_description=Hallway motion&deleted=0"));
        home.events.add(imageEvent(now - hour, 99, "Image uploaded", "",
                "correlated_id=9102&frame_count=1&event_description=Peek in&deleted=0"));
        home.meters.add(new Meter(1401, "Heating and Cooling", "E53935", 12.5));
        home.meters.add(new Meter(1402, "Water Heater", "1E88E5", 4.2));
        home.wellnessBehaviors.add(new WellnessBehavior("Bathroom Visits", "visits a day", 4,
                6, 5, 7, 6, 8, 5, 6, 7, 6, 5, 9, 6, 7, 4));
        home.wellnessSensors.add(new WellnessSensor("Bathroom Door", "Bathroom", 2, 1)
                .event(7 * 60, 15, 1).event(7 * 60 + 12, 0, 1).event(22 * 60, 15, 1).event(22 * 60 + 8, 0, 1));
        home.wellnessSensors.add(new WellnessSensor("Fridge Door", "Kitchen", 2, 1)
                .event(7 * 60 + 30, 15, 1).event(7 * 60 + 31, 0, 1).event(12 * 60 + 15, 15, 1)
                .event(12 * 60 + 17, 0, 1).event(18 * 60 + 40, 15, 2));
        home.scenes.add(new Scene(901, "Good Night", "adc-scenes-sleep")
                .set(home.partitions.get(0), 2).set(frontLock, 2).set(porch, 2).set(garageDoor, 2));
        home.scenes.add(new Scene(902, "Welcome Home", "adc-scenes-home")
                .set(home.partitions.get(0), 1).set(porch, 3).set(living, 3));
        home.troubles.add(new Trouble(205, "Basement Glass Break: Low Battery", 5, true));
        home.troubles.add(new Trouble(1, "Panel: AC Power Lost", 14, false));
        // Security, sensors, lights, locks, garage, thermostats, temperature sensors, water, access control, scenes, video, images, weather, contact us.
        int[] cards = {0, 17, 3, 7, 8, 4, 26, 10, 23, 14, 2, 1, 5, 11};
        for (int card : cards) {
            home.dashboardCards.add(card);
        }
        // The doorbell card after the video card, the My Dealer card after contact us.
        home.dashboardCards.add(home.dashboardCards.indexOf(2) + 1, 18);
        home.dashboardCards.add(home.dashboardCards.indexOf(11) + 1, 20);
        // ---- dashboard ----
        home.businessHourEvents.add(new Event(new Date(now - 10 * hour), 124, "Opened for business", 1, "Panel", 0));
        home.businessHourEvents.add(new Event(new Date(now - 2 * hour), 127, "Closed for the night", 1, "Panel", 0));
        home.upsellOfferId = 3301;
        home.upsellOfferHeader = "Add a video doorbell";
        home.upsellOfferBody = "See who is at the door from anywhere.";
        home.dashboardCards.add(22);
        home.ratePrompt = 1;
        // History events that open a clip or the recorder (the image sensor's events are the devices' above).
        Event clip = new Event(new Date(now - 4 * hour), 71, "Clip recorded", 801, "Front Porch Camera", 0);
        clip.comment = "correlated_id=8101&deleted=0";
        home.events.add(clip);
        Event recorded = new Event(new Date(now - 3 * hour), 15, "Back Door Opened", 202, "Back Door", 1);
        recorded.comment = "has_svr=1&svr_id=1501&camera_id=802";
        home.events.add(recorded);

        home.addEvent(8, "Disarmed", home.partitions.get(0), 0);
        home.addEvent(15, "Kitchen Window Opened", null, 1);
        state.customers.add(home);

        Customer cabin = new Customer(1002, "Lake House", "America/Chicago");
        PermissionEnum[] cabinPermissions = {PermissionEnum.MOBILE_WEB_SERVICES, PermissionEnum.REMOTE_ARMING,
                PermissionEnum.ARMING_SUPERVISION, PermissionEnum.ZWAVE_LOCKS, PermissionEnum.ZWAVE_LIGHTS,
                PermissionEnum.VIEW_SYSTEM_HISTORY};
        for (PermissionEnum permission : cabinPermissions) {
            cabin.grant(permission);
        }
        cabin.partitions.add(new Partition(cabin.id, 1, 111, "Lake House", 3));
        cabin.sensors.add(new Sensor(211, 1, "Deck Door", 1, 2));
        cabin.sensors.add(new Sensor(212, 1, "Hall Motion", 2, 2));
        cabin.locks.add(new Device(Kind.LOCK, cabin.id, 311, "Deck Lock", 2));
        cabin.lights.add(new Light(cabin.id, 511, "Dock Light", false, false, 100));
        // Two door events a month apart, on the 5th of February and of March 2024 (17:00 GMT).
        cabin.events.add(new Event(new Date(1707152400000L), 0, "Deck Door Closed", -1, "", 1));
        cabin.events.add(new Event(new Date(1709658000000L), 15, "Deck Door Opened", -1, "", 1));
        // ---- devices: irrigation to set up ----
        cabin.grant(PermissionEnum.VIEW_CONTROL_IRRIGATION);
        IrrigationController dock = new IrrigationController(cabin.id, 1251, "Dock Sprinklers");
        dock.zones.add(new Zone(1261, "Shoreline"));
        cabin.newIrrigationControllers.add(dock);
        int[] cabinCards = {0, 17, 3, 7, 19};
        for (int card : cabinCards) {
            cabin.dashboardCards.add(card);
        }
        state.customers.add(cabin);
        seedSecurity(state);
        seedAccount(state);

        // ---- login paths ----
        state.otherPhones.add(new OtherPhone("phone-old-1", "Old Pixel", 2));
        state.otherPhones.add(new OtherPhone("phone-tab-2", "Kitchen Tablet", 0));
        state.notificationOffers.add(new NotificationOffer(9001, "Alarm", "When the alarm goes off", 1));
        state.notificationOffers.add(new NotificationOffer(9002, "Arming", "When the system is armed or disarmed", 2));
        state.notificationOffers.add(new NotificationOffer(9003, "Doors left open", "When a door stays open", 4));
        state.notificationOffers.add(new NotificationOffer(9004, "Arming reminder", "When you leave without arming", 3));
        seedAudioGeo(state);

        // ---- dashboard ----
        // A third system: solar panels only (the solar menu and dashboard).
        Customer solar = new Customer(1003, "Solar Ranch", "America/Denver");
        solar.grant(PermissionEnum.MOBILE_WEB_SERVICES);
        solar.grant(PermissionEnum.SOLAR_ONLY);
        solar.solarOutputKw = 4.2;
        for (double kwh : new double[]{0.4, 1.6, 3.1, 4.0, 4.4}) {
            solar.solarTodayKwhPerHour.add(kwh);
        }
        for (int day = 0; day < 30; day++) {
            solar.solarDailyKwh.add(20.0 + day % 7);
        }
        for (int month = 0; month < 12; month++) {
            solar.solarMonthlyKwh.add(450.0 + 25 * (month % 6));
        }
        state.customers.add(solar);
        return state;
    }
}
