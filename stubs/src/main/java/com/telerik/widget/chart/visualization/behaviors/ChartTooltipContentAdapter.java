// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): the default tooltip content: the value of the data point as text.
package com.telerik.widget.chart.visualization.behaviors;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telerik.android.primitives.widget.tooltip.contracts.TooltipContentAdapter;
import com.telerik.widget.chart.engine.dataPoints.CategoricalDataPoint;

public class ChartTooltipContentAdapter implements TooltipContentAdapter {

    protected Context context;

    public ChartTooltipContentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(Object[] targets) {
        TextView textView = new TextView(context);
        if (targets.length > 0 && targets[0] instanceof CategoricalDataPoint) {
            textView.setText(String.valueOf(((CategoricalDataPoint) targets[0]).getValue()));
        }
        return textView;
    }
}
