// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): builds the content view of a tooltip.
package com.telerik.android.primitives.widget.tooltip.contracts;

import android.view.View;

public interface TooltipContentAdapter {
    View getView(Object[] targets);
}
