/*
 * Decides the order of new-user setup pages. The inherited page stack starts at the welcome page.
 * Callers set flags describing the user's choices and the device's capabilities, then call
 * goToNextPage, which looks only at the top page and pushes the next one. Each flag must be set
 * before leaving the page whose decision reads it. setIsFromAppSettingMigration turns off the
 * primary flow and replaces a starting welcome page with the push notification page.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject;

import com.lorvirio.alarmmobile.android.businessobject.WizardFlowController;

public class NewUserSetupFlowController extends WizardFlowController<NewUserSetupPageEnum> {
    /**
     * Every flag defaults to false. With all of them false, the path runs from welcome to push
     * notification and then straight to the summary page.
     */
    private boolean mHasAcceptedArmingReminders;
    private boolean mHasAcceptedPushNotifications;
    private boolean mHasAcceptedGeoServices;

    private boolean mHasNotificationSubscriptions;
    private boolean mHasMobileLocationPermission;
    private boolean mHasArmingRemindersOrSupervision;

    private boolean mHasGooglePlayServices;
    private boolean mIsPrimaryFlow;

    public NewUserSetupFlowController() {
        mPageStack.push(NewUserSetupPageEnum.WELCOME_PAGE);
    }

    public void goToNextPage() {
        // Only the current top page drives the choice; earlier pages on the stack play no part.
        switch (mPageStack.peek()) {
            case WELCOME_PAGE:
                pushPage(NewUserSetupPageEnum.PUSH_NOTIFICATION_PAGE);
                break;
            case PUSH_NOTIFICATION_PAGE:
                // With location permission, the geofence arming reminder page comes next only if
                // this is the primary flow, push was accepted and arming reminders or supervision
                // exist; otherwise the geo permission page comes next. Without location
                // permission, the subscriptions page comes next if push was accepted and
                // subscriptions exist, else the summary page.
                if (mHasMobileLocationPermission) {
                    if (mIsPrimaryFlow
                            && mHasAcceptedPushNotifications
                            && mHasArmingRemindersOrSupervision) {
                        pushPage(NewUserSetupPageEnum.GEO_FENCE_ARMING_REMINDER);
                    } else {
                        pushPage(NewUserSetupPageEnum.GEO_DEVICE_PERMISSION_PAGE);
                    }
                } else if (mHasAcceptedPushNotifications && mHasNotificationSubscriptions) {
                    pushPage(NewUserSetupPageEnum.NOTIFICATION_SUBSCRIPTION);
                } else {
                    pushPage(NewUserSetupPageEnum.SUMMARY_PAGE);
                }
                break;
            case GEO_FENCE_ARMING_REMINDER:
                if (mHasAcceptedArmingReminders) {
                    pushPage(NewUserSetupPageEnum.GEO_DEVICE_PERMISSION_PAGE);
                } else if (mHasNotificationSubscriptions) {
                    pushPage(NewUserSetupPageEnum.NOTIFICATION_SUBSCRIPTION);
                } else {
                    pushPage(NewUserSetupPageEnum.SUMMARY_PAGE);
                }
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                // Reaching advanced geofence needs all three conditions: accepted geo services,
                // the primary flow and Google Play services. A migration flow, which sets primary
                // to false, therefore goes to subscriptions or the summary page instead.
                if (mHasAcceptedGeoServices && mIsPrimaryFlow && mHasGooglePlayServices) {
                    pushPage(NewUserSetupPageEnum.ADVANCED_GEO_FENCE_PAGE);
                } else if (mHasAcceptedPushNotifications && mHasNotificationSubscriptions) {
                    pushPage(NewUserSetupPageEnum.NOTIFICATION_SUBSCRIPTION);
                } else {
                    pushPage(NewUserSetupPageEnum.SUMMARY_PAGE);
                }
                break;
            case ADVANCED_GEO_FENCE_PAGE:
                if (mHasAcceptedPushNotifications && mHasNotificationSubscriptions) {
                    pushPage(NewUserSetupPageEnum.NOTIFICATION_SUBSCRIPTION);
                } else {
                    pushPage(NewUserSetupPageEnum.SUMMARY_PAGE);
                }
                break;
            // Notification subscription, summary and any other page lead to the summary page, so
            // calling this on the summary page requests the summary page again.
            default:
                pushPage(NewUserSetupPageEnum.SUMMARY_PAGE);

        }
    }

    public void setHasAcceptedArmingReminders(boolean hasAcceptedArmingReminders) {
        mHasAcceptedArmingReminders = hasAcceptedArmingReminders;
    }

    public boolean hasAcceptedArmingReminders() {
        return mHasAcceptedArmingReminders;
    }

    public void setHasAcceptedPushNotifications(boolean accepted) {
        mHasAcceptedPushNotifications = accepted;
    }

    public void setHasAcceptedGeoServices(boolean accepted) {
        mHasAcceptedGeoServices = accepted;
    }

    public void setHasNotificationSubscriptions(boolean hasSubscriptions) {
        mHasNotificationSubscriptions = hasSubscriptions;
    }


    public void setHasMobileLocationPermission(boolean hasMobileLocationPermission) {
        mHasMobileLocationPermission = hasMobileLocationPermission;
    }

    public void setHasArmingRemindersOrSupervision(boolean  hasArmingRemindersOrSupervision) {
        mHasArmingRemindersOrSupervision = hasArmingRemindersOrSupervision;
    }

    public void setHasGooglePlayServices(boolean   hasGooglePlayServices) {
        mHasGooglePlayServices = hasGooglePlayServices;
    }

    public void setIsPrimaryFlow(boolean isPrimary) {
        mIsPrimaryFlow = isPrimary;
    }

    public void setIsFromAppSettingMigration(boolean fromMigration) {
        // Passing false changes nothing; passing true always clears the primary flag, but replaces
        // the page only when the welcome page is on top.
        if (fromMigration) {
            mIsPrimaryFlow = false;
            switch (mPageStack.peek()) {
                case WELCOME_PAGE:
                    // The welcome page is removed and the push notification page becomes the
                    // current page, so the migration flow starts at push notifications.
                    popPage();
                    mPageStack.push(NewUserSetupPageEnum.PUSH_NOTIFICATION_PAGE);
                    break;
            }
        }
    }
}
