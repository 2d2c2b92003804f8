/*
 * Merges the end events of several Animators into one callback. A subclass states how many
 * animations it tracks and gives each animator the listener at its own index from
 * getAnimatorListener. Each listener keeps its own completed flag, and every end event rescans all
 * flags before onAnimationCompleted runs.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.listener;

import android.animation.Animator;

/**
 * Listens for the progress of multiple animations.
 */
public abstract class MultiAnimationProgressListener {
    private MultiAnimationProgressListener.AnimationProgressListener[] mAnimProgressListeners;

    MultiAnimationProgressListener() {
        // getNumAnimations runs inside the superclass constructor, so it must not depend on
        // subclass fields. A count of zero leaves the array empty, and onAnimationCompleted is
        // never reached.
        mAnimProgressListeners = new AnimationProgressListener[getNumAnimations()];
        for (int i = 0; i < getNumAnimations(); i++) {
            mAnimProgressListeners[i] = new AnimationProgressListener();
        }
    }

    /**
     * @param animatorListenerPos - position in list of animator listeners.
     * @return the animator listener at position animatorListenerPos.
     */
    public Animator.AnimatorListener getAnimatorListener(int animatorListenerPos) {
        return mAnimProgressListeners[animatorListenerPos];
    }

    /**
     * The loop returns at the first unfinished listener. With two animations, the first end finds
     * the other flag still false and returns; the second end finds both flags true and fires the
     * callback.
     */
    private void setAnimationCompleted() {
        for (MultiAnimationProgressListener.AnimationProgressListener apl : mAnimProgressListeners) {
            if (!apl.isAnimationCompleted()) {
                return;
            }
        }

        onAnimationCompleted();
    }

    /**
     * @return number of animations that are being listened to.
     */
    public abstract int getNumAnimations();

    /**
     * Called after all animations finish.
     */
    public abstract void onAnimationCompleted();

    private class AnimationProgressListener implements Animator.AnimatorListener {
        private boolean mmCompleted = false;

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mmCompleted = true;
            setAnimationCompleted();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        private boolean isAnimationCompleted() {
            return mmCompleted;
        }
    }
}
