/*
 * Callback that SVRCalendarLayout calls with the Date built from its pickers when Done is pressed.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import java.util.Date;

public interface OnSVRDateSelectedListener
{
	void onDateSelected(Date selectedDate);
}
