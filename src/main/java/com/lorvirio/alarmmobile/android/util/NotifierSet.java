/*
 * Wraps a HashSet and reports, with a fixed tag, each change from empty to non-empty and back, so
 * one listener can tell several sets apart.
 */
package com.lorvirio.alarmmobile.android.util;

import java.util.HashSet;
import java.util.Set;

public class NotifierSet<T> {
    private Set<T> mItemSet = new HashSet<T>();
    private OnSetStateChangedListener mListener;

    private int mTag;

    public interface OnSetStateChangedListener {
        public void onSetChangedToNonEmpty(int tag);
        public void onSetChangedToEmpty(int tag);
    }

    public NotifierSet(OnSetStateChangedListener listener, int tag) {
        this.mListener = listener;
        this.mTag = tag;
    }

    public boolean add(T item) {
        boolean wasEmpty = mItemSet.isEmpty();
        boolean wasAdded = mItemSet.add(item);
        // Fires only for the first element: adding to a set that is already non-empty, including
        // adding a duplicate, does not notify.
        boolean isChanged = wasEmpty && !mItemSet.isEmpty();
        if (isChanged) {
            if (mListener != null) {
                mListener.onSetChangedToNonEmpty(mTag);
            }
        }
        return wasAdded;
    }

    public boolean remove(T item) {
        boolean wasNonEmpty = !mItemSet.isEmpty();
        boolean wasRemoved = mItemSet.remove(item);
        // Fires only when the last element leaves; removing an absent item or removing from an
        // empty set does not notify. For example, {a} followed by remove(a) calls
        // onSetChangedToEmpty(tag).
        boolean isChanged = wasNonEmpty && mItemSet.isEmpty();
        if (isChanged) {
            if (mListener != null) {
                mListener.onSetChangedToEmpty(mTag);
            }
        }
        return wasRemoved;
    }

    /**
     * Empties the set without calling the listener.
     */
    public void clear() {
        mItemSet.clear();
    }

    public boolean isEmpty() {
        return mItemSet.isEmpty();
    }

    public boolean contains(T item) {
        return mItemSet.contains(item);
    }

    /**
     * Returns the live set, so changes made through it bypass the listener.
     */
    public Set<T> getWrappedSet() {
        return mItemSet;
    }
}
