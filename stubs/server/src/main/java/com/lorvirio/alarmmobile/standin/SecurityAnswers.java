/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for security extras, troubles and central-station settings.
 */
package com.lorvirio.alarmmobile.standin;

final class SecurityAnswers extends AreaAnswers {

    SecurityAnswers(DemoState state, StandInServer server, Answers answers) {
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
