/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the base of one area's
 * answers. Answers asks each area in turn for an action its own switch does not answer.
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.standin.DemoState.Customer;

import java.io.IOException;
import java.util.Map;

abstract class AreaAnswers {
    protected final DemoState mState;
    protected final StandInServer mServer;
    protected final Answers mAnswers;

    AreaAnswers(DemoState state, StandInServer server, Answers answers) {
        mState = state;
        mServer = server;
        mAnswers = answers;
    }

    /** The answer's root element, or null when this area does not answer the action. */
    abstract Xml answer(StandInServer.Call call) throws IOException;

    /** Adds this area's completed commands to an UberPoll answer's containers (by name); none by default. */
    void poll(Customer c, Map<String, Xml> containers) {
    }
}
