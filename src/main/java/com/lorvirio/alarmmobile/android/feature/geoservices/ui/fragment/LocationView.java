/*
 * Contract the presenter uses to drive the geo-services screen: enabling and showing controls,
 * confirmation and permission dialogs, and toasts for tracking outcomes. It also covers starting
 * or stopping the location service, storing the geo-fence password, and opening the fences and
 * issues screens. Device state reaches the presenter through the AndroidServiceManager this view
 * hands out.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPresenter;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.AndroidServiceManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

public interface LocationView extends AlarmView<LocationPresenter> {
    void enableGeoServicesButtons();

    void disableGeoServicesButtons();

    /**
     * The implementation sets the switch programmatically, which is distinct from a user toggle
     * reported to the presenter.
     */
    void toggleGeoServicesSwitch(boolean isChecked);

    void showDisableTrackingButton();

    void hideDisableTrackingButton();

    void showEnableGeoServicesDialog();

    void showDisableGeoServicesDialog();

    void showLocationPermissionRequestDialog();

    void showStartTrackingSuccessToast();

    void showPauseTrackingSuccessToast();

    void showUnpauseTrackingSuccessToast();

    void showPauseTrackingAuthenticationFailureToast();

    void showUnpauseTrackingAuthenticationFailureToast();

    void showPauseTrackingHttpFailureToast();

    void showUnpauseTrackingHttpFailureToast();

    void startLocationService();

    void stopLocationService();

    /**
     * The password is stored by the view's implementation and read back through
     * getGeoFencePassword.
     */
    void saveGeoFencePassword(String password);

    String getGeoFencePassword();

    void showLocationIssuesRow(boolean shouldShowRow);

    AndroidServiceManager getAndroidServiceManager();

    void startManageFencesFragment();

    void startLocationIssuesFragment();
}
