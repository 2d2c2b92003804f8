package com.lorvirio.alarmmobile.android;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen.CancelVerifyAlarmFeatureScreen;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import org.junit.Test;

import static com.lorvirio.alarmmobile.android.DashboardTest.pullToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Cancel or verify an alarm in progress (it answers the stand-in's alarms, so it has a stand-in of its own). */
public class DashboardCancelVerifyTest extends LoggedInTestBase {

    /** A long press on "Real Alarm" verifies the first alarm, one on "False Alarm" cancels the next; the central station confirms each. */
    @Test
    public void alarmsAreVerifiedAndCancelledFromTheCard() throws Exception {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        assertFalse(cancelVerifyCard().isShown());

        answerAlarm("Burglary: Back Door", R.id.cancel_verify_alarm_verify);
        waitForScreen(CancelVerifyAlarmFeatureScreen.class, "The alarm was verified. The central station is sending help.");
        assertEquals(Boolean.TRUE, onServer(state -> state.defaultCustomer().alarmVerified));

        sActivity.onBackPressed();
        answerAlarm("Burglary: Living Room Motion", R.id.cancel_verify_alarm_cancel);
        waitForScreen(CancelVerifyAlarmFeatureScreen.class, "The alarm was cancelled as a false alarm.");
        assertEquals(Boolean.FALSE, onServer(state -> state.defaultCustomer().alarmVerified));
        assertFalse(onServer(state -> state.defaultCustomer().cancelVerifyPending));
    }

    /** Two refreshes while the same alarm is open, its tripped sensor listed, give equal alarms. */
    @Test
    public void theSameAlarmFromSuccessiveRefreshesIsEqual() throws Exception {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        onServer(state -> state.defaultCustomer().soundAlarm("Burglary: Back Door"));
        CancelableAlarm first = refreshedAlarm();
        CancelableAlarm second = refreshedAlarm();
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        // The alarm is over at the panel: the other test starts without one.
        onServer(state -> state.defaultCustomer().cancelableAlarmEventId = 0);
    }

    private static CancelableAlarm refreshedAlarm() throws Exception {
        GetCancelVerifyAlarmResponse shown = app().getCachedResponse(GetCancelVerifyAlarmResponse.class);
        pullToRefresh();
        waitUntil("the dashboard's answer", () -> app().getCachedResponse(GetCancelVerifyAlarmResponse.class) != shown);
        return app().getCachedResponse(GetCancelVerifyAlarmResponse.class).getCancelableAlarm();
    }

    /** The panel raises the alarm; the refreshed dashboard offers the card, whose button is held down until its bar is full. */
    private void answerAlarm(String alarm, int button) throws Exception {
        onServer(state -> state.defaultCustomer().soundAlarm(alarm));
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        GetDashboardResponse shown = app().getCachedResponse(GetDashboardResponse.class);
        pullToRefresh();
        // The refresh's own answer is let in first: arriving after the feature screen has opened, its issues card finds no activity.
        waitUntil("the dashboard's answer", () -> app().getCachedResponse(GetDashboardResponse.class) != shown);
        waitUntil("the cancel/verify card", () -> activeScreen() instanceof DashboardFragment
                && shows(activeScreen().getView(), alarm) && cancelVerifyCard().findViewById(button).isShown());
        View hold = cancelVerifyCard().findViewById(button);
        long now = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitUntil("the feature screen", () -> activeScreen() instanceof CancelVerifyAlarmFeatureScreen);
        hold.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static View cancelVerifyCard() {
        return activeScreen().getView().findViewById(R.id.cancel_verify_main_layout);
    }
}
