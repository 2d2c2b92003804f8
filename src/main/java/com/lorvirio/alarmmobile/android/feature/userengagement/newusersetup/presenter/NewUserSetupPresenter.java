/*
 * Declares the events that a new user setup screen passes to its presenter. These include answers
 * to the location enable and permission dialogs, map controls for a geofence radius, notification
 * checkbox changes, location updates and the continue button. Setup data and the flags for which
 * permission dialogs to show arrive through setNewUserSetupFlowData.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter;

import android.location.Location;
import android.location.LocationManager;

import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NotificationSubscriptionAdapterItem;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client.NewUserSetupClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view.NewUserSetupView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.google.android.gms.maps.model.CameraPosition;

public interface NewUserSetupPresenter extends AlarmPresenter<NewUserSetupView, NewUserSetupClient>
{
	void locationEnableDialogAllowClicked();
	void locationEnableDialogDenyClicked();
	void locationPermissionDialogAllowClicked();
	void locationPermissionDialogDenyClicked();
	void acceptedDenyingGeoServiceDialogClicked();

	void myLocationPressed();
	void returnToAddressPressed();
	void increaseRadiusPressed();
	void decreaseRadiusPressed();
	void radiusTextPressed();
	void radiusEntered(String radius);
	/**
	 * Delivers the camera position and a radius together in one call.
	 */
	void cameraPositionChanged(CameraPosition position, float newRadius);
	void notificationAdapterItemSelected(NotificationSubscriptionAdapterItem notificationSubscriptionAdapterItem, boolean isChecked);
	/**
	 * Passes a Runnable along with the manager for the presenter to use as its completion
	 * callback.
	 */
	void setupLocationManager(LocationManager manager, Runnable completionCallback);
	void setupFirstLocation();
	void setNewUserSetupFlowData(NewUserSetupData data, boolean showLocationPermissionsDialog, boolean showNotificationPermissionsDialog, boolean hasGeoServices);
	void denyPermissionButtonPressed();
	void locationChangedCalled(Location location);

	void continueButtonPressed();
}
