/*
 * Presents the doorbell selection list from the camera list response cached in the application, so
 * it makes no requests of its own. attachView reads the cache and fills the list. Item clicks
 * index into that same snapshot to open settings for the chosen camera by its device id and MAC
 * address. The add-camera row appears only with installation permission.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.fragment.DoorbellSelectionView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;

public class DoorbellSelectionPresenterImpl extends AlarmPresenterImpl<DoorbellSelectionView, AlarmNoClient> implements DoorbellSelectionPresenter {

    private GetDoorbellCameraListResponse cachedResponse;

    public DoorbellSelectionPresenterImpl(AlarmApplication application) {
        super(application);
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void attachView(DoorbellSelectionView view) {
        super.attachView(view);
        // The cache is read once per attach, so positions passed to itemClicked index the same
        // rows that were given to initList.
        cachedResponse = mAlarmApplication.getCachedResponse(GetDoorbellCameraListResponse.class);
        getView().initList(cachedResponse.getDoorbellCameraList());

        if(getView().hasStartInstallationPermission()){
            getView().addCameraLayout();
        }
    }

    @Override
    public void itemClicked(int position){
        // The position must lie within the list; List.get throws IndexOutOfBoundsException
        // otherwise.
        CameraListItem doorbell = cachedResponse.getDoorbellCameraList().get(position);
        getView().launchSettingsFragment(doorbell.getDeviceId(),doorbell.getMacAddress());
    }

    @Override
    public void addCameraButtonClicked() {
        getView().launchInstallFragment();
    }
}
