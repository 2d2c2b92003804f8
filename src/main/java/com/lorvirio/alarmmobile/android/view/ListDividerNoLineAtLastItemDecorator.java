/*
 * Answers the divider base class's hasDivider check so that every item except the last gets a
 * line.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * List divider that leaves out the line below the last item.
 */
public class ListDividerNoLineAtLastItemDecorator extends ListDividerDecorator {

    public ListDividerNoLineAtLastItemDecorator(Context context) {
        super(context);
    }

    @Override
    protected boolean hasDivider(int adapterPosition, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With 5 items, positions 0 to 3 give true and position 4 gives false; the NO_POSITION
        // test is needed because -1 would otherwise pass the less-than check.
        return adapter != null && adapterPosition != RecyclerView.NO_POSITION
                && adapterPosition < adapter.getItemCount() - 1;
    }
}
