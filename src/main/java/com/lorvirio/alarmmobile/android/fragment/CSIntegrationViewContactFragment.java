/*
 * Displays one emergency contact handed in through the fragment arguments. The screen shows the
 * contact's name in the action bar, its role, a numbered list of its phone numbers and a card to
 * set or change its verbal passcode, with edit icons that open other fragments. onCreateView binds
 * the views and reads the contact. onStart rebuilds the content from the contact and the cached
 * contact-list response, which also decides whether passcode editing and a delete menu item are
 * offered. Deleting passes through a confirmation dialog with request code 0, queues a delete
 * request and shows a progress bar until doHandleUpdate receives the response.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.csintegration.CSUpdateVerbalPasswordFragment;
import com.lorvirio.alarmmobile.android.feature.csintegration.permissions.EmergencyContactsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSContactListResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteCSContactRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteCSContactResponse;

public class CSIntegrationViewContactFragment extends AlarmFragment
{
    /**
     * Contact being displayed, read from the "CS_CONTACT_VIEW" argument and passed on to the edit
     * and passcode fragments. It stays null when no arguments were set, and onStart then fills in
     * nothing.
     */
    private CSContact mCSContact;

    private TextView mContactRoleText;
    private TextView mContactRoleTypeText;
    private ImageView mPhoneNumberEditIcon;
    private LinearLayout mPhoneNumbersLayout;
    private TextView mSetVebalPasscodeText;
    private ImageView mEditPasscodePencil;
    private TextView mSeperateText;
    private LinearLayout mVerbalPasscodeLayout;
    private CardView mChangeVerbalPasscodeCardView;
    private CardView mSetVerbalPasscodeCardView;
    private RelativeLayout mChangeVerbalPasscodeTextAndImage;
    private LinearLayout mMainContent;
    private RelativeLayout mDeleteProgressBar;

    /**
     * Cached contact-list response, reloaded in every onStart and null when nothing is cached. It
     * supplies the role and phone-type descriptions, the passcode-edit flag, and the contact count
     * and minimum that gate the delete item.
     */
    private GetCSContactListResponse mGetCSContactListResponse;

    /**
     * The key used here must match the one onCreateView reads back.
     */
    public static CSIntegrationViewContactFragment newInstance(CSContact csContact)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("CS_CONTACT_VIEW", csContact);
        CSIntegrationViewContactFragment fragment = new CSIntegrationViewContactFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragment = inflater.inflate(R.layout.cs_integration_view_contact_main, container, false);

        mContactRoleText = (TextView) fragment.findViewById(R.id.contact_role_text);
        mContactRoleTypeText = (TextView) fragment.findViewById(R.id.contact_role);
        mPhoneNumberEditIcon = (ImageView) fragment.findViewById(R.id.edit_icon_phone_number);
        mPhoneNumbersLayout = (LinearLayout) fragment.findViewById(R.id.phone_numbers_layout);
        mSetVebalPasscodeText = (TextView) fragment.findViewById(R.id.set_verbal_passcode);
        mEditPasscodePencil = (ImageView) fragment.findViewById(R.id.edit_icon_passcode);
        mChangeVerbalPasscodeTextAndImage = (RelativeLayout) fragment.findViewById(R.id.change_verbal_password_text_and_image);
        mSeperateText = (TextView) fragment.findViewById(R.id.emergency_contacts_separate_text);
        mMainContent = (LinearLayout) fragment.findViewById(R.id.main_content);
        mDeleteProgressBar = (RelativeLayout) fragment.findViewById(R.id.progress_bar);
        mVerbalPasscodeLayout = (LinearLayout) fragment.findViewById(R.id.verbal_passcode_layout);
        mChangeVerbalPasscodeCardView = (CardView) fragment.findViewById(R.id.contact_passcode_card_view);
        mSetVerbalPasscodeCardView = (CardView) fragment.findViewById(R.id.set_contact_passcode_card_view);

        // The click listeners below read mCSContact only when tapped, so they pass whatever
        // contact the field holds at that moment.
        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            mCSContact = bundle.getParcelable("CS_CONTACT_VIEW");
        }

        mEditPasscodePencil.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startNewFragment(CSUpdateVerbalPasswordFragment.newInstance(mCSContact), true);
            }
        });

        mSetVebalPasscodeText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startNewFragment(CSUpdateVerbalPasswordFragment.newInstance(mCSContact), true);
            }
        });

        mPhoneNumberEditIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startNewFragment(CSIntegrationEditContactFragment.newInstance(mCSContact), true);
            }
        });

        setButtonDim(mEditPasscodePencil);

        setButtonDim(mPhoneNumberEditIcon);

        // An account missing either of the two write permissions loses the phone edit icon and the
        // passcode controls. onStart may later change the visibility of the set and change cards
        // again.
        if (isReadOnlyAccount())
        {
            mPhoneNumberEditIcon.setVisibility(View.GONE);
            mChangeVerbalPasscodeTextAndImage.setVisibility(View.GONE);
            mSetVerbalPasscodeCardView.setVisibility(View.GONE);
            mSeperateText.setVisibility(View.GONE);
            mVerbalPasscodeLayout.setVisibility(View.GONE);
        }

        return fragment;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Without a contact the views keep their inflated defaults.
        if (mCSContact != null)
        {
            // The response is loaded before the phone rows are built, because getPhoneNumberRow
            // reads it for the phone-type labels.
            mGetCSContactListResponse = getCachedResponse(GetCSContactListResponse.class);
            setActionBarText(mCSContact.getFirstName() + " " + mCSContact.getLastName());

            // onStart runs again each time the fragment comes back to the foreground, for example
            // after returning from the edit fragment. Clearing the layout first keeps the numbers
            // from being appended a second time.
            mPhoneNumbersLayout.removeAllViews();
            if (mCSContact.getPhoneNumbers() != null)
            {
                for (int i = 0; i < mCSContact.getPhoneNumbers().size(); i++)
                {
                    // Rows are numbered from 1, so a contact with three numbers gets rows labelled
                    // 1, 2 and 3.
                    mPhoneNumbersLayout.addView(getPhoneNumberRow(mCSContact.getPhoneNumbers().get(i), i + 1));
                }
            }

            // With no cached response, the passcode cards and role texts keep their current state.
            if (mGetCSContactListResponse != null)
            {
                // When passcode editing is allowed, the contact's passcode flag decides which
                // single card shows. Otherwise both cards and the separator text are hidden.
                if (mGetCSContactListResponse.canEditDeletePasscodeForContacts())
                {
                    updateVerbalPasscodeCardUI(mCSContact.isPasscodeSet());
                }
                else
                {
                    mChangeVerbalPasscodeCardView.setVisibility(View.GONE);
                    mSetVerbalPasscodeCardView.setVisibility(View.GONE);
                    mSeperateText.setVisibility(View.GONE);
                }

                // With no role values, the role-type label is hidden. The role caption then takes
                // the full width, is centered vertically and shows a generic contact string
                // instead.
                if (mGetCSContactListResponse.getContactRoleValues().size() > 0)
                {
                    mContactRoleTypeText.setText(mGetCSContactListResponse.getContactRolesDescription(mCSContact.getContactRoleValue()));
                }
                else
                {
                    mContactRoleTypeText.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams contactRoleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    contactRoleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mContactRoleText.setLayoutParams(contactRoleLayoutParams);
                    mContactRoleText.setText(getResources().getString(R.string.cs_contact_text));
                }
            }
        }
    }

    /**
     * Inflates one row using mPhoneNumbersLayout for layout params but without attaching it,
     * because onStart adds it. count is the 1-based position shown. The phone type appears only
     * when the cached response lists available types, and is hidden otherwise.
     */
    private View getPhoneNumberRow(CSContactPhoneNumber csContactPhoneNumber, int count)
    {
        View row = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.cs_contact_view_phone_number_row, mPhoneNumbersLayout, false);

        TextView orderNumber = (TextView) row.findViewById(R.id.order_number);
        TextView phoneType = (TextView) row.findViewById(R.id.phone_type);
        TextView phoneNumber = (TextView) row.findViewById(R.id.phone_number);

        orderNumber.setText(Integer.toString(count));
        if (mGetCSContactListResponse != null && mGetCSContactListResponse.getAvailablePhoneNumberTypes().size() > 0)
        {
            phoneType.setText(mGetCSContactListResponse.getPhoneTypeDescription(csContactPhoneNumber.getPhoneNumberType()));
        }
        else
        {
            phoneType.setVisibility(View.GONE);
        }
        phoneNumber.setText(csContactPhoneNumber.getPhoneNumber());

        return row;
    }

    /**
     * True when either write permission is missing, since editing needs both. The menu methods
     * check the same pair.
     */
    private boolean isReadOnlyAccount()
    {
        return !hasWritePermission(PermissionEnum.VIEW_CHANGE_CENTRAL_STATION_INFO) || !hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER);
    }

    /**
     * A contact that has a passcode shows only the change card. One without a passcode shows the
     * set card together with the separator text.
     */
    private void updateVerbalPasscodeCardUI(boolean isPassCodeSet)
    {
        mChangeVerbalPasscodeCardView.setVisibility(isPassCodeSet ? View.VISIBLE : View.GONE);
        mSetVerbalPasscodeCardView.setVisibility(isPassCodeSet ? View.GONE : View.VISIBLE);
        mSeperateText.setVisibility(isPassCodeSet ? View.GONE : View.VISIBLE);
    }

    /**
     * Limits doHandleUpdate to results of the delete-contact request, matched by canonical class
     * name.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        return DeleteCSContactRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T responseObject, Bundle bundle)
    {
        // The progress bar is hidden first so the content returns whatever the outcome. Success
        // closes the screen. A failure shows the server's message when there is one, or the
        // generic save-error string otherwise.
        showHideProgressBar(false);
        if (responseObject instanceof DeleteCSContactResponse)
        {
            DeleteCSContactResponse deleteCSContactResponse = (DeleteCSContactResponse) responseObject;
            if (deleteCSContactResponse.isSuccess())
            {
                finishFragment();
            }
            else if (!StringUtils.isNullOrEmpty(deleteCSContactResponse.getErrorMessage()))
            {
                showToastFromBackground(deleteCSContactResponse.getErrorMessage());
            }
            else
            {
                showToastFromBackground(R.string.cs_error_while_saving);
            }
        }
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new EmergencyContactsPermissionsChecker();
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public String getTitleString()
    {
        return getString(R.string.emergency_contacts);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // The delete item is looked up only because onCreateOptionsMenu adds it conditionally. It
        // is hidden while a server response is pending and visible otherwise.
        if (hasWritePermission(PermissionEnum.VIEW_CHANGE_CENTRAL_STATION_INFO) && hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER))
        {
            MenuItem deleteMenuButton = menu.findItem(Menu.FIRST);
            if (deleteMenuButton != null)
            {
                menu.findItem(Menu.FIRST).setVisible(!isFragmentWaitingResponseFromServer);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Delete is offered only with both write permissions, a cached response, and more contacts
        // than the allowed minimum. With a minimum of 2, three contacts show the item and two do
        // not, so a delete cannot drop the list below the minimum.
        if (hasWritePermission(PermissionEnum.VIEW_CHANGE_CENTRAL_STATION_INFO) && hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER) && mGetCSContactListResponse != null && mGetCSContactListResponse.getContacts().size() > mGetCSContactListResponse.getMinAllowedNumOfEmergencyContacts())
        {
            // A listener is attached only when addMenuItem returns a view.
            View deleteButtonMenu = addMenuItem(menu, Menu.FIRST, R.string.delete, R.drawable.icn_trash);
            if(deleteButtonMenu != null)
            {
                deleteButtonMenu.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showFragmentDialog(createConfirmInDialog());
                    }
                });
            }
        }
    }

    /**
     * Request code 0 ties this dialog's result to case 0 in onDialogFinished.
     */
    private AlarmDialogFragmentNew createConfirmInDialog()
    {
        final AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 0)
                .title(R.string.cs_delete_contact_title_text)
                .message(R.string.cs_delete_contact_text)
                .positiveButton(R.string.yes)
                .negativeButton(R.string.cancel);

        return builder.build();
    }

    /**
     * The main content and the progress bar are never visible at the same time.
     */
    private void showHideProgressBar(boolean shouldShowProgressbar)
    {
        mMainContent.setVisibility(shouldShowProgressbar ? View.GONE : View.VISIBLE);
        mDeleteProgressBar.setVisibility(shouldShowProgressbar ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent payload)
    {
        switch (requestCode)
        {
            // delete confirmation dialog; result 1 is the positive button
            case 0:
                if (resultCode == 1)
                {
                    // Builds the delete for the selected customer and this contact's id, with a
                    // listener from the application instance, and hands it to the request
                    // processor's queue.
                    DeleteCSContactRequest request = new DeleteCSContactRequest(getSelectedCustomerId(), mCSContact.getContactId());
                    request.setListener(new BaseModelRequestListener<DeleteCSContactResponse>(request, getApplicationInstance()));
                    getApplicationInstance().getRequestProcessor().queueRequest(request);

                    // The content stays hidden and the menu buttons are removed until the response
                    // arrives, so the delete cannot be triggered again in the meantime.
                    showHideProgressBar(true);
                    hideButtonsFromMenu();
                }
                break;
        }
    }
}
