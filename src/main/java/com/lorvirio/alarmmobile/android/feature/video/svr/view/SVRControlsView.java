/*
 * Runs the on-screen controls for recorded-video playback. One inflated layout holds a button bar,
 * a timeline, slide-up speed and scale pickers, and a calendar. The owner calls setListener and
 * then calls update for each new state. update binds the child views back to this object, which
 * passes speed, scale, date, play and fullscreen events to the SVRControlsListener. The button
 * handlers keep at most one picker open. A Handler runs the auto-hide: hide schedules a fade-out
 * only while the state is CONNECTING or PLAYING, and persist cancels it while a picker stays open.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;

import java.util.Date;

public class SVRControlsView extends LinearLayout implements OnSVRDateSelectedListener, SVRButtonsView.SvrButtonListener {

    private SVRControlsListener mSVRControlsListener;
    private SVRButtonsView mSVRButtonsView;
    private SVRTimelineView mSVRTimelineView;
    private SVRRadioButtonLayout mPlaybackSpeedLayout;
    private SVRRadioButtonLayout mSvrScaleLayout;
    private SVRCalendarLayout mSVRCalendarLayout;
    /**
     * Each hide call removes any pending fade-out before posting a new one, so only the most
     * recent delay counts. The no-argument Handler binds to the Looper of the thread that builds
     * this view, and the runnable runs there.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * State from the last update call, null until the first one; update compares it by reference
     * to spot a state change.
     */
    private SVRState mSVRState;

    public SVRControlsView(Context context) {
        super(context);
        init();
    }

    public SVRControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this view as root adds the layout's children directly here, so the
        // lookups below find them on the returned root.
        View rootView = inflate(getContext(), R.layout.svr_controls_view, this);
        mSVRButtonsView = (SVRButtonsView) rootView.findViewById(R.id.svr_buttons);
        mSVRTimelineView = (SVRTimelineView) rootView.findViewById(R.id.svr_timeline);
        mPlaybackSpeedLayout = (SVRRadioButtonLayout) rootView.findViewById(R.id.playback_speed_layout);
        mSvrScaleLayout = (SVRRadioButtonLayout) rootView.findViewById(R.id.svr_scale_layout);
        mSVRCalendarLayout = (SVRCalendarLayout) rootView.findViewById(R.id.calendar_layout);
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Fades the whole view from opaque to transparent over 250 ms. Visibility stays
                // VISIBLE while the fade plays and becomes GONE only in onAnimationEnd, so the
                // fade is seen before the controls vanish.
                Animation out = new AlphaAnimation(1.0f, 0.0f);
                out.setDuration(250);
                AlarmLogger.d("state1");
                setVisibility(View.VISIBLE);
                out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                startAnimation(out);
            }
        };
    }

    public void setListener(SVRControlsListener listener) {
        mSVRControlsListener = listener;
    }

    /**
     * Pushes state, speed and scale into the buttons and the timeline, then registers this object
     * as their listener and sets up the pickers and calendar again. Only a changed state is stored
     * and restarts the 3000 ms auto-hide; the same state leaves any pending fade-out as it is.
     */
    public void update(SVRState state, int orderSpeed, SVRScale scale, Date date, Date min, Date progress) {
        mSVRButtonsView.setPlayingState(state);
        mSVRButtonsView.setSpeedButtonState(orderSpeed);
        mSVRButtonsView.setScaleButtonState(scale);
        mSVRTimelineView.update(date, min, progress, scale, orderSpeed);
        mSVRTimelineView.setOnSVRDateSelectedListener(this);
        mSVRButtonsView.setSvrButtonListener(this);
        initPlaybackSpeedLayout();
        initSvrScaleLayout();
        initCalendarLayout(date, min);
        if(mSVRState !=state){
            mSVRState = state;
            hide();
        }
    }

    private void initPlaybackSpeedLayout() {
        // Speeds double from 1x to 64x, and index 0 (1x) is checked by default. initWithValues
        // does nothing once its values are set, so repeated updates don't rebuild the rows, but
        // the selection listener below is replaced on every call.
        Integer[] values = new Integer[]{1, 2, 4, 8, 16, 32, 64};
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each label is the speed format resource filled in with that multiplier.
            strings[i] = String.format(getContext().getResources().getString(R.string.svr_playback_speed_x), values[i]);
        }
        mPlaybackSpeedLayout.initWithValues(getResources().getString(R.string.svr_playback_speed), strings, values, 0);
        mPlaybackSpeedLayout.setOnRadioButtonSelectedListener(new BaseRadioButtonLayout.OnRadioButtonSelectedListener() {
            @Override
            public void onRadioButtonSelected(Object value) {
                // The chosen value is unboxed to int for the owner. The picker then closes, the
                // 3000 ms auto-hide restarts, and all three button highlights are cleared.
                if (mSVRControlsListener != null) {
                    mSVRControlsListener.onSpeedSelected((Integer) value);
                }
                mPlaybackSpeedLayout.close();
                hide();
                mSVRButtonsView.setSpeedButtonSelected(false);
                mSVRButtonsView.setScaleButtonSelected(false);
                mSVRButtonsView.setCalendarButtonSelected(false);
            }
        });
    }

    private void initSvrScaleLayout() {
        // Offers HOUR, DAY and WEEK with HOUR checked by default; each label comes from that
        // scale's display resource.
        SVRScale[] values = new SVRScale[]{SVRScale.HOUR, SVRScale.DAY, SVRScale.WEEK};
        String[] displayValues = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            displayValues[i] = getResources().getString(values[i].getDisplayResource());
        }

        mSvrScaleLayout.initWithValues(getResources().getString(R.string.svr_timeline_scale),
                displayValues, values, 0);
        mSvrScaleLayout.setOnRadioButtonSelectedListener(new BaseRadioButtonLayout.OnRadioButtonSelectedListener() {
            @Override
            public void onRadioButtonSelected(Object value) {
                if (mSVRControlsListener != null) {
                    mSVRControlsListener.onScaleSelected((SVRScale) value);
                }
                // A scale choice closes the picker and clears the highlights but does not touch
                // the auto-hide timer.
                mSvrScaleLayout.close();
                mSVRButtonsView.setSpeedButtonSelected(false);
                mSVRButtonsView.setScaleButtonSelected(false);
                mSVRButtonsView.setCalendarButtonSelected(false);
            }
        });
    }

    private void initCalendarLayout(Date currentSelectedDate, Date firstDate) {
        mSVRCalendarLayout.setCurrentSelectedDate(currentSelectedDate, firstDate);
        // The timeline registers this same listener, so onDateSelected receives dates from both
        // the timeline and the calendar.
        mSVRCalendarLayout.setOnSVRDateSelectedListener(this);
    }

    /**
     * When not visible, fades in over 250 ms and starts the 3000 ms auto-hide once the fade ends.
     * When already visible, calls hide(0): during CONNECTING or PLAYING the fade-out is posted at
     * once, so a second tap dismisses the controls; in other states they stay.
     */
    public void show() {
        if (getVisibility() != VISIBLE) {
            // fade in
            Animation in = new AlphaAnimation(0.0f, 1.0f);
            in.setDuration(250);
            AlarmLogger.d("state2");
            setVisibility(View.VISIBLE);
            in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hide();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(in);
        } else {
            hide(0);
        }
    }

    /**
     * Example: hide(3000) while PLAYING and visible fades the controls out three seconds later.
     * The same call in any other state only cancels a pending fade-out.
     */
    public void hide(long delay) {
        mHandler.removeCallbacks(mRunnable);
        AlarmLogger.d("SVRState: " + mSVRState.toString());
        if ((mSVRState == SVRState.CONNECTING || mSVRState == SVRState.PLAYING) && getVisibility() == VISIBLE) {
            mHandler.postDelayed(mRunnable, delay);
        }
    }

    public void hide() {
        hide(3000);
    }

    public void persist() {
        // Cancels the pending fade-out without scheduling another, so the controls stay up until
        // the next hide call.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onDateSelected(Date date) {
        // The date goes to the owner, and the highlights are cleared, only when a listener is set.
        if (mSVRControlsListener != null) {
            mSVRControlsListener.onDateSelected(date);
            mSVRButtonsView.setSpeedButtonSelected(false);
            mSVRButtonsView.setScaleButtonSelected(false);
            mSVRButtonsView.setCalendarButtonSelected(false);
        }
    }

    @Override
    public void onPlayButtonClicked() {
        if (mSVRControlsListener != null) {
            mSVRControlsListener.onPlayButtonClicked();
        }
        // Play/pause closes all three pickers, clears every highlight and restarts the auto-hide
        // after notifying the owner.
        mPlaybackSpeedLayout.close();
        mSvrScaleLayout.close();
        mSVRCalendarLayout.close();
        mSVRButtonsView.setSpeedButtonSelected(false);
        mSVRButtonsView.setScaleButtonSelected(false);
        mSVRButtonsView.setCalendarButtonSelected(false);
        hide();
    }

    @Override
    public void onSpeedButtonClicked() {
        // toggle returns whether the speed picker is now open. The other two pickers close so only
        // one shows. An open picker holds the controls on screen through persist, and closing it
        // restarts the 3000 ms countdown.
        boolean isSelected = mPlaybackSpeedLayout.toggle();
        mSvrScaleLayout.close();
        mSVRCalendarLayout.close();

        mSVRButtonsView.setSpeedButtonSelected(isSelected);
        mSVRButtonsView.setScaleButtonSelected(false);
        mSVRButtonsView.setCalendarButtonSelected(false);

        if (isSelected) {
            persist();
        } else {
            hide();
        }
    }

    @Override
    public void onScaleButtonClicked() {
        // Same pattern as the speed button, with the scale picker as the one toggled.
        boolean isSelected = mSvrScaleLayout.toggle();
        mPlaybackSpeedLayout.close();
        mSVRCalendarLayout.close();

        mSVRButtonsView.setSpeedButtonSelected(false);
        mSVRButtonsView.setScaleButtonSelected(isSelected);
        mSVRButtonsView.setCalendarButtonSelected(false);

        if (isSelected) {
            persist();
        } else {
            hide();
        }
    }

    @Override
    public void onCalendarButtonClicked() {
        // Same pattern again, with the calendar as the toggled panel.
        boolean isSelected = mSVRCalendarLayout.toggle();
        mPlaybackSpeedLayout.close();
        mSvrScaleLayout.close();

        mSVRButtonsView.setSpeedButtonSelected(false);
        mSVRButtonsView.setScaleButtonSelected(false);
        mSVRButtonsView.setCalendarButtonSelected(isSelected);

        if (isSelected) {
            persist();
        } else {
            hide();
        }
    }

    @Override
    public void onFullscreenButtonClicked() {
        // Forwarded without closing pickers or touching the hide timer.
        if (mSVRControlsListener != null) {
            mSVRControlsListener.onFullscreenButtonClicked();
        }
    }

    /**
     * Callbacks to the owner of the controls; this class checks for a null listener before each
     * call.
     */
    public interface SVRControlsListener {
        void onSpeedSelected(int value);

        void onScaleSelected(SVRScale svrScale);

        void onDateSelected(Date date);

        void onPlayButtonClicked();

        void onFullscreenButtonClicked();
    }
}
