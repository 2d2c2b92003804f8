/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for billing, the digital locker, web pages, engagement and push notifications.
 */
package com.lorvirio.alarmmobile.standin;

final class AccountAnswers extends AreaAnswers {

    AccountAnswers(DemoState state, StandInServer server, Answers answers) {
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
