/*
 * Base RecyclerView adapter for rows that can be reordered by dragging a handle, using the
 * advrecyclerview draggable contract. Items live in a DataProvider built from a list and optional
 * ids, and every count, id and move goes through it. Subclasses create the view holder. Binding
 * shows or hides the drag handle and picks a background from the holder's drag flags. A drag can
 * start only on the handle, and each move reorders the provider before the RecyclerView is told.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.AbstractDataProvider;
import com.lorvirio.alarmmobile.android.businessobject.DataProvider;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import java.util.ArrayList;
import java.util.List;

public abstract class AlarmDraggableItemAdapter<T extends AlarmBaseDraggableItemViewHolder, V> extends RecyclerView.Adapter<T>
        implements DraggableItemAdapter<T> {

    /**
     * Read on each bind, so a change made by setShowHideDragHandle shows on rows only as they are
     * next bound.
     */
    protected boolean mShowDragHandle;

    private ItemCallback mSelectedItemListener;
    protected DataProvider<V> mProvider;

    public interface ItemCallback<I extends AbstractDataProvider.Data> {
    }

    public AlarmDraggableItemAdapter(List<V> items) {
        this(items, null);
    }

    public AlarmDraggableItemAdapter(List<V> items, ItemCallback itemListener) {
        this(items, null, itemListener);

    }

    public AlarmDraggableItemAdapter(List<V> items, List<Integer> ids, ItemCallback itemCallback) {
        mProvider = new DataProvider<>(items, ids);
        mSelectedItemListener = itemCallback;
        // Stable ids come from getItemId, which takes each item's id from the provider; the drag
        // library uses them to follow a row while it moves.
        setHasStableIds(true);
    }

    public ArrayList<V> getAdapterItems() {
        return mProvider.getDataItems();
    }

    public void setAdapterItems(List<V> items) {
        setAdapterItems(items, null);
    }

    public void setAdapterItems(List<V> items, List<Integer> ids) {
        // Replaces the provider without any notify call, so rows already on screen keep their old
        // binding until the caller notifies the adapter.
        mProvider = new DataProvider<>(items, ids);
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return createViewHolder(parent, viewType, inflater);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {

        mProvider.getItem(position);

        if (mSelectedItemListener != null) {
        }
        holder.mDragHandle.setVisibility(mShowDragHandle? View.VISIBLE : View.GONE);
        holder.mDragHandle.setClickable(true);
        setBackground(holder);
    }

    private void setBackground(T holder) {
        final int dragState = holder.getDragStateFlags();

        // drag state flags: updated (0x80000000), active (2), dragging (1)
        if (((dragState & 0x80000000) != 0)) {
            int bgResId;

            if ((dragState & 2) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;

                // need to clear drawable state here to get correct appearance of the dragging item.
                if (holder.mContainer.getForeground() != null) {
                    holder.mContainer.getForeground().setState(new int[]{});
                }
            } else if ((dragState & 1) != 0) {
                bgResId = R.drawable.bg_item_dragging_state;
            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }

            holder.mContainer.setBackgroundResource(bgResId);
        }
    }

    @Override
    public long getItemId(int position) {
        return mProvider.getItem(position).getId();
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public boolean onCheckCanStartDrag(T holder, int position, int x, int y) {
        // A drag may start only when the touch point lies on the drag handle view; touches
        // elsewhere on the row do not start one.
        return ViewUtils.hitTest(holder.mDragHandle, x, y);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(T holder, int position) {
        // this method is used only when `onCheckCanStartDrag` return true.
        return null; // allow to drag anywhere from the item
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // The provider is reordered before notifyItemMoved, so any rebind the notification
        // triggers already sees the new order and ids.
        mProvider.moveItem(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setShowHideDragHandle(boolean showDragHandle){
        mShowDragHandle = showDragHandle;
    }

    public abstract T createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);
}
