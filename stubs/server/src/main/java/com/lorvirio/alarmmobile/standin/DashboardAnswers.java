/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for the dashboard cards, history, home view and the solar dashboard.
 */
package com.lorvirio.alarmmobile.standin;

final class DashboardAnswers extends AreaAnswers {

    DashboardAnswers(DemoState state, StandInServer server, Answers answers) {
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
