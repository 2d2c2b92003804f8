/*
 * Fills a wellness card that compares the latest day's behavior value with the item's average.
 * refresh finds the most recent non-negative value and its date, and hides the card unless there
 * are at least seven values. Otherwise it scales the gap from the average by the standard
 * deviation into a score clamped to -3..3. That score picks the tooltip colour through
 * WellnessHelper and places the tooltip along a six-band bar chart built by createGraph.
 */
package com.lorvirio.alarmmobile.android.feature.wellness;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.WellnessBehaviorItem;
import com.telerik.widget.chart.engine.databinding.DataPointBinding;
import com.telerik.widget.chart.engine.databinding.FieldNameDataPointBinding;
import com.telerik.widget.chart.engine.series.combination.ChartSeriesCombineMode;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;
import com.telerik.widget.chart.visualization.cartesianChart.axes.CategoricalAxis;
import com.telerik.widget.chart.visualization.cartesianChart.axes.LinearAxis;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.BarSeries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActivityAverageViewHolder
{
    private View view;
    private TextView titleView;
    private TextView behaviorAverage;
    private RelativeLayout graphRoot;
    private TextView tooltip;
    private Context context;
    private WellnessHelper helper;

    /**
     * Layout lookups happen once here; each cast throws ClassCastException if the layout has a
     * different view type at that ID.
     */
    public ActivityAverageViewHolder(final View view)
    {
        this.context = view.getContext();
        this.helper = WellnessHelper.get(context);
        this.view = view;
        this.titleView = (TextView) view.findViewById(R.id.wellness_average_title);
        this.behaviorAverage = (TextView) view.findViewById(R.id.card_wellness_page_average);
        this.graphRoot = (RelativeLayout) view.findViewById(R.id.card_wellness_graph);
        this.tooltip = (TextView) view.findViewById(R.id.tooltip_text);
    }

    public void refresh(final WellnessBehaviorItem item, final Date mostRecentBehaviorDate)
    {
        // Starts at the current time and is replaced only when a date is given, so with a null
        // date the values are dated from now.
        final Calendar dayOfBehavior = Calendar.getInstance();
        int mostRecentBehaviorPosition;
        int behaviorCount;

        if (mostRecentBehaviorDate != null)
        {
            dayOfBehavior.setTime(mostRecentBehaviorDate);
        }

        // A null item gives a count of 0, so the loop below is skipped and the card is hidden
        // without touching item again.
        behaviorCount = item != null ? item.getBehaviorValues().size() : 0;
        mostRecentBehaviorPosition = behaviorCount - 1;

        // Negative entries are skipped from the end, moving the date back one day for each; for
        // example, values ending 12, -1, -1 leave the position two slots back and the date two
        // days earlier.
        while (mostRecentBehaviorPosition >= 0 && item.getBehaviorValues().get(mostRecentBehaviorPosition) < 0)
        {
            mostRecentBehaviorPosition--;
            dayOfBehavior.add(Calendar.DAY_OF_MONTH, -1);
        }

        // Needs at least seven entries and at least one that is not negative; six values, or only
        // negative ones, hide the card.
        final boolean hasEnoughDays = behaviorCount >= 7 && mostRecentBehaviorPosition >= 0;
        this.view.setVisibility(hasEnoughDays ? View.VISIBLE : View.GONE);

        if (hasEnoughDays)
        {
            this.titleView.setText(helper.getTitle(dayOfBehavior.getTime()));

            final int lastDaysBehaviorValue = item.getBehaviorValues().get(mostRecentBehaviorPosition);
            final double behaviorAverage = item.getBehaviorAverage();
            final double behaviorStdDeviation = item.getBehaviorStandardDeviation();

            double stdDeviation = 0;
            if (behaviorStdDeviation != 0)
            {
                // Positive when the last day is below the average: average 50, last 30 and
                // deviation 10 give 2.0. A zero deviation leaves the score at 0.
                stdDeviation = (behaviorAverage - lastDaysBehaviorValue) / behaviorStdDeviation;
            }

            // Clamping keeps the score inside the -3..3 span that getTooltipPercentage maps onto
            // 0..1.
            if (stdDeviation > 3)
            {
                stdDeviation = 3f;
            }
            else if (stdDeviation < -3)
            {
                stdDeviation = -3f;
            }

            int behaviorColor = helper.getBehaviorColor(stdDeviation);
            this.behaviorAverage.setText(context.getResources()
                    .getString(R.string.wellness_daily_average_text, behaviorAverage));
            this.tooltip.setText(String.valueOf(lastDaysBehaviorValue));
            this.tooltip.getBackground().setColorFilter(behaviorColor, PorterDuff.Mode.MULTIPLY);
            this.graphRoot.addView(createGraph(item.getBehaviorValues()));

            // Negated, so a day above average gets a large left-spacer weight: score -3 becomes 3,
            // which gives percentage 1, left weight 1 and right weight 0, while score 0 gives 0.5
            // each.
            double toolTipPercentage = getTooltipPercentage(-1*stdDeviation);

            LinearLayout tooltipContainer = (LinearLayout) this.view.findViewById(R.id.tooltip_container);
            final View leftSpacer = new View(context);
            // Zero size with a weight lets the two spacers split the container's free space by
            // toolTipPercentage and its complement.
            leftSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, 0, (float) toolTipPercentage));

            final View rightSpacer = new View(context);
            rightSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1f - (float) toolTipPercentage));

            // Clearing first drops spacers from any earlier refresh, so the container ends with
            // exactly the left spacer, the tooltip and the right spacer.
            tooltipContainer.removeAllViews();
            tooltipContainer.addView(leftSpacer);
            tooltipContainer.addView(this.tooltip);
            tooltipContainer.addView(rightSpacer);
        }
    }

    private double getTooltipPercentage(double toolTipPosition)
    {
        // Linear map of -3..3 onto 0..1, that is (x + 3) / 6; for example, 1.5 gives 0.75 and -3
        // gives 0.
        return (toolTipPosition - -3) * (1 - 0) / (3 - -3);
    }

    /**
     * Builds six stacked bars, each with value 1 under STACK_100, so each takes one sixth of the
     * span. Their colours run red, orange, green, green, orange, red, the same order as
     * WellnessHelper's one-deviation bands across -3..3.
     */
    private RadCartesianChartView createGraph(ArrayList<Integer> graphValues)
    {
        final RadCartesianChartView chartView = new RadCartesianChartView(context);
        final CategoricalAxis verticalAxis = new CategoricalAxis();
        verticalAxis.setTickColor(Color.TRANSPARENT);
        verticalAxis.setLineColor(Color.TRANSPARENT);
        verticalAxis.setCanApplyPalette(false);
        verticalAxis.setShowLabels(false);

        chartView.setChartPadding(0, 0, 0, 0);

        final LinearAxis horizontalAxis = new LinearAxis();
        horizontalAxis.setTickColor(Color.TRANSPARENT);
        horizontalAxis.setLineColor(Color.TRANSPARENT);
        horizontalAxis.setCanApplyPalette(false);
        horizontalAxis.setShowLabels(false);

        chartView.setHorizontalAxis(horizontalAxis);
        chartView.setVerticalAxis(verticalAxis);

        // These bindings name DataClass's public fields category and value, so those field names
        // must stay in step with these strings.
        final DataPointBinding categoryBinding = new FieldNameDataPointBinding("category");
        final DataPointBinding valueBinding = new FieldNameDataPointBinding("value");

        for (int index = 0; index < 6; index++)
        {
            final BarSeries barSeries = new BarSeries();
            barSeries.setCategoryBinding(categoryBinding);
            barSeries.setValueBinding(valueBinding);
            barSeries.setCombineMode(ChartSeriesCombineMode.STACK_100);

            final ArrayList<DataClass> data = new ArrayList<>();
            data.add(new DataClass("data", 1));
            barSeries.setData(data);

            int barId;
            switch (index)
            {
                case 0: case 5: barId = R.color.button_red; break;
                case 1: case 4: barId = R.color.button_orange; break;
                default: barId = R.color.button_green;
            }

            barSeries.setFillColor(context.getResources().getColor(barId));
            barSeries.setStrokeColor(context.getResources().getColor(barId));
            barSeries.setStrokeWidth(5);
            barSeries.setCanApplyPalette(false);
            barSeries.setShowLabels(false);
            chartView.getSeries().add(barSeries);
        }

        return chartView;
    }


    /**
     * Chart data holder whose public fields are named to match the binding strings.
     */
    static class DataClass
    {
        public Float value;
        public String category;
        public Float value2;

        public DataClass()
        {
        }

        public DataClass(String category, float value)
        {
            this(category, value, 0f);
        }

        public DataClass(String category, float value, float value2)
        {
            this.category = category;
            this.value = value;
            this.value2 = value2;
        }
    }
}
