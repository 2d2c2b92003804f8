/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for lights, locks, garage doors, thermostats, water, irrigation, access control and image sensors.
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.standin.DemoState.Customer;
import com.lorvirio.alarmmobile.standin.DemoState.Kind;
import com.lorvirio.alarmmobile.standin.DemoState.Light;
import com.lorvirio.alarmmobile.standin.DemoState.RemoteSensor;
import com.lorvirio.alarmmobile.standin.DemoState.Thermostat;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DeviceAnswers extends AreaAnswers {

    DeviceAnswers(DemoState state, StandInServer server, Answers answers) {
        super(state, server, answers);
    }

    @Override
    Xml answer(StandInServer.Call call) {
        Customer c = call.customer;
        switch (call.action) {
            case "AddLightPresetItems":
                return new Xml("alpisr").a("s", addLightPresets(c, call.get("LightPresetItems", "")));
            case "SetThermostatFanMode": {
                Thermostat t = (Thermostat) c.device(Kind.THERMOSTAT, call.getInt("DeviceId", -1));
                if (t != null) {
                    t.fanMode = call.getInt("DesiredFanMode", t.fanMode);
                    t.fanDuration = call.getInt("DesiredFanDuration", 0);
                    mAnswers.command(c, Kind.THERMOSTAT, t.id, t.status);
                }
                return new Xml("stfmr").a("s", t != null);
            }
            case "SetThermostatTemperatureSensors":
                return new Xml("sttsr").a("s", setTemperatureSensors(c, call.getInt("DeviceId", -1),
                        Answers.parseIntList(call.get("RemoteTemperatureSensorIds"))));
            case "DeleteImageSensorEvent":
                // ises: 0 deleted, 1 no such image.
                return new Xml("diser").a("ises", deleteImage(c, call.getLong("EventId", -1)) ? 0 : 1);
            default:
                return null;
        }
    }

    /**
     * The thermostat reads the sensors named (its own id: itself too); each remote sensor of the list is paired
     * with it, and one it no longer reads is let go. Only the thermostat's eligible sensors are taken.
     */
    private static boolean setTemperatureSensors(Customer c, int thermostatId, List<Integer> ids) {
        Thermostat t = (Thermostat) c.device(Kind.THERMOSTAT, thermostatId);
        if (t == null) {
            return false;
        }
        t.remoteSensorIds.clear();
        for (int id : ids) {
            if (id == t.id || t.eligibleSensorIds.contains(id)) {
                t.remoteSensorIds.add(id);
            }
        }
        for (RemoteSensor sensor : c.remoteSensors) {
            if (t.remoteSensorIds.contains(sensor.id)) {
                sensor.pairedThermostatId = t.id;
            } else if (sensor.pairedThermostatId == t.id) {
                sensor.pairedThermostatId = -1;
            }
        }
        return true;
    }

    /** The uploaded image (event type 99) with that correlated id is marked deleted: it leaves the gallery. */
    private static boolean deleteImage(Customer c, long eventId) {
        for (DemoState.Event event : c.events) {
            if (event.typeId == 99 && event.comment.contains("correlated_id=" + eventId + "&") && event.comment.contains("deleted=0")) {
                event.comment = event.comment.replace("deleted=0", "deleted=1");
                return true;
            }
        }
        return false;
    }

    /** {@code <lpi did lv lf/>}: an RGB colour (lf 1, hex digits) goes to the front of the light's recent colours, ten kept. */
    private static boolean addLightPresets(Customer c, String itemsXml) {
        Matcher item = Pattern.compile("<lpi\\s+did=\"(\\d+)\"\\s+lv=\"#?([0-9A-Fa-f]{6,8})\"\\s+lf=\"1\"").matcher(itemsXml);
        boolean added = false;
        while (item.find()) {
            Light light = (Light) c.device(Kind.LIGHT, Answers.parseInt(item.group(1), -1));
            if (light != null && light.colorControl) {
                String hex = item.group(2);
                String color = "#" + hex.substring(hex.length() - 6).toUpperCase(Locale.US);
                light.presets.remove(color);
                light.presets.add(0, color);
                while (light.presets.size() > 10) {
                    light.presets.remove(light.presets.size() - 1);
                }
                added = true;
            }
        }
        return added;
    }
}
