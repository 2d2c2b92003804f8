package com.lorvirio.alarmmobile.android.animation;

import android.util.SparseArray;

import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;

/**
 * Keeps one pulse animation per integer id and starts only those whose ids the polling provider
 * reports, while stopping acts on whatever is registered. Animations are registered first, then
 * started all together or one at a time; the SparseArray is the only state, and its entries are
 * replaced per id but never removed.
 */
public class PulseAnimator {
    private SparseArray<ProgressPulseAnimation> mPulseAnimations = new SparseArray<>();

    private PollingIdProvider mPollingIdProvider;

    public PulseAnimator(PollingIdProvider pollingIdProvider){
        mPollingIdProvider = pollingIdProvider;
    }

    public void registerAnimation(int id, ProgressPulseAnimation pulseAnimation, boolean includePulseEndFinish){
        // Any animation already held for this id is stopped before it is replaced, so it does not
        // keep running without a reference; registering the same instance again stops it as well.
        ProgressPulseAnimation oldAnim = mPulseAnimations.get(id);
        if(oldAnim != null){
            oldAnim.stop(includePulseEndFinish);
        }

        mPulseAnimations.put(id, pulseAnimation);
    }

    public void startAnimations(){

        for(int id : mPollingIdProvider.getPollingIds()){
            ProgressPulseAnimation pulseAnim = mPulseAnimations.get(id);

            if (pulseAnim != null){
                pulseAnim.start();
            }
        }
    }

    public void startAnimation(int id){
        if(mPollingIdProvider.isPollingForId(id)){
            ProgressPulseAnimation pulseAnimation = mPulseAnimations.get(id);
            if(pulseAnimation != null){
                pulseAnimation.start();
            }
        }
    }

    public void stopAnimations(boolean includePulseEndFinish){
        // Unlike the start methods, this ignores polling state and stops every registered
        // animation.
        for(int i = 0; i < mPulseAnimations.size(); i++){
            ProgressPulseAnimation pulseAnim = mPulseAnimations.valueAt(i);
            pulseAnim.stop(includePulseEndFinish);
        }
    }

    public void stopAnimation(int deviceId, boolean includePulseEndFinish){
        ProgressPulseAnimation pulseAnimation = mPulseAnimations.get(deviceId);
        if(pulseAnimation != null){
            pulseAnimation.stop(includePulseEndFinish);
        }
    }
}
