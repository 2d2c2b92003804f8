/*
 * Base dialog fragment for a single device. It packs the device id and dialog flags into the
 * fragment arguments, hands that id to the presenter when the dialog is created, and builds the
 * dialog body from a shared layout with a title, a close button and a slot for the device view.
 * Subclasses supply the title and the state adapter whose view fills that slot, and the adapter is
 * stored in mDeviceStateAdapter only when getCustomView runs.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmMVPDialogFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.BaseDevicePresenter;
import com.lorvirio.alarmmobile.android.view.BaseDeviceStateAdapter;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPollRequest;

/**
 * Extend this class to build a dialog type fragment for a given device.
 */
public abstract class HomeViewBaseDeviceFragment<C extends AlarmClient, V extends AlarmView<P>, P extends BaseDevicePresenter<V, C>, A extends BaseDeviceStateAdapter>
        extends AlarmMVPDialogFragment<C, V, P> implements AlarmView<P> {

    /**
     * Set in getCustomView and null until then; subclasses reach the device view through it.
     */
    protected A mDeviceStateAdapter;


    /**
     * Override in subclasses to return the title string resource id to display.
     *
     * @return string resource.
     */
    abstract protected int getTitleStringResId();


    /**
     * Override in subclasses to return the adapter for the device view.
     *
     * @return adapter which creates the device view.
     */
    abstract protected A getDeviceStateAdapter();


    /**
     * The accent color is read from the branding manager when the arguments are built, not when
     * the dialog is shown. Of these keys, only EXTRA_DEVICE_ID is read back in this file.
     */
    protected static Bundle buildBasicHomeViewDialogArguments(int deviceId) {
        Bundle args = new Bundle();
        int color = AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();
        args.putInt("branding_color", color);
        args.putBoolean("cancelable", true);
        args.putBoolean("custom_view", true);
        args.putInt("EXTRA_DEVICE_ID", deviceId);

        return args;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);

        // Without arguments the presenter is never given a device id; if the arguments lack the
        // key, Bundle.getInt returns 0.
        Bundle args = getArguments();
        if (args != null) {
            int deviceId = args.getInt("EXTRA_DEVICE_ID");
            getPresenter().onCreateCalled(deviceId);
        }
        return d;
    }


    @Override
    public View getCustomView(Bundle savedInstanceState) {

        View fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.home_view_base_dialog_fragment, null);

        TextView textView = (TextView) fragmentView.findViewById(R.id.home_view_dialog_title);
        textView.setText(getTitleStringResId());

        ImageView closeButton = (ImageView) fragmentView.findViewById(R.id.home_view_dialog_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The adapter is created only after the title and close button are set up. The cast
        // requires getDeviceView to return an Android View.
        mDeviceStateAdapter = getDeviceStateAdapter();

        FrameLayout frameLayout = (FrameLayout) fragmentView.findViewById(R.id.home_view_device_parent_layout);
        frameLayout.addView((View) mDeviceStateAdapter.getDeviceView());

        return fragmentView;
    }


    @Override
    public void onNoConnection(BaseTokenRequest baseTokenRequest) {

        if (baseTokenRequest instanceof UberPollRequest) {
            if (getView() != null) {
            }
        }

    }


}
