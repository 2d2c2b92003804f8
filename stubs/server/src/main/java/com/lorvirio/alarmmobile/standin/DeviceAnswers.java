/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for lights, locks, garage doors, thermostats, water, irrigation, access control and image sensors.
 */
package com.lorvirio.alarmmobile.standin;

final class DeviceAnswers extends AreaAnswers {

    DeviceAnswers(DemoState state, StandInServer server, Answers answers) {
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
