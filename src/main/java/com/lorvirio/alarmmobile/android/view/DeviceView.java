/*
 * Contract for device views: polling control, refresh, and adapter binding.
 */
package com.lorvirio.alarmmobile.android.view;

public interface DeviceView<T extends BaseDeviceStateAdapter> 
{
	void startPolling();

	void clearPolling();

	void update();

	void setDeviceAdapter(T deviceAdapter);
}
