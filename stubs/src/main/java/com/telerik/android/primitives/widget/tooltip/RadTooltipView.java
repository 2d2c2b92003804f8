// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): the tooltip popup with its pointer. This stand-in shows no popup; it keeps the pointer colour.
package com.telerik.android.primitives.widget.tooltip;

import android.content.Context;
import android.graphics.Point;

import com.telerik.android.common.math.RadRect;
import com.telerik.android.primitives.widget.tooltip.views.TooltipPresenterBase;

public class RadTooltipView extends TooltipPresenterBase {

    private final Context mContext;
    private final Object mOwner;
    private final PointerLayout mPointerLayout = new PointerLayout();

    public RadTooltipView(Context context, Object owner) {
        mContext = context;
        mOwner = owner;
    }

    /**
     * Gives the position of the tooltip for the given target point; subclasses may move it.
     */
    protected RadRect adjustPosition(RadRect position, Point target) {
        return position;
    }

    public PointerLayout pointerLayout() {
        return mPointerLayout;
    }

    /**
     * The small arrow of the tooltip that points at the data point.
     */
    public static class PointerLayout {

        private int mPointerColor;

        public void setPointerColor(int color) {
            mPointerColor = color;
        }
    }
}
