/*
 * Installs a GridLayoutManager from every constructor. It then recomputes the span count on each
 * measure pass from the measured width and the column width read from the attributes.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Recycler view laid out as a grid with as many columns as fit its width, each at least
 * android:columnWidth wide. Without a column width it shows a single column.
 */
public class AutofitGridRecyclerView extends RecyclerView {

    private GridLayoutManager mLayoutManager;
    /**
     * -1 means no column width; it stays so when the view is made in code or the attribute is
     * absent.
     */
    private int mColumnWidth = -1;

    public AutofitGridRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutofitGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitGridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            // Read as whole pixels; a value of 0 also leaves a single column, because onMeasure
            // requires more than 0.
            mColumnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        mLayoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(mLayoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (mColumnWidth > 0) {
            // 1000 px wide with 300 px columns gives 3; a width under one column gives 0, raised
            // to 1. This runs after super.onMeasure so that getMeasuredWidth holds the width of
            // this pass.
            int spanCount = Math.max(1, getMeasuredWidth() / mColumnWidth);
            mLayoutManager.setSpanCount(spanCount);
        }
    }
}
