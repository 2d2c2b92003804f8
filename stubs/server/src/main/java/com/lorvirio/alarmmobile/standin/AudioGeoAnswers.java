/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for audio, cars and geo-services.
 */
package com.lorvirio.alarmmobile.standin;

final class AudioGeoAnswers extends AreaAnswers {

    AudioGeoAnswers(DemoState state, StandInServer server, Answers answers) {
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
