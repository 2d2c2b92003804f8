/*
 * Presents a dashboard card for the cached cancel/verify alarm. It decides whether the card shows
 * from the cached GetCancelVerifyAlarmResponse, a per-event preference and the polling manager,
 * then picks a polling, buttons or message layout. setupCalled resets the countdown and runs
 * updateCalled, while onUpdate redraws when a new response of that type arrives. setupTimer starts
 * a one-second countdown whose remaining time is kept on the application object, and it hides the
 * card at the end if the buttons layout is still current. Cancel and verify touches first record a
 * screen type and verify flag, then share buttonClick; the long-press animation end reads that
 * type back.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.Date;
import java.util.HashMap;

public class CardCancelVerifyAlarmContentPresenterImpl extends AlarmPresenterImpl<CardCancelVerifyAlarmContentView, AlarmClient>
        implements CardCancelVerifyAlarmContentPresenter {

    /**
     * Null until setupTimer creates one; setupCalled cancels and clears it so the next setupTimer
     * starts fresh.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set by onCancelTouch or onVerifyTouch and read when the long-press animation ends; null
     * before any touch.
     */
    private CancelVerifyFeatureScreenEnum mFeatureScreenType;
    /**
     * Decides which ACTION_DOWN view callback buttonClick makes.
     */
    private boolean mIsVerify;
    /**
     * Layout last chosen by updateView; the countdown's onFinish hides the card only when this is
     * BUTTONS.
     */
    private LayoutTypeEnum mCurrentLayout;

    public CardCancelVerifyAlarmContentPresenterImpl(AlarmApplication application) {
        super(application);
    }

    @Override
    protected AlarmClient createClient() {
        // The client is given the application's request processor and this presenter.
        return new CancelVerifyClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void setupCalled() {
        // Cancelling before clearing stops the old timer's ticks from still updating the view and
        // the stored countdown; clearing matters because setupTimer does nothing while a timer
        // exists.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = null;

        updateCalled();
    }

    @Override
    public void updateCalled() {

        // Visibility is settled first, but updateView can still hide the card if no layout
        // applies.
        if (shouldShowCancelVerifyAlarmCard()) {
            showView();
            updateView();
        }
        else {
            hideView();
        }
    }

    /**
     * True only when a cancelable alarm is cached, the preference lookup for its event id gives 0,
     * its card hide date is set, and either polling is running or that date is still ahead. For
     * example, a hide date one minute in the past still shows the card while polling is on, but
     * not once polling stops.
     */
    private boolean shouldShowCancelVerifyAlarmCard() {
        boolean result = false;
        GetCancelVerifyAlarmResponse response = mAlarmApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);
        if (response != null && response.getCancelableAlarm() != null) {
            // Closing the card saves the event id through this same adapter, and this check reads
            // it back.
            CancelVerifyAlarmPreferenceAdapter cancelVerifyAlarmPreferenceAdapter = new CancelVerifyAlarmPreferenceAdapter(mAlarmApplication.getContext());
            if (cancelVerifyAlarmPreferenceAdapter.getCancelVerifySettings(response.getCancelableAlarm().getCancelVerifyAlarmEventId()) == 0
                    && response.getCancelableAlarm().getCardHideDateUTC() != null
                    && (mAlarmApplication.getUberPollingManager().getIsPollingForCancelVerifyAlarms() || response.getCancelableAlarm().getCardHideDateUTC().after(new Date()))) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData) {
        // Other response types are ignored, and visibility is not rechecked here; updateView hides
        // the card when no alarm or layout applies.
        if (response instanceof GetCancelVerifyAlarmResponse) {
            updateView();
        }
    }

    /**
     * Checks run in priority order: polling wins over buttons, and buttons win over the message.
     * For example, with polling off, the buttons hide date 30 seconds ahead and a short message
     * present, the buttons layout is chosen. Nothing happens while no view is attached.
     */
    private void updateView() {
        GetCancelVerifyAlarmResponse response = mAlarmApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);
        CancelableAlarm cancelableAlarm = response.getCancelableAlarm();

        if (getView() != null) {
            if (cancelableAlarm == null) {
                hideView();
            }
            else if (mAlarmApplication.getUberPollingManager().getIsPollingForCancelVerifyAlarms()) {
                mCurrentLayout = LayoutTypeEnum.POLLING;
                // The flag tells the view whether the polling is for a verify alarm.
                getView().setUpPollLayout(mAlarmApplication.getUberPollingManager().getIsPollingForVerifyAlarm());
            }
            else if (cancelableAlarm.getButtonsHideDateUtc().after(new Date())) {
                mCurrentLayout = LayoutTypeEnum.BUTTONS;
                getView().setUpButtonsLayout();
            }
            else if (!StringUtils.isNullOrEmpty(cancelableAlarm.getAlarmEventShortMessage())) {
                mCurrentLayout = LayoutTypeEnum.MESSAGE;
                getView().setUpMessageLayout(cancelableAlarm.getAlarmEventShortMessage(), cancelableAlarm.isVerify(), cancelableAlarm.getCardHideDateUTC());
            }
            else {
                // Buttons time has passed and there is no message, so nothing is left to show.
                hideView();
            }
        }
    }

    @Override
    public void registerButtonCloseCardClick() {
        GetCancelVerifyAlarmResponse response = mAlarmApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);
        CancelableAlarm cancelableAlarm = response.getCancelableAlarm();

        // The card is hidden even when no alarm is cached, in which case nothing is saved.
        if (cancelableAlarm != null) {
            // If user manually closes the card, save the alarm id so we don't see this card again.
            CancelVerifyAlarmPreferenceAdapter cancelVerifyAlarmPreferenceAdapter = new CancelVerifyAlarmPreferenceAdapter(mAlarmApplication.getContext());
            cancelVerifyAlarmPreferenceAdapter.saveCancelVerifySettings(cancelableAlarm.getCancelVerifyAlarmEventId());
        }
        hideView();
    }

    @Override
    public <T extends BaseResponse> void onUberPollingTimeout(T response, Bundle extraData) {
        // Hides the card whatever response the timeout carries.
        hideView();
    }

    @Override
    public void onButtonLongPressAnimationEnd() {
        // Anything other than CONFIRM_ALARM, including no touch yet, is logged as False.
        addFlurryEvent(mFeatureScreenType == CancelVerifyFeatureScreenEnum.CONFIRM_ALARM);
        if (getView() != null) {
            getView().onButtonLongPressAnimationEnd(mFeatureScreenType);
        }
    }

    @Override
    public void setupTimer() {
        // Does nothing while a timer already runs, so repeated calls keep a single countdown.
        if (mCountDownTimer == null) {
            GetCancelVerifyAlarmResponse response = mAlarmApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);
            CancelableAlarm cancelableAlarm = response.getCancelableAlarm();

            if (cancelableAlarm != null) {
                final long TWO_MINUTES_IN_MILLIS = 120000;
                long durationInMilliSeconds = AlarmDateUtils.getMilliSecondsFromFutureDate(cancelableAlarm.getButtonsHideDateUtc());
                final long alarmCountdownTime = ((AlarmMobile)mAlarmApplication).getCurrentCancelVerifyAlarmCountdownTime();

                // A stored remaining time from an earlier timer takes precedence, so a rebuilt
                // countdown resumes. Otherwise the time to the buttons hide date is capped at two
                // minutes. For example, a hide date five minutes ahead (300000 ms) with nothing
                // stored gives 120000 ms, while 45000 ms stored gives 45000 ms whatever the hide
                // date.
                if (alarmCountdownTime != 0) {
                    durationInMilliSeconds = alarmCountdownTime;
                } else if (durationInMilliSeconds > TWO_MINUTES_IN_MILLIS) {
                    durationInMilliSeconds = TWO_MINUTES_IN_MILLIS;
                }

                // create the timer with duration in milli seconds and interval to be one second
                mCountDownTimer = new CountDownTimer(durationInMilliSeconds, 1000) {

                    // Each tick stores the remaining milliseconds on the application object, where
                    // setupTimer reads them back, and then shows them as minutes and seconds.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        ((AlarmMobile)mAlarmApplication).setCurrentCancelVerifyAlarmCountdownTime(millisUntilFinished);

						/* reverse countdown */
                        if (getView() != null) {
                            getView().updateTimerText(StringUtils.convertMilliSecondsToMinutesAndSecondsString(millisUntilFinished));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // If another layout such as polling or message is current, the card is
                        // left as it is.
                        if (mCurrentLayout == LayoutTypeEnum.BUTTONS) {
                            hideView();
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    public boolean onCancelTouch(MotionEvent motionEvent) {
        // The type and flag must be set before buttonClick, which reads mIsVerify; they are also
        // kept for onButtonLongPressAnimationEnd.
        setFeatureScreenAndIsVerify(CancelVerifyFeatureScreenEnum.FALSE_ALARM, false);
        return buttonClick(motionEvent);
    }

    @Override
    public boolean onVerifyTouch(MotionEvent motionEvent) {
        setFeatureScreenAndIsVerify(CancelVerifyFeatureScreenEnum.CONFIRM_ALARM, true);
        return buttonClick(motionEvent);
    }

    /**
     * Sends the Flurry analytics data upon a Verify Alarm action (confirm/false).
     *
     * @param isVerify true if confirming alarm, false if rejecting the alarm
     */
    private void addFlurryEvent(boolean isVerify) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Verification", isVerify ? "Confirmed" : "False");
        ADCAnalyticsUtilsActions.feature("Cancel / Verify Alarm", "Dashboard", "Verify Alarm", params);
    }

    private void setFeatureScreenAndIsVerify(CancelVerifyFeatureScreenEnum cancelVerifyFeatureScreenEnum, boolean isVerify) {
        mFeatureScreenType = cancelVerifyFeatureScreenEnum;
        mIsVerify = isVerify;
    }

    private boolean buttonClick(MotionEvent motionEvent) {
        final boolean result;
        // Masking drops the pointer index bits, so multi-touch actions compare equal to the plain
        // constants.
        final int actionId = motionEvent.getAction() & MotionEvent.ACTION_MASK;

        switch (actionId) {
            case MotionEvent.ACTION_DOWN:
                if (getView() != null) {
                    if (mIsVerify) {
                        getView().onButtonClickActionDownVerify();
                    }
                    else {
                        getView().onButtonClickActionDownCancel();
                    }
                    result = true;
                }
                else {
                    result = false;
                }
                break;
            // Release and cancellation both call the same view method for either button.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getView() != null) {
                    getView().onButtonClickActionUpCancel();
                    result = true;
                }
                else {
                    result = false;
                }
                break;
            // Moves and any other action return false.
            default:
                result = false;
        }

        return result;
    }

    /**
     * These wrappers guard every direct show or hide because getView can return null.
     */
    private void hideView() {
        if (getView() != null) {
            getView().hideView();
        }
    }

    private void showView() {
        if (getView() != null) {
            getView().showView();
        }
    }

    enum LayoutTypeEnum {
        BUTTONS(0),
        MESSAGE(1),
        POLLING(2);

        private final int value;

        LayoutTypeEnum(int value) {
            this.value = value;
        }
    }
}
