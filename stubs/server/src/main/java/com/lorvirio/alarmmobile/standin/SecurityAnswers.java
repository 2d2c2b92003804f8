/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for security extras, troubles and central-station settings.
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.standin.DemoState.Customer;
import com.lorvirio.alarmmobile.standin.DemoState.Kind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers security calls by switching on the call's action name, reading and changing the
 * customer's DemoState.SecurityExtras and returning an Xml reply, or null for an action it does
 * not know or an outage radius it has no figure for. Writes check everything first and change
 * state only if all checks pass: panel setting changes are applied together or not at all, and a
 * contact add or edit returns its error before the list is touched. Incoming contact, phone and
 * setting XML is read with regular expressions that need the attributes in a fixed order, so the
 * same attributes in another order are not matched. After every add, delete or reorder, renumber
 * sets each contact's order to its 1-based place in the list, so the order always follows list
 * position.
 */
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
            // ---- central station ----
            case "GetCSContacts": {
                Xml root = new Xml("gcscr").a("em", "").a("min", 0).a("max", extras.maxCsContacts)
                        .a("maxp", extras.maxCsPhonesPerContact).a("caedp", true)
                        .a("crv", "1,Emergency Contact;2,Keyholder").a("apnt", "1,Mobile;2,Home;3,Work");
                Xml list = root.add("cl");
                for (DemoState.CsContact contact : extras.csContacts) {
                    Xml x = list.add("c").a("id", contact.id).a("fn", contact.firstName).a("ln", contact.lastName)
                            .a("o", contact.order).a("ps", contact.passcode != null).a("ccrv", contact.role);
                    Xml phones = x.add("pns");
                    for (int i = 0; i < contact.phones.size(); i++) {
                        phones.add("p").a("o", i + 1).a("pn", contact.phones.get(i)[0]).a("pnt", contact.phones.get(i)[1]);
                    }
                }
                return root;
            }
            case "SetCSContactOrder": {
                // The new order must name every contact once.
                List<String> ids = Arrays.asList(call.get("ContactIdOrderList", "").split(";"));
                List<DemoState.CsContact> ordered = new ArrayList<>();
                for (String id : ids) {
                    DemoState.CsContact contact = csContact(extras, id);
                    if (contact == null || ordered.contains(contact)) {
                        return new Xml("scscor").a("em", "Unknown contact " + id).a("s", false);
                    }
                    ordered.add(contact);
                }
                if (ordered.size() != extras.csContacts.size()) {
                    return new Xml("scscor").a("em", "Every contact must be ordered.").a("s", false);
                }
                extras.csContacts.clear();
                extras.csContacts.addAll(ordered);
                renumber(extras);
                return new Xml("scscor").a("em", "");
            }
            case "AddCSContact":
            case "EditCSContact": {
                boolean add = call.action.equals("AddCSContact");
                String root = add ? "acscr" : "ecscr";
                String contactXml = call.get("Contact", "");
                Matcher head = CONTACT.matcher(contactXml);
                if (!head.find()) {
                    return new Xml(root).a("em", "No contact was sent.").a("s", false);
                }
                DemoState.CsContact contact = add ? null : csContact(extras, head.group(1));
                String error = add && extras.csContacts.size() >= extras.maxCsContacts ? "The contact list is full."
                        : !add && contact == null ? "Unknown contact." : null;
                List<String[]> phones = new ArrayList<>();
                Matcher phone = PHONE.matcher(contactXml);
                while (phone.find()) {
                    phones.add(new String[]{phone.group(2), phone.group(3)});
                }
                String firstName = unescape(head.group(2));
                if (error == null && (firstName.trim().isEmpty() || phones.isEmpty() || phones.size() > extras.maxCsPhonesPerContact)) {
                    error = "A contact needs a first name and 1 to " + extras.maxCsPhonesPerContact + " phone numbers.";
                }
                if (error != null) {
                    return new Xml(root).a("em", error).a("s", false);
                }
                if (add) {
                    contact = new DemoState.CsContact("cs-" + extras.nextCsContactId++, firstName, "", 0, 1);
                    extras.csContacts.add(contact);
                    renumber(extras);
                }
                contact.firstName = firstName;
                contact.lastName = unescape(head.group(3));
                contact.role = Integer.parseInt(head.group(4));
                contact.phones.clear();
                contact.phones.addAll(phones);
                return add ? new Xml(root).a("em", "").a("c", contact.id) : new Xml(root).a("em", "");
            }
            case "DeleteCSContact": {
                DemoState.CsContact contact = csContact(extras, call.get("ContactId", ""));
                if (contact == null) {
                    return new Xml("dcscr").a("em", "Unknown contact.").a("s", false);
                }
                extras.csContacts.remove(contact);
                renumber(extras);
                return new Xml("dcscr").a("em", "");
            }
            case "GetVerbalPasscodeSettings":
                return new Xml("gcsvpr").a("em", "")
                        .a("i", "Use 4 to 20 letters or digits;Avoid your address or names in the household");
            case "UpdateVerbalPasscode":
            case "SetVerbalPasscodeForContact": {
                boolean forContact = call.action.equals("SetVerbalPasscodeForContact");
                String root = forContact ? "svpfcr" : "uvpr";
                String passcode = call.get("Passcode", "");
                DemoState.CsContact contact = forContact ? csContact(extras, call.get("ContactId", "")) : null;
                if (forContact && contact == null) {
                    return new Xml(root).a("em", "Unknown contact.").a("s", false);
                }
                if (!passcode.matches("[A-Za-z0-9]{4,20}")) {
                    return new Xml(root).a("em", "A passcode has 4 to 20 letters or digits.").a("s", false);
                }
                if (forContact) {
                    contact.passcode = passcode;
                } else {
                    extras.verbalPasscode = passcode;
                }
                return new Xml(root).a("em", "");
            }
            case "GetCSLocationPhoneNumber":
                return new Xml("gcslphr").a("em", "").a("rnpn", extras.requiredLocationPhoneNumbers)
                        .a("pns", String.join(";", extras.locationPhoneNumbers));
            case "UpdateCSLocationPhoneNumber": {
                List<String> numbers = Arrays.asList(call.get("PhoneNumber", "").split(";"));
                for (String number : numbers) {
                    if (!number.matches("[0-9]{6,15}")) {
                        return new Xml("ucslphr").a("em", "A phone number has 6 to 15 digits.").a("s", false);
                    }
                }
                extras.locationPhoneNumbers.clear();
                extras.locationPhoneNumbers.addAll(numbers);
                return new Xml("ucslphr").a("em", "");
            }
            default:
                return null;
        }
    }

    private static final Pattern CONTACT = Pattern.compile("<CSContact id=\"([^\"]*)\" fn=\"([^\"]*)\" ln=\"([^\"]*)\" o=\"-?\\d+\" ccrv=\"(\\d+)\"");
    private static final Pattern PHONE = Pattern.compile("<p o=\"(-?\\d+)\" pn=\"([^\"]*)\" pnt=\"(\\d+)\"");

    private static DemoState.CsContact csContact(DemoState.SecurityExtras extras, String id) {
        for (DemoState.CsContact contact : extras.csContacts) {
            if (contact.id.equals(id)) {
                return contact;
            }
        }
        return null;
    }

    private static void renumber(DemoState.SecurityExtras extras) {
        for (int i = 0; i < extras.csContacts.size(); i++) {
            extras.csContacts.get(i).order = i + 1;
        }
    }

    private static String unescape(String xml) {
        return xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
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
