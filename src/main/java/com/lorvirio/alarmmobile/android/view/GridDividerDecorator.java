/*
 * Gives every grid item the same inset on all four sides.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces grid items apart: every item gets half the given padding on each side, so neighbours end
 * up one full padding apart.
 */
public class GridDividerDecorator extends RecyclerView.ItemDecoration {

    private final int mHalfPadding;

    /**
     * @param paddingDimenResId dimension resource of the space between items
     */
    public GridDividerDecorator(Context context, int paddingDimenResId) {
        // Integer halving: 16 px gives 8 per side and 16 between items, 15 px gives 7 and 14;
        // items at the outer edge sit only half a padding from it.
        mHalfPadding = context.getResources().getDimensionPixelSize(paddingDimenResId) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfPadding, mHalfPadding, mHalfPadding, mHalfPadding);
    }
}
