package com.lorvirio.alarmmobile.android.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A class that handles drawing bordered ovals when given any color.
 *
 */
public class BorderedOvalDrawable extends ShapeDrawable {

    /**
     * Translucent paint for the oval's fill
     */
    private Paint mmFillPaint;

    /**
     * Opaque paint for the oval's border
     */
    private Paint mmStrokePaint;

    /**
     * Constructs an oval shape.
     *
     * @param color The color used for the border and, translucent, for the fill.
     *
     */
    public BorderedOvalDrawable(int color) {
        super(new OvalShape());

        mmFillPaint = this.getPaint();
        // Alpha 63 out of 255 is about 25% opacity for the fill.
        mmFillPaint.setARGB(63, Color.red(color),
                Color.green(color), Color.blue(color));

        // The stroke paint is copied from the fill paint before the fill gets alpha back. setColor
        // restores full alpha from the color itself.
        mmStrokePaint = new Paint(mmFillPaint);
        mmStrokePaint.setColor(color);

        mmStrokePaint.setStyle(Paint.Style.STROKE);
        mmStrokePaint.setStrokeWidth(2.0f);
    }

    /**
     * Draws a fill and a stroke on the oval.
     *
     * @param oval the shape to draw.
     * @param canvas the canvas to draw on.
     * @param paint unused; the drawable's own paints are used.
     */
    @Override
    protected void onDraw(Shape oval, Canvas canvas, Paint paint) {

        // The fill is drawn first so the opaque stroke sits on top. The paint passed in is
        // ignored.
        oval.draw(canvas, mmFillPaint);
        oval.draw(canvas, mmStrokePaint);
    }
}
