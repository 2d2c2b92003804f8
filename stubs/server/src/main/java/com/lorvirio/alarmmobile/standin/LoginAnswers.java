/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for the login paths and the session.
 */
package com.lorvirio.alarmmobile.standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LoginAnswers extends AreaAnswers {

    static final String LOCKED_OUT_MESSAGE = "Too many wrong codes. Call support at 800-555-0100 to unlock sign-in.";

    LoginAnswers(DemoState state, StandInServer server, Answers answers) {
        super(state, server, answers);
    }

    @Override
    Xml answer(StandInServer.Call call) {
        switch (call.action) {
            case "SubscribeToNotifications": {
                // The list comes as <nss><nssl><nsi n d nt ni eu/>...</nssl></nss>: each offered id is subscribed.
                Matcher id = Pattern.compile("<nsi\\s[^>]*\\bni=\"(\\d+)\"").matcher(call.get("NotificationSubscriptionsList", ""));
                boolean found = false;
                while (call.ok() && id.find()) {
                    for (DemoState.NotificationOffer offer : mState.notificationOffers) {
                        if (offer.id == Long.parseLong(id.group(1))) {
                            mState.subscribedNotifications.add(offer.id);
                            found = true;
                        }
                    }
                }
                return new Xml("stnr").a("s", found);
            }
            default:
                return null;
        }
    }

    /** The account's other phones ({@code <pgdl>}) and what new-user setup offers ({@code <nusd>}), as the login answers carry them. */
    static void engagementData(DemoState state, Xml root) {
        Xml phones = root.add("pgdl");
        for (DemoState.OtherPhone phone : state.otherPhones) {
            phones.add("pgd").a("dn", phone.name).a("di", phone.id).a("dt", phone.type);
        }
        Xml setup = root.add("nusd").a("lat", state.homeLatitude).a("lon", state.homeLongitude).a("minr", 300).a("dr", 800)
                .a("maxr", 5000).a("ipl", true).a("ic", false).a("sa", state.homeAddress);
        Xml offers = setup.add("nsl");
        for (DemoState.NotificationOffer offer : state.notificationOffers) {
            offers.add("nsi").a("n", offer.name).a("d", offer.description).a("nt", offer.type).a("ni", offer.id).a("eu", "");
        }
    }

    /**
     * MigrateAppSettings: copies push and geo settings from the named phone (removing it when
     * asked), or records that the user opted out. Either way the phone counts as migrated. Returns
     * whether the geo settings came over.
     */
    static boolean migrate(DemoState state, StandInServer.Call call) {
        if (!call.ok()) {
            return false;
        }
        DemoState.OtherPhone from = null;
        for (DemoState.OtherPhone phone : state.otherPhones) {
            if (phone.id.equals(call.get("OldDeviceId"))) {
                from = phone;
            }
        }
        state.migrationOptedOut = call.getBoolean("OptOutFromMigration");
        state.migratedFrom = from == null || state.migrationOptedOut ? null : from.id;
        state.pushMigrated = state.migratedFrom != null && call.getBoolean("MigratePush") && from.type != 1
                && !call.get("DevicePushToken", "").isEmpty();
        state.geoMigrated = state.migratedFrom != null && call.getBoolean("MigrateGeo") && from.type != 0;
        if (state.migratedFrom != null && call.getBoolean("RemoveOldDevice")) {
            state.otherPhones.remove(from);
        }
        if (state.migratedFrom != null || state.migrationOptedOut) {
            state.engagementState = 1;
        }
        return state.geoMigrated;
    }

    /** 0 current, 1 a newer build is offered, 2 the posted build is older than the oldest still served. */
    static int clientVersionStatus(DemoState state, StandInServer.Call call) {
        int build = call.getInt("ApplicationBuildNumber", Integer.MAX_VALUE);
        return build < state.minimumBuild ? 2 : build < state.latestBuild ? 1 : 0;
    }

    /** Where the store offers the latest build. */
    static String storeUrl(StandInServer server) {
        return server.getBaseUrl() + "/webview?ID=AppStore";
    }

    /** The account-setup page for an account that has not accepted the terms yet; {0} is the screen size. */
    static String accountSetupUrl(StandInServer server) {
        return server.getBaseUrl() + "/webview?ID=AccountSetup&size={0}";
    }
}
