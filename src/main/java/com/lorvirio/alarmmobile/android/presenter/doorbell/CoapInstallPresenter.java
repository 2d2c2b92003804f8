/*
 * Declares the operations a doorbell installation screen calls on its presenter. These cover
 * scanning and choosing doorbells and Wi-Fi networks, install and retry actions, location
 * permission and services, and notification choices. Menu, navigation, back handling and resume
 * are included too. The boolean methods let the view ask about state such as animation or the
 * action bar shadow.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.fragment.CoapInstallView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface CoapInstallPresenter extends AlarmPresenter<CoapInstallView, CoapInstallClient> {

    void onCreateOptionsMenu();

    void installLocation(boolean disableNotifications);

    void restartButtonClicked();

    boolean shouldBeAnimating();

    void rescanForSkybells();

    void skybellSelected(int position);

    void wifiSelected(int position);

    void onPostExecute(String macAddress);

    void retryDoorbellConnection();

    boolean shouldShowActionBarShadow();

    void retryNetworkRequestButtonClicked();

    void advancedDialogOkButtonClicked();

    void additionalInformationButtonClicked();

    void locationPermissionGranted(boolean addLocation);

    void skipNotificationsButtonClicked();

    void enableNotificationsButtonClicked();

    void locationServicesButtonClicked(boolean enable);

    void acceptWarningButtonClicked();

    void exitButtonClicked();

    void navButtonClicked();

    boolean handleBackButton();

    void promptForLocationButtonClicked();

    //region Lifecycle
    void onResume();
    //endregion
}
