/*
 * Draws a dashed white oval behind the text and places a bitmap on the oval's upper arc at a
 * position given as a fraction. setPercentageAlongArc maps the fraction to an angle, and onDraw
 * turns that angle into a point on the oval. hideBitmap moves the bitmap below the arc instead of
 * dropping it. Both of these setters invalidate, but setBitmap does not, so a new bitmap appears
 * only at the next redraw.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class SemiCircleTextView extends AppCompatTextView
{
	private Paint mPaint;
	private RectF mBounds = new RectF();
	private Bitmap mBitmap;
	private double mAngle;
	private DashPathEffect mDashPath = new DashPathEffect(new float[]{10, 10}, 0);

	private boolean mHideBitmap = false;

	public SemiCircleTextView(Context context)
	{
		super(context);

		initPaint();
	}

	public SemiCircleTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initPaint();
	}

	public SemiCircleTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		initPaint();
	}

	private void initPaint()
	{
		mPaint = new Paint();

		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(6.5f);
		mPaint.setPathEffect(mDashPath);
	}

	public Bitmap getBitmap()
	{
		return mBitmap;
	}

	public void setBitmap(Bitmap image)
	{
		mBitmap = image;
	}

	public void hideBitmap(boolean hide)
	{
		mHideBitmap = hide;

		invalidate();
	}

	public void setPercentageAlongArc(double percentAlongArc)
	{
		//Calculate where along the arc the image view icon should be placed
		mAngle = mapPercentToAngle(percentAlongArc);

		invalidate();
	}

	private double mapPercentToAngle(double percentOfDay)
	{
		int range = 140;
		int minAngle = 200;
		int maxAngle = 340;

		// A fraction of 0 gives 200 degrees, 0.5 gives 270 (the top of the oval, since screen y
		// grows downward) and 1 gives 340. Values outside 0..1 are clamped to that span.
		return Math.max(minAngle, Math.min(range * percentOfDay + minAngle, maxAngle));
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int centerWidth = width / 2;
		int centerHeight = height / 2;

		// The oval starts an eighth of the width in from each side, with its top at a quarter of
		// the height and its bottom at twice the height, so only its upper part lies inside the
		// view. For a 400x200 view the bounds are 50,50 to 350,400.
		mBounds.set(centerWidth / 4, centerHeight / 2, width - (centerWidth / 4), height * 2);

		canvas.drawOval(mBounds, mPaint);

		//Now translate to the upper left of the oval and calculate the point on the oval based on the percentage along the arc
		canvas.translate(mBounds.left, mBounds.top);

		double radiusWidth = mBounds.width() / 2;
		double radiusHeight = mBounds.height() / 2;
		// Parametric point on the ellipse. With the example bounds (radii 150 and 175) and an
		// angle of 270, x is 150 and y is 175 - 175 = 0, the top of the oval.
		double x = radiusWidth + (Math.cos(Math.toRadians(mAngle)) * radiusWidth);
		double y = radiusHeight + (Math.sin(Math.toRadians(mAngle)) * radiusHeight);

		if (mBitmap != null)
		{
			int halfBitmapWidth = mBitmap.getWidth() / 2;
			int halfBitmapHeight = mBitmap.getHeight() / 2;

			// When hidden, the bitmap's top goes the oval's full height below its top: 350 in the
			// example, which puts it at y 400 in the view, below a view only 200 high.
			float yAdjustment = mHideBitmap ? mBounds.height() : (float) (y - halfBitmapHeight);

			// The bitmap is centered horizontally on the arc point and, unless hidden, vertically
			// as well. It is drawn with the same dashed stroke paint as the oval.
			canvas.drawBitmap(mBitmap, (float) (x - halfBitmapWidth), yAdjustment, mPaint);
		}
	}
}
