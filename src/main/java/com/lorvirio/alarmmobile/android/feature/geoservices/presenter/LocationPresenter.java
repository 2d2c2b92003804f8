/*
 * Declares the presenter contract for the location settings screen. The view forwards the resume
 * event and each button or dialog choice here, and the client reports the outcome of a pause or
 * unpause request through the callbacks. Each of those callbacks receives the same pause flag that
 * started the request, so one handler covers both directions.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.presenter;

import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClient;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface LocationPresenter extends AlarmPresenter<LocationView, LocationClient> {
    void onResumeCalled();

    //
    // User action callbacks
    //

    void geoServicesToggleButtonChecked();
    void geoServicesToggleButtonUnchecked();
    void enableGeoServicesDialogConfirmClicked();
    void enableGeoServicesDialogCancelClicked();
    void disableGeoServicesDialogConfirmClicked();
    void disableGeoServicesDialogCancelClicked();
    void locationPermissionDialogAllowClicked();
    void locationPermissionDialogDenyClicked();
    void disableTrackingForDeviceButtonClicked();
    void manageFencesButtonClicked();
    void issuesRowClicked();

    //
    // Api callbacks
    //

    void onPauseUnpauseRequestSuccess(boolean pause);
    void onPauseUnpauseRequestAuthenticationFailure(boolean pause);
    void onPauseUnpauseRequestHttpFailure(boolean pause);
}
