// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): shows a tooltip for a data point. This stand-in opens no popup window: open() records the
// point, makes the presenter and asks the content adapter for the tooltip view, which it keeps.
package com.telerik.widget.chart.visualization.behaviors;

import android.content.Context;
import android.view.View;

import com.telerik.android.primitives.widget.tooltip.RadTooltipView;
import com.telerik.android.primitives.widget.tooltip.contracts.TooltipContentAdapter;
import com.telerik.android.primitives.widget.tooltip.views.TooltipPresenterBase;
import com.telerik.widget.chart.engine.dataPoints.DataPoint;

public class ChartTooltipBehavior {

    private final Context mContext;
    private TooltipTriggerMode mTriggerMode = TooltipTriggerMode.TAP;
    private TooltipPresenterBase mPopupPresenter;
    private ChartDataContext mLastChartContext;
    private View mContentView;
    private boolean mTooltipDisplayed;

    public ChartTooltipBehavior(Context context) {
        mContext = context;
    }

    protected TooltipPresenterBase createPresenter(Context context) {
        return new RadTooltipView(context, this);
    }

    public TooltipContentAdapter contentAdapter() {
        return new ChartTooltipContentAdapter(mContext);
    }

    /**
     * Only kept: no gesture opens a tooltip here, only open(), while the chart opens one on a tap.
     */
    public void setTriggerMode(TooltipTriggerMode triggerMode) {
        mTriggerMode = triggerMode;
    }

    public boolean isTooltipDisplayed() {
        return mTooltipDisplayed;
    }

    public void open(DataPoint dataPoint) {
        mLastChartContext = new ChartDataContext(new DataPointInfo(dataPoint));
        if (mPopupPresenter == null) {
            mPopupPresenter = createPresenter(mContext);
        }
        mContentView = contentAdapter().getView(new Object[] {dataPoint});
        mTooltipDisplayed = true;
    }

    public void close() {
        mTooltipDisplayed = false;
    }

    public ChartDataContext getLastChartContext() {
        return mLastChartContext;
    }

    public TooltipPresenterBase getPopupPresenter() {
        return mPopupPresenter;
    }
}
