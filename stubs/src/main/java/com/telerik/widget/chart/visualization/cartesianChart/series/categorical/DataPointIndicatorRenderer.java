// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): draws the marker of each data point of a line series.
package com.telerik.widget.chart.visualization.cartesianChart.series.categorical;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.telerik.widget.chart.visualization.common.ChartSeries;

public class DataPointIndicatorRenderer {

    private static final float INDICATOR_RADIUS = 4f;

    protected ChartSeries owner;
    protected Paint pointIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataPointIndicatorRenderer(ChartSeries owner) {
        this.owner = owner;
    }

    protected void drawDataPointIndicator(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, INDICATOR_RADIUS, pointIndicatorPaint);
    }
}
