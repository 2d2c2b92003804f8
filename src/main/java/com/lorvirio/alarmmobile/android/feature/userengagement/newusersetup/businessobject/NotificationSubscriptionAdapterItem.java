package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject;

/**
 * A wrapper class for notification subscriptions to handle the isChecked field
 */
public class NotificationSubscriptionAdapterItem
{
	private boolean mmIsChecked;
	/**
	 * Held as given; the wrapper adds only the checked flag and never replaces the subscription.
	 */
	private NotificationSubscription mmNotification;

	/**
	 * Creates an adapter item with a given NotificationSubscription.
	 * By default, the notification subscription is checked for subscription.
	 * @param notification The NotificationSubscription.
	 */
	public NotificationSubscriptionAdapterItem(NotificationSubscription notification)
	{
		mmNotification = notification;
		// Starts checked so every subscription is sent unless the user unchecks it; setChecked is
		// the only way to change it.
		mmIsChecked = true;
	}

	public boolean isChecked()
	{
		return mmIsChecked;
	}

	public void setChecked(boolean checked)
	{
		mmIsChecked = checked;
	}

	public NotificationSubscription getNotification()
	{
		return mmNotification;
	}
}
