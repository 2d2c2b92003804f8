/*
 * Base for draggable list rows: its constructor looks up a container view and a drag handle by ids
 * that each subclass supplies.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.view.View;
import android.widget.FrameLayout;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

public abstract class AlarmBaseDraggableItemViewHolder extends AbstractDraggableItemViewHolder {
    public FrameLayout mContainer;
    public View mDragHandle;

    public AlarmBaseDraggableItemViewHolder(View itemView) {
        super(itemView);

        // Both getters run inside this constructor, before subclass fields are set, so they must
        // return fixed ids; a container that is not a FrameLayout throws ClassCastException here.
        mContainer = (FrameLayout) itemView.findViewById(getContainerResourceId());
        mDragHandle = itemView.findViewById(getDragHandleResourceId());
    }

    protected abstract int getContainerResourceId();

    protected abstract int getDragHandleResourceId();
}
