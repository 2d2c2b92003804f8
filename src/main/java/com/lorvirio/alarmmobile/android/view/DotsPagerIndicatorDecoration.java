/*
 * Draws a page indicator over a horizontally scrolling RecyclerView: up to five dots in a box,
 * either overlaid near the bottom of the list or in space reserved under each item. On every draw
 * it finds the first visible item and how far it has scrolled out, picks the highlighted dot and
 * whether lead and trail arrows are shown, then draws background, arrows and dots. Dots are
 * clipped to the area between the arrows and can slide with the scroll. RTL layouts mirror the dot
 * index and swap the arrows.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.RTLUtil;

/**
 * A custom {@link android.support.v7.widget.RecyclerView.ItemDecoration}
 * used to draw a dots-based page indicator for a RecyclerView.
 */
public class DotsPagerIndicatorDecoration extends RecyclerView.ItemDecoration {
    /**
     * Density comes from the system display metrics, not the passed context, so every size below
     * is a pixel value fixed when the class loads.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;
    private static final float INDICATOR_ITEM_LENGTH = DP * 4;
    private static final int INDICATOR_HEIGHT = (int) (DP * 50);
    private static final float INDICATOR_STROKE_WIDTH = DP * 2;
    private static final float INDICATOR_ITEM_PADDING = DP * 14;
    /**
     * Each dot gets a slot of this many pixels, truncated to int; at density 2 that is 8 + 28 = 36
     * px.
     */
    private static final int INDICATOR_WIDTH = (int) (INDICATOR_ITEM_LENGTH + INDICATOR_ITEM_PADDING);
    private static final int ARROW_SIZE = (int) (DP * 12);
    private static final int SIDE_PADDING = (int) (DP * 8);

    private static final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    private final Paint mPaint = new Paint();
    private final int mColorDotActive;
    private final int mColorDotInactive;
    private final boolean mIsBelowRecyclerView;
    private final Drawable mBackgroundDrawable;
    private final Drawable mLeftArrowDrawable;
    private final Drawable mRightArrowDrawable;
    private final Rect mBoxRect = new Rect();
    private final Rect mDotsRect = new Rect();
    private final Rect mArrowRect = new Rect();
    /**
     * Box height and bottom margin depend on the placement mode chosen in the constructor.
     */
    private final int BOX_HEIGHT;
    private final int BOTTOM_MARGIN;
    private final Transformation mTransformation = new Transformation();
    private Animation mAnimation;

    public DotsPagerIndicatorDecoration(int colorDotActive, int colorDotInactive, boolean isBelowRecyclerView, Context context) {
        // Below the list the box uses the same fixed height that getItemOffsets reserves;
        // overlaid, it takes a dimension resource and sits 8dp above the bottom edge.
        BOX_HEIGHT = isBelowRecyclerView ? INDICATOR_HEIGHT : context.getResources().getDimensionPixelSize(R.dimen.video_overlay_height);
        BOTTOM_MARGIN = isBelowRecyclerView ? 0 : (int) (DP * 8);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(INDICATOR_STROKE_WIDTH);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mColorDotActive = colorDotActive;
        mColorDotInactive = colorDotInactive;
        mIsBelowRecyclerView = isBelowRecyclerView;
        // Only the overlaid mode gets a background, so the null check in onDrawOver skips it when
        // below the list.
        mBackgroundDrawable = isBelowRecyclerView ? null : ContextCompat.getDrawable(context, R.drawable.background_camera_button);
        mLeftArrowDrawable = ContextCompat.getDrawable(context, R.drawable.icn_chevron_left);
        mRightArrowDrawable = ContextCompat.getDrawable(context, R.drawable.icn_chevron_right);
        final int arrowsColor = ContextCompat.getColor(context, R.color.video_indicator_arrow);
        DrawableCompat.setTint(mLeftArrowDrawable, arrowsColor);
        DrawableCompat.setTint(mRightArrowDrawable, arrowsColor);
        // The arrow rect is sized once here; onDrawOver only moves it with offsetTo.
        mArrowRect.set(0, 0, ARROW_SIZE, ARROW_SIZE);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        final int itemCount = parent.getAdapter().getItemCount();
        // With zero or one item, nothing is drawn.
        if (itemCount < 2) {
            return;
        }
        // The layout manager must be a LinearLayoutManager or this cast throws.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        final int activePosition = layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }
        final View activeChild = layoutManager.findViewByPosition(activePosition);
        final int left = activeChild.getLeft();
        final int width = activeChild.getWidth();
        // Fraction of the first visible child scrolled out, eased by the interpolator: left -300
        // and width 1000 give 0.3 before easing.
        final float progress = mInterpolator.getInterpolation(left * -1 / (float) width);
        final boolean rtl = RTLUtil.isRTL();
        // Past halfway through the scroll, the highlight moves to the next item.
        final boolean selectNext = progress > 0.5;
        final int numberOfDots = Math.min(5, itemCount);
        final int selectedItem = selectNext ? activePosition + 1 : activePosition;
        final boolean hasArrowLead = 5 <= itemCount && selectedItem + 1 >= 5;
        final boolean hasArrowTrail = 5 <= itemCount && selectedItem + 1 < itemCount;
        final int maxCurrentDot = hasArrowTrail ? 3 : 4;
        // Worked case: 8 items and selectedItem 5 in LTR give both arrows, maxCurrentDot 3 and
        // currentDot 3. With 3 items and selectedItem 0 in RTL, currentDot is 3 - 0 - 1 = 2.
        final int currentDot = rtl ? numberOfDots - Math.min(maxCurrentDot, selectedItem) - 1 : Math.min(maxCurrentDot, selectedItem);
        final boolean hasArrowLeft = rtl ? hasArrowTrail : hasArrowLead;
        final boolean hasArrowRight = rtl ? hasArrowLead : hasArrowTrail;
        // Dots slide only when there are more than five items and the first visible position is at
        // least 3 but not in the last two.
        final boolean animated = itemCount > 5 && activePosition + 2 >= 5 && activePosition + 2 < itemCount;
        // Saving here lets the transform and clip below be undone by restoreToCount at the end.
        final int restorePoint = c.save();
        if (mAnimation != null) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            mAnimation.getTransformation(time, mTransformation);
            c.concat(mTransformation.getMatrix());
        }
        // The box is centred on x = 0 and ends at y = 0 before the offset. With 5 dots at density
        // 2: 5 * 36 / 2 = 90, plus 16 padding, gives -106 to 106.
        mBoxRect.set(
                -numberOfDots * INDICATOR_WIDTH / 2 - SIDE_PADDING, -BOX_HEIGHT,
                INDICATOR_WIDTH * numberOfDots / 2 + SIDE_PADDING, 0);
        mBoxRect.offset(parent.getWidth() / 2, parent.getHeight() - BOTTOM_MARGIN);
        mDotsRect.set(mBoxRect);
        // Dots use the box minus side padding, and each shown arrow takes one whole slot from that
        // side.
        mDotsRect.inset(SIDE_PADDING, 0);
        if (hasArrowLeft) {
            mDotsRect.left += INDICATOR_WIDTH;
        }
        if (hasArrowRight) {
            mDotsRect.right -= INDICATOR_WIDTH;
        }
        // Background
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds(mBoxRect);
            mBackgroundDrawable.draw(c);
        }
        // Arrows
        if (hasArrowLeft) {
            // Centres the arrow inside the first slot, vertically in the middle of the box.
            mArrowRect.offsetTo(
                    mBoxRect.left + (INDICATOR_WIDTH - mArrowRect.width()) / 2 + SIDE_PADDING,
                    mBoxRect.centerY() - mArrowRect.height() / 2);
            mLeftArrowDrawable.setBounds(mArrowRect);
            mLeftArrowDrawable.draw(c);
        }
        if (hasArrowRight) {
            mArrowRect.offsetTo(
                    mBoxRect.right - (INDICATOR_WIDTH + mArrowRect.width()) / 2 - SIDE_PADDING,
                    mBoxRect.centerY() - mArrowRect.height() / 2);
            mRightArrowDrawable.setBounds(mArrowRect);
            mRightArrowDrawable.draw(c);
        }
        // Clipping hides dots that fall under the arrows or outside the box.
        c.clipRect(mDotsRect);
        // Dots
        mPaint.setColor(mColorDotInactive);
        // Offset of the dot row within one slot: moving back by progress of a slot, or forward by
        // the rest once the next item is selected.
        float internalProgress = selectNext ? (1.0f - progress) * INDICATOR_WIDTH : -progress * INDICATOR_WIDTH;
        float x = mBoxRect.left + SIDE_PADDING + INDICATOR_WIDTH / 2 + (animated ? (rtl ? -internalProgress: internalProgress) : 0);
        float y = mBoxRect.centerY();
        // One dot per adapter item, not per slot; any that land outside the dots area are clipped
        // away.
        for (int i = 0; i < itemCount; i++) {
            mPaint.setColor((i == currentDot) ? mColorDotActive : mColorDotInactive);
            c.drawCircle(x, y, INDICATOR_ITEM_LENGTH, mPaint);
            x += INDICATOR_WIDTH;
        }
        c.restoreToCount(restorePoint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves the indicator height under every item, so the indicator sits below the list
        // content.
        if (mIsBelowRecyclerView) {
            outRect.bottom = INDICATOR_HEIGHT;
        }
    }

    /**
     * Same width as the box in onDrawOver, for callers that size layouts around the indicator.
     */
    public static int getTotalDotIndicatorWidth(int itemCount) {
        return Math.min(itemCount, 5) * INDICATOR_WIDTH + SIDE_PADDING * 2;
    }

}
