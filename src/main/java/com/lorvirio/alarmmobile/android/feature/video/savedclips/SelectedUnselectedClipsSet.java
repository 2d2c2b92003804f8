/*
 * Tracks which saved clips are checked, by event ID, across four notifying sets: protected,
 * unprotected, donated and not donated. Each add or remove targets one set from each pair, so a
 * checked clip normally sits in two sets at once, and whole-selection queries merge all four. Each
 * set calls back into this object when it turns empty or non-empty. This object forwards both
 * kinds of change to the listener given in the constructor, so the menu can be redrawn.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips;

import com.lorvirio.alarmmobile.android.util.NotifierSet;

import java.util.HashSet;

public class SelectedUnselectedClipsSet implements NotifierSet.OnSetStateChangedListener
{
    /**
     * Tags 0 to 3 tell the sets apart in the callbacks, though both callbacks here ignore the tag.
     */
    private NotifierSet<Long> mSelectedProtectedItemSet = new NotifierSet<>(this, 0);
    private NotifierSet<Long> mSelectedUnprotectedItemSet = new NotifierSet<>(this, 1);
    private NotifierSet<Long> mSelectedDonatedItemSet = new NotifierSet<>(this, 2);
    private NotifierSet<Long> mSelectedNotDonatedItemSet = new NotifierSet<>(this, 3);

    private OnSetStateChangedListener mOnSetStateChangedListener;

    public interface OnSetStateChangedListener
    {
        void invalidateMenuOptions();
    }

    /**
     * Any set turning empty or non-empty triggers a menu refresh. A null listener passed to the
     * constructor would throw here.
     */
    @Override
    public void onSetChangedToEmpty(int tag)
    {
        mOnSetStateChangedListener.invalidateMenuOptions();
    }

    @Override
    public void onSetChangedToNonEmpty(int tag)
    {
        mOnSetStateChangedListener.invalidateMenuOptions();
    }

    public SelectedUnselectedClipsSet(OnSetStateChangedListener stateChangedListener)
    {
        mOnSetStateChangedListener = stateChangedListener;
    }

    public NotifierSet<Long> getSelectedDonatedItemSet()
    {
        return mSelectedDonatedItemSet;
    }

    public NotifierSet<Long> getSelectedNotDonatedItemSet()
    {
        return mSelectedNotDonatedItemSet;
    }

    public NotifierSet<Long> getSelectedProtectedItemSet()
    {
        return mSelectedProtectedItemSet;
    }

    public NotifierSet<Long> getSelectedUnprotectedItemSet()
    {
        return mSelectedUnprotectedItemSet;
    }

    /**
     * Returns a HashSet of EventIds of all clips that are currently checked
     */
    public HashSet<Long> getSelectedClips()
    {
        // Merging into a HashSet removes duplicates. For example, clip 7 added as protected and
        // donated lies in two sets but appears once in the result.
        HashSet<Long> selectedItemsIds = new HashSet<Long>();

        selectedItemsIds.addAll(mSelectedDonatedItemSet.getWrappedSet());
        selectedItemsIds.addAll(mSelectedNotDonatedItemSet.getWrappedSet());
        selectedItemsIds.addAll(mSelectedProtectedItemSet.getWrappedSet());
        selectedItemsIds.addAll(mSelectedUnprotectedItemSet.getWrappedSet());

        return selectedItemsIds;
    }

    public int getNumSelectedClips()
    {
        // Counts distinct IDs by building the merged set, so each call walks all four sets.
        return getSelectedClips().size();
    }

    /**
     * Determine if an EventId is currently checked
     */
    public boolean containsClip(long clipId)
    {
        // A match in any of the four sets counts as checked; clipId is boxed to Long for the
        // lookups.
        return mSelectedUnprotectedItemSet.contains(clipId)
                || mSelectedProtectedItemSet.contains(clipId)
                || mSelectedDonatedItemSet.contains(clipId)
                || mSelectedNotDonatedItemSet.contains(clipId);
    }

    public void clear()
    {
        mSelectedUnprotectedItemSet.clear();
        mSelectedProtectedItemSet.clear();
        mSelectedDonatedItemSet.clear();
        mSelectedNotDonatedItemSet.clear();
    }

    public boolean isEmpty()
    {
        return mSelectedProtectedItemSet.isEmpty()
                && mSelectedUnprotectedItemSet.isEmpty()
                && mSelectedDonatedItemSet.isEmpty()
                && mSelectedNotDonatedItemSet.isEmpty();
    }

    public boolean isEmptyProtectedSet()
    {
        return mSelectedProtectedItemSet.isEmpty();
    }

    public boolean isEmptyUnprotectedSet()
    {
        return mSelectedUnprotectedItemSet.isEmpty();
    }

    public boolean isEmptyDonatedSet()
    {
        return mSelectedDonatedItemSet.isEmpty();
    }

    public boolean isEmptyNotDonatedSet()
    {
        return mSelectedNotDonatedItemSet.isEmpty();
    }

    /**
     * useProtectedSet picks protected or unprotected, and useDonatedSet picks donated or not
     * donated. The ID goes into one set from each pair.
     */
    public void add(Long eventId, boolean useProtectedSet, boolean useDonatedSet)
    {
        NotifierSet<Long> setToUse;
        if (useProtectedSet)
        {
            setToUse = getSelectedProtectedItemSet();
        }
        else
        {
            setToUse = getSelectedUnprotectedItemSet();
        }

        NotifierSet<Long> selectedDonatedItemSet;
        if (useDonatedSet)
        {
            selectedDonatedItemSet = getSelectedDonatedItemSet();
        }
        else
        {
            selectedDonatedItemSet = getSelectedNotDonatedItemSet();
        }

        if (!setToUse.contains(eventId))
        {
            setToUse.add(eventId);
        }

        if (!selectedDonatedItemSet.contains(eventId))
        {
            selectedDonatedItemSet.add(eventId);
        }
    }

    /**
     * The flags must match those used when the clip was added. Otherwise the ID stays where it was
     * put: adding clip 7 as protected and removing it as unprotected leaves it selected.
     */
    public void remove(Long eventId, boolean useProtectedSet, boolean useDonatedSet)
    {
        NotifierSet<Long> setToUse;
        if (useProtectedSet)
        {
            setToUse = getSelectedProtectedItemSet();
        }
        else
        {
            setToUse = getSelectedUnprotectedItemSet();
        }

        NotifierSet<Long> selectedDonatedItemSet;
        if (useDonatedSet)
        {
            selectedDonatedItemSet = getSelectedDonatedItemSet();
        }
        else
        {
            selectedDonatedItemSet = getSelectedNotDonatedItemSet();
        }

        if (setToUse.contains(eventId))
        {
            setToUse.remove(eventId);
        }

        if (selectedDonatedItemSet.contains(eventId))
        {
            selectedDonatedItemSet.remove(eventId);
        }
    }
}
