/*
 * RecyclerView item animator that collects add, remove, move and change requests per view holder
 * and plays them together. Each animate call gets or creates the holder's Animation record, which
 * snapshots the view's alpha, translation and scaleY, then adjusts its initial or final values and
 * applies the initial values at once. runPendingAnimations shifts neighbours for size changes,
 * animates each view from its initial to its final values over the move duration, and reports
 * start and finish to RecyclerView. endAnimation puts a view back to its snapshot values, and
 * mPendingAnimationsCount backs isRunning.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CarHistoryItemAnimator extends SimpleItemAnimator
{
    /**
     * Goes up when an animation starts and down when it ends, cancelled or not; isRunning depends on it.
     */
    int mPendingAnimationsCount = 0;

    /**
     * One record per holder that runPendingAnimations has not started yet; several calls for the
     * same holder add up in that record.
     */
    Map<RecyclerView.ViewHolder, Animation> mPendingAnimations = new HashMap<>();


    @Override
    public boolean animateRemove(RecyclerView.ViewHolder viewHolder)
    {
        // A removal collapses the row to zero vertical scale, starting from its current values.
        Animation anim = getPendingAnimation(viewHolder);
        anim.finalScaleY = 0f;
        anim.removed = true;
        startAnimation(anim);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder viewHolder)
    {
        // An addition grows the row from zero vertical scale; startAnimation applies that scale
        // right away, so the row stays collapsed until the run starts.
        Animation anim = getPendingAnimation(viewHolder);
        anim.initialScaleY = 0f;
        anim.added = true;
        startAnimation(anim);
        return true;

    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY)
    {
        // The layout has already moved the view, so it is offset back by the distance and animates
        // to its original translation. Example: fromY 100 and toY 160 give initialTranslateY -60,
        // so the row starts where it was.
        Animation anim = getPendingAnimation(viewHolder);
        anim.initialTranslateX -= (toX - fromX);
        anim.initialTranslateY -= (toY - fromY);
        anim.moved = true;
        startAnimation(anim);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop)
    {
        // The old holder slides toward the new position and fades out, while the new holder starts
        // offset back at the old position and fades in; it is linked to the old record so both
        // holders are reported together.
        Animation fromAnim = getPendingAnimation(oldHolder);
        fromAnim.finalTranslateX += (toLeft - fromLeft);
        fromAnim.finalTranslateY += (toTop - fromTop);
        fromAnim.finalAlpha = 0f;

        Animation toAnim = getPendingAnimation(newHolder);
        toAnim.initialTranslateX -= (toLeft - fromLeft);
        toAnim.initialTranslateY -= (toTop - fromTop);
        toAnim.initialAlpha = 0f;
        toAnim.changedFromOld = fromAnim;

        startAnimation(fromAnim);
        startAnimation(toAnim);

        return true;
    }

    @Override
    public void runPendingAnimations()
    {
        // The records are copied and the map is cleared before anything starts, so animate calls
        // made during the run begin new records.
        Set<Animation> animations = new HashSet<>(mPendingAnimations.values());
        mPendingAnimations.clear();
        long duration = getMoveDuration();
        prepareAddAndRemoveAnimations(animations);
        for (final Animation anim : animations)
        {
            final RecyclerView.ViewHolder holder = anim.holder;
            // Reapplies the initial values, since prepareAddAndRemoveAnimations may have changed
            // initialTranslateY.
            startAnimation(anim);

            if (anim.added)
            {
                dispatchAddStarting(holder);
            }
            if (anim.removed)
            {
                dispatchRemoveStarting(holder);
            }
            if (anim.moved)
            {
                dispatchMoveStarting(holder);
            }
            // Only the new holder's record carries changedFromOld, so each change is dispatched
            // once, for both holders.
            if (anim.changedFromOld != null)
            {
                dispatchChangeStarting(anim.changedFromOld.holder, true);
                dispatchChangeStarting(anim.holder, false);
            }

            ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(holder.itemView);
            animatorCompat.translationX(anim.finalTranslateX).translationY(anim.finalTranslateY).alpha(anim.finalAlpha).scaleY(anim.finalScaleY);
            animatorCompat.setDuration(duration).setListener(new ViewPropertyAnimatorListener()
             {
                 @Override
                 public void onAnimationStart(View view)
                 {
                     mPendingAnimationsCount++;
                 }

                 @Override
                 public void onAnimationEnd(View view)
                 {
                     // Restores the snapshot values before reporting, so a removed or faded row is
                     // back at full scale and alpha when its finish is reported.
                     endAnimation(anim);

                     if (anim.added)
                     {
                         dispatchAddFinished(holder);
                     }
                     if (anim.removed)
                     {
                         dispatchRemoveFinished(holder);
                     }
                     if (anim.moved)
                     {
                         dispatchMoveFinished(holder);
                     }
                     if (anim.changedFromOld != null)
                     {
                         dispatchChangeFinished(anim.changedFromOld.holder, true);
                         dispatchChangeFinished(anim.holder, false);
                     }
                     mPendingAnimationsCount--;
                 }

                 @Override
                 public void onAnimationCancel(View view)
                 {
                     // onAnimationEnd follows a cancel and counts the animation down.
                 }
             }).start();
        }

    }

    /**
     * A running animation is cancelled, and its end callback resets the view and reports it
     * finished; a pending one is taken out of the map, reset and reported finished here.
     */
    @Override
    public void endAnimation(RecyclerView.ViewHolder item)
    {
        ViewCompat.animate(item.itemView).cancel();
        if (mPendingAnimations.containsKey(item))
        {
            Animation anim = mPendingAnimations.remove(item);
            endAnimation(anim);

            if (anim.added)
            {
                dispatchAddFinished(item);
            }
            if (anim.removed)
            {
                dispatchRemoveFinished(item);
            }
            if (anim.moved)
            {
                dispatchMoveFinished(item);
            }
            if (anim.changedFromOld != null)
            {
                dispatchChangeFinished(anim.changedFromOld.holder, true);
                dispatchChangeFinished(item, false);
            }
        }
    }

    @Override
    public void endAnimations()
    {
    }

    @Override
    public boolean isRunning()
    {
        return (mPendingAnimationsCount > 0);
    }

    Animation getPendingAnimation(RecyclerView.ViewHolder viewHolder)
    {
        // An existing record is returned as it is, so calls for the same holder combine into one
        // record.
        Animation animation = mPendingAnimations.get(viewHolder);
        if (animation == null)
        {
            // Ends a running animation first, so the original values are not taken mid-animation.
            endAnimation(viewHolder);
            animation = new Animation(viewHolder);
            mPendingAnimations.put(viewHolder, animation);
        }
        return animation;
    }

    /**
     * Applies the initial values immediately; this runs both when a request is recorded and again
     * when the run starts.
     */
    public void startAnimation(Animation anim)
    {
        View view = anim.holder.itemView;

        ViewCompat.setTranslationX(view, anim.initialTranslateX);
        ViewCompat.setTranslationY(view, anim.initialTranslateY);
        ViewCompat.setAlpha(view, anim.initialAlpha);
        ViewCompat.setScaleY(view, anim.initialScaleY);
    }

    /**
     * Restores the snapshot taken when the record was created, so an interrupted view goes back to
     * its original values, not to its final ones.
     */
    public void endAnimation(Animation anim)
    {
        View view = anim.holder.itemView;

        ViewCompat.setTranslationX(view, anim.originalTranslateX);
        ViewCompat.setTranslationY(view, anim.originalTranslateY);
        ViewCompat.setAlpha(view, anim.originalAlpha);
        ViewCompat.setScaleY(view, anim.originalScaleY);
    }

    // Shifts added/removed items below a growing or shrinking item by its height change
    private void prepareAddAndRemoveAnimations(Set<Animation> items)
    {
        for (Animation anim : items)
        {
            View view = anim.holder.itemView;
            float changeTopOld = 0;
            float changeTopNew = 0;
            // Added rows start half their height higher and removed rows end half their height
            // higher, while a change records its height difference. Example: a changed row going
            // from 80 to 120 pixels gives changeTopOld 40 and changeTopNew -40.
            if (anim.added)
            {
                changeTopOld = view.getHeight();
                anim.initialTranslateY -= changeTopOld / 2;
            }
            else if (anim.removed)
            {
                changeTopNew = view.getHeight();
                anim.finalTranslateY -= changeTopNew / 2;
            }
            else if (anim.changedFromOld != null)
            {
                changeTopOld = view.getHeight() - anim.changedFromOld.holder.itemView.getHeight();
                changeTopNew = -changeTopOld;
            }
            if (changeTopOld == 0 && changeTopNew == 0)
            {
                continue;
            }

            for (Animation otherAnim : items)
            {
                View otherView = otherAnim.holder.itemView;
                // Only added or removed records whose view top is at or below this view's bottom
                // are shifted. For an added row of height 50, an added row below it starts 50
                // higher.
                if (view.getBottom() <= otherView.getTop())
                {
                    if (otherAnim.removed)
                    {
                        otherAnim.finalTranslateY -= changeTopNew;
                    }
                    else if (otherAnim.added)
                    {
                        otherAnim.initialTranslateY -= changeTopOld;
                    }
                }
            }
        }
    }

    /**
     * Per-holder record with three value sets for alpha, X and Y translation and scaleY: the
     * original set is restored at the end, the initial set is where the animation starts and the
     * final set is where it ends.
     */
    private class Animation
    {
        RecyclerView.ViewHolder holder;
        float finalAlpha;
        float initialAlpha;
        float originalAlpha;
        float finalTranslateX;
        float initialTranslateX;
        float originalTranslateX;
        float finalTranslateY;
        float initialTranslateY;
        float originalTranslateY;
        float finalScaleY;
        float initialScaleY;
        float originalScaleY;
        boolean added = false;
        boolean removed = false;
        boolean moved = false;
        /**
         * Set only on the new holder's record of a change, and points at the old holder's record.
         */
        Animation changedFromOld = null;

        Animation(RecyclerView.ViewHolder viewHolder)
        {
            holder = viewHolder;
            View view = viewHolder.itemView;
            // All three sets start equal to the view's current values, so untouched properties do
            // not animate.
            finalAlpha = initialAlpha = originalAlpha = ViewCompat.getAlpha(view);
            finalTranslateX = initialTranslateX = originalTranslateX = ViewCompat.getTranslationX(view);
            finalTranslateY = initialTranslateY = originalTranslateY = ViewCompat.getTranslationY(view);
            finalScaleY = initialScaleY = originalScaleY = ViewCompat.getScaleY(view);

        }
    }
}
