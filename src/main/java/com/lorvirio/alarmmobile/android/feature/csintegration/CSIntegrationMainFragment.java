/*
 * Shows the central station settings menu with three rows and sends each tap to the matching
 * sub-screen. onCreateView binds the rows, attaches their click handlers and then hides the rows
 * the user lacks permission for. The location phone number and emergency contact rows log an
 * analytics event and open their fragment at once. The verbal password row first shows a
 * confirmation dialog and opens its fragment only from onDialogFinished. The closing overrides
 * supply the back arrow, the title and the permission checker.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.csintegration.permissions.ViewChangeCentralStationInfoPermissionsChecker;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;

/**
 * Displays the main screen for Central Station Integration.
 */
public class CSIntegrationMainFragment extends AlarmFragment
{
    /**
     * Serves both as the request code given to the confirmation dialog and as the result code
     * onDialogFinished waits for, so both sides compare against the same value 1.
     */
    private final int UPDATE_VERBAL_PASSWORD_WARNING = 1;

    /**
     * Row layouts are kept as fields so updateUIBasedOnPermissions can change their visibility
     * after the click handlers are set.
     */
    private LinearLayout mLocationLinearLayout;
    private LinearLayout mUpdateVerbalPasswordLinearLayout;
    private LinearLayout mEmergencyContactLinearLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.cs_integration_main, container, false);

        mLocationLinearLayout = (LinearLayout) view.findViewById(R.id.location_phone_number_linear_layout);
        mUpdateVerbalPasswordLinearLayout = (LinearLayout) view.findViewById(R.id.update_verbal_password_linear_layout);
        mEmergencyContactLinearLayout = (LinearLayout) view.findViewById(R.id.emergency_contacts_linear_layout);

        mLocationLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                ADCAnalyticsUtilsActions.feature("Central Station Integration",
                                                 "Feature Screen",
                                                 "Update Location Phone Number");

                startNewFragment(new CSLocationPhoneNumberFragment(), true);
            }
        });

        // Unlike the other two rows, no analytics event is sent on this tap; the event is logged
        // only after the user confirms in the dialog.
        mUpdateVerbalPasswordLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                showFragmentDialog(createWarningDialog());
            }
        });

        mEmergencyContactLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                ADCAnalyticsUtilsActions.feature("Central Station Integration",
                                                 "Feature Screen",
                                                 "Update Emergency Contacts");

                startNewFragment(new CSEmergencyContactsFragment(), true);
            }
        });

        // Runs after the listeners are attached, so a hidden row keeps its handler but cannot be
        // tapped while it is GONE.
        updateUIBasedOnPermissions();

        return view;
    }

    /**
     * Each row is shown or hidden on its own. Location needs read access to the site phone, and
     * emergency contacts need read access to contacts. The verbal password row needs read access
     * to the passcode plus write access to both central station info and the automated service
     * provider. Example: a user with all three reads but no writes sees only the first two rows.
     */
    private void updateUIBasedOnPermissions()
    {
        mLocationLinearLayout.setVisibility(hasReadPermission(PermissionEnum.VIEW_CHANGE_CS_SITE_PHONE) ? View.VISIBLE : View.GONE);
        mEmergencyContactLinearLayout.setVisibility(hasReadPermission(PermissionEnum.VIEW_CHANGE_CS_CONTACTS) ? View.VISIBLE : View.GONE);
        if (hasReadPermission(PermissionEnum.VIEW_CHANGE_CS_SITE_PASSCODE) &&
            hasWritePermission(PermissionEnum.VIEW_CHANGE_CENTRAL_STATION_INFO) &&
            hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER))
        {
            mUpdateVerbalPasswordLinearLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mUpdateVerbalPasswordLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a dialog with a title, a message and confirm/cancel buttons, addressed back to this
     * fragment with the shared request code.
     */
    private AlarmDialogFragmentNew createWarningDialog()
    {
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, UPDATE_VERBAL_PASSWORD_WARNING)
                .title(R.string.update_verbal_password)
                .message(R.string.cs_update_verbal_password_dialog_text)
                .positiveButton(R.string.text_confirm)
                .negativeButton(R.string.cancel);
        return builder.build();
    }

    @Override
    public void onDialogFinished(final int requestCode, final int resultCode, final Intent data)
    {
        // Only the verbal password dialog is handled; any other request code falls through without
        // effect.
        switch (requestCode)
        {
            case UPDATE_VERBAL_PASSWORD_WARNING:
                // Opens the verbal password screen only when the dialog reports result 1; any
                // other result leaves the user on this menu.
                if (resultCode == UPDATE_VERBAL_PASSWORD_WARNING)
                {
                    ADCAnalyticsUtilsActions.feature("Central Station Integration",
                                                     "Feature Screen",
                                                     "Update Verbal Password");

                    // newInstance is given null, so the verbal password screen starts from here
                    // without an argument.
                    startNewFragment(CSUpdateVerbalPasswordFragment.newInstance(null), true);
                }
                break;
        }
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public String getTitleString()
    {
        return getString(R.string.cs_settings);
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.cs_settings;
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        // A new checker instance is created on each call.
        return new ViewChangeCentralStationInfoPermissionsChecker();
    }
}
