/*
 * Declares what the panic countdown presenter can do to its screen: update the countdown, switch
 * between sending, sent and failed states, run the still-working animation, and read the panic
 * item and partition ID.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.panicbutton.PanicAlarmCountDownPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;

public interface PanicAlarmCountDownView extends AlarmView<PanicAlarmCountDownPresenter>{
    void setCountDownText(String remainingTime);
    void showPanicSendingView();
    void showPanicSentView();
    void showPanicFailedView();
    void startStillWorkingAnimation();
    void stopStillWorkingAnimation();
    PanicItem getPanicItem();
    int getPartitionId();
}
