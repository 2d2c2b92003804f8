/*
 * Drives a looping fade pulse, optionally followed by a shrink and grow, on one or more views
 * while a status view is dimmed. start begins each target's chain of AlphaAnimations, whose
 * listeners start the next step: a fade down from full alpha, then a loop between 0.6 and 0.2. The
 * loop continues until stop clears the animating flag. A closing fade back to full alpha then
 * runs, the status views fade back in, and the scale steps may follow. stop(false) cuts the chain
 * off immediately instead.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

/**
 * A compound pulse animation shown while an action is in progress.
 *
 */
public class ProgressPulseAnimation {

    /**
     * Read by the inner constructors to choose 400 ms step durations instead of 750 ms; only the
     * four-argument constructor sets it.
     */
    private boolean mShouldPulseFast;
    /**
     * Controls whether the shrink and grow steps run after the closing fade. The array constructor
     * leaves it false, and the two-view constructor sets it true.
     */
    private boolean mShouldDoScaleAnimation;
    private ArrayList<SinglePulseAnimation> mPulseAnimations;
    private ArrayList<SingleFadeAnimation> mFadeAnimations;

    /**
     * Constructor.
     *
     * @param animatedViews All of the views you want to animate.
     */
    public ProgressPulseAnimation(View animatedViews[]) {
        mPulseAnimations = new ArrayList<ProgressPulseAnimation.SinglePulseAnimation>();
        mFadeAnimations = new ArrayList<ProgressPulseAnimation.SingleFadeAnimation>();

        // No fade targets are created here, so start dims no status view and doSingleFadeIn has
        // nothing to do.
        for (View view : animatedViews) {
            mPulseAnimations.add(new SinglePulseAnimation(view));
        }
    }

    /**
     * Constructor.
     *
     * @param animatedView The view you want to animate.
     * @param statusName the view faded out while pulsing
     */
    public ProgressPulseAnimation(View animatedView, View statusName) {
        mPulseAnimations = new ArrayList<ProgressPulseAnimation.SinglePulseAnimation>();
        mFadeAnimations = new ArrayList<ProgressPulseAnimation.SingleFadeAnimation>();
        // mShouldPulseFast stays false, so this constructor always uses the 750 ms timings.
        mShouldDoScaleAnimation = true;

        mPulseAnimations.add(new SinglePulseAnimation(animatedView));
        mFadeAnimations.add(new SingleFadeAnimation(statusName));
    }


    /**
     * Constructor.
     *
     * @param animatedView The view you want to animate.
     * @param statusName the view faded out while pulsing
     * @param fastOverride force fast pulse
     * @param scale whether to do the scale animation
     */
    public ProgressPulseAnimation(View animatedView, View statusName, boolean fastOverride, boolean scale) {

        mPulseAnimations = new ArrayList<ProgressPulseAnimation.SinglePulseAnimation>();
        mFadeAnimations = new ArrayList<ProgressPulseAnimation.SingleFadeAnimation>();
        // Both flags must be set before the inner objects below are built, because their
        // constructors read the flags to set durations.
        mShouldPulseFast = fastOverride;
        mShouldDoScaleAnimation = scale;

        mPulseAnimations.add(new SinglePulseAnimation(animatedView));
        mFadeAnimations.add(new SingleFadeAnimation(statusName));
    }

    /**
     * Start the pulsing.
     */
    public void start() {
        for (SinglePulseAnimation singlePulse : mPulseAnimations) {
            singlePulse.start();
        }

        for (SingleFadeAnimation singleFade : mFadeAnimations) {
            // Each status fade runs once; fillAfter holds it at 0.2 alpha until doSingleFadeIn
            // restores it.
            singleFade.fadeOut();
        }
    }

    /**
     * Stop the pulsing.
     * 
     * @param allowFinish Should the animation finish before stopping? Set to {@code true} if you want to finish normally. {@code false} otherwise.
     */
    public void stop(boolean allowFinish) {
        for (SinglePulseAnimation singlePulse : mPulseAnimations) {
            // Only the pulses are stopped; the status views brighten only through the pulse
            // listener, so after stop(false) they stay dim.
            singlePulse.stop(allowFinish);
        }
    }

    /**
     * Start the pulsing for the specified amount of time.
     *
     * @param seconds The number of seconds to pulse for.
     */
    public void startForXSeconds(float seconds) {
        start();

        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one. The delay is truncated to whole milliseconds; for example, 2.5 seconds
        // becomes 2500 ms.
        Handler h = new Handler();
        Runnable stopPulsing = new Runnable() {
            @Override
            public void run() {
                // allowFinish is true, so the current step completes and the closing fade still
                // plays.
                stop(true);
            }
        };
        h.postDelayed(stopPulsing, (long) (seconds * 1000));
    }

    /**
     * Invoked from a pulse listener as the closing fade starts, so the status views brighten
     * alongside the pulsed view.
     */
    private void doSingleFadeIn() {
        for (SingleFadeAnimation singleFade : mFadeAnimations) {
            singleFade.fadeIn();
        }
    }

    /**
     * Holds the animation chain for one view. mmAnimating says whether the loop should go on, and
     * mmInterrupted tells every listener not to start the next step.
     */
    private class SinglePulseAnimation {

        private View mmTarget;
        private AlphaAnimation mmFadeStart;
        private AlphaAnimation mmFadeOut;
        private AlphaAnimation mmFadeIn;
        private AlphaAnimation mmFadeEnd;
        private ScaleAnimation mmShrink;
        private ScaleAnimation mmGrow;
        private boolean mmAnimating;
        private boolean mmInterrupted;

        public SinglePulseAnimation(View target) {

            mmTarget = target;
            // The start and end fades bridge full alpha and the 0.2 floor at twice the step
            // length, while the out and in fades loop between 0.6 and 0.2. At normal speed, for
            // example, the first fade takes 1500 ms and each half of the loop takes 750 ms.
            mmFadeStart = new AlphaAnimation(1, 0.2f);
            mmFadeOut = new AlphaAnimation(0.6f, 0.2f);
            mmFadeIn = new AlphaAnimation(0.2f, 0.6f);
            mmFadeEnd = new AlphaAnimation(0.2f, 1);
            // Scales to 80% around the view's centre, with a pivot of 0.5 of its own size on both
            // axes.
            mmShrink = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mmGrow = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            mmAnimating = false;
            mmInterrupted = false;

            mmFadeStart.setDuration(mShouldPulseFast ? 400 * 2 : 750 * 2);
            mmFadeOut.setDuration(mShouldPulseFast ? 400 : 750);
            mmFadeIn.setDuration(mShouldPulseFast ? 400 : 750);
            mmFadeEnd.setDuration(mShouldPulseFast ? 400 * 2 : 750 * 2);
            
            // Without the flag these keep their default duration, but they are also never started,
            // because the listeners test the same flag.
            if (mShouldDoScaleAnimation) {   
            	mmShrink.setDuration(mShouldPulseFast ? 400 : 750);
            	mmGrow.setDuration(mShouldPulseFast ? 400 : 750);
            }

            Animation.AnimationListener outListener = new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {

                    if (mmInterrupted) {
                        // Do nothing
                        return;
                    }

                    // This listener is shared by the start and out fades, so a stop(true) takes
                    // effect only when the view reaches the 0.2 alpha point, not in the middle of
                    // a fade.
                    if (mmAnimating) {
                        // We are still supposed to be animating. Continue to next animation.
                        mmTarget.startAnimation(mmFadeIn);
                    } else {
                        // a fade-back animation means we're done
                        mmTarget.startAnimation(mmFadeEnd);

                        doSingleFadeIn();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            };

            mmFadeStart.setAnimationListener(outListener);
            mmFadeOut.setAnimationListener(outListener);

            mmFadeIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mmInterrupted) {
                        // Do nothing
                        return;
                    }

                    // Continue to fade-out animation.
                    mmTarget.startAnimation(mmFadeOut);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            mmFadeEnd.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                	// The scale steps run once after the closing fade: shrink, then grow; grow has
                	// no listener, so the chain ends there.
                	if (mShouldDoScaleAnimation) {
                		mmTarget.startAnimation(mmShrink);
                	}
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            mmShrink.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                	if (mShouldDoScaleAnimation) {
                		mmTarget.startAnimation(mmGrow);
                	}
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }

        public void start() {

            // Ignored while already running, so repeated calls don't stack chains; a view that is
            // not VISIBLE is not pulsed by this call.
            if (mmAnimating || mmTarget.getVisibility() != View.VISIBLE) {
                return;
            }

            mmAnimating = true;
            // Cleared so that a chain can run again after an earlier stop(false).
            mmInterrupted = false;

            mmTarget.startAnimation(mmFadeStart);
        }

        public void stop(boolean allowFinish) {

            // With allowFinish, the running step ends normally and the out listener then plays
            // mmFadeEnd, bringing the view back to full alpha.
            mmAnimating = false;

            if (!allowFinish) {
                // We cancel here to stop the next animation from running.
                mmInterrupted = true;

                // The flag is set before cancel because cancel can fire onAnimationEnd, and the
                // flag makes that listener return instead of starting the next step.
                if (mmTarget.getAnimation() != null) {
                    mmTarget.getAnimation().cancel();
                }

                // Detaches the animation so the view is drawn without its alpha or scale.
                mmTarget.clearAnimation();
            }
        }
    }

    private class SingleFadeAnimation {

        private View mmTarget;
        private AlphaAnimation mmFadeOut;
        private AlphaAnimation mmFadeIn;

        public SingleFadeAnimation(View target) {

            mmTarget = target;
            mmFadeOut = new AlphaAnimation(1, 0.2f);
            mmFadeIn = new AlphaAnimation(0.2f, 1);

            mmFadeOut.setDuration(mShouldPulseFast ? 400 * 2 : 750 * 2);
            // fillAfter keeps the status view at 0.2 alpha for the whole pulse after this fade
            // ends; the fade-in likewise holds full alpha afterwards.
            mmFadeOut.setFillAfter(true);
            mmFadeIn.setDuration(mShouldPulseFast ? 400 * 2 : 750 * 2);
            mmFadeIn.setFillAfter(true);
        }

        public void fadeOut() {
            mmTarget.startAnimation(mmFadeOut);
        }

        public void fadeIn() {
            mmTarget.startAnimation(mmFadeIn);
        }
    }
}
