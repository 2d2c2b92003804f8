// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): base of the views that present a tooltip.
package com.telerik.android.primitives.widget.tooltip.views;

public abstract class TooltipPresenterBase {
}
