package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view;

import com.google.android.gms.maps.model.LatLng;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NotificationSubscriptionAdapterItem;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter.NewUserSetupPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

/**
 * View of the new user setup wizard: one page at a time (welcome, push permission, arming
 * reminders, geo location permission, geo fence, notification subscriptions, summary), driven by
 * its presenter.
 */
public interface NewUserSetupView extends AlarmView<NewUserSetupPresenter> {

    void clearToolbar();

    void finishAndGoToDashboard();

    void hideKeyboard();

    // Welcome page
    void showWelcomeView();

    void setWelcomeDescriptionText(int descriptionTextId);

    void setWelcomeImage(int imageId);

    // Push notification permission page
    void showPushPermissionView();

    void setPushImage(int imageId);

    // Arming reminders page
    void showArmingRemindersView(int descriptionTextId);

    void updateArmingReminderNotificationText(NotificationSubscription subscription);

    // Geo location permission page
    void showGeoLocationPermissionView();

    void setGeoImage(int imageId);

    void setGeoTitleText(int titleTextId);

    void setGeoDescriptionText(int descriptionTextId);

    void showLocationPermissionRequestDialog();

    void showDisableGeoServicesDialog();

    void showGeoServicesDeniedDialog();

    void checkLocationSetting();

    /**
     * @param result result code of the location settings resolution
     */
    void notifyLocationSettingResult(int result);

    void removeLocationUpdates(String provider);

    // Geo fence page
    void showGeoFenceView();

    void showAddressInfo(String address);

    void setReturnToSavedAddressVisible();

    void setReturnToSavedAddressGone();

    void animateCameraLatLngTo(LatLng position);

    void animateCameraZoomTo(float zoomLevel);

    void moveCameraPositionTo(LatLng position, float zoom);

    void clearRadiusText();

    void updateRadiusText(int radius, boolean isMetric);

    void updateGeoFenceSize(int circleRadius);

    // Notification subscription page
    void showNotificationSubscriptionView();

    void setNotificationSubscriptionAdapter(ArrayList<NotificationSubscriptionAdapterItem> notificationAdapterItems);

    // Summary page
    void showSummaryView();

    void setSummaryDescriptionText(int descriptionTextId);

    void setSummaryImage(int imageId);
}
