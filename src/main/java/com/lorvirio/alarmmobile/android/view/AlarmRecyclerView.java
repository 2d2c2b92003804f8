/*
 * A vertical list that wraps whatever adapter it is given in a drag-and-drop wrapper, so rows can
 * be reordered once dragging is switched on. Every constructor builds the drag manager, a linear
 * layout manager and an item animator. setAdapter must run before refreshData or setDraggable.
 * onPause cancels any drag in progress, and onDestroyView releases the manager, the adapters and
 * the layout.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

public class AlarmRecyclerView extends RecyclerView {

    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter mWrappedAdapter;

    public AlarmRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public AlarmRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlarmRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        // Dragging starts disabled until setDraggable(true) is called.
        mRecyclerViewDragDropManager.setInitiateOnMove(false);

        // Default layout manager to linear layout. Subclasses may overwrite.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);

        setItemAnimator(new RefactoredDefaultItemAnimator());
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The caller's adapter is not shown directly: the drag manager wraps it, and the view
        // shows the wrapper, so getAdapter returns the wrapper.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(adapter);
        super.setAdapter(mWrappedAdapter);
        // Attaching after the wrapped adapter is set lets the manager hook its touch handling onto
        // this view.
        mRecyclerViewDragDropManager.attachRecyclerView(this);
    }

    public void refreshData() {
        // mWrappedAdapter is only assigned in setAdapter, so this needs setAdapter to have run
        // first.
        mWrappedAdapter.notifyDataSetChanged();
    }

    public void setDraggable(boolean canDrag) {
        // With true, a drag can start from a touch move on a row.
        mRecyclerViewDragDropManager.setInitiateOnMove(canDrag);

        // This might adjust the visible elements, so notify adapter
        getAdapter().notifyDataSetChanged();
    }

    public void onPause() {
        // The null check covers a call made after onDestroyView has released the manager.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.cancelDrag();
        }
    }

    public void onDestroyView() {
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        // super.setAdapter is used so the null adapter skips the override, which would try to wrap
        // it with the manager released above.
        super.setAdapter(null);
        this.setItemAnimator(null);
        this.setLayoutManager(null);

        if (mWrappedAdapter != null) {
            // Releases every wrapper layer around the caller's adapter.
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
    }
}
