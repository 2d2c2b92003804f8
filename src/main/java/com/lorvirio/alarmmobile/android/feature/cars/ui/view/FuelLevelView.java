/*
 * Custom view that shows the fuel gauge by delegating drawing to a FuelLevelDrawable. setFuelParts
 * stores the filled and maximum counts and invalidates. onDraw copies them into the drawable
 * before drawing, so a fresh view with both counts at zero draws nothing.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class FuelLevelView extends View {

    private FuelLevelDrawable mDrawable;

    private int mFilledFuelParts;
    private int mMaxFuelParts;

    public FuelLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDrawable = new FuelLevelDrawable(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawable.setFuelLevelParts(mFilledFuelParts, mMaxFuelParts);
        mDrawable.draw(canvas);
    }

    public void setFuelParts(int filledFuelParts, int maxFuelParts) {
        mFilledFuelParts = filledFuelParts;
        mMaxFuelParts = maxFuelParts;
        invalidate();
    }
}
