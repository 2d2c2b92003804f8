package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Base adapter that binds a device view to the polling manager and reports a single polling id,
 * the device id.
 */
public abstract class BaseDeviceStateAdapter<V extends DeviceView> implements PollingIdProvider {

    protected V mDeviceView;
    protected Context mContext;
    protected UberPollingManager mUberPollingManager;

    public BaseDeviceStateAdapter(Context context, V deviceView, UberPollingManager pollingManager) {
        mDeviceView = deviceView;
        mContext = context;
        mUberPollingManager = pollingManager;
    }

    public V getDeviceView() {
        return mDeviceView;
    }

    /**
     * GET THE DEVICE ID FROM THE CHILD SECURITY DEVICE
     *
     * @return Pass through to the security device
     */
    public abstract int getDeviceId();

    @Override
    public abstract boolean isPolling();

    @Override
    public Set<Integer> getPollingIds() {
        // A fresh set is built on each call, so callers can change it without touching the
        // adapter.
        HashSet<Integer> pollingIds = new HashSet<Integer>();
        pollingIds.add(getDeviceId());
        return pollingIds;
    }

    @Override
    public boolean isPollingForId(int i) {
        // Reports the overall polling state of this adapter, regardless of the id
        return isPolling();
    }

    /**
     * The view refreshes before the polling indicator is set, so the indicator always reflects the
     * latest isPolling() result.
     */
    public void update() {
        mDeviceView.update();

        // Show or clear the polling view depending on whether the device is currently polling
        if (isPolling()) {
            mDeviceView.startPolling();
        } else {
            mDeviceView.clearPolling();
        }
    }
}
