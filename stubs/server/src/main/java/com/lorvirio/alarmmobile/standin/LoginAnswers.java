/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for the login paths and the session.
 */
package com.lorvirio.alarmmobile.standin;

final class LoginAnswers extends AreaAnswers {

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
}
