/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for security extras, troubles and central-station settings.
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.standin.DemoState.Customer;
import com.lorvirio.alarmmobile.standin.DemoState.Kind;

final class SecurityAnswers extends AreaAnswers {

    SecurityAnswers(DemoState state, StandInServer server, Answers answers) {
        super(state, server, answers);
    }

    @Override
    Xml answer(StandInServer.Call call) {
        Customer c = call.customer;
        DemoState.SecurityExtras extras = mState.security(c);
        switch (call.action) {
            case "StartPanic": {
                // Raised when the partition is the customer's and the panel offers a panic of that type.
                int partitionId = call.getInt("Partition", -1);
                int typeId = call.getInt("PanicTypeId", -1);
                boolean offered = false;
                for (DemoState.PanicOption panic : extras.panicOptions) {
                    offered |= panic.typeId == typeId && panic.classId == call.getInt("PanicClassId", -1);
                }
                if (!offered || c.device(Kind.PARTITION, partitionId) == null) {
                    return new Xml("spr").a("s", false).a("pid", 0);
                }
                extras.raisedPanics.add(new DemoState.RaisedPanic(partitionId, call.getInt("PanicClassId", -1), typeId));
                return new Xml("spr").a("s", true).a("pid", extras.raisedPanics.size());
            }
            default:
                return null;
        }
    }
}
