/*
 * Drives the two-way audio controls the caller passes in: a push-to-talk button, a mute button and
 * a talking label. The constructor tints a push-to-talk FAB white, wires a touch handler on
 * push-to-talk and a click handler on mute, and loads the slide-down animation used by
 * showSpeakerView. Presses and releases update the on-screen state first and then go to the
 * listener. The push-to-talk button may be null, in which case the listener is asked to show an
 * external one; the mute button is used unconditionally.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.ViewUtils;

public class TwoWayAudioViewImpl implements TwoWayAudioView {

    private final View mmPttButton;
    private final View mmMuteButton;
    private final TwoWayAudioViewEventListener mmListener;
    private final TextView mmTalkingText;
    private final Context mmContext;
    private Animation mmSlideDownAnimation;

    public TwoWayAudioViewImpl(TwoWayAudioViewEventListener listener, View pttButton, View muteButton, TextView talkingText, Context context) {

        this.mmPttButton = pttButton;
        this.mmMuteButton = muteButton;
        this.mmTalkingText = talkingText;
        this.mmListener = listener;
        this.mmContext = context;

        setColorsIfUsingFab();
        setListeners();
        initSlideDownAnimation();
    }

    private void setColorsIfUsingFab() {
        if (mmPttButton instanceof FloatingActionButton) {
            FloatingActionButton fab = (FloatingActionButton) mmPttButton;
            //Tint the FAB background white
            fab.setBackgroundTintList(
                    ColorStateList.valueOf(mmPttButton.getResources().getColor(R.color.white))
            );
        }
    }

    private void setListeners() {

        if (mmPttButton != null) {
            mmPttButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Masking strips the pointer index so only the action kind is compared; moves
                    // and other actions fall through untouched.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            TwoWayAudioViewImpl.this.showPushToTalkButtonPushed(false, mmPttButton);
                            mmListener.onPushToTalkButtonPushed(false);
                            // The release is reported as a click so click handling and
                            // accessibility see the gesture.
                            v.performClick();
                            break;

                        case MotionEvent.ACTION_DOWN:
                            TwoWayAudioViewImpl.this.showPushToTalkButtonPushed(true, mmPttButton);
                            mmListener.onPushToTalkButtonPushed(true);
                            break;
                    }

                    // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture
                    // coming to this handler until release.
                    return true;
                }
            });
        }

        mmMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmListener.onMuteButtonClicked();
            }
        });
    }

    @Override
    public void showTwoWayAudioUi(boolean show) {
        if (show) {
            // A FAB with push-to-talk enabled scales in. Any other non-null button, including a
            // FAB with push-to-talk disabled, is shown or made INVISIBLE, which keeps its space.
            if (mmPttButton instanceof FloatingActionButton && mmListener.isPushToTalkEnabled()) {
                ViewUtils.showViewWithAnimation(mmPttButton, 200, R.anim.scale_in);
            } else if(mmPttButton != null) {
                mmPttButton.setVisibility(mmListener.isPushToTalkEnabled() ? View.VISIBLE : View.INVISIBLE);
            }
            mmMuteButton.setVisibility(View.VISIBLE);
        } else {
            if (mmPttButton != null) {
                mmPttButton.setVisibility(View.GONE);
            }
            mmMuteButton.setVisibility(View.GONE);
        }

        // With no button of its own, the listener's external button is shown only when the UI is
        // shown and push-to-talk is enabled.
        if (mmPttButton == null) {
            mmListener.showExternalPushToTalkButton(show && mmListener.isPushToTalkEnabled());
        }
    }

    private void initSlideDownAnimation() {
        //Load animation
        mmSlideDownAnimation = AnimationUtils.loadAnimation(mmContext, R.anim.slide_down);

        mmSlideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation only moves the drawing, so the button is hidden for real once
                // the slide ends.
                mmMuteButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void showPushToTalkButtonPushed(boolean pushed, View pttButton) {
        if (pushed) {
            AlarmLogger.d("Holding ptt button");
            // Plain buttons turn green and hide their inner layout while held; FAB buttons keep
            // their look.
            handleViewIfNotUsingFab(pttButton, R.color.green, View.INVISIBLE);
            //Keep the parent from intercepting and cancelling the touch while holding.
            pttButton.getParent().requestDisallowInterceptTouchEvent(true);

            mmTalkingText.setVisibility(View.VISIBLE);
        } else {
            AlarmLogger.d("Releasing ptt button");
            handleViewIfNotUsingFab(pttButton, R.color.white, View.VISIBLE);
            //Let the parent intercept touches again.
            pttButton.getParent().requestDisallowInterceptTouchEvent(false);

            mmTalkingText.setVisibility(View.GONE);
        }
    }

    private void handleViewIfNotUsingFab(View pttButton, int color, int visibility) {
        if (!(pttButton instanceof FloatingActionButton)) {
            pttButton.setBackgroundColor(pttButton.getResources().getColor(color));
            pttButton.findViewById(R.id.video_twa_ptt_button_layout).setVisibility(visibility);
        }
    }

    @Override
    public void showSpeakerEnabled(boolean speakerEnabled) {
        ImageView muteIcon = (ImageView) mmMuteButton.findViewById(R.id.video_twa_mute_button_icon);
        if (speakerEnabled) {
            AlarmLogger.d("Unmuting audio");
            muteIcon.setImageResource(R.drawable.icn_sound);
        } else {
            AlarmLogger.d("Muting audio");
            muteIcon.setImageResource(R.drawable.icn_sound_mute);
        }
    }

    @Override
    public void showSpeakerView(boolean show, boolean animate) {
        if (show) {
            mmMuteButton.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                // Only a visible button slides out; the animation listener then sets it GONE.
                if (mmMuteButton.getVisibility() == View.VISIBLE) {
                    mmMuteButton.startAnimation(mmSlideDownAnimation);
                }
            } else {
                mmMuteButton.setVisibility(View.GONE);
            }
        }
    }
}
