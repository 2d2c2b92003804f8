/*
 * Draws a segmented fuel gauge by stacking copies of one fuel-level bitmap, each rotated a further
 * 30 degrees and scaled to fill the canvas. Four tinted copies of the bitmap are prepared once.
 * All filled segments use the tint chosen from the filled count, and the remaining segments use
 * the empty tint.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BitmapUtils;

public class FuelLevelDrawable extends Drawable {

    /**
     * These defaults apply only until setFuelLevelParts is called; FuelLevelView overwrites both
     * before every draw.
     */
    private int mMaxFuelParts = 8;
    private int mFuelParts = 4;

    private Bitmap good;
    private Bitmap low;
    private Bitmap veryLow;
    private Bitmap empty;

    FuelLevelDrawable(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fuel_level);

        // Tinting happens once here, not per draw, so draw only selects among these four bitmaps.
        good = BitmapUtils.changeBitmapColor(bitmap, ContextCompat.getColor(context, R.color.fuel_level_good));
        low = BitmapUtils.changeBitmapColor(bitmap, ContextCompat.getColor(context, R.color.fuel_level_low));
        veryLow = BitmapUtils.changeBitmapColor(bitmap, ContextCompat.getColor(context, R.color.fuel_level_very_low));
        empty = BitmapUtils.changeBitmapColor(bitmap, ContextCompat.getColor(context, R.color.fuel_empty));
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmapToDraw;
        Matrix matrix = new Matrix();
        float rotation = 0;
        for (int i = 0; i < mMaxFuelParts; i++) {
            // The tint depends on the filled count, not the index: with 2 of 8 filled, segments 0
            // and 1 both use low and segments 2 to 7 use empty.
            bitmapToDraw = i < mFuelParts ? getCorrectBitmap(mFuelParts) : empty;

            // Rotation is about the bitmap's centre, and the result is then stretched to the
            // canvas size; segment i ends up at i times 30 degrees, so 8 segments span 0 to 210.
            matrix.setRotate(rotation, bitmapToDraw.getWidth() / 2, bitmapToDraw.getHeight() / 2);
            matrix.postScale(canvas.getWidth() / (float) bitmapToDraw.getWidth(), canvas.getHeight() / (float) bitmapToDraw.getHeight());
            canvas.drawBitmap(bitmapToDraw, matrix, null);
            rotation += 30;
        }
    }

    private Bitmap getCorrectBitmap(int fuelParts) {
        Bitmap correctBitmap;
        switch (fuelParts) {
            // Zero filled parts gives empty, one gives very low and two gives low; three or more,
            // or any negative value, gives good.
            case 0:
                correctBitmap = empty;
                break;
            case 1:
                correctBitmap = veryLow;
                break;
            case 2:
                correctBitmap = low;
                break;
            default:
                correctBitmap = good;
                break;
        }

        return correctBitmap;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return -1;
    }

    public void setFuelLevelParts(int fuelLevelParts, int maxFuelParts) {
        // Only stores the counts; nothing is redrawn until the owner draws again.
        mFuelParts = fuelLevelParts;
        mMaxFuelParts = maxFuelParts;
    }
}
