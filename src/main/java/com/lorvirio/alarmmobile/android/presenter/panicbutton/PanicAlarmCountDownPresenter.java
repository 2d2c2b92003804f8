/*
 * Declares the panic countdown screen's actions: starting and stopping the countdown, cancelling
 * it, sending at once, and disarming the view's partition.
 */
package com.lorvirio.alarmmobile.android.presenter.panicbutton;

import com.lorvirio.alarmmobile.android.fragment.PanicAlarmCountDownView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface PanicAlarmCountDownPresenter extends AlarmPresenter<PanicAlarmCountDownView, PanicAlarmCountDownClient> {

    public void onStart();

    @Override
    public void onStop();

    public void sendDisarmCommand();

    public void cancelCountDown();

    public void sendNowButtonClicked();
}
