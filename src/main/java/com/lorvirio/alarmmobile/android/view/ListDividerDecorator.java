/*
 * Reserves space under each item in getItemOffsets and draws the theme divider into it in onDraw.
 * Both ask hasDivider with the item's adapter position, so subclasses can leave some items out.
 * When the theme has no listDivider drawable, items get no extra space and nothing is drawn.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider below every item of a vertical list.
 */
public class ListDividerDecorator extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public ListDividerDecorator(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = array.getDrawable(0);
        array.recycle();
    }

    /**
     * Whether the item at this adapter position gets a divider below it.
     */
    protected boolean hasDivider(int adapterPosition, RecyclerView parent) {
        // Override to skip items; it is asked during both offsets and drawing, so it must answer
        // the same for a position in both, and it may receive RecyclerView.NO_POSITION for a child
        // not bound to the adapter.
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider != null && hasDivider(parent.getChildAdapterPosition(view), parent)) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent.getChildAdapterPosition(child), parent)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Adds the bottom margin and the current translation so the divider sits in the
                // reserved space and moves with items during animations.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                mDivider.draw(canvas);
            }
        }
    }
}
