/*
 * Callback contract for scroll changes, carrying the new and old offsets, and for the point when
 * scrolling stops.
 */
package com.lorvirio.alarmmobile.android.view;

import android.view.View;

public interface ScrollViewListener
{
	void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy);

	void onScrollStopped();
}
