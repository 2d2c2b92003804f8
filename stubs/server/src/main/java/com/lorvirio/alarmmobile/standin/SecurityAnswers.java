/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for security extras, troubles and central-station settings.
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.standin.DemoState.Customer;
import com.lorvirio.alarmmobile.standin.DemoState.Kind;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SecurityAnswers extends AreaAnswers {

    SecurityAnswers(DemoState state, StandInServer server, Answers answers) {
        super(state, server, answers);
    }

    @Override
    Xml answer(StandInServer.Call call) {
        Customer c = call.customer;
        DemoState.SecurityExtras extras = mState.security(c);
        switch (call.action) {
            case "StartPanic": {
                // Raised when the partition is the customer's and the panel offers a panic of that type.
                int partitionId = call.getInt("Partition", -1);
                int typeId = call.getInt("PanicTypeId", -1);
                boolean offered = false;
                for (DemoState.PanicOption panic : extras.panicOptions) {
                    offered |= panic.typeId == typeId && panic.classId == call.getInt("PanicClassId", -1);
                }
                if (!offered || c.device(Kind.PARTITION, partitionId) == null) {
                    return new Xml("spr").a("s", false).a("pid", 0);
                }
                extras.raisedPanics.add(new DemoState.RaisedPanic(partitionId, call.getInt("PanicClassId", -1), typeId));
                return new Xml("spr").a("s", true).a("pid", extras.raisedPanics.size());
            }
            case "GetPanelDeviceSettingsListV2":
                return panelSettings(extras);
            case "SendPanelDeviceSettingsV2": {
                // Takes the changed values when every one belongs to a setting of the panel and is
                // one it accepts; otherwise none.
                Map<DemoState.PanelSetting, String> changes = new LinkedHashMap<>();
                Matcher m = BASIC_SETTING.matcher(call.get("DeviceSettingXML", ""));
                boolean valid = true;
                while (m.find()) {
                    DemoState.PanelSetting setting = panelSetting(extras, Integer.parseInt(m.group(1)));
                    valid &= setting != null && Integer.parseInt(m.group(2)) == extras.panelDeviceId && setting.accepts(m.group(3));
                    if (setting != null) {
                        changes.put(setting, m.group(3));
                    }
                }
                valid &= !changes.isEmpty();
                if (valid) {
                    for (Map.Entry<DemoState.PanelSetting, String> change : changes.entrySet()) {
                        change.getKey().value = change.getValue();
                    }
                }
                return new Xml("sdsr").a("cws", valid);
            }
            case "GetPowerOutageRadii": {
                Xml radii = new Xml("gporr");
                Xml list = radii.add("rl");
                for (int radius : extras.outagePercentByRadius.keySet()) {
                    list.add("r").text(String.valueOf(radius));
                }
                return radii;
            }
            case "GetPowerOutageData": {
                int radius = call.getInt("RadiusMeters", -1);
                extras.outageRadiiAsked.add(radius);
                Integer percent = extras.outagePercentByRadius.get(radius);
                if (percent == null) {
                    return null;
                }
                return new Xml("gpodr").a("la", extras.latitude).a("lo", extras.longitude).a("p", percent).a("r", radius);
            }
            case "GetTroubleUrl": {
                // A guide for a trouble the system has and that has one; this parser reads "s" as a number.
                int deviceId = call.getInt("DeviceId", -1);
                int conditionType = call.getInt("TroubleType", -1);
                for (DemoState.Trouble trouble : c.troubles) {
                    if (trouble.deviceId == deviceId && trouble.conditionType == conditionType && trouble.actionable) {
                        return new Xml("gtur").a("u", mServer.getBaseUrl() + "/troubleshoot/" + deviceId + "/" + conditionType).a("e", "").a("s", 1);
                    }
                }
                return new Xml("gtur").a("u", "").a("e", "There is no guide for this trouble.").a("s", 0);
            }
            default:
                return null;
        }
    }

    private static final Pattern BASIC_SETTING = Pattern.compile("<bs sid=\"(\\d+)\" did=\"(\\d+)\" csk=\"([^\"]*)\"");

    private static DemoState.PanelSetting panelSetting(DemoState.SecurityExtras extras, int id) {
        for (DemoState.PanelSettingGroup group : extras.panelSettingGroups) {
            for (DemoState.PanelSetting setting : group.settings) {
                if (setting.id == id) {
                    return setting;
                }
            }
        }
        return null;
    }

    /** The panel's settings: dropdowns, sliders and the groups that hold them (no web-view settings). */
    private static Xml panelSettings(DemoState.SecurityExtras extras) {
        Xml root = new Xml("gpdslrv2");
        Xml dropdowns = root.add("dsl");
        Xml sliders = root.add("ssl");
        Xml groups = root.add("msgl");
        root.add("wvsl");
        for (DemoState.PanelSettingGroup group : extras.panelSettingGroups) {
            StringBuilder settingIds = new StringBuilder();
            for (DemoState.PanelSetting setting : group.settings) {
                settingIds.append(settingIds.length() == 0 ? "" : ";").append(setting.id);
                Xml x = (setting.choices.isEmpty() ? sliders.add("ss") : dropdowns.add("ds"))
                        .a("sid", setting.id).a("did", extras.panelDeviceId).a("isa", false).a("srwp", 2)
                        .a("st", setting.name).a("sn", setting.name).a("sd", setting.description).a("csk", setting.value);
                if (setting.choices.isEmpty()) {
                    x.a("min", setting.min).a("max", setting.max).a("step", setting.step);
                    continue;
                }
                Xml rows = x.add("ddsrl");
                for (Map.Entry<String, String> choice : setting.choices.entrySet()) {
                    boolean confirmed = setting.confirmedChoices.contains(choice.getKey());
                    Xml row = rows.add("ddsr").a("k", choice.getKey()).a("ssdws", confirmed)
                            .a("dit", choice.getValue()).a("dtswrs", setting.name + ": " + choice.getValue());
                    if (confirmed) {
                        row.add("dsiv").a("dtit", setting.name + ": " + choice.getValue())
                                .a("dtext", "The panel will make no sound for this.").a("dbt", "Turn Off");
                    }
                }
            }
            StringBuilder subGroupIds = new StringBuilder();
            for (int subGroup : group.subGroups) {
                subGroupIds.append(subGroupIds.length() == 0 ? "" : ";").append(subGroup);
            }
            groups.add("msg").a("cid", group.id).a("cl", subGroupIds).a("sl", settingIds)
                    .a("ct", group.name).a("cn", group.name).a("cd", group.description);
        }
        return root;
    }
}
