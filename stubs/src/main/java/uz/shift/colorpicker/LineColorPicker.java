// Stand-in for LineColorPicker (uz.shift.colorpicker, not served by any reachable registry): a row of colour stripes from which the user picks one. The palette is the int-array
// resource named by the layout attribute "colors"; the picked colour is kept and told to the
// listener.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {

    private final Paint mPaint = new Paint();
    private int[] mColors = new int[0];
    private int mSelectedColor;
    private OnColorChangedListener mOnColorChangedListener;

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("colors".equals(attrs.getAttributeName(i))) {
                int colorsId = attrs.getAttributeResourceValue(i, 0);
                if (colorsId != 0) {
                    mColors = getResources().getIntArray(colorsId);
                }
            }
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mOnColorChangedListener = listener;
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mColors.length > 0 && getWidth() > 0) {
            int index = (int) (event.getX() * mColors.length / getWidth());
            int color = mColors[Math.max(0, Math.min(mColors.length - 1, index))];
            if (color != mSelectedColor) {
                setSelectedColor(color);
                if (mOnColorChangedListener != null) {
                    mOnColorChangedListener.onColorChanged(color);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mColors.length == 0) {
            return;
        }
        float stripeWidth = (float) getWidth() / mColors.length;
        for (int i = 0; i < mColors.length; i++) {
            mPaint.setColor(mColors[i]);
            // The selected stripe is drawn full height, the others a little lower.
            float top = mColors[i] == mSelectedColor ? 0 : getHeight() / 4f;
            canvas.drawRect(i * stripeWidth, top, (i + 1) * stripeWidth, getHeight(), mPaint);
        }
    }
}
