/*
 * Decides the next page of the settings migration wizard from three things: the page returned by
 * peek on the page stack, the device type the user chose, and whether any permission was granted.
 * The constructor seeds the stack with the start page. setSelectedDeviceType and
 * setAcceptedPermission should run before goToNextPage reaches the pages that read them, or the
 * defaults steer the flow.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject;

import com.lorvirio.alarmmobile.android.businessobject.WizardFlowController;

/**
 * This class is a business object that manages the page view stack for the App Settings Migration flow.
 *
 */
public class AppSettingsMigrationFlowController extends WizardFlowController<AppSettingMigrationPageEnum>
{
    private AppSettingsMigrationDeviceTypeEnum mSelectedDeviceType;
    /**
     * Latches to true once any permission is granted; nothing in this class resets it to false.
     */
    private boolean mAcceptedAtLeastOnePermission;

    public AppSettingsMigrationFlowController()
    {
        mPageStack.push(AppSettingMigrationPageEnum.MIGRATION_START_PAGE);
        mAcceptedAtLeastOnePermission = false;
    }

    public void goToNextPage()
    {
        // SUMMARY_PAGE and NOT_SET have no case, so on them nothing is pushed.
        switch(mPageStack.peek())
        {
            case MIGRATION_START_PAGE:
                pushPage(AppSettingMigrationPageEnum.MIGRATION_SELECT_DEVICE_PAGE);
                break;
            case MIGRATION_SELECT_DEVICE_PAGE:
                // Only GEO_DEVICE skips the push page; PUSH_DEVICE, PUSH_AND_GEO_DEVICE or a type
                // never set all go to push notifications.
                AppSettingMigrationPageEnum pageToPush = (mSelectedDeviceType == AppSettingsMigrationDeviceTypeEnum.GEO_DEVICE) ? AppSettingMigrationPageEnum.GEO_DEVICE_PERMISSION_PAGE : AppSettingMigrationPageEnum.PUSH_NOTIFICATION_PAGE;
                pushPage(pageToPush);
                break;
            case PUSH_NOTIFICATION_PAGE:
                if(mSelectedDeviceType == AppSettingsMigrationDeviceTypeEnum.PUSH_DEVICE && mAcceptedAtLeastOnePermission)
                {
                    pushPage(AppSettingMigrationPageEnum.MIGRATION_REMOVE_DEVICE_PAGE);
                }
                else if (mSelectedDeviceType == AppSettingsMigrationDeviceTypeEnum.PUSH_DEVICE && !mAcceptedAtLeastOnePermission)
                {
                    pushPage(AppSettingMigrationPageEnum.SUMMARY_PAGE);
                }
                else
                {
                    // Reached for PUSH_AND_GEO_DEVICE or an unset type, so the full path runs
                    // start, select, push, geo, then remove device if a permission was granted,
                    // else summary.
                    pushPage(AppSettingMigrationPageEnum.GEO_DEVICE_PERMISSION_PAGE);
                }

                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                pushPage(mAcceptedAtLeastOnePermission ? AppSettingMigrationPageEnum.MIGRATION_REMOVE_DEVICE_PAGE : AppSettingMigrationPageEnum.SUMMARY_PAGE);
                break;
            case MIGRATION_REMOVE_DEVICE_PAGE:
                pushPage(AppSettingMigrationPageEnum.SUMMARY_PAGE);
                break;
        }
    }

    public void setSelectedDeviceType(AppSettingsMigrationDeviceTypeEnum deviceType)
    {
        mSelectedDeviceType = deviceType;
    }

    public void setAcceptedPermission(boolean acceptedPermission)
    {
        // The OR-assign keeps an earlier true, so a later denial does not undo it.
        mAcceptedAtLeastOnePermission |= acceptedPermission;
    }
}
