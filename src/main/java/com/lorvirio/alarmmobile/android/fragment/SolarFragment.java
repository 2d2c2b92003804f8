/*
 * Shows a solar dashboard as four swipeable pages: today, yesterday, thirty days and twelve
 * months, each filled from one GetSolarDashboardResponse. A response comes either from the cache,
 * in onStart and on tab selection, or from a SolarDashboardRequest queued by doRefresh, whose
 * result doHandleUpdate passes to updateSolarItems. The first response creates a SolarPagerAdapter
 * that builds all four SolarPagerPage views at once and binds the tab strip; later responses only
 * call refresh on those same pages. Page 0 shows weather, the sun's position, current output as a
 * grid of panels, totals and savings; pages 1 to 3 show a bar chart with axis labels, totals and
 * savings. The fragment fields for the background image, time zone and screen width are shared by
 * all pages and are set in onCreateView before any response is applied.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.view.SemiCircleTextView;
import com.lorvirio.alarmmobile.android.view.SlidingTabLayout;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.SolarDashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DataPoint;
import com.lorvirio.alarmmobile.android.webservice.response.DateResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetSolarDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.OutputItem;
import com.lorvirio.alarmmobile.android.webservice.response.ProductionItem;
import com.lorvirio.alarmmobile.android.webservice.response.SavingsItem;
import com.lorvirio.alarmmobile.android.webservice.response.TotalProductionItem;
import com.lorvirio.alarmmobile.android.webservice.response.WeatherItem;
import com.telerik.widget.chart.engine.databinding.PropertyNameDataPointBinding;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;
import com.telerik.widget.chart.visualization.cartesianChart.axes.CategoricalAxis;
import com.telerik.widget.chart.visualization.cartesianChart.axes.LinearAxis;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.BarSeries;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SolarFragment extends AlarmFragment
{
    /**
     * Shared formats: DECIMAL is used for total production and savings, INTEGER for current
     * output, and PRODUCTION for the chart's peak label. DECIMAL and PRODUCTION share a pattern
     * but differ in rounding.
     */
    private static final NumberFormat DECIMAL_NUMBER_FORMAT;
    private static final NumberFormat INTEGER_NUMBER_FORMAT;
    private static final NumberFormat PRODUCTION_NUMBER_FORMAT;

    static
    {
        DECIMAL_NUMBER_FORMAT = new DecimalFormat("#,##0.0");
        INTEGER_NUMBER_FORMAT = new DecimalFormat("#,##0");
        PRODUCTION_NUMBER_FORMAT = new DecimalFormat("#,##0.0");
        // Truncates instead of using the default half-even rounding, so for positive values the
        // axis peak is never shown above the real value: 1234.56 gives "1,234.5" here, while
        // DECIMAL_NUMBER_FORMAT would give "1,234.6".
        PRODUCTION_NUMBER_FORMAT.setRoundingMode(RoundingMode.DOWN);
    }

    /**
     * Full-screen background shared by all pages, but written only by the today page's weather
     * refresh.
     */
    private ImageView mBackgroundImage;
    /**
     * Saved to and restored from instance state, and cleared once the adapter has been created.
     */
    private boolean mFirstTime;
    /**
     * Display width in pixels, read in onCreateView; at 500 or less the today page shrinks its
     * weather text.
     */
    private int mScreenWidth;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Starts from the TAB_INDEX argument, or 0 when there are no arguments, and then follows the
     * selected tab.
     */
    private int mTabIndex;
    /**
     * Time zone ID of the selected customer session, used to shift the current time before
     * comparing it with sunrise and sunset.
     */
    private String mUserTimeZone;
    private ViewPager mViewPager;

    /**
     * DataResult used to pass to graph
     */
    private class DataResult
    {
        /**
         * Category key; refreshProduction and getFakeProductionData store the bar's index here as
         * a string such as "0", "1" and so on.
         */
        private String mmId;
        /**
         * Bar height. The chart reads it through getResult for its "Result" binding, just as it
         * reads the key through getId for the "Id" binding.
         */
        private double mmResult;

        public DataResult(String id, double result)
        {
            this.mmId = id;
            this.mmResult = result;
        }

        public double getResult()
        {
            return this.mmResult;
        }

        public void setResult(double result)
        {
            this.mmResult = result;
        }

        public String getId()
        {
            return this.mmId;
        }

        public void setId(String id)
        {
            this.mmId = id;
        }
    }

    /**
     * SolarPagerPage Class, contains all the information for a given page
     */
    private class SolarPagerPage
    {
        /**
         * Base name of the last weather icon applied; lets refreshWeather skip decoding the
         * background again while the icon stays the same.
         */
        private String mmBackgroundImageFileName;
        private TextView mmCurrentOutputValue;
        private TextView mmEndLabel;
        /**
         * Twelve fractions, one per placeholder bar, multiplied by a per-tab maximum in
         * getFakeProductionData when a past page has no data points.
         */
        private final double[] mmFakeProductionDataPercentages;
        /**
         * Four grids that get twelve cells each; bound on the today page only and null on past
         * pages.
         */
        private GridLayout[] mmGridPanelArray;
        /**
         * Latest current output from refreshOutput; the layout listener reads it to decide whether
         * to paint newly created cells white.
         */
        private double mmKw;
        private TextView mmMidLabel;
        private TextView mmNoDataLabel;
        private RadCartesianChartView mmProductionGraph;
        private TextView mmProductionTotalValue;
        private TextView mmSavingsGallonsValue;
        private TextView mmSavingsTreeValue;
        private TextView mmStartLabel;
        private SemiCircleTextView mmSunView;
        /**
         * 0 is today, 1 yesterday, 2 thirty days and 3 twelve months; the index picks the layout,
         * which views are bound and what refresh updates.
         */
        private int mmTabIndex;
        private SwipeRefreshLayout mmPage;
        private TextView mmWeatherCondition;
        private ImageView mmWeatherImage;
        private TextView mmWeatherSunriseText;
        private TextView mmWeatherSunsetText;
        private TextView mmYAxisLabel;

        /**
         * Inflates the page's layout, binds its views and then fills them straight away from the
         * given data. Views must be bound before refresh runs because refresh writes to them; only
         * page indices 0 to 3 are handled.
         */
        public SolarPagerPage(WeatherItem weatherItem, DateResponse dateResponse, int page)
        {
            this.mmFakeProductionDataPercentages = new double[]{0.12d, 0.5d, 0.79d, 0.9d, 0.93d, 0.93d, 0.92d, 0.87d, 0.76d, 0.55d, 0.27d, 0.06d};
            this.mmTabIndex = page;
            switch (this.mmTabIndex)
            {
                case 0:
                    // Inflated against the pager without attaching, because the adapter attaches
                    // the view later in instantiateItem.
                    this.mmPage = (SwipeRefreshLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.solar_content_page_today, SolarFragment.this.mViewPager, false);
                    initTodayPage(this.mmPage);
                    break;
                case 1:
                case 2:
                case 3:
                    this.mmPage = (SwipeRefreshLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.solar_content_page_past, SolarFragment.this.mViewPager, false);
                    initPastPage(this.mmPage);
                    break;
            }
            // Each page reports pull-to-refresh to the fragment itself.
            this.mmPage.setOnRefreshListener(SolarFragment.this);
            refresh(weatherItem, dateResponse);
            // The spinner is cleared because the page was built from data already in hand.
            this.mmPage.setRefreshing(false);
        }

        private void initTodayPage(SwipeRefreshLayout page)
        {
            this.mmWeatherCondition = (TextView) page.findViewById(R.id.weather_condition);
            this.mmWeatherImage = (ImageView) page.findViewById(R.id.weather_image);

            this.mmSunView = (SemiCircleTextView) page.findViewById(R.id.weather_sunrise_sunset_glyph);

            this.mmWeatherSunriseText = (TextView) page.findViewById(R.id.weather_sunrise);
            this.mmWeatherSunsetText = (TextView) page.findViewById(R.id.weather_sunset);

            this.mmCurrentOutputValue = (TextView) page.findViewById(R.id.current_output_value);
            // Four panels; refreshOutput and fillPanel index them 0 to 3.
            this.mmGridPanelArray = new GridLayout[4];
            this.mmGridPanelArray[0] = (GridLayout) page.findViewById(R.id.grid_panel_0);
            this.mmGridPanelArray[1] = (GridLayout) page.findViewById(R.id.grid_panel_1);
            this.mmGridPanelArray[2] = (GridLayout) page.findViewById(R.id.grid_panel_2);
            this.mmGridPanelArray[3] = (GridLayout) page.findViewById(R.id.grid_panel_3);
            // Cells can only be sized once the first grid has a measured width, so they are
            // created in a layout callback. The constructor's refresh has already run by then, on
            // grids that had no children, so the kW fill is repeated here for the new cells.
            this.mmGridPanelArray[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                public void onGlobalLayout()
                {
                    int gridCellWidth;
                    int parentWidth;

                    parentWidth = SolarPagerPage.this.mmGridPanelArray[0].getMeasuredWidth();
                    // Layout passes that report zero width are skipped, and the listener stays
                    // registered for the next pass.
                    if (parentWidth > 0)
                    {
                        // Square cells sized so three fit across the panel's width: a 300 px panel
                        // gives 100 px cells.
                        gridCellWidth = parentWidth / 3;
                        initGridPanels(SolarPagerPage.this.mmGridPanelArray, LayoutInflater.from(getAlarmActivity()), null, gridCellWidth);
                        if (SolarPagerPage.this.mmKw > 0.0d)
                        {
                            for (GridLayout fillPanel : SolarPagerPage.this.mmGridPanelArray)
                            {
                                SolarPagerPage.this.fillPanel(fillPanel, getResources().getColor(R.color.white));
                            }
                        }
                        // Removed after the first successful pass so cells are added only once;
                        // without this, every later layout would append another twelve cells to
                        // each panel.
                        SolarPagerPage.this.mmGridPanelArray[0].getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

            //some images are too big for the sun icon view, so to make all animation look the same we'll use a smaller one
            Bitmap sunBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun_white);
            this.mmSunView.setBitmap(sunBitmap);

            initTotalProductionLayout(page);
            initSavingsLayout(page);

        }

        private void initPastPage(SwipeRefreshLayout page)
        {
            this.mmProductionGraph = (RadCartesianChartView) page.findViewById(R.id.production_graph);

            this.mmStartLabel = (TextView) page.findViewById(R.id.start_label);
            this.mmMidLabel = (TextView) page.findViewById(R.id.mid_label);
            this.mmEndLabel = (TextView) page.findViewById(R.id.end_label);
            this.mmYAxisLabel = (TextView) page.findViewById(R.id.y_axis_label);
            this.mmNoDataLabel = (TextView) page.findViewById(R.id.no_data);

            initTotalProductionLayout(page);
            initSavingsLayout(page);
            // The bar series is added only after the chart view has been found above.
            initProductionGraph();
        }

        private void initTotalProductionLayout(SwipeRefreshLayout page)
        {
            this.mmProductionTotalValue = (TextView) page.findViewById(R.id.production_total_value);
        }

        private void initSavingsLayout(SwipeRefreshLayout page)
        {
            this.mmSavingsTreeValue = (TextView) page.findViewById(R.id.savings_tree_value);
            this.mmSavingsGallonsValue = (TextView) page.findViewById(R.id.savings_gallons_value);
        }

        /**
         * Adds twelve new square cells of side cellWidth to each grid. Cells are never removed, so
         * a second call would double them.
         */
        private void initGridPanels(GridLayout[] gridPanelArray, LayoutInflater inflater, ViewGroup container, int cellWidth)
        {
            GridLayout.LayoutParams params;

            for (GridLayout gl : gridPanelArray)
            {
                for (int i = 0; i < 12; i++)
                {
                    FrameLayout cell = (FrameLayout) inflater.inflate(R.layout.solar_grid_cell_layout, container, false);
                    params = new GridLayout.LayoutParams();
                    params.width = cellWidth;
                    params.height = cellWidth;
                    gl.addView(cell, params);
                }
            }
        }

        /**
         * Sets up one bar series, which refreshProduction later looks up as series 0. Bars bind to
         * the property names Id and Result, which match DataResult's getters. Both axes hide
         * labels and ticks, and the page's own TextViews carry the labels.
         */
        private void initProductionGraph()
        {
            BarSeries barSeries = new BarSeries();
            barSeries.setCategoryBinding(new PropertyNameDataPointBinding("Id"));
            barSeries.setValueBinding(new PropertyNameDataPointBinding("Result"));

            CategoricalAxis horizontalAxis = new CategoricalAxis();
            horizontalAxis.setShowLabels(false);
            horizontalAxis.setLineColor(getResources().getColor(R.color.white));
            horizontalAxis.setTickThickness(0);
            horizontalAxis.setCanApplyPalette(false);
            this.mmProductionGraph.setHorizontalAxis(horizontalAxis);

            LinearAxis verticalAxis = new LinearAxis();
            verticalAxis.setShowLabels(false);
            verticalAxis.setLineColor(getResources().getColor(R.color.white));
            verticalAxis.setTickThickness(0);
            verticalAxis.setCanApplyPalette(false);
            this.mmProductionGraph.setVerticalAxis(verticalAxis);

            barSeries.setCanApplyPalette(false);
            // -1 is the int form of opaque white (0xFFFFFFFF), so bars are filled and outlined in
            // solid white.
            barSeries.setFillColor(-1);
            barSeries.setStrokeColor(-1);
            this.mmProductionGraph.getSeries().add(barSeries);
        }

        /**
         * Root layout that the adapter adds and removes, and that isViewFromObject compares
         * against.
         */
        public View getPage()
        {
            return this.mmPage;
        }

        /**
         * Today updates its weather even without date data, and updates current output when date
         * data exists; past pages update their chart. Every page then updates totals and savings.
         * A null dateResponse leaves those views holding their previous values.
         */
        public void refresh(WeatherItem weatherItem, DateResponse dateResponse)
        {
            switch (this.mmTabIndex)
            {
                case 0:
                    refreshWeather(weatherItem);
                    if (dateResponse != null)
                    {
                        refreshOutput(dateResponse.getOutputItem());
                        break;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    if (dateResponse != null)
                    {
                        refreshProduction(dateResponse.getProductionItem());
                        break;
                    }
                    break;
            }
            if (dateResponse != null)
            {
                refreshProductionTotal(dateResponse.getTotalProductionItem());
                refreshSavings(dateResponse.getSavingsItem());
            }
        }

        private void refreshWeather(WeatherItem currentWeather)
        {
            if (currentWeather != null)
            {
                // Sunrise, sunset and the shifted current time are compared as instants; the sun
                // counts as up only strictly between them.
                Date sunriseDate = getDateFromEpochString(currentWeather.getSunrise());
                Date sunsetDate = getDateFromEpochString(currentWeather.getSunset());
                Date rightNow = getCurrentDateWithOffset();

                boolean isDayTime = rightNow.after(sunriseDate) && rightNow.before(sunsetDate);

                this.mmSunView.hideBitmap(!isDayTime);
                // Fraction of the daylight span already passed; see getPercentageOfElapsedDay.
                this.mmSunView.setPercentageAlongArc(getPercentageOfElapsedDay(currentWeather.getSunrise(), currentWeather.getSunset()));

                String baseImageString = stripFileExtension(currentWeather.getIcon());

                // Icon drawables are named "solar_" plus the base name and are looked up at run
                // time by getIdentifier.
                this.mmWeatherImage.setImageDrawable(getImageDrawable("solar_" + baseImageString));

                // The background is decoded only when the icon's base name changes, so repeated
                // refreshes with the same icon reuse the current bitmap.
                if (this.mmBackgroundImageFileName == null || !(this.mmBackgroundImageFileName.equals(baseImageString)))
                {
                    this.mmBackgroundImageFileName = baseImageString;
                    SolarFragment.this.mBackgroundImage.setImageBitmap(getBackgroundImageBitmap(isDayTime, baseImageString));
                }

                this.mmWeatherCondition.setText(currentWeather.getForecast());
                // setTextSize(float) takes scaled pixels; the smaller size applies when the
                // display is 500 pixels wide or less.
                if (SolarFragment.this.mScreenWidth <= 500)
                {
                    this.mmWeatherCondition.setTextSize(14f);
                    this.mmWeatherSunriseText.setTextSize(14f);
                    this.mmWeatherSunsetText.setTextSize(14f);
                }
                this.mmWeatherSunriseText.setText(getFormattedTime(currentWeather.getSunrise(), "h:mm a"));
                this.mmWeatherSunsetText.setText(getFormattedTime(currentWeather.getSunset(), "h:mm a"));
            }
        }

        /**
         * Stores the kW value and paints all four panels white when it is positive, and gray when
         * it is zero or less. On the first call the panels may still be empty, in which case the
         * layout listener paints them later. Integer formatting rounds half-even, so 3.6 shows "4"
         * and 2.5 shows "2".
         */
        private void refreshOutput(OutputItem currentOutput)
        {
            if (currentOutput != null)
            {
                this.mmKw = currentOutput.getKw();
                for (int i = 0; i < 4; i++)
                {
                    fillPanel(this.mmGridPanelArray[i], SolarFragment.this.getResources().getColor(this.mmKw > 0.0d ? R.color.white : R.color.button_gray));
                }
                this.mmCurrentOutputValue.setText(this.mmKw == 0.0d ? "0" : SolarFragment.INTEGER_NUMBER_FORMAT.format(this.mmKw));
                return;
            }
            // A null item shows zero but leaves mmKw and the panel colors unchanged.
            this.mmCurrentOutputValue.setText("0");
        }

        /**
         * Plots one bar per data point, keyed by its index, and tracks the largest value for the
         * axis label. With no points it plots placeholder bars and shows the no-data label. It
         * then sets the start, mid and end labels for the tab.
         */
        private void refreshProduction(ProductionItem production)
        {
            if (production != null)
            {
                // Series 0 is the single bar series added by initProductionGraph.
                BarSeries barSeries = (BarSeries) this.mmProductionGraph.getSeries().get(0);
                // Despite its name this holds the largest y value. It stays 0 when placeholder
                // data is shown, so the label then shows only the units.
                double xAxisMax = 0.0d;

                if (production.getDataPoints() != null && production.getDataPoints().size() > 0)
                {
                    List<DataResult> dataResults = new ArrayList<>();
                    for (int i = 0, size = production.getDataPoints().size(); i < size; i++)
                    {
                        DataPoint dp = production.getDataPoints().get(i);
                        String day = "" + i;
                        double value = dp.getYValue();
                        if (value > xAxisMax)
                        {
                            xAxisMax = value;
                        }
                        dataResults.add(new DataResult(day, value));
                    }

                    barSeries.setData(dataResults);
                    this.mmNoDataLabel.setVisibility(View.GONE);
                }
                else
                {
                    // getFakeProductionData supplies twelve bars scaled by the tab's maximum.
                    barSeries.setData(getFakeProductionData());
                    this.mmNoDataLabel.setVisibility(View.VISIBLE);
                }

                StringBuilder sb = new StringBuilder();
                // Example: yesterday points 0, 1200 and 800 give a peak of 1200, divided to 1.2,
                // so the label reads "1.2", then a line break, then the units string.
                if (xAxisMax > 0)
                {
                    //scale down by 1000 on the yesterday page
                    xAxisMax = this.mmTabIndex == 1 ? xAxisMax / 1000 : xAxisMax;
                    sb.append(PRODUCTION_NUMBER_FORMAT.format(xAxisMax));
                    sb.append("\n");
                }

                sb.append(getResources().getString(R.string.kilo_watt_hours));
                this.mmYAxisLabel.setText(sb.toString());
                // Yesterday hides the middle label and prefixes the two ends with the sunrise and
                // sunset strings. The month and year tabs show all three labels with date-only
                // patterns.
                switch (this.mmTabIndex)
                {
                    case 1: //yesterday
                        String sunriseString = SolarFragment.this.getResources().getString(R.string.sunrise);
                        this.mmMidLabel.setVisibility(View.GONE);
                        this.mmStartLabel.setText(sunriseString + "\n" + getFormattedTime(production.getStartLabel(), "h:mm a"));

                        String sunsetString = SolarFragment.this.getResources().getString(R.string.sunset);
                        this.mmEndLabel.setText(sunsetString + "\n" + getFormattedTime(production.getEndLabel(), "h:mm a"));
                        break;
                    case 2: //month
                        this.mmMidLabel.setVisibility(View.VISIBLE);
                        this.mmStartLabel.setText(getFormattedTime(production.getStartLabel(), "MMM d\nyyyy"));
                        this.mmMidLabel.setText(getFormattedTime(production.getMidLabel(), "MMM d\nyyyy"));
                        this.mmEndLabel.setText(getFormattedTime(production.getEndLabel(), "MMM d\nyyyy"));
                        break;
                    case 3: //year
                        this.mmMidLabel.setVisibility(View.VISIBLE);
                        this.mmStartLabel.setText(getFormattedTime(production.getStartLabel(), "MMM\nyyyy"));
                        this.mmMidLabel.setText(getFormattedTime(production.getMidLabel(), "MMM\nyyyy"));
                        this.mmEndLabel.setText(getFormattedTime(production.getEndLabel(), "MMM\nyyyy"));
                        break;
                }
            }
        }

        /**
         * Null and zero both show "0"; the flag keeps the format call from reaching a null item.
         * Non-zero totals show one decimal place, rounded half-even.
         */
        private void refreshProductionTotal(TotalProductionItem totalProduction)
        {
            boolean productionReady;
            if (totalProduction != null && totalProduction.getTotalProduction() != 0)
            {
                productionReady = true;
            }
            else
            {
                productionReady = false;
            }
            this.mmProductionTotalValue.setText(!productionReady ? "0" : SolarFragment.DECIMAL_NUMBER_FORMAT.format(totalProduction.getTotalProduction()));
        }

        /**
         * Trees and gallons are checked separately with the same rule as the total: null or zero
         * shows "0", otherwise one decimal place is shown.
         */
        private void refreshSavings(SavingsItem savings)
        {
            boolean savingsReady;
            if (savings != null && savings.getTreesSaved() != 0)
            {
                savingsReady = true;
            }
            else
            {
                savingsReady = false;
            }
            this.mmSavingsTreeValue.setText(!savingsReady ? "0" : SolarFragment.DECIMAL_NUMBER_FORMAT.format(savings.getTreesSaved()));

            if (savings != null && savings.getGallonsSaved() != 0)
            {
                savingsReady = true;
            }
            else
            {
                savingsReady = false;
            }
            this.mmSavingsGallonsValue.setText(!savingsReady ? "0" : SolarFragment.DECIMAL_NUMBER_FORMAT.format(savings.getGallonsSaved()));
        }

        /**
         * Cuts at the first dot, so "sun_partly.png" becomes "sun_partly" and "a.b.png" becomes
         * "a"; a name with no dot is kept whole. A null icon falls back to "sun_partly", which
         * then feeds both the icon and background lookups.
         */
        private String stripFileExtension(String file)
        {
            if (file != null)
            {
                int dotIndex = file.indexOf(".");
                if (dotIndex >= 0)
                {
                    file = file.substring(0, dotIndex);
                }
            }
            else
            {
                file = "sun_partly";
            }
            return file;
        }

        /**
         * Colors the first child of every cell, so each cell is expected to be a FrameLayout with
         * at least one child. An empty grid is left as it is.
         */
        private void fillPanel(GridLayout grid, int color)
        {
            for (int i = 0; i < grid.getChildCount(); i++)
            {
                FrameLayout cell = (FrameLayout) grid.getChildAt(i);
                View child = cell.getChildAt(0);
                child.setBackgroundColor(color);
            }
        }

        /**
         * Parses both epoch-second strings, dropping any fraction, and divides the seconds since
         * sunrise by the seconds of daylight. Example: a 43200-second day with now 10800 seconds
         * past sunrise gives 0.25. Before sunrise the result is negative, and after sunset it is
         * above 1.
         */
        private double getPercentageOfElapsedDay(String sunriseTime, String sunsetTime)
        {
            double sunriseDoubleTime = Double.parseDouble(sunriseTime);
            double sunsetDoubleTime = Double.parseDouble(sunsetTime);

            long sunrise = (long) sunriseDoubleTime;
            long sunset = (long) sunsetDoubleTime;
            // The current instant is first shifted by the user's zone offset, then converted from
            // milliseconds to seconds.
            long now = getCurrentDateWithOffset().getTime() / 1000;

            long totalHours = sunset - sunrise;
            long currentHour = now - sunrise;

            return (double) currentHour / totalHours;
        }

        /**
         * Builds a drawable name from the icon base name plus a day or night suffix. "sun" always
         * takes the daytime image and "moon" the nighttime one, whatever daytime says; any other
         * name follows the flag, so "rain" at night becomes "rain_nighttime".
         */
        private Bitmap getBackgroundImageBitmap(boolean daytime, String weatherString)
        {
            String imageName;
            switch (weatherString)
            {
                case "sun":
                    imageName = weatherString + "_daytime";
                    break;
                case "moon":
                    imageName = weatherString + "_nighttime";
                    break;
                default:
                    imageName = weatherString + (daytime ? "_daytime" : "_nighttime");
                    break;
            }
            Resources res = SolarFragment.this.getResources();
            // getIdentifier returns 0 when no drawable has that name.
            int imageResource = res.getIdentifier(imageName, "drawable", SolarFragment.this.getAlarmActivity().getPackageName());
            // Decoded downsampled against a 480 by 800 target to limit the memory used by the
            // full-screen image.
            return decodeSampledBitmapFromResource(res, imageResource, 480, 800);
        }

        private Drawable getImageDrawable(String iconString)
        {
            Resources res = SolarFragment.this.getResources();
            int imageResource = res.getIdentifier(iconString, "drawable", SolarFragment.this.getAlarmActivity().getPackageName());
            return res.getDrawable(imageResource);
        }

        /**
         * Two-pass decode. The first pass, with inJustDecodeBounds set, only fills outWidth and
         * outHeight without allocating pixels; the second decodes at the chosen power-of-two
         * sample size. Clearing inJustDecodeBounds is what makes the second call return a bitmap.
         */
        private Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(res, resId, options);
        }

        /**
         * Doubles the sample size while both halved dimensions, divided by it, still exceed the
         * target, so both decoded sides stay at or above the target. Example: a 1920 by 3200 image
         * against 480 by 800 has halves of 960 and 1600. At 1 both exceed, so it becomes 2; at 2,
         * 1600/2 is 800, not above 800, so it stops at 2 and the image decodes at 960 by 1600.
         */
        private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
        {
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth)
            {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth)
                {
                    inSampleSize *= 2;
                }
            }

            return inSampleSize;
        }

        /**
         * The pattern is applied in UTC, so the fields shown are the epoch value read as UTC, with
         * no shift for the device's zone. A new SimpleDateFormat is made on each call.
         */
        private String getFormattedTime(String timeString, String formatString)
        {
            Date date = getDateFromEpochString(timeString);
            SimpleDateFormat format = new SimpleDateFormat(formatString);
            format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            return format.format(date);
        }

        /**
         * Converts a string of epoch seconds to a Date
         *
         * @param time epoch seconds
         * @return the matching date
         */
        private Date getDateFromEpochString(String time)
        {
            // Fractional seconds carry into milliseconds, so "12.5" becomes 12500 ms. Null or
            // non-numeric input makes parseDouble throw.
            double doubleTime = Double.parseDouble(time);
            return new Date((long) (doubleTime * 1000));
        }

        /**
         * Returns the current instant moved by the user zone's offset from UTC at this moment,
         * including daylight time. With an offset of minus five hours, the returned Date is five
         * hours earlier than the real instant. An unknown zone ID makes getTimeZone fall back to
         * GMT, which means no shift.
         */
        private Date getCurrentDateWithOffset()
        {
            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();
            TimeZone tz = TimeZone.getTimeZone(SolarFragment.this.mUserTimeZone);

            // Returns offset in ms, from UTC.
            long msFromEpochGmt = date.getTime();
            int offsetFromUTC = tz.getOffset(msFromEpochGmt);

            // Create a new calendar in GMT timezone, set to this date and
            // add the offset.
            Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            gmtCal.setTime(date);
            gmtCal.add(Calendar.MILLISECOND, offsetFromUTC);

            //return the date with offsets applied
            return gmtCal.getTime();
        }

        /**
         * Twelve placeholder bars, each the tab's maximum times the matching fraction; for the
         * year tab the first bar is 5400 × 0.12 = 648. Tab indices outside 1 to 3 keep max at 0
         * and give flat bars.
         */
        private ArrayList<DataResult> getFakeProductionData()
        {
            ArrayList<DataResult> fakeData = new ArrayList<>();
            int max = 0;
            switch (this.mmTabIndex)
            {
                case 1: //day
                    max = 450;
                    break;
                case 2: //month
                    max = 450;
                    break;
                case 3: //year
                    max = 5400;
                    break;
            }

            for (int i = 0, size = 12; i < size; i++)
            {
                fakeData.add(new DataResult(i + "", max * mmFakeProductionDataPercentages[i]));
            }

            return fakeData;
        }

    }

    /**
     * SolarPagerAdapter Class - contains all pages, methods for refreshing,
     * instantiating, destroying pages
     */
    private class SolarPagerAdapter extends PagerAdapter
    {
        /**
         * Filled only in the constructor with four pages, so getCount returns 4 and each position
         * equals its page's tab index.
         */
        private ArrayList<SolarPagerPage> mmPages = new ArrayList<>();

        /**
         * Every page shares the current weather but takes its own date slice. The page order here
         * must match the switch in refreshPages and in getPageTitle.
         */
        public SolarPagerAdapter(GetSolarDashboardResponse solarResponse)
        {
            //init pages, which contain weatherResponse and dateResponse
            mmPages.add(new SolarPagerPage(solarResponse.getCurrentWeather(), solarResponse.getTodayResponse(), 0));
            mmPages.add(new SolarPagerPage(solarResponse.getCurrentWeather(), solarResponse.getYesterdayResponse(), 1));
            mmPages.add(new SolarPagerPage(solarResponse.getCurrentWeather(), solarResponse.getThirtyDayResponse(), 2));
            mmPages.add(new SolarPagerPage(solarResponse.getCurrentWeather(), solarResponse.getTwelveMonthDayResponse(), 3));
        }

        @Override
        public CharSequence getPageTitle(int tabIndex)
        {
            // An index outside 0 to 3 returns an empty title.
            String title = "";
            switch (tabIndex)
            {
                case 0:
                    title = SolarFragment.this.getResources().getString(R.string.today_tab_title);
                    break;
                case 1:
                    title = SolarFragment.this.getResources().getString(R.string.yesterday_tab_title);
                    break;
                case 2:
                    title = SolarFragment.this.getResources().getString(R.string.thirty_day_tab_title);
                    break;
                case 3:
                    title = SolarFragment.this.getResources().getString(R.string.twelve_month_tab_title);
                    break;
            }
            return title;
        }

        @Override
        public int getCount()
        {
            return this.mmPages.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Reporting every item as gone makes the pager rebuild its views on
            // notifyDataSetChanged instead of keeping them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The object the pager tracks is the SolarPagerPage returned by instantiateItem, so
            // its root view is what gets compared.
            return view == ((SolarPagerPage) object).getPage();
        }

        /**
         * Pages are created once in the constructor, so this only reattaches an existing view.
         * destroyItem detaches it, and the same page object comes back on the next call.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position)
        {
            SolarPagerPage page = this.mmPages.get(position);
            collection.addView(page.getPage(), 0);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view)
        {
            SolarPagerPage page = (SolarPagerPage) view;
            collection.removeView(page.getPage());
        }

        /**
         * Gives each existing page the slice of the new response that matches its index, in the
         * same order as the constructor.
         */
        public void refreshPages(GetSolarDashboardResponse solarResponse)
        {
            for (int i = 0; i < this.mmPages.size(); i++)
            {
                SolarPagerPage spp = this.mmPages.get(i);
                switch (i)
                {
                    case 0:
                        spp.refresh(solarResponse.getCurrentWeather(), solarResponse.getTodayResponse());
                        break;
                    case 1:
                        spp.refresh(solarResponse.getCurrentWeather(), solarResponse.getYesterdayResponse());
                        break;
                    case 2:
                        spp.refresh(solarResponse.getCurrentWeather(), solarResponse.getThirtyDayResponse());
                        break;
                    case 3:
                        spp.refresh(solarResponse.getCurrentWeather(), solarResponse.getTwelveMonthDayResponse());
                        break;
                }
            }
        }

        /**
         * Stops the pull-to-refresh spinner on every page, including pages not currently attached
         * to the pager.
         */
        public void clearRefreshing()
        {
            for (SolarPagerPage page : this.mmPages)
            {
                if (page.getPage() instanceof SwipeRefreshLayout)
                {
                    ((SwipeRefreshLayout) page.getPage()).setRefreshing(false);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set up index.
        mTabIndex = 0;
        // Without a TAB_INDEX key, getInt yields 0.
        Bundle data = getArguments();
        if (data != null)
        {
            mTabIndex = data.getInt("TAB_INDEX");
        }

        mFirstTime = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        showLoadingBar();

        // A restored state overrides the first-time flag set in onCreate.
        if (savedInstanceState != null)
        {
            mFirstTime = savedInstanceState.getBoolean("STATE_FIRST_TIME");
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.solar_fragment, container, false);

        this.mBackgroundImage = (ImageView) view.findViewById(R.id.background_image);

        this.mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

        this.mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);

        // Customize tab layout color
        int tabColor = getResources().getColor(R.color.button_border);
        this.mSlidingTabLayout.setTabBottomBorderColor(tabColor);
        this.mSlidingTabLayout.setTabTextColor(tabColor);

        // Customize tab strip color
        this.mSlidingTabLayout.setSelectedIndicatorColors(getAlarmApplication().getBrandingManager().getBrandingColor());

        // On each tab change the pages are redrawn from the cached response when one exists;
        // otherwise a new request is sent.
        this.mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                mTabIndex = position;
                //display cached response if available, else refresh
                GetSolarDashboardResponse resp = getCachedResponse(GetSolarDashboardResponse.class);
                if (resp != null)
                {
                    updateSolarItems(resp);
                }
                else
                {
                    doRefresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        // Read once per view creation; getCurrentDateWithOffset reads it on every weather refresh.
        this.mUserTimeZone = getAlarmApplication().getCustomerPermissionsPreferencesAdapter().getSelectedCustomerSessionInfo().getTimeZone();

        Point size = new Point();
        // getSize reports the display size in pixels.
        getAlarmActivity().getWindowManager().getDefaultDisplay().getSize(size);
        this.mScreenWidth = size.x;

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // A cached response is shown at once, and a request is also sent when the cache reports it
        // is due. Both can happen on one start, and the later result refreshes the pages again.
        GetSolarDashboardResponse response = getCachedResponse(GetSolarDashboardResponse.class);
        if (response != null)
        {
            // Update now.
            updateSolarItems(response);
        }
        if (shouldRefreshCachedResponse(GetSolarDashboardResponse.class))
        {
            doRefresh();
        }
    }

    /**
     * The first response creates the adapter, and with it all four pages, then binds the tab strip
     * to the pager. Later responses reuse those pages and only rewrite their views. This needs
     * mViewPager, so it must run after onCreateView.
     */
    public void updateSolarItems(GetSolarDashboardResponse solarResponse)
    {
        if (this.mViewPager.getAdapter() == null)
        {
            //if not, init pages with available data
            this.mViewPager.setAdapter(new SolarPagerAdapter(solarResponse));
            this.mSlidingTabLayout.setViewPager(this.mViewPager);
            this.mFirstTime = false;
        }
        else
        {
            //else, refresh pages with available data
            ((SolarFragment.SolarPagerAdapter) this.mViewPager.getAdapter()).refreshPages(solarResponse);
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestName)
    {
        // Only the name of the solar dashboard request is accepted.
        return requestName.equals(SolarDashboardRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras)
    {
        // The cast relies on isUpdateRelevant admitting only the solar dashboard request. Once the
        // pages are updated, the loading bar and every page spinner are cleared.
        GetSolarDashboardResponse solarResponse = (GetSolarDashboardResponse) response;
        updateSolarItems(solarResponse);
        hideLoadingBar();
        clearRefreshing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean("STATE_FIRST_TIME", mFirstTime);
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new NoPermissionsChecker();
    }

    @Override
    public int getTitleResource()
    {
        return R.string.menu_solar;
    }

    @Override
    public boolean usesLoadingBar()
    {
        return true;
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    public void doRefresh()
    {
        // With no selected customer (-1) nothing is queued, so this call leads to no update.
        // Otherwise the request is handed to the application's request processor rather than run
        // here.
        int customerId = getSelectedCustomerId();
        if (customerId != -1)
        {
            SolarDashboardRequest solarDashboardRequest = new SolarDashboardRequest(customerId);
            solarDashboardRequest.setListener(new BaseModelRequestListener<>(solarDashboardRequest, getAlarmApplication()));
            getAlarmApplication().getRequestProcessor().queueRequest(solarDashboardRequest);
        }
    }

    @Override
    public void clearRefreshing()
    {
        hideProgressIndicator();
        // Guards against calls made before the view exists or before the first response has
        // created the adapter.
        if (this.mViewPager != null && this.mViewPager.getAdapter() != null)
        {
            ((SolarFragment.SolarPagerAdapter) this.mViewPager.getAdapter()).clearRefreshing();
        }
    }
}
