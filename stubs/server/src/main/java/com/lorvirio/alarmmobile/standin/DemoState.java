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
    public final String cardNickname = "Demo Visa";
    public final String cardNumber = "4111111111111111";
    public final String billingTerms = "Payments are charged to the chosen method on the date shown.";
    public String loginAsToken = "login-as-demo";
    public String welcomeLetterKey = "welcome-demo";
    public boolean pushSubscribed = true;
    public boolean pushPaused;
    public final int dealerId = 77;
    public final String dealerName = "Demo Security Dealer";
    public final int brandingHashCode = 4242;

    public final List<Customer> customers = new ArrayList<>();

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
        PARTITION(1), LOCK(2), GARAGE_DOOR(3), LIGHT(4), THERMOSTAT(5), WATER_VALVE(9),
        /** Not in scenes: no action device type. */
        READER(-1), IRRIGATION_CONTROLLER(-1);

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

    /** An irrigation controller: {@code status} 3 online, 30 standby. */
    public static final class IrrigationController extends Device {
        public final List<Zone> zones = new ArrayList<>();
        /** Schedule id → name. */
        public final Map<String, String> schedules = new LinkedHashMap<>();
        /** Rain delay in seconds, 0 for none. */
        public int rainDelaySeconds;
        IrrigationController(int customerId, int id, String name) {
            super(Kind.IRRIGATION_CONTROLLER, customerId, id, name, 3);
        }
    }

    public static final class Zone {
        public final int id;
        public final String name;
        public boolean watering;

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

        Camera(int deviceId, String macAddress, String name) {
            this.deviceId = deviceId;
            this.macAddress = macAddress;
            this.name = name;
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

        WellnessBehavior(String name, String description, int subType, Integer... dailyValues) {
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
        public final String icon;
        public final List<SceneAction> actions = new ArrayList<>();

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

        SceneAction(Device device, int status) {
            this.device = device;
            this.status = status;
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
        public final List<Thermostat> thermostats = new ArrayList<>();
        public final List<Device> waterValves = new ArrayList<>();
        /** Access-control readers: status 2 locked, 3 unlocked. */
        public final List<Device> readers = new ArrayList<>();
        public final List<IrrigationController> irrigationControllers = new ArrayList<>();
        /** Times a reader was buzzed open. */
        public final Map<Integer, Integer> readerBuzzes = new LinkedHashMap<>();
        public final List<Camera> cameras = new ArrayList<>();
        /** Newest first. */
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

        Trip(long id, Date start, Date end, double distance, double fuel, double maxSpeed) {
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
        Thermostat mainFloor = new Thermostat(home.id, 601, "Main Floor", 1, 68, 76, 70);
        mainFloor.settings.put(6, 1.0);
        mainFloor.schedules.put(1, weekSchedule(68, 62, 64));
        mainFloor.schedules.put(2, weekSchedule(76, 82, 78));
        home.thermostats.add(mainFloor);
        home.thermostats.add(new Thermostat(home.id, 602, "Upstairs", 2, 66, 74, 75));
        home.waterValves.add(new Device(Kind.WATER_VALVE, home.id, 701, "Main Water Valve", 3));
        home.readers.add(new Device(Kind.READER, home.id, 1101, "Lobby Door", 2));
        home.readers.add(new Device(Kind.READER, home.id, 1102, "Gym Door", 2));
        IrrigationController sprinklers = new IrrigationController(home.id, 1201, "Yard Sprinklers");
        sprinklers.zones.add(new Zone(1211, "Front Lawn"));
        sprinklers.zones.add(new Zone(1212, "Back Garden"));
        sprinklers.schedules.put("s1", "Morning Watering");
        home.irrigationControllers.add(sprinklers);
        home.cameras.add(new Camera(801, "00:0F:7C:00:00:01", "Front Porch Camera"));
        home.cameras.add(new Camera(802, "00:0F:7C:00:00:02", "Backyard Camera"));
        long now = System.currentTimeMillis();
        long hour = 60 * 60 * 1000L;
        home.savedClips.add(new SavedClip(8101, new Date(now - 2 * hour), home.cameras.get(0), "Motion at the front door", 2048));
        home.savedClips.add(new SavedClip(8102, new Date(now - 27 * hour), home.cameras.get(1), "Motion in the backyard", 3072));
        home.savedClips.get(1).isProtected = true;
        home.imageSensors.add(new ImageSensor(1301, "Hallway Image Sensor", true, true));
        home.remainingImageUploads = 10;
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
        // Security, sensors, lights, locks, garage, thermostats, water, scenes, video, images, weather, contact us.
        int[] cards = {0, 17, 3, 7, 8, 4, 10, 14, 2, 1, 5, 11};
        for (int card : cards) {
            home.dashboardCards.add(card);
        }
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
        int[] cabinCards = {0, 17, 3, 7};
        for (int card : cabinCards) {
            cabin.dashboardCards.add(card);
        }
        state.customers.add(cabin);
        seedAudioGeo(state);
        return state;
    }
}
