/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for video, cameras and the doorbell camera.
 */
package com.lorvirio.alarmmobile.standin;

final class VideoAnswers extends AreaAnswers {

    VideoAnswers(DemoState state, StandInServer server, Answers answers) {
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
