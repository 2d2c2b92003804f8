/*
 * Extends the single-device dialog with a row of command buttons. After the base layout is built,
 * it creates the buttons adapter and adds the adapter's view to the controls layout. It answers
 * the presenter's update calls by passing a new multi-state item to the device adapter, and the
 * desired state and write permission to the buttons.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenter;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.view.CommandDeviceView;
import com.lorvirio.alarmmobile.android.view.MultiStateItemDeviceAdapter;

/**
 * Dialog Fragment for a dialog device/partition that also has buttons.
 */
public abstract class HomeViewCommandDeviceFragment<C extends AlarmClient, V extends CommandDeviceView<P>, P extends CommandDevicePresenter<V, C>, A extends MultiStateItemDeviceAdapter>
        extends HomeViewBaseDeviceFragment<C, V, P, A> implements CommandDeviceView<P> {

    /**
     * Set in getCustomView after the base class has set mDeviceStateAdapter; null before that.
     */
    protected ButtonsAdapter mButtonsAdapter;


    @Override
    public View getCustomView(Bundle savedInstanceState) {
        // The base call must come first because it inflates the layout that holds the controls
        // container.
        View fragmentView = super.getCustomView(savedInstanceState);

        mButtonsAdapter = getButtonsAdapter();

        LinearLayout linearLayout = (LinearLayout) fragmentView.findViewById(R.id.home_view_controls_layout);
        linearLayout.addView(mButtonsAdapter.getButtonsView());

        return fragmentView;
    }


    /**
     * Override in subclasses to return the adapter for the command buttons.
     *
     * @return adapter which creates the buttons view.
     */
    abstract protected ButtonsAdapter getButtonsAdapter();


    /**
     * The cast holds because A is bounded by MultiStateItemDeviceAdapter.
     */
    @Override
    public void updateMultiStateItem(MultiStateItem item) {
        ((MultiStateItemDeviceAdapter) mDeviceStateAdapter).setItemAndUpdate(item);
    }

    @Override
    public void updateButtons(int desiredDeviceState, boolean hasWritePermission) {
        mButtonsAdapter.enableDisableButtons(desiredDeviceState, hasWritePermission);
    }
}
