/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for scenes, home-screen widgets and launcher shortcuts.
 */
package com.lorvirio.alarmmobile.standin;

final class SceneAnswers extends AreaAnswers {

    SceneAnswers(DemoState state, StandInServer server, Answers answers) {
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
