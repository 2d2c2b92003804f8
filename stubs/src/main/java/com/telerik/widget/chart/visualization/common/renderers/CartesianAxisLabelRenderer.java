// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): draws the labels of an axis.
package com.telerik.widget.chart.visualization.common.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.telerik.android.common.math.RadRect;
import com.telerik.widget.chart.engine.axes.AxisLabelModel;
import com.telerik.widget.chart.visualization.common.CartesianAxis;

public class CartesianAxisLabelRenderer {

    private final CartesianAxis mAxis;
    protected TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public CartesianAxisLabelRenderer(CartesianAxis axis) {
        mAxis = axis;
    }

    protected float getLabelMargin() {
        return mAxis.getLabelMargin();
    }

    /**
     * Draws one line like the no-fit case, while the library's multi-line mode wraps a long label
     * over several lines.
     */
    protected void renderLabelMultiLine(Canvas canvas, RadRect slot, String content, AxisLabelModel model) {
        renderLabelNoFitMode(canvas, slot, content, model);
    }

    protected void renderLabelNoFitMode(Canvas canvas, RadRect slot, String content, AxisLabelModel model) {
        canvas.drawText(content, (float) slot.getX(), (float) (slot.getY() + slot.getHeight()), labelPaint);
    }
}
