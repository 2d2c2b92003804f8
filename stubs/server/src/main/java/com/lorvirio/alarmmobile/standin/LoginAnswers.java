/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for the login paths and the session.
 */
package com.lorvirio.alarmmobile.standin;

final class LoginAnswers extends AreaAnswers {

    static final String LOCKED_OUT_MESSAGE = "Too many wrong codes. Call support at 800-555-0100 to unlock sign-in.";

    LoginAnswers(DemoState state, StandInServer server, Answers answers) {
        super(state, server, answers);
    }

    @Override
    Xml answer(StandInServer.Call call) {
        switch (call.action) {
            default:
                return null;
        }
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
