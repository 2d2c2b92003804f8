/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for the dashboard cards, history, home view and the solar dashboard.
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.standin.DemoState.Customer;
import com.lorvirio.alarmmobile.standin.DemoState.Event;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DashboardAnswers extends AreaAnswers {

    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** The app's home view device types of the demo's kinds. */
    private static final Map<DemoState.Kind, Integer> HOME_VIEW_TYPES = new HashMap<>();

    static {
        HOME_VIEW_TYPES.put(DemoState.Kind.PARTITION, 18);
        HOME_VIEW_TYPES.put(DemoState.Kind.LOCK, 21);
        HOME_VIEW_TYPES.put(DemoState.Kind.LIGHT, 28);
        HOME_VIEW_TYPES.put(DemoState.Kind.GARAGE_DOOR, 36);
        HOME_VIEW_TYPES.put(DemoState.Kind.THERMOSTAT, 20);
    }

    DashboardAnswers(DemoState state, StandInServer server, Answers answers) {
        super(state, server, answers);
    }

    @Override
    Xml answer(StandInServer.Call call) throws IOException {
        Customer c = call.customer;
        switch (call.action) {
            case "SetDashboardCardSettings":
                return setDashboardCards(c, call.get("DashboardCardPreferencesXml", ""));
            case "GetUpsellOfferDetails": {
                // Raw-bytes answer: the offer's picture follows the framed XML.
                if (c.upsellOfferId < 0 || c.upsellOfferId != call.getInt("UpsellOfferId", -2)) {
                    return null;
                }
                call.rawBytes = mServer.frame();
                Xml root = new Xml("guodr");
                root.add("uoi").a("uoid", c.upsellOfferId).a("uoht", c.upsellOfferHeader).a("uobt", c.upsellOfferBody);
                return root;
            }
            case "DismissUpsellOffer": {
                boolean known = c.upsellOfferId >= 0 && c.upsellOfferId == call.getInt("UpsellOfferId", -2);
                if (known) {
                    c.upsellOfferDismissed = true;
                    c.upsellOfferTypePrevented = call.getBoolean("PreventOfferTypeInFuture");
                }
                return new Xml("duor").a("s", known);
            }
            case "CancelVerifyAlarm": {
                // The answer goes to the central station; the app polls until it is confirmed.
                boolean open = c.cancelableAlarmEventId != 0 && c.alarmVerified == null
                        && c.cancelableAlarmButtonsUntil.after(new Date());
                if (open) {
                    c.alarmVerified = call.getBoolean("IsVerify");
                    c.cancelVerifyPending = true;
                }
                Xml root = new Xml("cvar").a("sp", open);
                cancelableAlarm(root, "cai", c);
                return root;
            }
            case "GetCancelVerifyAlarm": {
                Xml root = new Xml("gcvar");
                cancelableAlarm(root, "cai", c);
                return root;
            }
            case "ImageSensorUpload":
                return imageSensorUpload(c, call.getLong("EventId", -1));
            case "GetSolarDashboard":
                return solarDashboard(c);
            case "GetHomeViewData":
                return homeViewData(c);
            default:
                return null;
        }
    }

    /**
     * The cards come as {@code <dcp><ndcpl><ndcp s iue dct/>...</ndcpl></dcp>}, in the order the user
     * left them: that order and the hidden ones are kept, and the answer lists the cards as kept.
     */
    private static Xml setDashboardCards(Customer c, String preferencesXml) {
        List<Integer> order = new ArrayList<>();
        List<Integer> hidden = new ArrayList<>();
        for (Map<String, String> card : elements(preferencesXml, "ndcp")) {
            int type = Answers.parseInt(card.get("dct"), -1);
            if (type >= 0 && !order.contains(type)) {
                order.add(type);
                if (!Boolean.parseBoolean(card.get("s"))) {
                    hidden.add(type);
                }
            }
        }
        Xml root = new Xml("sdcsr");
        if (order.isEmpty()) {
            return root.a("s", false);
        }
        // Cards the demo system does not offer stay out of its list; offered ones not sent keep their place after the rest.
        order.retainAll(c.dashboardCards);
        for (int card : c.dashboardCards) {
            if (!order.contains(card)) {
                order.add(card);
            }
        }
        c.dashboardCards.clear();
        c.dashboardCards.addAll(order);
        c.hiddenDashboardCards.clear();
        c.hiddenDashboardCards.addAll(hidden);
        Xml cards = root.add("dclio");
        for (int card : c.dashboardCards) {
            cards.add("dcli").a("dct", card).a("s", !c.hiddenDashboardCards.contains(card)).a("iue", true);
        }
        return root;
    }

    /** An answer to a review prompt is kept; the prompt is not shown again. */
    static Xml reviewThisApp(Customer c, StandInServer.Call call) {
        int action = call.getInt("ActionTaken", -1);
        int from = call.getInt("ActionTakenFrom", -1);
        boolean ok = call.ok() && (action == 0 || action == 1) && from >= 1 && from <= 3;
        if (ok) {
            c.reviewAnswers.add(new int[]{action, from});
            c.ratePrompt = 0;
        }
        return new Xml("rta").a("s", ok);
    }

    /** The alarm still open to cancel or verify, as {@code element}; nothing when there is none. */
    static void cancelableAlarm(Xml parent, String element, Customer c) {
        if (c.cancelableAlarmEventId == 0) {
            return;
        }
        boolean answered = c.alarmVerified != null && !c.cancelVerifyPending;
        String message = !answered ? "" : c.alarmVerified
                ? "The alarm was verified. The central station is sending help."
                : "The alarm was cancelled as a false alarm.";
        Xml alarm = parent.add(element).a("chd", Answers.date(c.cancelableAlarmCardUntil, "GMT"))
                .a("bhd", Answers.date(c.cancelableAlarmButtonsUntil, "GMT")).a("aelm", message).a("aesm", message)
                .a("cvaeid", c.cancelableAlarmEventId).a("cid", c.id).a("cwstcs", answered)
                .a("iv", c.alarmVerified != null && c.alarmVerified);
        // The devices in alarm: the sensor that tripped, when the panel named one.
        Xml devices = alarm.add("dal");
        Event last = c.alarms.get(c.alarms.size() - 1);
        if (last.deviceId != -1) {
            devices.add("da").a("dn", last.deviceName);
        }
    }

    /** UberPoll: an answer sent since the last poll is confirmed by the central station. */
    static void completeCancelVerify(Xml list, Customer c) {
        if (c.cancelVerifyPending) {
            c.cancelVerifyPending = false;
            cancelableAlarm(list, "ccvac", c);
        }
    }

    /**
     * The full image of an image sensor's event: 0 asked of the sensor (it takes one of the uploads
     * left, and the picture comes in as a new event), 3 none left; an unknown event is an error.
     */
    private static Xml imageSensorUpload(Customer c, long eventId) {
        for (Event e : new ArrayList<>(c.events)) {
            if (!e.source.equals("I") || !e.comment.contains("event_id=" + eventId + "&")) {
                continue;
            }
            for (DemoState.ImageSensor sensor : c.imageSensors) {
                if (sensor.deviceId != e.deviceId) {
                    continue;
                }
                if (c.remainingImageUploads <= 0) {
                    return new Xml("isur").a("ises", 3);
                }
                c.remainingImageUploads--;
                c.imageUploadRequests.add(eventId);
                Event full = new Event(new Date(), 99, "Full image uploaded", sensor.deviceId, sensor.name, 0);
                full.comment = "correlated_id=" + eventId + "&frame_count=1&deleted=0";
                c.events.add(full);
                return new Xml("isur").a("ises", 0);
            }
        }
        return null;
    }

    /**
     * {@code <SolarResponse>}: the weather, and for today, yesterday, 30 days and 12 months the
     * output, the production points, their total and what it saved (trees and gallons of water).
     * Times are epoch seconds of the system's wall clock, as the app reads them.
     */
    private static Xml solarDashboard(Customer c) {
        Xml root = new Xml("SolarResponse");
        if (c.solarDailyKwh.isEmpty()) {
            return root.a("s", false);
        }
        java.util.TimeZone zone = java.util.TimeZone.getTimeZone(c.timeZone);
        long now = System.currentTimeMillis();
        long day = 24 * 60 * 60L;
        long midnight = (now + zone.getOffset(now)) / 1000 / day * day;
        root.add("weather").a("forecast", "Sunny").a("sunrise", midnight + 7 * 3600).a("sunset", midnight + 17 * 3600).a("icon", "sun.png");
        solarPeriod(root.add("today"), c.solarOutputKw, c.solarTodayKwhPerHour, midnight + 7 * 3600, 3600);
        solarPeriod(root.add("yesterday"), 0, c.solarDailyKwh.subList(c.solarDailyKwh.size() - 1, c.solarDailyKwh.size()),
                midnight - day, day);
        solarPeriod(root.add("thirtyDays"), 0, c.solarDailyKwh, midnight - 30 * day, day);
        solarPeriod(root.add("twelveMonths"), 0, c.solarMonthlyKwh, midnight - 365 * day, 30 * day);
        return root;
    }

    private static void solarPeriod(Xml period, double outputKw, List<Double> kwh, long start, long step) {
        double total = 0;
        for (double value : kwh) {
            total += value;
        }
        period.add("output").a("kw", outputKw).a("avg", total / kwh.size());
        Xml production = period.add("production").a("startLabel", start).a("midLabel", start + step * kwh.size() / 2)
                .a("endLabel", start + step * kwh.size());
        for (int i = 0; i < kwh.size(); i++) {
            production.add("point").a("x", i).a("y", kwh.get(i));
        }
        period.add("totalProduction").a("total", total);
        // About 0.017 trees and 0.5 gallons of water saved per kWh.
        period.add("savings").a("treesSaved", Math.round(total * 0.017 * 10) / 10.0).a("gallonsSaved", Math.round(total * 0.5 * 10) / 10.0);
    }

    /**
     * The floor plan page and what it draws: one floor, a label per room, and the devices placed
     * on it with their app device types (18 security, 21 lock, 28 light, 36 garage door, 20
     * thermostat, 11 doorbell) and current states.
     */
    private Xml homeViewData(Customer c) {
        Xml root = new Xml("ghvdr");
        StringBuilder devices = new StringBuilder();
        StringBuilder data = new StringBuilder();
        for (DemoState.Kind kind : new DemoState.Kind[]{DemoState.Kind.PARTITION, DemoState.Kind.LOCK, DemoState.Kind.LIGHT,
                DemoState.Kind.GARAGE_DOOR, DemoState.Kind.THERMOSTAT}) {
            for (DemoState.Device device : c.devices(kind)) {
                int id = kind == DemoState.Kind.PARTITION ? ((DemoState.Partition) device).deviceId : device.id;
                devices.append(devices.length() == 0 ? "" : ";").append(id).append(':').append(HOME_VIEW_TYPES.get(kind));
                data.append(data.length() == 0 ? "" : ",").append("{\"deviceId\":").append(id).append(",\"status\":")
                        .append(device.status).append('}');
            }
        }
        // The doorbells (11) are placed too; they have no state to draw.
        for (DemoState.Doorbell doorbell : c.doorbells) {
            devices.append(devices.length() == 0 ? "" : ";").append(doorbell.camera.deviceId).append(":11");
        }
        root.add("hvdi").a("hvcid", c.id).a("hvisu", devices.length() > 0).a("hvdd", "[" + data + "]")
                .a("hvfpf", "Main Floor").a("hvfpl", "Living Room;Kitchen;Garage").a("hvfpd", devices)
                .a("hvwvurl", mServer.getBaseUrl() + "/webview?ID=homeview");
        return root;
    }

    /** {@code <docli>} per doorbell camera of the system, under the name its settings keep (the doorbell card and the home view's doorbells read them). */
    static void doorbells(Xml list, Customer c) {
        for (DemoState.Doorbell doorbell : c.doorbells) {
            Answers.camera(list, "docli", doorbell.camera).a("cd", doorbell.name);
        }
    }

    /** {@code <ai d dt/>} per alarm in progress, newest first. */
    static void alarms(Xml parent, Customer c) {
        for (int i = c.alarms.size() - 1; i >= 0; i--) {
            parent.add("ai").a("d", c.alarms.get(i).description).a("dt", Answers.date(c.alarms.get(i).date, "GMT"));
        }
    }

    /** The business's openings and closings, newest first, as history items. */
    static void businessHours(Xml parent, Customer c) {
        for (int i = c.businessHourEvents.size() - 1; i >= 0; i--) {
            Event e = c.businessHourEvents.get(i);
            parent.add("ehi").a("eda", Answers.date(e.date, "GMT")).a("etid", e.typeId).a("es", "").a("ed", e.description)
                    .a("did", e.deviceId).a("dd", e.deviceName).a("ec", "").a("dt", e.deviceType);
        }
    }

    /** The attributes of each {@code <name .../>} element in the posted XML. */
    static List<Map<String, String>> elements(String xml, String name) {
        List<Map<String, String>> elements = new ArrayList<>();
        Matcher element = Pattern.compile("<" + name + "\\s([^>]*)/?>").matcher(xml);
        while (element.find()) {
            Map<String, String> attributes = new HashMap<>();
            Matcher attribute = ATTRIBUTE.matcher(element.group(1));
            while (attribute.find()) {
                attributes.put(attribute.group(1), attribute.group(2));
            }
            elements.add(attributes);
        }
        return elements;
    }
}
