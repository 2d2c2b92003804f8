/*
 * Draws a vertical schedule bar that draggable thumbs split into colored sections, and turns
 * touches into schedule edits reported through listeners. Thumb positions are kept as normalized
 * values from 0 at the top to 1 at the bottom, with mode 1 selecting a four-thumb layout (MIN,
 * TWO, THREE, MAX) and other values a two-thumb one (MIN, MAX). onTouchEvent routes each gesture:
 * a press near an edge drags it through trackTouchEvent and the clamping setNormalized*Value
 * methods, a tap on a thumb opens the animated preset menu that drawThumb lays out, and the next
 * DOWN picks an option or closes the menu. onDraw recomputes the thumb and menu coordinates that
 * the clickOn*ThumbBitmap hit tests read, so a touch is only meaningful after at least one draw.
 * Section fill, knob images and labels come from each thumb's mode (1 away, 2 home, 3 sleep,
 * others custom) and from the heat/cool flag.
 */
package com.lorvirio.alarmmobile.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatImageView;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.lorvirio.alarmmobile.android.manager.ThermostatScheduleManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.util.ThermostatUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Vertical schedule bar for a thermostat.
 * The bar and thumbs on the bar are drawn based on the heat/cool mode
 * and the thumb modes (see below)
 */
public class ThermostatScheduleTempBar extends AppCompatImageView {

    /*
     0 = custom mode
     1 = away mode
     2 = home mode
     3 = sleep mode
     The idea is that each bar can have a different mode
     */

    private enum Thumb {
        /**
         * MIN and MAX are used in every layout, while TWO and THREE are positioned, drawn and
         * hit-tested only when mode is 1.
         */
        MIN, TWO, THREE, MAX
    }

    /**
     * CONTINUED is the region above the MIN thumb, FOURTH the region below MAX, and FIRST to THIRD
     * the sections between thumbs; ACTION_UP only reports taps on FIRST to FOURTH.
     */
    private enum Bar {
        CONTINUED, FIRST, SECOND, THIRD, FOURTH
    }

    private float mTempHeight;
    /**
     * Acts as a lower bound on the measured width: onMeasure uses it whenever it is larger than
     * its default width.
     */
    private float mTempWidth;
    /**
     * Listener slots, each filled by its setter. Most calls check for null first, but onTouchEvent
     * calls mOnModeOpenListener and mOnModeCloseListener directly, so both must be set before the
     * view gets a thumb tap or a touch in preset mode.
     */
    private OnRangeTempBarChangeListener mChangedTempBarListener;
    private OnBarTempClickedListener mBarTempListener;
    private OnHourChangeListener mHourChangeListener;
    private OnEndTimeChangeListener mEndTimeChangeListener;
    private OnPresetModeListener mOnPresetModeListener;
    private OnContinuousBarListener mOnContinuousBarListener;
    private OnModeChangeListener mOnModeChangeListener;
    private OnModeOpenListener mOnModeOpenListener;
    private OnModeCloseListener mOnModeCloseListener;
    private Context mContext;

    /**
     * Platform touch slop in pixels. A MOVE within this distance on both axes is ignored until a
     * drag has started.
     */
    private int mScaledTouchSlop;
    /**
     * Set when a DOWN in preset mode lands on a thumb itself. The UP that follows then skips
     * onModeOpen and clears the flag.
     */
    private boolean mClosing;
    /**
     * When true, onDraw paints the region above MIN one extra time with mNextThumbMode and MAX's
     * pressed state.
     */
    private boolean mIsTwoDay;

    /**
     * Applied to both the title and the temperature paints on every draw.
     */
    private Typeface mTypeface;

    // horizontal edges of the bar
    float mLeftBar;
    float mRightBar;

    /**
     * Shared by the title text and every thumb bitmap draw, so its alpha is never changed by
     * setAlpha.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fill paints per thumb mode. preparePaints rebuilds them on each measure and on setCold so
     * their colors follow mIsCold, and setAlpha changes their alpha on every section draw.
     */
    private final Paint mHomeBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHomeBarPaintTopGradient = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHomeBarPaintBottomGradient = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSleepBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSleepBarPaintTopGradient = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSleepBarPaintBottomGradient = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAwayBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke outline drawn over away sections, whose fill is a striped shader rather than a solid
     * color.
     */
    private final Paint mAwayBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCustomBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCustomBarPaintTopGradient = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCustomBarPaintBottomGradient = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reconfigured at the start of every drawTemp call, so the values set here only last for one
     * label.
     */
    private final Paint mTempTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Knob bitmaps are decoded once per view, as a heat and a cool variant for each mode.
     * drawThumb chooses the thumb image and its three menu options from these by mode and by
     * mIsCold.
     */
    private final Bitmap mThumbHomeImage = BitmapFactory.decodeResource(getResources(), R.drawable.home_heat_knob);
    private final Bitmap mThumbAwayImage = BitmapFactory.decodeResource(getResources(), R.drawable.away_heat_knob);
    private final Bitmap mThumbSleepImage = BitmapFactory.decodeResource(getResources(), R.drawable.sleep_heat_knob);
    private final Bitmap mThumbHomeColdImage = BitmapFactory.decodeResource(getResources(), R.drawable.home_cool_knob);
    private final Bitmap mThumbAwayColdImage = BitmapFactory.decodeResource(getResources(), R.drawable.away_cool_knob);
    private final Bitmap mThumbSleepColdImage = BitmapFactory.decodeResource(getResources(), R.drawable.sleep_cool_knob);

    private final Bitmap mThumbCustomImage = BitmapFactory.decodeResource(getResources(), R.drawable.custom_heat_knob);
    private final Bitmap mThumbCustomColdImage = BitmapFactory.decodeResource(getResources(), R.drawable.custom_cool_knob);

    // default to home mode
    private Bitmap mThumbImage = mThumbHomeImage;

    /**
     * Thumb size is taken from the home heat knob. The hit rectangles, overlay tests and menu
     * offsets all assume that the other knobs have the same size.
     */
    private final float mThumbWidth = mThumbHomeImage.getWidth();
    private final float mThumbHeight = mThumbHomeImage.getHeight();

    /**
     * Half sizes serve as the edge-grab tolerance in isInHourRange, as the thumb's horizontal
     * offset from the bar edge, and as the vertical step unit of the preset menu.
     */
    private final float mThumbHalfWidth = 0.5f * mThumbWidth;
    private final float mThumbHalfHeight = 0.5f * mThumbHeight;

    // used to compute the horizontal extent of the bar
    private final float mLineWidth = 4.3f * mThumbHalfWidth;

    /**
     * Top offset of the bar in pixels. It stays 0 until onMeasure gets a height spec that is not
     * UNSPECIFIED, and then holds the ScreenUtils.dpToPixels(30) result; drawTitle places the
     * title inside it.
     */
    private float mPadding = 0f;

    // The 0-1 value as reported by each thumb
    private double mNormalizedSpaceBarValue = .002D;
    /**
     * Normalized edge positions, 0 at the top of the bar. The setters keep them ordered MIN < TWO
     * < THREE < MAX, with gaps of at least .04 and MAX no lower than .96.
     */
    private double mNormalizedMinValue = 0D;
    private double mNormalizedTwoValue = 1D;
    private double mNormalizedThreeValue = 1D;
    private double mNormalizedMaxValue = 1D;

    // Which thumb is being dragged (if any)
    private Thumb mPressedHourRange = null;
    /**
     * Thumb whose bitmap was under the DOWN, or null. The matching UP opens that thumb's preset
     * menu. mPressedHourRange is the edge chosen for dragging, which may be set even when no
     * bitmap was hit.
     */
    private Thumb mPressedThumb = null;
    /**
     * Section found by evalPressedBar on a DOWN outside preset mode. It is read and cleared on UP.
     */
    private Bar mPressedBar = null;

    // if true, notify the listener while any thumb is being dragged
    private boolean mNotifyWhileDragging = false;

    // 12 hour formatter for end times
    private SimpleDateFormat mFormat = new SimpleDateFormat("hh:mm a", getResources().getConfiguration().locale);

    // flag used for clicking off of the preset mode box
    private boolean mInvalidatePresetModeEnabled = false;

    // flag to enable preset mode where thumbs animate off of the bar
    private boolean mPresetModeEnabled = false;

    // timers to compare with current times to detect drags on the hour range bar
    private long mMillisPressed = 0;
    private long mMillisMoved = 0;

    // location of top thumb
    private float mMinThumbX = 0.0f, mMinThumbY = 0.0f;

    // top thumb preset menu positions
    private float mMin1ThumbX = 0.0f, mMin1ThumbY = 0.0f, mMin2ThumbX = 0.0f, mMin2ThumbY = 0.0f, mMin3ThumbX = 0.0f, mMin3ThumbY = 0.0f;

    // location of fourth thumb
    private float mMaxThumbX = 0.0f, mMaxThumbY = 0.0f;

    // fourth thumb preset menu positions
    private float mMax1ThumbX = 0.0f, mMax1ThumbY = 0.0f, mMax2ThumbX = 0.0f, mMax2ThumbY = 0.0f, mMax3ThumbX = 0.0f, mMax3ThumbY = 0.0f;

    /**
     * Drawn centered above the bar and passed along with every preset mode change.
     */
    private String mTitle = "";

    // mode of the specific bar
    int mode = 0;

    // location of second thumb
    private float mTwoThumbX = 0.0f, mTwoThumbY = 0.0f;

    // second thumb preset menu positions
    private float mTwo1ThumbX = 0.0f, mTwo1ThumbY = 0.0f, mTwo2ThumbX = 0.0f, mTwo2ThumbY = 0.0f, mTwo3ThumbX = 0.0f, mTwo3ThumbY = 0.0f;

    // location of third thumb
    private float mThreeThumbX = 0.0f, mThreeThumbY = 0.0f;

    // third thumb preset menu positions
    private float mThree1ThumbX = 0.0f, mThree1ThumbY = 0.0f, mThree2ThumbX = 0.0f, mThree2ThumbY = 0.0f, mThree3ThumbX = 0.0f, mThree3ThumbY = 0.0f;

    // screen offset between each thumb and the initial touch
    float mMinInitialDifY = 0.0f, mTwoInitialDifY = 0.0f, mThreeInitialDifY = 0.0f, mMaxInitialDifY = 0.0f;

    // temperature values
    private double mMinTemp = 70, mMaxTemp = 80, mTwoTemp = 73, mThreeTemp = 76, mNextTemp = 80;

    // The custom/manual range of temps
    private double mCustomNextTemp = 70, mCustom1Temp = 71, mCustom2Temp = 72, mCustom3Temp = 73, mCustom4Temp = 74;

    // schedule step for temp.
    private double mSetpointStep;

    // boolean for if the temp. is in heat or cool mode
    boolean mIsCold = false;

    // whether the continued bar is drawn as pressed
    private boolean mPrevLastTouch;
    /**
     * When false, the custom option is hidden from every preset menu and taps on its slot are
     * ignored.
     */
    private boolean mSupportsCustomSetpoint;

    // Keep track of active pointer. Ignore other pointers as soon as one goes down.
    private int mActivePointerId = 255; // 255 means no pointers

    // symbolic no-value for temp
    private double NO_TEMP_VALUE = 999;

    /**
     * Set by onStartTrackingTouch inside dragHourBar and cleared on UP or CANCEL. Once it is set,
     * the slop check in ACTION_MOVE no longer swallows small moves.
     */
    private boolean mIsDragging;

    // 60 fps for animation of presets
    int framesPerSecond = 60;

    // duration of preset animation
    long animationDuration = 250;
    /**
     * Set by animatePresets. drawThumb measures the time elapsed since then, capped at
     * animationDuration, to slide the menu options outward.
     */
    long startTime;

    // preset menu animation offsets
    float mov1x = 1f, mov2x = 1f, mov2y = 1f, mov3x = 1f, mov3y = 1f;

    // position of this bar in its list
    private int mPosition;

    /**
     * Receives all four normalized positions on every UP, and on every drag MOVE while
     * mNotifyWhileDragging is true.
     */
    public interface OnRangeTempBarChangeListener {
        void onRangeTempBarValuesChanged(ThermostatScheduleTempBar bar, double minNormalized, double secondNormalized, double thirdNormalized, double maxNormalized);
    }

    /**
     * Fired on UP after a tap on a section. It passes that section's thumb mode and temperature, a
     * bar index (MAX is 4 in the four-thumb layout and 2 otherwise), and the thumb's stored x and
     * its y raised by half a thumb height.
     */
    public interface OnBarTempClickedListener {
        void onBarTempClicked(int mode, double temp, int barIndex, float x, float y, int position);
    }

    /**
     * During a drag it gets the edge's screen y, its time string, the bar's position, a count of
     * increments and the edge index. On every UP it gets y -999 and index -1 as an end-of-gesture
     * marker.
     */
    public interface OnHourChangeListener {
        void onHourChange(float y, String hour, int hourRangeIndex, int endIncrement, int endHourIncrement);
    }

    /**
     * Called once on the UP that ends a drag. It gets the bar position, the end time in half-hour
     * steps multiplied by 3, and the edge index.
     */
    public interface OnEndTimeChangeListener {
        void onEndTimeChange(int hourRangeIndex, int endIncrement, int hourIncrementIndex);
    }

    /**
     * Told true when a preset menu opens and false when it closes, together with mTitle.
     */
    public interface OnPresetModeListener {
        void onPresetModeChange(boolean presetModeEnabled, String title);
    }

    /**
     * Fired when the MAX thumb's mode is changed from its menu. It gets the new mode, the bar
     * position and mCustomNextTemp.
     */
    public interface OnContinuousBarListener {
        void onContinuousBarChange(int mode, int position, double temp);
    }

    /**
     * Fired after each preset pick with the bar position, a bar index, the new thumb mode and the
     * custom temperature tied to that section.
     */
    public interface OnModeChangeListener {
        void onModeChange(int position, int barIndex, int mode, double temp);
    }

    /**
     * Called on the UP after a thumb tap that opens a menu. showNextBar is true only for the MAX
     * thumb.
     */
    public interface OnModeOpenListener {
        void onModeOpen(int position, boolean showNextBar);
    }

    /**
     * Called on every DOWN while preset mode is on, whether or not an option was hit.
     */
    public interface OnModeCloseListener {
        void onModeClose();
    }

    /**
     * mode 1 selects the four-thumb layout and any other value the two-thumb one. position is the
     * index this bar reports to its listeners. Focusable in touch mode so the view can keep focus
     * through its gestures.
     */
    public ThermostatScheduleTempBar(Context context, String title, int mode, int position) {
        super(context);
        mContext = context;
        mTitle = title;
        this.mode = mode;
        mPosition = position;
        setFocusable(true);
        setFocusableInTouchMode(true);
        init();
    }

    /**
     * Sets the default thumb modes for the current layout and, for the four-thumb layout, resets
     * all four positions. It runs from the constructor and from setMode. mIsCold is still false
     * during the constructor, so the cold temperature defaults only apply when setMode runs after
     * setCold(true).
     */
    private void init() {
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Two-thumb layout: the MIN section starts as away (1), and the MAX section and the region
        // above MIN start as home (2). The four-thumb layout starts with home above sleep.
        if (mode == 0) {
            mMinThumbMode = 1;
            mMaxThumbMode = 2;
            mNextThumbMode = 2;
        } else {
            mMinThumbMode = 2;
            mMaxThumbMode = 3;
            mNextThumbMode = 3;

            // TWO, THREE and MAX start together at 1. Because each setter clamps against its
            // neighbours, callers should place the edges from the bottom up (MAX, THREE, TWO, MIN)
            // or the gaps collapse. For example, setNormalizedTwoValue(.3) with THREE at 1 gives
            // .3, but with THREE still at .2 it gives .24 at most.
            mNormalizedMinValue = 0D;
            mNormalizedTwoValue = 1D;
            mNormalizedThreeValue = 1D;
            mNormalizedMaxValue = 1D;
        }

        // Applied in both layouts. In the two-thumb layout TWO and THREE keep these modes but are
        // never drawn.
        mTwoThumbMode = 1;
        mThreeThumbMode = 2;

        // Cold defaults for the four section temperatures. drawTemp overwrites them from the
        // setpoints on the next draw.
        if (mIsCold) {
            mMinTemp = 63;
            mMaxTemp = 76;
            mTwoTemp = 66;
            mThreeTemp = 68;
        }
    }

    /**
     * Rebuilds every mode paint from mIsCold. The gradient shaders read getWidth() and
     * normalizedToScreen, and the away stripes read the MIN position, so the result depends on the
     * size and positions at the moment of the call.
     */
    private void preparePaints() {
        mPaint.setAntiAlias(true);

        prepareHomePaint(mHomeBarPaint);
        prepareHomePaintGradient(mHomeBarPaintTopGradient, true);
        prepareHomePaintGradient(mHomeBarPaintBottomGradient, false);

        // The away stripe shader is anchored at the MIN thumb's current screen y. It is only
        // re-anchored when preparePaints runs again, on measure or on setCold.
        prepareAwayPaint(mAwayBarPaint);
        prepareAwayBorderPaint(mAwayBarBorderPaint);

        prepareSleepPaint(mSleepBarPaint);
        prepareSleepPaintGradient(mSleepBarPaintTopGradient, true);
        prepareSleepPaintGradient(mSleepBarPaintBottomGradient, false);

        prepareCustomPaint(mCustomBarPaint);
        prepareCustomPaintGradient(mCustomBarPaintTopGradient, true);
        prepareCustomPaintGradient(mCustomBarPaintBottomGradient, false);
    }

    /**
     * Re-runs init, which overwrites every thumb mode and, for a non-zero layout, resets the four
     * positions. It does not invalidate, so the view only changes on its next draw.
     */
    public void setMode(int mode) {
        this.mode = mode;
        init();
    }

    public void setTempHeight(float height) {
        mTempHeight = height;
    }

    public void setTempWidth(float width) {
        mTempWidth = width;
    }

    public void setOnRangeTempBarChangeListener(OnRangeTempBarChangeListener listener) {
        mChangedTempBarListener = listener;
    }

    public void setOnBarTempClicked(OnBarTempClickedListener listener) {
        mBarTempListener = listener;
    }

    public void setOnHourChange(OnHourChangeListener listener) {
        mHourChangeListener = listener;
    }

    public void setOnEndTimeChangeListener(OnEndTimeChangeListener listener) {
        mEndTimeChangeListener = listener;
    }

    public void setOnPresetModeListener(OnPresetModeListener listener) {
        mOnPresetModeListener = listener;
    }

    public void setOnContinuousBarListener(OnContinuousBarListener listener) {
        mOnContinuousBarListener = listener;
    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        mOnModeChangeListener = listener;
    }

    public void setOnModeOpenListener(OnModeOpenListener listener) {
        mOnModeOpenListener = listener;
    }

    public void setOnModeCloseListener(OnModeCloseListener listener) {
        mOnModeCloseListener = listener;
    }

    /**
     * Handles the whole gesture and returns true for every event while enabled, so the view keeps
     * getting the MOVE and UP that follow a DOWN. A disabled view returns false and leaves the
     * event to its parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        int pointerIndex;

        // Masking removes the pointer-index bits, so multi-touch actions match their base
        // constants.
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // Remember where the motion event started
                mActivePointerId = event.getPointerId(event.getPointerCount() - 1);

                // The pointer that went down last becomes the active one, and later MOVE and UP
                // events read coordinates by this id.
                pointerIndex = event.findPointerIndex(mActivePointerId);
                mDownMotionY = event.getY(pointerIndex);
                mDownMotionX = event.getX(pointerIndex);

                // offsets between each thumb and the touch point
                mMinInitialDifY = normalizedToScreen(mNormalizedMinValue) - mDownMotionY;
                // These offsets keep each thumb at the same distance from the finger instead of
                // snapping to it. For example, a thumb at y 400 pressed at y 410 stores -10, and a
                // later finger y of 450 puts the thumb at 440.
                mTwoInitialDifY = normalizedToScreen(mNormalizedTwoValue) - mDownMotionY;
                mThreeInitialDifY = normalizedToScreen(mNormalizedThreeValue) - mDownMotionY;
                mMaxInitialDifY = normalizedToScreen(mNormalizedMaxValue) - mDownMotionY;

                // Both are evaluated before the preset check, so even a DOWN that closes a menu
                // leaves mPressedThumb set for the following UP.
                mPressedThumb = evalPressedThumb(event);
                mPressedHourRange = evalPressedHourRange(event);
                // Time of the DOWN, used by ACTION_MOVE to start a drag after a 300 ms hold.
                mMillisPressed = new Date().getTime();

                // check if clicked off of the preset mode box
                mInvalidatePresetModeEnabled = false;
                // In preset mode every DOWN closes the menu and returns. Before that, each option
                // slot is hit-tested, and a hit changes that thumb's mode. These checks are
                // separate ifs, so overlapping rectangles can apply more than one change in a
                // single touch. Slots parked at -999 cannot be hit.
                if (mPresetModeEnabled) {
                    // Tapping the open thumb marks the gesture as closing, so the UP that follows
                    // will not call onModeOpen.
                    if (clickOnMinThumbBitmap(event.getX(), event.getY())) {
                        mClosing = true;
                    }
                    // Slot 1 holds away when the current mode is home and home otherwise, as
                    // drawThumb lays it out. So home becomes away, and away, sleep or custom
                    // become home.
                    if (clickOnMin1ThumbBitmap(event.getX(), event.getY())) {
                        if (mMinThumbMode == 2) {
                            mMinThumbMode = 1;
                        } else if (mMinThumbMode == 1) {
                            mMinThumbMode = 2;
                        } else {
                            mMinThumbMode = 2;
                        }
                        if (mOnModeChangeListener != null) {
                            mOnModeChangeListener.onModeChange(mPosition, 1, mMinThumbMode, mCustom1Temp);
                        }
                    }
                    // Slot 2 holds sleep for home and away and holds away for sleep and custom. So
                    // home or away become sleep (3), and anything else becomes away (1).
                    if (clickOnMin2ThumbBitmap(event.getX(), event.getY())) {
                        if (mMinThumbMode == 2) {
                            mMinThumbMode = 3;
                        } else if (mMinThumbMode == 1) {
                            mMinThumbMode = 3;
                        } else {
                            mMinThumbMode = 1;
                        }
                        if (mOnModeChangeListener != null) {
                            mOnModeChangeListener.onModeChange(mPosition, 1, mMinThumbMode, mCustom1Temp);
                        }
                    }
                    // Slot 3 holds custom for home, away and sleep, and holds sleep when the thumb
                    // is custom. It only responds when custom setpoints are supported.
                    if (clickOnMin3ThumbBitmap(event.getX(), event.getY()) && (supportsCustomSetpoint())) {
                        if (mMinThumbMode == 2) {
                            mMinThumbMode = 0;
                        } else if (mMinThumbMode == 1) {
                            mMinThumbMode = 0;
                        } else if (mMinThumbMode == 3) {
                            mMinThumbMode = 0;
                        } else {
                            mMinThumbMode = 3;
                        }
                        if (mOnModeChangeListener != null) {
                            mOnModeChangeListener.onModeChange(mPosition, 1, mMinThumbMode, mCustom1Temp);
                        }
                    }
                    // Picks on the MAX menu use the same mapping as MIN. They also tell the
                    // continuous-bar listener, and they report bar index 4 in the four-thumb
                    // layout and 2 in the two-thumb one.
                    if (clickOnMaxThumbBitmap(event.getX(), event.getY())) {
                        mClosing = true;
                    }
                    if (clickOnMax1ThumbBitmap(event.getX(), event.getY())) {
                        if (mMaxThumbMode == 2) {
                            mMaxThumbMode = 1;
                        } else if (mMaxThumbMode == 1) {
                            mMaxThumbMode = 2;
                        } else {
                            mMaxThumbMode = 2;
                        }
                        if (mOnContinuousBarListener != null) {
                            mOnContinuousBarListener.onContinuousBarChange(mMaxThumbMode, mPosition, mCustomNextTemp);
                        }
                        // The bar index for MAX depends on the layout, because MAX is the second
                        // edge of two or the fourth of four.
                        if (mode == 1) {
                            if (mOnModeChangeListener != null) {
                                mOnModeChangeListener.onModeChange(mPosition, 4, mMaxThumbMode, mCustom4Temp);
                            }
                        } else {
                            if (mOnModeChangeListener != null) {
                                mOnModeChangeListener.onModeChange(mPosition, 2, mMaxThumbMode, mCustom4Temp);
                            }
                        }
                    }
                    if (clickOnMax2ThumbBitmap(event.getX(), event.getY())) {
                        if (mMaxThumbMode == 2) {
                            mMaxThumbMode = 3;
                        } else if (mMaxThumbMode == 1) {
                            mMaxThumbMode = 3;
                        } else {
                            mMaxThumbMode = 1;
                        }
                        if (mOnContinuousBarListener != null) {
                            mOnContinuousBarListener.onContinuousBarChange(mMaxThumbMode, mPosition, mCustomNextTemp);
                        }
                        if (mode == 1) {
                            if (mOnModeChangeListener != null) {
                                mOnModeChangeListener.onModeChange(mPosition, 4, mMaxThumbMode, mCustom4Temp);
                            }
                        } else {
                            if (mOnModeChangeListener != null) {
                                mOnModeChangeListener.onModeChange(mPosition, 2, mMaxThumbMode, mCustom4Temp);
                            }
                        }
                    }
                    if (clickOnMax3ThumbBitmap(event.getX(), event.getY()) && (supportsCustomSetpoint())) {
                        if (mMaxThumbMode == 2) {
                            mMaxThumbMode = 0;
                        } else if (mMaxThumbMode == 1) {
                            mMaxThumbMode = 0;
                        } else if (mMaxThumbMode == 3) {
                            mMaxThumbMode = 0;
                        } else {
                            mMaxThumbMode = 3;
                        }
                        if (mOnContinuousBarListener != null) {
                            mOnContinuousBarListener.onContinuousBarChange(mMaxThumbMode, mPosition, mCustomNextTemp);
                        }
                        if (mode == 1) {
                            if (mOnModeChangeListener != null) {
                                mOnModeChangeListener.onModeChange(mPosition, 4, mMaxThumbMode, mCustom4Temp);
                            }
                        } else {
                            if (mOnModeChangeListener != null) {
                                mOnModeChangeListener.onModeChange(mPosition, 2, mMaxThumbMode, mCustom4Temp);
                            }
                        }
                    }
                    // TWO's menu follows the same mapping and reports bar index 2 with
                    // mCustom2Temp.
                    if (clickOnTwoThumbBitmap(event.getX(), event.getY())) {
                        mClosing = true;
                    }
                    if (clickOnTwo1ThumbBitmap(event.getX(), event.getY())) {
                        if (mTwoThumbMode == 2) {
                            mTwoThumbMode = 1;
                        } else if (mTwoThumbMode == 1) {
                            mTwoThumbMode = 2;
                        } else {
                            mTwoThumbMode = 2;
                        }
                        if (mOnModeChangeListener != null) {
                            mOnModeChangeListener.onModeChange(mPosition, 2, mTwoThumbMode, mCustom2Temp);
                        }
                    }
                    if (clickOnTwo2ThumbBitmap(event.getX(), event.getY())) {
                        if (mTwoThumbMode == 2) {
                            mTwoThumbMode = 3;
                        } else if (mTwoThumbMode == 1) {
                            mTwoThumbMode = 3;
                        } else {
                            mTwoThumbMode = 1;
                        }
                        if (mOnModeChangeListener != null) {
                            mOnModeChangeListener.onModeChange(mPosition, 2, mTwoThumbMode, mCustom2Temp);
                        }
                    }
                    if (clickOnTwo3ThumbBitmap(event.getX(), event.getY()) && (supportsCustomSetpoint())) {
                        if (mTwoThumbMode == 2) {
                            mTwoThumbMode = 0;
                        } else if (mTwoThumbMode == 1) {
                            mTwoThumbMode = 0;
                        } else if (mTwoThumbMode == 3) {
                            mTwoThumbMode = 0;
                        } else {
                            mTwoThumbMode = 3;
                        }
                        if (mOnModeChangeListener != null) {
                            mOnModeChangeListener.onModeChange(mPosition, 2, mTwoThumbMode, mCustom2Temp);
                        }
                    }
                    // THREE's menu follows the same mapping and reports bar index 3 with
                    // mCustom3Temp.
                    if (clickOnThreeThumbBitmap(event.getX(), event.getY())) {
                        mClosing = true;
                    }
                    if (clickOnThree1ThumbBitmap(event.getX(), event.getY())) {
                        if (mThreeThumbMode == 2) {
                            mThreeThumbMode = 1;
                        } else if (mThreeThumbMode == 1) {
                            mThreeThumbMode = 2;
                        } else {
                            mThreeThumbMode = 2;
                        }
                        if (mOnModeChangeListener != null) {
                            mOnModeChangeListener.onModeChange(mPosition, 3, mThreeThumbMode, mCustom3Temp);
                        }
                    }
                    if (clickOnThree2ThumbBitmap(event.getX(), event.getY())) {
                        if (mThreeThumbMode == 2) {
                            mThreeThumbMode = 3;
                        } else if (mThreeThumbMode == 1) {
                            mThreeThumbMode = 3;
                        } else {
                            mThreeThumbMode = 1;
                        }
                        if (mOnModeChangeListener != null) {
                            mOnModeChangeListener.onModeChange(mPosition, 3, mThreeThumbMode, mCustom3Temp);
                        }
                    }
                    if (clickOnThree3ThumbBitmap(event.getX(), event.getY()) && (supportsCustomSetpoint())) {
                        if (mThreeThumbMode == 2) {
                            mThreeThumbMode = 0;
                        } else if (mThreeThumbMode == 1) {
                            mThreeThumbMode = 0;
                        } else if (mThreeThumbMode == 3) {
                            mThreeThumbMode = 0;
                        } else {
                            mThreeThumbMode = 3;
                        }
                        if (mOnModeChangeListener != null) {
                            mOnModeChangeListener.onModeChange(mPosition, 3, mThreeThumbMode, mCustom3Temp);
                        }
                    }

                    // Called without a null check; the close listener must be set before preset
                    // mode can be entered.
                    mOnModeCloseListener.onModeClose();

                    mPresetModeEnabled = false;

                    if (mOnPresetModeListener != null) {
                        mOnPresetModeListener.onPresetModeChange(false, mTitle);
                    }

                    // Tells the UP that follows not to turn preset mode back on. Returning here
                    // skips setPressed, so this DOWN does not select a section.
                    mInvalidatePresetModeEnabled = true;
                    invalidate();
                    return true;
                } else {
                    // Outside preset mode, finds the tapped section. evalPressedBar returns null
                    // when the DOWN was on a thumb bitmap.
                    mPressedBar = evalPressedBar(mDownMotionY, mDownMotionX);
                    // Every normal DOWN reports preset mode as off, even when it was already off.
                    mPresetModeEnabled = false;
                    if (mOnPresetModeListener != null) {
                        mOnPresetModeListener.onPresetModeChange(false, mTitle);
                    }
                }
                setPressed(true);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                pointerIndex = event.findPointerIndex(mActivePointerId);
                final float y = event.getY(pointerIndex);
                final float x = event.getX(pointerIndex);

                // Until the finger has moved at least the slop on some axis, MOVE does nothing
                // unless a drag is already running. With a slop of 16, a move of 10 px right and 5
                // px down is ignored.
                if ((Math.abs(x - mDownMotionX) < mScaledTouchSlop) && (Math.abs(y - mDownMotionY) < mScaledTouchSlop) && !mIsDragging) {
                    break;
                }

                // True when the horizontal distance from the DOWN point exceeds the vertical
                // distance.
                boolean moveHorizontal = (Math.abs(x - mDownMotionX) > Math.abs(y - mDownMotionY));
                mMillisMoved = new Date().getTime();

                // Only a DOWN within half a thumb height of an edge, or on a thumb bitmap, can
                // start a drag.
                if (mPressedHourRange != null) {
                    // While a drag is running, each MOVE moves the edge again through dragHourBar.
                    if (mIsDragging) {
                        if ((new Date().getTime() - mMillisMoved) > 1000) {
                            // track touch triggers the resize of the other bar
                            trackTouchEvent(event);
                        }
                        dragHourBar(event);
                    } else {
                        // After the finger has been held 300 ms, a drag starts in any direction.
                        // The pressed state is only set once the vertical travel exceeds the slop
                        // plus 250 px.
                        if ((new Date().getTime() - mMillisPressed) > 300) {
                            if (Math.abs(y - mDownMotionY) > (mScaledTouchSlop + 250)) {
                                setPressed(true);
                                invalidate();
                            }
                            dragHourBar(event);
                        }
                        // A mostly vertical move starts the drag at once, whatever the hold time.
                        // A mostly horizontal move before 300 ms does nothing here.
                        if (!moveHorizontal) {
                            dragHourBar(event);
                        }
                    }
                    // Live updates during the drag, only when mNotifyWhileDragging is on and a
                    // range listener is set.
                    if (mNotifyWhileDragging && mChangedTempBarListener != null) {
                        mChangedTempBarListener.onRangeTempBarValuesChanged(this, mNormalizedMinValue, mNormalizedTwoValue, mNormalizedThreeValue, mNormalizedMaxValue);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ending a drag applies the final finger position, reports the end time once, and
                // clears the drag state.
                if (mIsDragging) {
                    trackTouchEvent(event);
                    endTimeChange(event);
                    onStopTrackingTouch();
                    setPressed(false);
                } else if (mPressedThumb != null) {
                    if (!mClosing) {
                        // Called without a null check; the open listener must be set. showNextBar
                        // is true only when the tapped thumb is MAX.
                        mOnModeOpenListener.onModeOpen(mPosition, mPressedThumb.compareTo(Thumb.MAX) == 0);
                    }
                    mClosing = false;

                    // The animation restarts even on a closing tap, but the menu is only drawn
                    // while mPresetModeEnabled is true.
                    animatePresets();
                    if (!mInvalidatePresetModeEnabled) {
                        mPresetModeEnabled = true;
                        if (mOnPresetModeListener != null) {
                            mOnPresetModeListener.onPresetModeChange(true, mTitle);
                        }
                    }
                    // drawThumb draws only this thumb and its menu while preset mode is on, and
                    // setAlpha keeps only its sections at full alpha.
                    mLastPressedThumb = mPressedThumb;
                } else if (mPressedBar != null) {
                    if (mPressedBar.compareTo(Bar.FIRST) == 0) {
                        if (mBarTempListener != null) {
                            mBarTempListener.onBarTempClicked(mMinThumbMode, mMinTemp, 1, mMinThumbX, mMinThumbY - mThumbHalfHeight, mPosition);
                        }
                    } else if (mPressedBar.compareTo(Bar.FOURTH) == 0) {
                        if (mBarTempListener != null) {
                            if (mode == 1) {
                                mBarTempListener.onBarTempClicked(mMaxThumbMode, mMaxTemp, 4, mMaxThumbX, mMaxThumbY - mThumbHalfHeight, mPosition);
                            } else {
                                mBarTempListener.onBarTempClicked(mMaxThumbMode, mMaxTemp, 2, mMaxThumbX, mMaxThumbY - mThumbHalfHeight, mPosition);
                            }
                        }
                    } else if (mPressedBar.compareTo(Bar.SECOND) == 0) {
                        if (mBarTempListener != null) {
                            mBarTempListener.onBarTempClicked(mTwoThumbMode, mTwoTemp, 2, mTwoThumbX, mTwoThumbY - mThumbHalfHeight, mPosition);
                        }
                    } else if (mPressedBar.compareTo(Bar.THIRD) == 0) {
                        if (mBarTempListener != null) {
                            mBarTempListener.onBarTempClicked(mThreeThumbMode, mThreeTemp, 3, mThreeThumbX, mThreeThumbY - mThumbHalfHeight, mPosition);
                        }
                    }
                }

                // Clears the state of this gesture. mPressedHourRange is left as is and is
                // overwritten on the next DOWN.
                mPressedThumb = null;
                mPressedBar = null;
                mMillisPressed = 0;
                invalidate();
                // Positions are reported on every UP, including after a plain tap that moved
                // nothing.
                if (mChangedTempBarListener != null) {
                    mChangedTempBarListener.onRangeTempBarValuesChanged(this, mNormalizedMinValue, mNormalizedTwoValue, mNormalizedThreeValue, mNormalizedMaxValue);
                }

                // Y of -999, the string "00:00" and index -1 tell the hour listener the gesture
                // has ended.
                if (mHourChangeListener != null) {
                    mHourChangeListener.onHourChange(-999F, "00:00", -1, 0, 0);
                }

                break;
            // A new finger becomes the active pointer. Only the y of the DOWN point is reset; the
            // x and the thumb offsets still come from the first finger.
            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = event.getPointerCount() - 1;
                mDownMotionY = event.getY(index);
                mActivePointerId = event.getPointerId(index);
                invalidate();
                break;

            // A cancelled drag clears the drag state without calling the end-time listener or the
            // range listener.
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                invalidate();
                break;
            // When the active finger lifts, another one takes over before the view redraws.
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private float mDownMotionY;
    private float mDownMotionX;

    /**
     * Drag the bar for time
     *
     * @param event
     */
    private void dragHourBar(MotionEvent event) {
        // Marks the drag as running before tracking, so later MOVEs take the dragging branch and
        // the UP knows to report the end time.
        onStartTrackingTouch();

        // the main method that moves the bar and thumbs
        trackTouchEvent(event);

        // Make sure the view or one of its ancestors doesn't also try to handle this event
        attemptClaimDrag();
    }

    /**
     * When the active pointer lifts, control passes to pointer index 1 if index 0 lifted and to
     * index 0 otherwise. Only the y of the DOWN point is re-based.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        // The index of the pointer that lifted is packed into the action bits.
        final int tempPointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(tempPointerIndex);

        // This was our active pointer going up. Choose a new active pointer
        // and adjust accordingly
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = tempPointerIndex == 0 ? 1 : 0;
            mDownMotionY = ev.getY(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Tracks touch for the moving of the bars
     */
    private void trackTouchEvent(MotionEvent event) {

        // The edge to move is picked from mPressedThumb or mPressedHourRange, checking MIN first,
        // then MAX, then TWO and THREE in the four-thumb layout only. The setters clamp it, so the
        // returned position can differ from where the finger is.
        final int pointerIndex = event.findPointerIndex(mActivePointerId);
        final float y = event.getY(pointerIndex);

        // If no edge is selected, normalized stays 0 and the edge index stays 0, and the listener
        // still gets a report for position 0.
        double normalized = 0D;

        // index of the box whose edge is being dragged
        int thumb = 0;

        // The finger y plus the saved offset gives the thumb's target y. screenToNormalized clamps
        // it to 0..1 and the setter then keeps the ordering.
        if (Thumb.MIN.equals(mPressedThumb) || Thumb.MIN.equals(mPressedHourRange)) {
            normalized = setNormalizedMinValue(screenToNormalized(y + mMinInitialDifY));
        } else if (Thumb.MAX.equals(mPressedThumb) || Thumb.MAX.equals(mPressedHourRange)) {
            normalized = setNormalizedMaxValue(screenToNormalized(y + mMaxInitialDifY));
            // Edge indexes count down from MIN as 0, so MAX is 3 in the four-thumb layout and 1 in
            // the two-thumb one.
            if (mode == 1) {
                thumb = 3;
            } else {
                thumb = 1;
            }
        } else if (mode == 1) {
            if (Thumb.TWO.equals(mPressedThumb) || Thumb.TWO.equals(mPressedHourRange)) {
                normalized = setNormalizedTwoValue(screenToNormalized(y + mTwoInitialDifY));
                thumb = 1;
            } else if (Thumb.THREE.equals(mPressedThumb) || Thumb.THREE.equals(mPressedHourRange)) {
                normalized = setNormalizedThreeValue(screenToNormalized(y + mThreeInitialDifY));
                thumb = 2;
            }
        }

        // notify the listener of the new position and time
        if (mHourChangeListener != null) {
            // At normalized .5, convertToEndTime gives 32 half-hour steps, shown as 16:00 or 04:00
            // PM, and convertPositionToIncrements gives 96.
            int convertedToEndTime = convertToEndTime(normalized);
            int increments = convertPositionToIncrements(normalized);
            mHourChangeListener.onHourChange(normalizedToScreen(normalized), convertTimeBlockToStringThirty(convertedToEndTime), mPosition, increments, thumb);
        }
    }

    /**
     * Uses the same edge selection and clamping as trackTouchEvent, but sends the rounded end time
     * to the end-time listener instead of the live hour report.
     */
    private void endTimeChange(MotionEvent event) {
        int pointerIndex;

        pointerIndex = event.findPointerIndex(mActivePointerId);
        final float y = event.getY(pointerIndex);

        double normalized = 0D;
        int thumb = 0;
        if (Thumb.MIN.equals(mPressedThumb) || Thumb.MIN.equals(mPressedHourRange)) {
            normalized = setNormalizedMinValue(screenToNormalized(y + mMinInitialDifY));
        } else if (Thumb.MAX.equals(mPressedThumb) || Thumb.MAX.equals(mPressedHourRange)) {
            normalized = setNormalizedMaxValue(screenToNormalized(y + mMaxInitialDifY));
            if (mode == 1) {
                thumb = 3;
            } else {
                thumb = 1;
            }
        } else if (mode == 1) {
            if (Thumb.TWO.equals(mPressedThumb) || Thumb.TWO.equals(mPressedHourRange)) {
                normalized = setNormalizedTwoValue(screenToNormalized(y + mTwoInitialDifY));
                thumb = 1;
            } else if (Thumb.THREE.equals(mPressedThumb) || Thumb.THREE.equals(mPressedHourRange)) {
                normalized = setNormalizedThreeValue(screenToNormalized(y + mThreeInitialDifY));
                thumb = 2;
            }
        }

        if (mEndTimeChangeListener != null) {
            int convertedToEndTime = convertToEndTime(normalized);
            // Three increments make one half-hour step, matching the 144-per-bar scale of
            // convertPositionToIncrements. An end time of 32 gives 96, the same as the live value
            // at an exact half-hour.
            int hourIncrement = convertedToEndTime * 3;
            mEndTimeChangeListener.onEndTimeChange(mPosition, hourIncrement, thumb);
        }
    }

    /**
     * Converts a normalized position on the bar into increments
     *
     * @param position
     * @return
     */
    private int convertPositionToIncrements(double position) {
        // Position times 144 plus 24, truncated without rounding. 0 gives 24 and 1 gives 168, and
        // .499 gives 95 while convertToEndTime rounds the same position to 32, which is 96
        // increments.
        double convertBackToTen = (position * 144F) + 24;
        return (int) (convertBackToTen);
    }

    /**
     * Converts a normalized position on the bar to the number of
     * half hour steps since midnight, rounded to the nearest step
     *
     * @param pos
     * @return
     */
    public int convertToEndTime(double pos) {
        int mEndTime;

        // The bar spans 48 half-hour steps starting at step 8. Adding .5 before the int cast
        // rounds halves up. Position 0 gives 8 (04:00), and .26 gives 12.48 + 8.5 = 20.98, which
        // becomes 20 (10:00).
        double convertedPos = ((pos * 48) + 8) + 0.5;

        mEndTime = (int) convertedPos;

        return mEndTime;
    }

    /**
     * Converts a number of half hour steps since midnight to a time string,
     * in 24 or 12 hour format depending on the device setting
     *
     * @param pos
     * @return
     */
    private String convertTimeBlockToStringThirty(int pos) {
        // Starts from the current date and time and overwrites only the hour, minute and second.
        final GregorianCalendar c = (GregorianCalendar) GregorianCalendar.getInstance();

        // Even steps are whole hours and odd steps are half past; 33 is 16:30. Steps of 48 and
        // more give an hour of 24 or higher, which the default lenient calendar rolls into the
        // next day, so 54 is shown as 03:00.
        if (pos % 2 == 0) {
            c.set(Calendar.HOUR_OF_DAY, pos / 2);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
        } else {
            c.set(Calendar.HOUR_OF_DAY, pos / 2);
            c.set(Calendar.MINUTE, 30);
            c.set(Calendar.SECOND, 0);
        }

        // The 24-hour "H:mm" formatter is built on each call. The 12-hour case uses the shared
        // mFormat.
        return DateFormat.is24HourFormat(getContext()) ? new SimpleDateFormat("H:mm", getResources().getConfiguration().locale).format(c.getTime()) :
                mFormat.format(c.getTime());
    }

    /**
     * Once a drag has started, this stops the parent from intercepting the rest of the gesture.
     */
    private void attemptClaimDrag() {
        final ViewParent rootParent = getParent();
        if (rootParent != null) {
            rootParent.requestDisallowInterceptTouchEvent(true);
        }
    }

    void onStartTrackingTouch() {
        mIsDragging = true;
    }

    void onStopTrackingTouch() {
        mIsDragging = false;
    }

    /**
     * Height comes from the spec unless it is UNSPECIFIED, in which case it is 1800 px and
     * mPadding stays 0. Width is the ScreenUtils.dpToPixels(150) result in both orientations,
     * raised to mTempWidth when that is larger.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 1800;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            mPadding = ScreenUtils.dpToPixels(30);
        }

        int width = ScreenUtils.dpToPixels(150);
        // Landscape gets the same width as portrait.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = ScreenUtils.dpToPixels(150);
        }

        if (mTempWidth > width) width = (int) mTempWidth;

        setMeasuredDimension(width, height);
        // Paints are rebuilt after setMeasuredDimension, so normalizedToScreen sees the new
        // measured height. getWidth() still returns the width from the last layout, which is 0
        // before the first one.
        preparePaints();
    }

    /**
     * Solid fill in the home color for the current heat or cool setting.
     */
    private void prepareHomePaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mIsCold) {
            paint.setColor(mContext.getResources().getColor(R.color.cool_home));
        } else {
            paint.setColor(mContext.getResources().getColor(R.color.heat_home));
        }
    }

    /**
     * Starts from the home solid fill and adds a top or bottom shader built for mode 2.
     */
    private void prepareHomePaintGradient(Paint paint, boolean top) {
        prepareHomePaint(paint);

        if (top) {
            setTopGradient(paint, 2);
        } else {
            setBottomGradient(paint, 2);
        }
    }

    private void prepareSleepPaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mIsCold) {
            paint.setColor(mContext.getResources().getColor(R.color.cool_sleep));
        } else {
            paint.setColor(mContext.getResources().getColor(R.color.heat_sleep));
        }
    }

    private void prepareSleepPaintGradient(Paint paint, boolean top) {
        prepareSleepPaint(paint);

        if (top) {
            setTopGradient(paint, 3);
        } else {
            setBottomGradient(paint, 3);
        }
    }

    private void prepareCustomPaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mIsCold) {
            paint.setColor(mContext.getResources().getColor(R.color.cool_custom));
        } else {
            paint.setColor(mContext.getResources().getColor(R.color.heat_custom));
        }
    }

    /**
     * Builds its solid color with prepareSleepPaint and then sets the custom (mode 0) top or
     * bottom shader.
     */
    private void prepareCustomPaintGradient(Paint paint, boolean top) {
        prepareSleepPaint(paint);

        if (top) {
            setTopGradient(paint, 0);
        } else {
            setBottomGradient(paint, 0);
        }
    }

    /**
     * The away bar has gapped lines opposed to every other bar which has solid colors
     *
     * @param paint
     */
    private void prepareAwayPaint(Paint paint) {
        // Away sections use a repeating diagonal gradient instead of a solid color. Both stops use
        // the same color from 0 to .10 and switch to white at .1001, so each 8 px period draws a
        // thin colored stripe on white. The stripes are anchored at the MIN thumb's y.
        int color, colorDark;
        if (mIsCold) {
            color = this.mContext.getResources().getColor(R.color.cool_away);
        } else {
            color = this.mContext.getResources().getColor(R.color.heat_away);
        }
        colorDark = color;
        int rotate = Color.WHITE;
        paint.setShader(new LinearGradient(0.0F, normalizedToScreen(mNormalizedMinValue),
                ScreenUtils.dpToPixels(8), normalizedToScreen(mNormalizedMinValue) + ScreenUtils.dpToPixels(8),
                new int[]{color, colorDark, rotate}, new float[]{0.0F, 0.10F, .1001F}, Shader.TileMode.REPEAT));
    }

    /**
     * While preset mode is on, sections of the last pressed thumb go to alpha 255 and every other
     * section dims from 255 to 80. Once preset mode is off, any 80 is restored to 255. The alpha
     * is set just before each draw, so two sections sharing a mode paint can still differ.
     */
    private Paint setAlpha(Paint paint, boolean preset) {
        if (mPresetModeEnabled) {
            // Only an alpha of exactly 255 is dimmed, so any other alpha set on the paint is left
            // alone.
            if (!preset && paint.getAlpha() == 255) {
                paint.setAlpha(80);
            } else if (preset) {
                paint.setAlpha(255);
            }
        } else {
            // undos the alpha change to 80
            if (paint.getAlpha() == 80) {
                paint.setAlpha(255);
            }
        }
        return paint;
    }

    /**
     * A vertical gradient from the shared gradient color at y 0 to the section color at the
     * ScreenUtils.dpToPixels(60) y. CLAMP keeps the section color below that point. Mode 1 (away)
     * matches no branch and keeps whatever shader it had.
     */
    private Paint setTopGradient(Paint paint, int mode) {
        if (mode == 2) {
            if (mIsCold) {
                paint.setShader(new LinearGradient(getWidth(), 0.0F, getWidth(), ScreenUtils.dpToPixels(60), mContext.getResources().getColor(R.color.cool_gradient), mContext.getResources().getColor(R.color.cool_home), Shader.TileMode.CLAMP));
            } else {
                paint.setShader(new LinearGradient(getWidth(), 0.0F, getWidth(), ScreenUtils.dpToPixels(60), mContext.getResources().getColor(R.color.heat_gradient), mContext.getResources().getColor(R.color.heat_home), Shader.TileMode.CLAMP));
            }
        } else if (mode == 3) {
            if (mIsCold) {
                paint.setShader(new LinearGradient(getWidth(), 0.0F, getWidth(), ScreenUtils.dpToPixels(60), mContext.getResources().getColor(R.color.cool_gradient), mContext.getResources().getColor(R.color.cool_sleep), Shader.TileMode.CLAMP));
            } else {
                paint.setShader(new LinearGradient(getWidth(), 0.0F, getWidth(), ScreenUtils.dpToPixels(60), mContext.getResources().getColor(R.color.heat_gradient), mContext.getResources().getColor(R.color.heat_sleep), Shader.TileMode.CLAMP));
            }
        } else if (mode == 0) {
            if (mIsCold) {
                paint.setShader(new LinearGradient(getWidth(), 0.0F, getWidth(), ScreenUtils.dpToPixels(60), mContext.getResources().getColor(R.color.cool_gradient), mContext.getResources().getColor(R.color.cool_custom), Shader.TileMode.CLAMP));
            } else {
                paint.setShader(new LinearGradient(getWidth(), 0.0F, getWidth(), ScreenUtils.dpToPixels(60), mContext.getResources().getColor(R.color.heat_gradient), mContext.getResources().getColor(R.color.heat_custom), Shader.TileMode.CLAMP));
            }
        }

        return paint;
    }

    /**
     * Fades from the gradient color at the bar's bottom y back to the section color at 94% of that
     * y. A bottom at y 1000 is fully the section color by y 940.
     */
    private Paint setBottomGradient(Paint paint, int mode) {
        if (mode == 2) {
            if (mIsCold) {
                paint.setShader(new LinearGradient(getWidth(), normalizedToScreen(1D), getWidth(), normalizedToScreen(1D) * .94F, mContext.getResources().getColor(R.color.cool_gradient), mContext.getResources().getColor(R.color.cool_home), Shader.TileMode.CLAMP));
            } else {
                paint.setShader(new LinearGradient(getWidth(), normalizedToScreen(1D), getWidth(), normalizedToScreen(1D) * .94F, mContext.getResources().getColor(R.color.heat_gradient), mContext.getResources().getColor(R.color.heat_home), Shader.TileMode.CLAMP));
            }
        } else if (mode == 3) {
            if (mIsCold) {
                paint.setShader(new LinearGradient(getWidth(), normalizedToScreen(1D), getWidth(), normalizedToScreen(1D) * .94F, mContext.getResources().getColor(R.color.cool_gradient), mContext.getResources().getColor(R.color.cool_sleep), Shader.TileMode.CLAMP));
            } else {
                paint.setShader(new LinearGradient(getWidth(), normalizedToScreen(1D), getWidth(), normalizedToScreen(1D) * .94F, mContext.getResources().getColor(R.color.heat_gradient), mContext.getResources().getColor(R.color.heat_sleep), Shader.TileMode.CLAMP));
            }
        } else if (mode == 0) {
            if (mIsCold) {
                paint.setShader(new LinearGradient(getWidth(), normalizedToScreen(1D), getWidth(), normalizedToScreen(1D) * .94F, mContext.getResources().getColor(R.color.cool_gradient), mContext.getResources().getColor(R.color.cool_custom), Shader.TileMode.CLAMP));
            } else {
                paint.setShader(new LinearGradient(getWidth(), normalizedToScreen(1D), getWidth(), normalizedToScreen(1D) * .94F, mContext.getResources().getColor(R.color.heat_gradient), mContext.getResources().getColor(R.color.heat_custom), Shader.TileMode.CLAMP));
            }
        }

        return paint;
    }

    /**
     * Clears any shader, so the outline is a plain stroke one ScreenUtils.dpToPixels(1) wide.
     */
    private void prepareAwayBorderPaint(Paint paint) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.dpToPixels(1));
        if (mIsCold) {
            paint.setColor(mContext.getResources().getColor(R.color.cool_away));
        } else {
            paint.setColor(mContext.getResources().getColor(R.color.heat_away));
        }
    }

    /**
     * Runs from the top of the bar to just above MIN. Each edge leaves a gap of
     * mNormalizedSpaceBarValue (.002) on both sides, which separates neighbouring sections.
     */
    private void prepareBottomBarContinued(RectF rect) {
        rect.top = normalizedToScreen(0D);
        rect.bottom = normalizedToScreen(mNormalizedMinValue - mNormalizedSpaceBarValue);
    }

    /**
     * Runs from just below MAX down to the bottom of the bar at normalized 1.
     */
    private void prepareBottomBar(RectF rect) {
        rect.top = normalizedToScreen(mNormalizedMaxValue + mNormalizedSpaceBarValue);
        rect.bottom = normalizedToScreen(1D);
    }

    /**
     * In the two-thumb layout the MIN section reaches down to MAX.
     */
    private void prepareTopBar(RectF rect) {
        rect.top = normalizedToScreen(mNormalizedMinValue + mNormalizedSpaceBarValue);
        rect.bottom = normalizedToScreen(mNormalizedMaxValue - mNormalizedSpaceBarValue);
        // In the four-thumb layout the MIN section stops at TWO, and the sections from TWO and
        // THREE fill the rest.
        if (mode == 1) {
            rect.top = normalizedToScreen(mNormalizedMinValue + mNormalizedSpaceBarValue);
            rect.bottom = normalizedToScreen(mNormalizedTwoValue - mNormalizedSpaceBarValue);
        }
    }

    /**
     * Section owned by the TWO thumb, between TWO and THREE.
     */
    private void prepareTwoBar(RectF rect) {
        rect.top = normalizedToScreen(mNormalizedTwoValue + mNormalizedSpaceBarValue);
        rect.bottom = normalizedToScreen(mNormalizedThreeValue - mNormalizedSpaceBarValue);
    }

    private void prepareThreeBar(RectF rect) {
        rect.top = normalizedToScreen(mNormalizedThreeValue + mNormalizedSpaceBarValue);
        rect.bottom = normalizedToScreen(mNormalizedMaxValue - mNormalizedSpaceBarValue);
    }

    /**
     * The RectF and Rect objects allocated during each draw are accepted here and not cached.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // horizontal extent of the bars
        mLeftBar = (getWidth() - mLineWidth) * 0.35f;
        // Bar edges are recomputed every frame from the current width. evalPressedBar repeats the
        // same formula for hit testing.
        mRightBar = (getWidth() + mLineWidth) * 0.35f;

        // half the width of the bars
        float bottomBarThickness = (mRightBar - mLeftBar) / 2;
        // The bar is centered and 0.7 × mLineWidth wide, whatever the view width. With a width of
        // 400 and mLineWidth of 100, the edges are 105 and 175, the half thickness is 35, and the
        // bar spans 165 to 235.
        float center = getWidth() / 2;

        // One rectangle is reused for every section; the prepare methods only change its top and
        // bottom.
        RectF bottomBarRect = new RectF(center - bottomBarThickness, 0, center + bottomBarThickness, getHeight());
        float rx = ScreenUtils.dpToPixels(6);
        float ry = ScreenUtils.dpToPixels(6);

        // Here "pressed" means the section belongs to the last pressed thumb, which decides its
        // dimming in preset mode.
        boolean pressed = Thumb.MAX.equals(mLastPressedThumb);

        // the bottom bar that changes with top bar
        prepareBottomBar(bottomBarRect);
        // Draw order matters: later sections and then the thumbs are painted over earlier shapes.
        drawRoundRect(canvas, bottomBarRect, rx, ry, mMaxThumbMode, pressed);

        // A two-day bar first draws the region above MIN using MAX's pressed state. The next draw
        // covers the same rectangle.
        if (mIsTwoDay) {
            prepareBottomBarContinued(bottomBarRect);
            drawRoundRect(canvas, bottomBarRect, rx, ry, mNextThumbMode, pressed);
        }

        // The region above MIN is always drawn with mNextThumbMode, and its dimming comes from
        // mPrevLastTouch, which dimAllSections sets.
        prepareBottomBarContinued(bottomBarRect);
        drawRoundRect(canvas, bottomBarRect, rx, ry, mNextThumbMode, mPrevLastTouch);

        float bottomTempHeight = normalizedToScreen(1F - mNormalizedMaxValue);
        // getHeightOfBar gives the section's real pixel height, and drawTemp uses it to skip
        // labels that would not fit.
        drawTemp((float) (normalizedToScreen(mNormalizedMaxValue) + (bottomTempHeight / 2D)), getHeightOfBar(mNormalizedMaxValue, 1D), mMaxThumbMode, canvas, pressed, Bar.FOURTH);

        // Draw the min bar
        prepareTopBar(bottomBarRect);
        pressed = Thumb.MIN.equals(mLastPressedThumb);
        drawRoundRect(canvas, bottomBarRect, rx, ry, mMinThumbMode, pressed);

        float topTempHeight;

        // The MIN section's label is centered toward TWO in the four-thumb layout and toward MAX
        // otherwise, matching prepareTopBar.
        if (mode == 1) {
            topTempHeight = normalizedToScreen(mNormalizedTwoValue - mNormalizedMinValue);
            drawTemp((float) (normalizedToScreen(mNormalizedMinValue) + (topTempHeight / 2D)), getHeightOfBar(mNormalizedMinValue, mNormalizedTwoValue), mMinThumbMode, canvas, pressed, Bar.FIRST);
        } else {
            topTempHeight = normalizedToScreen(mNormalizedMaxValue - mNormalizedMinValue);
            drawTemp((float) (normalizedToScreen(mNormalizedMinValue) + (topTempHeight / 2D)), getHeightOfBar(mNormalizedMinValue, mNormalizedMaxValue), mMinThumbMode, canvas, pressed, Bar.FIRST);
        }

        // TWO and THREE sections and labels exist only in the four-thumb layout.
        if (mode == 1) {
            // Draw the two bar
            prepareTwoBar(bottomBarRect);
            pressed = Thumb.TWO.equals(mLastPressedThumb);
            drawRoundRect(canvas, bottomBarRect, rx, ry, mTwoThumbMode, pressed);

            float twoTempHeight = normalizedToScreen(mNormalizedThreeValue - mNormalizedTwoValue);
            drawTemp((float) (normalizedToScreen(mNormalizedTwoValue) + (twoTempHeight / 2D)), getHeightOfBar(mNormalizedTwoValue, mNormalizedThreeValue), mTwoThumbMode, canvas, pressed, Bar.SECOND);

            prepareThreeBar(bottomBarRect);
            pressed = Thumb.THREE.equals(mLastPressedThumb);
            drawRoundRect(canvas, bottomBarRect, rx, ry, mThreeThumbMode, pressed);

            float threeTempHeight = normalizedToScreen(mNormalizedMaxValue - mNormalizedThreeValue);
            drawTemp((float) (normalizedToScreen(mNormalizedThreeValue) + (threeTempHeight / 2D)), getHeightOfBar(mNormalizedThreeValue, mNormalizedMaxValue), mThreeThumbMode, canvas, pressed, Bar.THIRD);
        }

        // Draw the min thumb
        mMinThumbY = normalizedToScreen(mNormalizedMinValue);
        // The stored y is what the next DOWN hit-tests against, so touches always use the
        // positions from the latest frame. The x is stored inside drawThumb.
        drawThumb(normalizedToScreen(mNormalizedMinValue), Thumb.MIN.equals(mPressedThumb), canvas, mNormalizedMinValue, Thumb.MIN.equals(mLastPressedThumb), Thumb.MIN, mMinThumbMode);

        if (mode == 1) {
            // Draw the two thumb
            mTwoThumbY = normalizedToScreen(mNormalizedTwoValue);
            // Provisional x; drawThumb overwrites it with the computed thumb x in the same frame.
            mTwoThumbX = (0.35f * getWidth()) + mThumbHalfWidth;
            drawThumb(normalizedToScreen(mNormalizedTwoValue), Thumb.TWO.equals(mPressedThumb), canvas, mNormalizedTwoValue, Thumb.TWO.equals(mLastPressedThumb), Thumb.TWO, mTwoThumbMode);

            // Draw the three thumb
            mThreeThumbY = normalizedToScreen(mNormalizedThreeValue);
            drawThumb(normalizedToScreen(mNormalizedThreeValue), Thumb.THREE.equals(mPressedThumb), canvas, mNormalizedThreeValue, Thumb.THREE.equals(mLastPressedThumb), Thumb.THREE, mThreeThumbMode);
        }

        // Draw the max thumb
        mMaxThumbY = normalizedToScreen(mNormalizedMaxValue);
        // Provisional x; drawThumb overwrites it with the computed thumb x in the same frame.
        mMaxThumbX = (0.35f * getWidth()) + mThumbHalfWidth;
        drawThumb(normalizedToScreen(mNormalizedMaxValue), Thumb.MAX.equals(mPressedThumb), canvas, mNormalizedMaxValue, Thumb.MAX.equals(mLastPressedThumb), Thumb.MAX, mMaxThumbMode);

        // The title is drawn last, above everything else.
        drawTitle(canvas);
    }

    /**
     * The int argument is a thumb mode: it picks the fill paint, whose alpha is adjusted for
     * dimming, and the optional away outline.
     */
    private void drawRoundRect(Canvas canvas, RectF rect, float rx, float ry, int position, boolean lastPressed) {
        drawRoundRect(canvas, rect, rx, ry, setAlpha(getPaintForMode(position), lastPressed), getBorderPaintForMode(position));
    }

    /**
     * Fills the rectangle, then strokes the outline over it when one is given.
     */
    private void drawRoundRect(Canvas canvas, RectF rect, float rx, float ry, Paint paint, Paint borderPaint) {
        canvas.drawRoundRect(rect, rx, ry, paint);
        if (borderPaint != null) {
            canvas.drawRoundRect(rect, rx, ry, borderPaint);
        }
    }

    /**
     * Draws the title above the bar
     *
     * @param canvas
     */
    private void drawTitle(Canvas canvas) {

        // The title baseline sits 6 dp above mPadding. With the padding of 0 from an UNSPECIFIED
        // height, the baseline is above the top of the view.
        mPaint.setTypeface(mTypeface);

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mContext.getResources().getColor(R.color.soft_gray));

        mPaint.setTextSize(ScreenUtils.spToPixels(22));

        mPaint.setTextAlign(Paint.Align.CENTER);

        mPaint.setAntiAlias(true);

        canvas.drawText(mTitle, getWidth() / 2, mPadding - ScreenUtils.dpToPixels(6), mPaint);
    }

    /**
     * 1 is away, 2 home, 3 sleep, and any other value, 0 included, uses the custom paint.
     */
    private Paint getPaintForMode(int i) {
        return (i == 1 ? mAwayBarPaint : i == 2 ? mHomeBarPaint : i == 3 ? mSleepBarPaint :
                mCustomBarPaint);
    }

    /**
     * Only away sections get an outline, since their fill is striped.
     */
    private Paint getBorderPaintForMode(int i) {
        return (i == 1 ? mAwayBarBorderPaint : null);
    }

    /**
     * Finds the section's setpoint: the manager's standard setpoint for modes 1 to 3, or the
     * section's custom temperature otherwise. It writes the result back into mMinTemp, mTwoTemp,
     * mThreeTemp or mMaxTemp, so values from the public temp setters last only until the next
     * draw.
     */
    private void drawTemp(float y, float height, int mode, Canvas canvas, boolean preset, Bar bar) {

        mTempTextPaint.setTypeface(mTypeface);

        mTempTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTempTextPaint.setColor(Color.WHITE);

        // away bars use gray text
        if (mode == 1) {
            mTempTextPaint.setColor(mContext.getResources().getColor(R.color.soft_gray));
        }

        mTempTextPaint.setTextSize(ScreenUtils.spToPixels(22));

        mTempTextPaint.setTextAlign(Paint.Align.CENTER);

        mTempTextPaint.setAntiAlias(true);

        String temp = "";

        // 999 means nothing to draw. Only a bar other than FIRST to FOURTH leaves it in place, and
        // onDraw never passes such a bar.
        double tempToDraw = NO_TEMP_VALUE;

        double setpoint = NO_TEMP_VALUE;
        // Section modes 1 to 3 show a shared setpoint; custom sections show their own value,
        // chosen by bar.
        if ((mode == 1) || (mode == 2) || (mode == 3)) {
            setpoint = ThermostatScheduleManager.getInstance().getStandardSetpoint(mode);
        } else {
            if (bar.equals(Bar.FIRST)) {
                setpoint = mCustom1Temp;
            } else if (bar.equals(Bar.SECOND)) {
                setpoint = mCustom2Temp;
            } else if (bar.equals(Bar.THIRD)) {
                setpoint = mCustom3Temp;
            } else if (bar.equals(Bar.FOURTH)) {
                setpoint = mCustom4Temp;
            } else {
                setpoint = mCustomNextTemp;
            }
        }

        // The chosen setpoint replaces the stored temperature of that section, and the listeners
        // and getters then report it.
        if (bar.equals(Bar.FIRST)) {
            mMinTemp = setpoint;
            tempToDraw = mMinTemp;
        } else if (bar.equals(Bar.SECOND)) {
            mTwoTemp = setpoint;
            tempToDraw = mTwoTemp;
        } else if (bar.equals(Bar.THIRD)) {
            mThreeTemp = setpoint;
            tempToDraw = mThreeTemp;
        } else if (bar.equals(Bar.FOURTH)) {
            mMaxTemp = setpoint;
            tempToDraw = mMaxTemp;
        } else {
            mNextTemp = setpoint;
        }

        // The label is formatted with the current setpoint step.
        if (tempToDraw != NO_TEMP_VALUE) {
            temp = ThermostatUtils.formatSetpointWithStepValue(tempToDraw, mSetpointStep, true, this.getResources());
        }

        // The label dims along with its section in preset mode.
        setAlpha(mTempTextPaint, preset);

        Rect bounds = new Rect();
        // Text bounds come from the first character only, so temp must be at least one character
        // long here.
        mTempTextPaint.getTextBounds(temp, 0, 1, bounds);
        float position = (float) (y - (bounds.height() / 2D));
        // The label is drawn only when the section is taller than the text. A 30 px section with
        // 40 px text shows no label.
        boolean isLarge = (height > bounds.height());
        if (isLarge)
            canvas.drawText(temp, getWidth() / 2, position, mTempTextPaint);
    }

    /**
     * Saves the super state and the normalized positions. TWO and THREE are saved only in the
     * four-thumb layout. Thumb modes and temperatures are not saved.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", mNormalizedMinValue);
        bundle.putDouble("MAX", mNormalizedMaxValue);
        // Keys are written according to the layout at save time.
        if (mode == 1) {
            bundle.putDouble("TWO", mNormalizedTwoValue);
            bundle.putDouble("THREE", mNormalizedThreeValue);
        }
        return bundle;
    }

    /**
     * Expects the Bundle written by onSaveInstanceState, and the same layout as at save time,
     * because Bundle.getDouble returns 0 for keys that are missing.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        // Restored values are written directly, without the setters' ordering clamps or an
        // invalidate.
        mNormalizedMinValue = bundle.getDouble("MIN");
        mNormalizedMaxValue = bundle.getDouble("MAX");
        if (mode == 1) {
            mNormalizedTwoValue = bundle.getDouble("TWO");
            mNormalizedThreeValue = bundle.getDouble("THREE");
        }
    }

    /**
     * Draws a thumb and, in preset mode, its animated preset menu
     *
     * @param screenCoord   (Vertical) Y coordinate of the thumb in screen space
     * @param pressed       True if the thumb is currently pressed
     * @param canvas        The canvas to draw on
     */
    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas, double value, boolean lastPressed, Thumb thumb, int currentMode) {
        // An overlaid thumb sits on the left edge of the bar and opens its menu to the right;
        // other thumbs sit on the right edge.
        boolean overlay = isOverlay(thumb);

        // thumb4 is the thumb's own image, and thumb1 to thumb3 are the three other modes shown as
        // menu options, in slot order.
        Bitmap thumb3 = null;
        Bitmap thumb1 = null;
        Bitmap thumb2 = null;
        Bitmap thumb4 = null;

        // Slot order per current mode: home offers away, sleep, custom; away offers home, sleep,
        // custom; sleep offers home, away, custom; custom offers home, away, sleep. mIsCold swaps
        // in the cool variants. ACTION_DOWN's mode mapping assumes this order.
        if (currentMode == 2) {
            mThumbImage = mThumbHomeImage;
            thumb1 = mThumbAwayImage;
            thumb2 = mThumbSleepImage;
            thumb3 = mThumbCustomImage;
            thumb4 = mThumbHomeImage;
            if (mIsCold) {
                mThumbImage = mThumbHomeColdImage;
                thumb1 = mThumbAwayColdImage;
                thumb2 = mThumbSleepColdImage;
                thumb3 = mThumbCustomColdImage;
                thumb4 = mThumbHomeColdImage;
            }
        } else if (currentMode == 1) {
            mThumbImage = mThumbAwayImage;
            thumb1 = mThumbHomeImage;
            thumb2 = mThumbSleepImage;
            thumb3 = mThumbCustomImage;
            thumb4 = mThumbAwayImage;
            if (mIsCold) {
                mThumbImage = mThumbAwayColdImage;
                thumb1 = mThumbHomeColdImage;
                thumb2 = mThumbSleepColdImage;
                thumb3 = mThumbCustomColdImage;
                thumb4 = mThumbAwayColdImage;
            }
        } else if (currentMode == 3) {
            mThumbImage = mThumbSleepImage;
            thumb1 = mThumbHomeImage;
            thumb2 = mThumbAwayImage;
            thumb3 = mThumbCustomImage;
            thumb4 = mThumbSleepImage;
            if (mIsCold) {
                mThumbImage = mThumbSleepColdImage;
                thumb1 = mThumbHomeColdImage;
                thumb2 = mThumbAwayColdImage;
                thumb3 = mThumbCustomColdImage;
                thumb4 = mThumbSleepColdImage;
            }
        } else {
            mThumbImage = mThumbCustomImage;
            thumb1 = mThumbHomeImage;
            thumb2 = mThumbAwayImage;
            thumb3 = mThumbSleepImage;
            thumb4 = mThumbCustomImage;
            if (mIsCold) {
                mThumbImage = mThumbCustomColdImage;
                thumb1 = mThumbHomeColdImage;
                thumb2 = mThumbAwayColdImage;
                thumb3 = mThumbSleepColdImage;
                thumb4 = mThumbCustomColdImage;
            }
        }

        // A normal thumb's x is the bar's right edge minus half a thumb height. With center 200,
        // half thickness 35 and half height 20, that is 215, and an overlaid thumb sits at 145.
        float bottomBarThickness = (mRightBar - mLeftBar) / 2;
        float center = getWidth() / 2;
        float x1 = center - bottomBarThickness - mThumbHalfHeight;

        if (!(overlay)) {
            x1 = center + bottomBarThickness - mThumbHalfHeight;
        }

        // store each thumb's x so later touches can be hit-tested against it
        if (thumb.equals(Thumb.MIN)) {
            mMinThumbX = x1;
        } else if (thumb.equals(Thumb.MAX)) {
            mMaxThumbX = x1;
        } else if (thumb.equals(Thumb.TWO)) {
            mTwoThumbX = x1;
        } else if (thumb.equals(Thumb.THREE)) {
            mThreeThumbX = x1;
        }

        // Outside preset mode every thumb is drawn. Inside it, only the last pressed thumb is
        // drawn, so the others disappear while a menu is open.
        if (!mPresetModeEnabled) {
            if (!overlay) {
                canvas.drawBitmap(pressed ? mThumbImage : thumb4, x1, screenCoord, mPaint);
            } else {
                canvas.drawBitmap(pressed ? mThumbImage : thumb4, x1, screenCoord, mPaint);
            }
        }

        if (mPresetModeEnabled && lastPressed) {
            if (!overlay) {
                canvas.drawBitmap(pressed ? mThumbImage : thumb4, x1, screenCoord, mPaint);
            } else {
                canvas.drawBitmap(pressed ? mThumbImage : thumb4, x1, screenCoord, mPaint);
            }
        }

        // preset menu pops out beside the pressed thumb
        if (mPresetModeEnabled && lastPressed) {
            // Every option slot of every thumb is parked at -999 before the open thumb's three
            // slots are placed, so a DOWN can only hit the menu being shown.
            mMin1ThumbX = -999;
            mMin1ThumbY = -999;
            mMin2ThumbX = -999;
            mMin2ThumbY = -999;
            mMin3ThumbX = -999;
            mMin3ThumbY = -999;

            mMax1ThumbX = -999;
            mMax1ThumbY = -999;
            mMax2ThumbX = -999;
            mMax2ThumbY = -999;
            mMax3ThumbX = -999;
            mMax3ThumbY = -999;

            mTwo1ThumbX = -999;
            mTwo1ThumbY = -999;
            mTwo2ThumbX = -999;
            mTwo2ThumbY = -999;
            mTwo3ThumbX = -999;
            mTwo3ThumbY = -999;

            mThree1ThumbX = -999;
            mThree1ThumbY = -999;
            mThree2ThumbX = -999;
            mThree2ThumbY = -999;
            mThree3ThumbX = -999;
            mThree3ThumbY = -999;

            // time offset
            long mTimeSpan = System.currentTimeMillis() - startTime;
            // Capping the elapsed time stops the offsets growing after animationDuration (250 ms).
            mTimeSpan = Math.min(mTimeSpan, animationDuration);

            // Horizontal offsets grow in proportion to time. At 250 ms, slot 1 moves a quarter of
            // the ScreenUtils.dpToPixels(250) result; slot 3 never moves sideways.
            if (supportsCustomSetpoint()) {
                mov1x = ScreenUtils.dpToPixels(250) * (mTimeSpan / 1000F);
                mov2x = ScreenUtils.dpToPixels(250) * (mTimeSpan / 1000F);
                mov3x = ScreenUtils.dpToPixels(0) * (mTimeSpan / 1000F);
            } else {
                // Without custom support only two options are shown, so slot 2 moves half as far
                // as slot 1.
                mov1x = ScreenUtils.dpToPixels(250) * (mTimeSpan / 1000F);
                mov2x = ScreenUtils.dpToPixels(125) * (mTimeSpan / 1000F);
                mov3x = ScreenUtils.dpToPixels(0) * (mTimeSpan / 1000F);
            }

            // vertical offset: thumbs near the bottom of the bar open upwards
            if (value < .8) {
                // 0.008 per ms reaches 2 at 250 ms, and times half a thumb height that is one full
                // thumb height. Thumbs above .8 open downward and thumbs at .8 or below open
                // upward, putting slot 2 diagonal to the thumb and slot 3 straight above or below
                // it.
                mov2y = mTimeSpan * 0.008F;
                mov3y = mTimeSpan * 0.008F;
            } else {
                mov2y = mTimeSpan * -0.008F;
                mov3y = mTimeSpan * -0.008F;
            }

            // overlaid thumbs open their menu to the other side
            if (overlay) {
                // Slots are placed at x1 minus the offset, so negating the offsets sends an
                // overlaid thumb's menu to the right.
                mov1x *= -1;
                mov2x *= -1;
                mov3x *= -1;
            }

            // Keeps asking for frames every 1000 / 60 = 16 ms until the animation reaches its full
            // length.
            if (mTimeSpan < animationDuration) {
                postInvalidateDelayed(1000 / framesPerSecond);
            }

            // Slot coordinates are stored for the hit tests in ACTION_DOWN, every frame while the
            // menu is open.
            if (thumb.equals(Thumb.MIN)) {
                mMin1ThumbX = x1 - mov1x;
                mMin1ThumbY = screenCoord;
            } else if (thumb.equals(Thumb.MAX)) {
                mMax1ThumbX = x1 - mov1x;
                mMax1ThumbY = screenCoord;
            } else if (thumb.equals(Thumb.TWO)) {
                mTwo1ThumbX = x1 - mov1x;
                mTwo1ThumbY = screenCoord;
            } else if (thumb.equals(Thumb.THREE)) {
                mThree1ThumbX = x1 - mov1x;
                mThree1ThumbY = screenCoord;
            }

            // Draws the option unless it is the custom image and custom setpoints are unsupported.
            // The slot's coordinates are stored either way, but ACTION_DOWN ignores the custom
            // slot in that case.
            if ((supportsCustomSetpoint()) || (!supportsCustomSetpoint() && (thumb1 != mThumbCustomImage) && (thumb1 != mThumbCustomColdImage))) {
                canvas.drawBitmap(thumb1, x1 - mov1x, screenCoord, mPaint);
            }

            // Slot 2's position includes the vertical offset scaled by half a thumb height.
            if (thumb.equals(Thumb.MIN)) {
                mMin2ThumbX = x1 - mov2x;
                mMin2ThumbY = screenCoord + (mThumbHalfHeight * mov2y);
            } else if (thumb.equals(Thumb.MAX)) {
                mMax2ThumbX = x1 - mov2x;
                mMax2ThumbY = screenCoord + (mThumbHalfHeight * mov2y);
            } else if (thumb.equals(Thumb.TWO)) {
                mTwo2ThumbX = x1 - mov2x;
                mTwo2ThumbY = screenCoord + (mThumbHalfHeight * mov2y);
            } else if (thumb.equals(Thumb.THREE)) {
                mThree2ThumbX = x1 - mov2x;
                mThree2ThumbY = screenCoord + (mThumbHalfHeight * mov2y);
            }

            // the custom option is only shown when custom setpoints are supported
            if ((supportsCustomSetpoint()) || (!supportsCustomSetpoint() && (thumb2 != mThumbCustomImage) && (thumb2 != mThumbCustomColdImage))) {
                canvas.drawBitmap(thumb2, x1 - mov2x, screenCoord + (mThumbHalfHeight * mov2y), mPaint);
            }

            // Slot 3 only moves vertically, because mov3x is always zero times the elapsed time.
            if (thumb.equals(Thumb.MIN)) {
                mMin3ThumbX = x1 - mov3x;
                mMin3ThumbY = screenCoord + (mThumbHalfHeight * mov3y);
            } else if (thumb.equals(Thumb.MAX)) {
                mMax3ThumbX = x1 - mov3x;
                mMax3ThumbY = screenCoord + (mThumbHalfHeight * mov3y);
            } else if (thumb.equals(Thumb.TWO)) {
                mTwo3ThumbX = x1 - mov3x;
                mTwo3ThumbY = screenCoord + (mThumbHalfHeight * mov3y);
            } else if (thumb.equals(Thumb.THREE)) {
                mThree3ThumbX = x1 - mov3x;
                mThree3ThumbY = screenCoord + (mThumbHalfHeight * mov3y);
            }

            if ((supportsCustomSetpoint()) || (!supportsCustomSetpoint() && (thumb3 != mThumbCustomImage) && (thumb3 != mThumbCustomColdImage))) {
                canvas.drawBitmap(thumb3, x1 - mov3x, screenCoord + (mThumbHalfHeight * mov3y), mPaint);
            }
        }
    }

    /**
     * In the two-thumb layout only MIN overlays, when the MIN to MAX gap is under .15, as with MIN
     * .30 and MAX .40. In the four-thumb layout MIN overlays when TWO is under .15 below it, and
     * THREE when either neighbouring gap is under .15. TWO and MAX never overlay.
     */
    private boolean isOverlay(Thumb thumb) {
        return mode == 0 ? thumb.equals(Thumb.MIN) && (mNormalizedMaxValue - mNormalizedMinValue < .15)
                : (thumb.equals(Thumb.MIN) && (mNormalizedTwoValue - mNormalizedMinValue < .15)) ||
                (thumb.equals(Thumb.THREE) && ((mNormalizedThreeValue - mNormalizedTwoValue) < .15)) ||
                (thumb.equals(Thumb.THREE) && ((mNormalizedMaxValue - mNormalizedThreeValue) < .15));
    }

    /**
     * Resets the preset menu offsets and restarts its animation
     */
    void animatePresets() {
        // Offsets are reset here; drawThumb recalculates them from startTime on the next frame.
        mov1x = 1F;
        mov2y = 1F;
        mov2x = 1F;
        mov3y = 1F;
        mov3x = 1F;
        // The animation clock starts now, and postInvalidate asks for the first frame.
        startTime = System.currentTimeMillis();
        postInvalidate();
    }

    /**
     * Hit-tests the thumb bitmaps in the order MIN, MAX, TWO, THREE. Later matches replace earlier
     * ones, so where rectangles overlap THREE wins over TWO, TWO over MAX, and MAX over MIN.
     */
    private Thumb evalPressedThumb(MotionEvent event) {
        Thumb result = null;
        if (clickOnMinThumbBitmap(event.getX(), event.getY())) {
            result = Thumb.MIN;
        }
        if (clickOnMaxThumbBitmap(event.getX(), event.getY())) {
            result = Thumb.MAX;
        }
        if (clickOnTwoThumbBitmap(event.getX(), event.getY())) {
            result = Thumb.TWO;
        }
        if (clickOnThreeThumbBitmap(event.getX(), event.getY())) {
            result = Thumb.THREE;
        }
        return result;
    }

    /**
     * Evaluates if the user clicked within half a thumb height of a thumb
     *
     * @param event the click
     * @return The pressed hour range in the bar or null if none of the options in time range
     * were pressed.
     */
    private Thumb evalPressedHourRange(MotionEvent event) {
        // First checks how close the touch is to each edge, then lets direct bitmap hits override,
        // in the same order as evalPressedThumb.
        Thumb result = null;

        float mY = event.getY();

        // Only the touch's y matters here, so a press anywhere across the view at an edge's height
        // can grab it.
        boolean isMinThumbPressed = isInHourRange(mY, mNormalizedMinValue);
        boolean isMaxThumbPressed = isInHourRange(mY, mNormalizedMaxValue);
        boolean isTwoThumbPressed = false;
        boolean isThreeThumbPressed = false;
        // TWO wins over THREE when both are within reach.
        if (mode == 1) {
            isTwoThumbPressed = isInHourRange(mY, mNormalizedTwoValue);
            isThreeThumbPressed = isInHourRange(mY, mNormalizedThreeValue);
            if (isTwoThumbPressed) {
                result = Thumb.TWO;
            } else if (isThreeThumbPressed) {
                result = Thumb.THREE;
            }
        }

        // disambiguate between min and max thumbs
        if (isMinThumbPressed && isMaxThumbPressed) {
            // When MIN and MAX are both within reach, a touch in the lower half of the view picks
            // MIN and one in the upper half picks MAX. Any MIN or MAX match replaces a TWO or
            // THREE match.
            if (mY / getHeight() > 0.5f) {
                result = Thumb.MIN;
            } else {
                result = Thumb.MAX;
            }
        } else if (isMinThumbPressed) {
            result = Thumb.MIN;
        } else if (isMaxThumbPressed) {
            result = Thumb.MAX;
        }
        // A direct hit on a thumb bitmap overrides the proximity choice.
        if (clickOnMinThumbBitmap(event.getX(), event.getY())) {
            result = Thumb.MIN;
        }
        if (clickOnMaxThumbBitmap(event.getX(), event.getY())) {
            result = Thumb.MAX;
        }
        if (clickOnTwoThumbBitmap(event.getX(), event.getY())) {
            result = Thumb.TWO;
        }
        if (clickOnThreeThumbBitmap(event.getX(), event.getY())) {
            result = Thumb.THREE;
        }
        return result;
    }

    /**
     * Finds which bar section was touched
     */
    private Bar evalPressedBar(float touchY, float touchX) {

        // Recomputes the bar edges as onDraw does, so section hits use the current width.
        mLeftBar = (getWidth() - mLineWidth) * 0.35f;
        mRightBar = (getWidth() + mLineWidth) * 0.35f;

        // half the width of the bar
        float bottomBarThickness = (mRightBar - mLeftBar) / 2;

        // center of the entire ThermostatScheduleTempBar x axis
        float center = getWidth() / 2;

        // A DOWN on a thumb bitmap is never a section tap.
        if (mPressedThumb == null) {
            // if the touch (x axis) is within the bar
            boolean touchWithinXPressedBar = touchX > (center - bottomBarThickness) && touchX < (center + bottomBarThickness);

            // Comparisons are strict, so a touch exactly on an edge's line is in neither region.
            boolean pressedTopBar = touchY < normalizedToScreen(mNormalizedMinValue) && touchWithinXPressedBar;
            boolean pressedBottomBar = touchY > normalizedToScreen(mNormalizedMaxValue) && touchWithinXPressedBar;

            // Above MIN is CONTINUED, which ACTION_UP does not report.
            if (pressedTopBar) {
                return Bar.CONTINUED;
            }

            if (pressedBottomBar) {
                return Bar.FOURTH;
            }

            // In the two-thumb layout, anything inside the bar's width that is not above MIN or
            // below MAX is FIRST.
            if ((mode == 0) && touchWithinXPressedBar) {
                return Bar.FIRST;
            }

            // Four-thumb sections are matched between consecutive edges with strict comparisons,
            // so a touch exactly on an edge line returns null.
            if ((touchY > normalizedToScreen(mNormalizedMinValue)) && (touchY < normalizedToScreen(mNormalizedTwoValue)) && touchWithinXPressedBar) {
                return Bar.FIRST;
            } else if ((touchY > normalizedToScreen(mNormalizedTwoValue)) && (touchY < normalizedToScreen(mNormalizedThreeValue)) && touchWithinXPressedBar) {
                return Bar.SECOND;
            } else if ((touchY > normalizedToScreen(mNormalizedThreeValue)) && (touchY < normalizedToScreen(mNormalizedMaxValue)) && touchWithinXPressedBar) {
                return Bar.THIRD;
            }
        }
        return null;
    }

    /**
     * With a half height of 20 px and a thumb at y 500, touches from 480 to 520 match.
     */
    private boolean isInHourRange(float mY, double normalizedThumbValue) {
        // within half a thumb height of the thumb's position
        return Math.abs(mY - normalizedToScreen(normalizedThumbValue)) <= mThumbHalfHeight;
    }

    /**
     * Clamps MIN to between 0 and .04 above the next edge, which is MAX or, in the four-thumb
     * layout, TWO. Two-thumb example: with MAX at .5, a request of .48 becomes .46. Returns the
     * value applied and asks for a redraw.
     */
    public double setNormalizedMinValue(double value) {
        mNormalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, mNormalizedMaxValue - .04D)));
        if (mode == 1) {
            // In the four-thumb layout the value is clamped again from the raw request against
            // TWO, replacing the result of the line above.
            mNormalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, mNormalizedTwoValue - .04D)));
        }
        invalidate();
        return mNormalizedMinValue;
    }

    /**
     * Keeps TWO at least .04 below THREE and at most 1, with the MIN + .04 lower bound applied
     * last. With MIN .2 and THREE .5, a request of .1 becomes .24 and .49 becomes .46.
     */
    public double setNormalizedTwoValue(double value) {
        mNormalizedTwoValue = Math.max(mNormalizedMinValue + .04D, Math.min(1d, Math.min(value, mNormalizedThreeValue - .04D)));
        invalidate();
        return mNormalizedTwoValue;
    }

    /**
     * Keeps THREE at least .04 below MAX and at most 1, with the TWO + .04 lower bound applied
     * last.
     */
    public double setNormalizedThreeValue(double value) {
        mNormalizedThreeValue = Math.max(mNormalizedTwoValue + .04D, Math.min(1d, Math.min(value, mNormalizedMaxValue - .04D)));
        invalidate();
        return mNormalizedThreeValue;
    }

    /**
     * MAX stays at least .04 below the previous edge and never passes .96, which leaves the bottom
     * section at least .04 tall. A request of 1 becomes .96.
     */
    public double setNormalizedMaxValue(double value) {
        mNormalizedMaxValue = Math.max(0d, Math.min(0.96D, Math.max(value, mNormalizedMinValue + .04D)));
        if (mode == 1) {
            // In the four-thumb layout the previous edge is THREE instead of MIN.
            mNormalizedMaxValue = Math.max(0d, Math.min(0.96D, Math.max(value, mNormalizedThreeValue + .04D)));
        }
        invalidate();
        return mNormalizedMaxValue;
    }

    /**
     * Pixel distance between two normalized positions. It is positive when max is below min on
     * screen.
     */
    public float getHeightOfBar(double min, double max) {
        return normalizedToScreen(max) - normalizedToScreen(min);
    }

    /**
     * Converts a normalized value to a Y coordinate
     */
    public float normalizedToScreen(double normalizedCoord) {
        // y = padding + (measuredHeight - padding) × 24 / 25 × n, since the added and subtracted
        // padding cancel. With height 1030 and padding 30 the scale is 960, so n = .5 gives 510
        // and n = 1 gives 990, leaving 40 px below the bar.
        return (float) (mPadding + ((((getMeasuredHeight() - mPadding) / 25f) * 24f) + mPadding - mPadding) * normalizedCoord);
    }

    /**
     * Converts a Y coordinate to a normalized value.
     */
    private double screenToNormalized(float screenCoord) {
        // Maps a y back to 0..1 over getHeight() minus padding at both ends, and clamps the
        // result.
        int height = getHeight();
        // A height no larger than twice the padding returns 0 instead of dividing by zero or a
        // negative span. For example, height 0 and padding 0 before the first layout.
        if (height <= mPadding * 2) {
            // prevent division by zero, simply return 0.
            return 0d;
        } else {
            // With height 1030 and padding 30, a y of 515 gives 485 / 970 = .5.
            double result = (screenCoord - mPadding) / ((float) height - 2 * mPadding);
            return Math.min(1d, Math.max(0d, result));
        }
    }

    /*
    * These methods reference the thumb bitmap
    * If a bitmap or thumb varies drastically in size (compared to default), these
    * methods will have to be changed
    */
    private boolean clickOnMinThumbBitmap(float x, float y) {
        // The hit rectangle starts at the stored top-left of the thumb. Its width comes from
        // mThumbImage, the last image drawThumb assigned, and its height from the home knob. A hit
        // asks for a redraw.
        RectF bullsEye = new RectF(mMinThumbX, mMinThumbY, mMinThumbX + mThumbImage.getWidth(), mMinThumbY + mThumbHomeImage.getHeight());
        boolean clickOnMinThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnMinThumbBitmap = true;
            invalidate();
        }
        return clickOnMinThumbBitmap;
    }

    private boolean clickOnMin1ThumbBitmap(float x, float y) {
        // Slot 1 of MIN's menu. Parked coordinates of -999 put the rectangle outside the view, so
        // closed menus cannot be hit.
        RectF bullsEye = new RectF(mMin1ThumbX, mMin1ThumbY, mMin1ThumbX + mThumbImage.getWidth(), mMin1ThumbY + mThumbHomeImage.getHeight());
        boolean clickOnMin1ThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnMin1ThumbBitmap = true;
            invalidate();
        }
        return clickOnMin1ThumbBitmap;
    }

    private boolean clickOnMin2ThumbBitmap(float x, float y) {
        RectF bullsEye = new RectF(mMin2ThumbX, mMin2ThumbY, mMin2ThumbX + mThumbImage.getWidth(), mMin2ThumbY + mThumbHomeImage.getHeight());
        boolean clickOnMin2ThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnMin2ThumbBitmap = true;
            invalidate();
        }
        return clickOnMin2ThumbBitmap;
    }

    private boolean clickOnMin3ThumbBitmap(float x, float y) {
        RectF bullsEye = new RectF(mMin3ThumbX, mMin3ThumbY, mMin3ThumbX + mThumbImage.getWidth(), mMin3ThumbY + mThumbHomeImage.getHeight());
        boolean clickOnMin3ThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnMin3ThumbBitmap = true;
            invalidate();
        }
        return clickOnMin3ThumbBitmap;
    }

    private boolean clickOnMaxThumbBitmap(float x, float y) {
        // MAX's own thumb, used both to open its menu and to close it in preset mode.
        RectF bullsEye = new RectF(mMaxThumbX, mMaxThumbY, mMaxThumbX + mThumbImage.getWidth(), mMaxThumbY + mThumbHomeImage.getHeight());
        boolean clickOnMaxThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnMaxThumbBitmap = true;
            invalidate();
        }
        return clickOnMaxThumbBitmap;
    }

    private boolean clickOnMax1ThumbBitmap(float x, float y) {
        RectF bullsEye = new RectF(mMax1ThumbX, mMax1ThumbY, mMax1ThumbX + mThumbImage.getWidth(), mMax1ThumbY + mThumbHomeImage.getHeight());
        boolean clickOnMax1ThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnMax1ThumbBitmap = true;
            invalidate();
        }
        return clickOnMax1ThumbBitmap;
    }

    private boolean clickOnMax2ThumbBitmap(float x, float y) {
        RectF bullsEye = new RectF(mMax2ThumbX, mMax2ThumbY, mMax2ThumbX + mThumbImage.getWidth(), mMax2ThumbY + mThumbHomeImage.getHeight());
        boolean clickOnMax2ThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnMax2ThumbBitmap = true;
            invalidate();
        }
        return clickOnMax2ThumbBitmap;
    }

    private boolean clickOnMax3ThumbBitmap(float x, float y) {
        RectF bullsEye = new RectF(mMax3ThumbX, mMax3ThumbY, mMax3ThumbX + mThumbImage.getWidth(), mMax3ThumbY + mThumbHomeImage.getHeight());
        boolean clickOnMax3ThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnMax3ThumbBitmap = true;
            invalidate();
        }
        return clickOnMax3ThumbBitmap;
    }

    private boolean clickOnTwoThumbBitmap(float x, float y) {
        // TWO's stored coordinates are only updated in the four-thumb layout; in the two-thumb
        // layout they keep their starting values.
        RectF bullsEye = new RectF(mTwoThumbX, mTwoThumbY, mTwoThumbX + mThumbImage.getWidth(), mTwoThumbY + mThumbHomeImage.getHeight());
        boolean clickOnTwoThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnTwoThumbBitmap = true;
            invalidate();
        }
        return clickOnTwoThumbBitmap;
    }

    private boolean clickOnTwo1ThumbBitmap(float x, float y) {
        RectF bullsEye = new RectF(mTwo1ThumbX, mTwo1ThumbY, mTwo1ThumbX + mThumbImage.getWidth(), mTwo1ThumbY + mThumbHomeImage.getHeight());
        boolean clickOnTwo1ThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnTwo1ThumbBitmap = true;
            invalidate();
        }
        return clickOnTwo1ThumbBitmap;
    }

    private boolean clickOnTwo2ThumbBitmap(float x, float y) {
        RectF bullsEye = new RectF(mTwo2ThumbX, mTwo2ThumbY, mTwo2ThumbX + mThumbImage.getWidth(), mTwo2ThumbY + mThumbHomeImage.getHeight());
        boolean clickOnTwo2ThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnTwo2ThumbBitmap = true;
            invalidate();
        }
        return clickOnTwo2ThumbBitmap;
    }

    private boolean clickOnTwo3ThumbBitmap(float x, float y) {
        RectF bullsEye = new RectF(mTwo3ThumbX, mTwo3ThumbY, mTwo3ThumbX + mThumbImage.getWidth(), mTwo3ThumbY + mThumbHomeImage.getHeight());
        boolean clickOnTwo3ThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnTwo3ThumbBitmap = true;
            invalidate();
        }
        return clickOnTwo3ThumbBitmap;
    }

    private boolean clickOnThreeThumbBitmap(float x, float y) {
        // THREE's stored coordinates are only updated in the four-thumb layout, like TWO's.
        RectF bullsEye = new RectF(mThreeThumbX, mThreeThumbY, mThreeThumbX + mThumbImage.getWidth(), mThreeThumbY + mThumbHomeImage.getHeight());
        boolean clickOnThreeThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnThreeThumbBitmap = true;
            invalidate();
        }
        return clickOnThreeThumbBitmap;
    }

    private boolean clickOnThree1ThumbBitmap(float x, float y) {
        RectF bullsEye = new RectF(mThree1ThumbX, mThree1ThumbY, mThree1ThumbX + mThumbImage.getWidth(), mThree1ThumbY + mThumbHomeImage.getHeight());
        boolean clickOnThree1ThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnThree1ThumbBitmap = true;
            invalidate();
        }
        return clickOnThree1ThumbBitmap;
    }

    private boolean clickOnThree2ThumbBitmap(float x, float y) {
        RectF bullsEye = new RectF(mThree2ThumbX, mThree2ThumbY, mThree2ThumbX + mThumbImage.getWidth(), mThree2ThumbY + mThumbHomeImage.getHeight());
        boolean clickOnThree2ThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnThree2ThumbBitmap = true;
            invalidate();
        }
        return clickOnThree2ThumbBitmap;
    }

    private boolean clickOnThree3ThumbBitmap(float x, float y) {
        RectF bullsEye = new RectF(mThree3ThumbX, mThree3ThumbY, mThree3ThumbX + mThumbImage.getWidth(), mThree3ThumbY + mThumbHomeImage.getHeight());
        boolean clickOnThree3ThumbBitmap = false;
        if (bullsEye.contains(x, y)) {
            clickOnThree3ThumbBitmap = true;
            invalidate();
        }
        return clickOnThree3ThumbBitmap;
    }

    /**
     * Clearing the last pressed thumb means no menu is drawn, and while the flag is true every
     * section dims and every thumb is hidden. Unlike dimAllSections, this leaves the stored option
     * slots in place.
     */
    public void setPresetModeEnabled(boolean presetModeEnabled) {
        this.mPresetModeEnabled = presetModeEnabled;
        mLastPressedThumb = null;
        invalidate();
    }

	/* Getters and setter */

    private Thumb mLastPressedThumb = null;

    /**
     * Positions read back here are the clamped values the setters applied.
     */
    public double getNormalizedMinValue() {
        return mNormalizedMinValue;
    }

    public double getNormalizedTwoValue() {
        return mNormalizedTwoValue;
    }

    public double getNormalizedThreeValue() {
        return mNormalizedThreeValue;
    }

    public double getNormalizedMaxValue() {
        return mNormalizedMaxValue;
    }

    /**
     * Thumb modes per edge: 1 away, 2 home, 3 sleep, anything else custom. mNextThumbMode colors
     * the region above MIN.
     */
    private int mMinThumbMode, mTwoThumbMode, mThreeThumbMode, mMaxThumbMode, mNextThumbMode;

    /**
     * These setters do not redraw; the new mode appears on the next draw.
     */
    public void setMinThumbMode(int thumbMode) {
        mMinThumbMode = thumbMode;
    }

    public void setTwoThumbMode(int thumbMode) {
        mTwoThumbMode = thumbMode;
    }

    public void setThreeThumbMode(int thumbMode) {
        mThreeThumbMode = thumbMode;
    }

    public void setMaxThumbMode(int thumbMode) {
        mMaxThumbMode = thumbMode;
    }

    /**
     * Redraws at once, unlike the other mode setters.
     */
    public void setNextThumbMode(int thumbMode) {
        mNextThumbMode = thumbMode;
        invalidate();
    }

    public int getMinThumbMode() {
        return mMinThumbMode;
    }

    public int getTwoThumbMode() {
        return mTwoThumbMode;
    }

    public int getThreeThumbMode() {
        return mThreeThumbMode;
    }

    public int getMaxThumbMode() {
        return mMaxThumbMode;
    }

    public int getNextThumbMode() {
        return mNextThumbMode;
    }

    /**
     * drawTemp overwrites these four temperatures from the setpoints on every draw.
     */
    public void setMinTemp(double temp) {
        mMinTemp = temp;
    }

    public void setMaxTemp(double temp) {
        mMaxTemp = temp;
    }

    public void setTwoTemp(double temp) {
        mTwoTemp = temp;
    }

    public void setThreeTemp(double temp) {
        mThreeTemp = temp;
    }

    public double getMinTemp() {
        return mMinTemp;
    }

    public double getMaxTemp() {
        return mMaxTemp;
    }

    public double getTwoTemp() {
        return mTwoTemp;
    }

    public double getThreeTemp() {
        return mThreeTemp;
    }

    /**
     * Custom temperatures feed the labels of custom-mode sections and are sent with preset mode
     * changes: 1 to 4 by section, Next with MAX changes to the continuous-bar listener.
     */
    public double getCustom1Temp() {
        return mCustom1Temp;
    }

    public double getCustomNextTemp() {
        return mCustomNextTemp;
    }

    public void setCustomNextTemp(double temp) {
        mCustomNextTemp = temp;
    }

    public void setCustom1Temp(double temp) {
        mCustom1Temp = temp;
    }

    public double getCustom2Temp() {
        return mCustom2Temp;
    }

    public void setCustom2Temp(double temp) {
        mCustom2Temp = temp;
    }

    public double getCustom3Temp() {
        return mCustom3Temp;
    }

    public void setCustom3Temp(double temp) {
        mCustom3Temp = temp;
    }

    public double getCustom4Temp() {
        return mCustom4Temp;
    }

    public void setCustom4Temp(double temp) {
        mCustom4Temp = temp;
    }

    /**
     * Rebuilds the paint colors for heat or cool but does not redraw or reapply the cold defaults
     * from init.
     */
    public void setCold(boolean cold) {
        mIsCold = cold;

        // make sure heat/cool changes
        preparePaints();
    }

    /**
     * Passed to ThermostatUtils when formatting each section label.
     */
    public void setSetpointStep(double step) {
        mSetpointStep = step;
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setTwoDay(boolean twoDay) {
        mIsTwoDay = twoDay;
    }

    /**
     * Turns preset mode on with no last pressed thumb, so every section dims and no thumb or menu
     * is drawn. All option slots are parked off screen so a DOWN cannot hit a stale menu.
     */
    public void dimAllSections(boolean lastTouch) {
        mPresetModeEnabled = true;
        mLastPressedThumb = null;
        // no menu is drawn, so its option slots are parked off-screen
        mMin1ThumbX = mMin1ThumbY = mMin2ThumbX = mMin2ThumbY = mMin3ThumbX = mMin3ThumbY = -999;
        mMax1ThumbX = mMax1ThumbY = mMax2ThumbX = mMax2ThumbY = mMax3ThumbX = mMax3ThumbY = -999;
        mTwo1ThumbX = mTwo1ThumbY = mTwo2ThumbX = mTwo2ThumbY = mTwo3ThumbX = mTwo3ThumbY = -999;
        mThree1ThumbX = mThree1ThumbY = mThree2ThumbX = mThree2ThumbY = mThree3ThumbX = mThree3ThumbY = -999;
        // lastTouch decides whether the region above MIN stays at full alpha while everything else
        // dims.
        mPrevLastTouch = lastTouch;
        invalidate();
    }

    /**
     * setAlpha restores full alpha on the next draw, once preset mode is off.
     */
    public void unDimAllSections() {
        mPresetModeEnabled = false;
        mPrevLastTouch = false;
        invalidate();
    }

    /**
     * Read on every preset-menu draw and on every tap on a custom slot.
     */
    public boolean supportsCustomSetpoint() {
        return mSupportsCustomSetpoint;
    }

    /**
     * Does not redraw; a menu that is already open changes on its next animation frame or redraw.
     */
    public void setSupportsCustomSetpoint(boolean supportsCustomSetpoint) {
        mSupportsCustomSetpoint = supportsCustomSetpoint;
    }
}
