/*
 * Declares what the cancel/verify card presenter asks of its view: choosing the polling, message
 * or buttons layout, showing or hiding the card, press and release feedback for the two buttons,
 * the result screen after a long press, and the countdown text.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.Date;

public interface CardCancelVerifyAlarmContentView extends AlarmView<CardCancelVerifyAlarmContentPresenter>  {

    void setUpPollLayout(boolean isVerify);
    void setUpMessageLayout(String message, boolean isVerify, Date hideDate);
    void setUpButtonsLayout();
    void hideView();
    void showView();
    void onButtonClickActionDownVerify();
    void onButtonClickActionDownCancel();
    void onButtonClickActionUpCancel();
    void onButtonLongPressAnimationEnd(CancelVerifyFeatureScreenEnum featureScreenEnum);
    void updateTimerText(String minutesAndSeconds);
}
