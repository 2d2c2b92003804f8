/*
 * Shows a customer's central-station emergency contacts and lets the user open one, add one from
 * the device address book or by hand, and reorder the list by dragging. onStart snapshots the
 * contact IDs of any cached list response and queues a fresh list request. doHandleUpdate stores
 * the server limits, fills the adapter through setContacts, and opens a contact that was missing
 * from the snapshot. The reorder icon turns dragging on; Done compares the adapter order with the
 * server-confirmed order in mNewContactsList and sends a SetCSContactsOrderRequest only when they
 * differ. mMenu is set in onCreateOptionsMenu and must exist before the menu toggles run.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.csintegration.permissions.EmergencyContactsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSContactListRequest;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSContactListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.CSIntegrationEditContactFragment;
import com.lorvirio.alarmmobile.android.fragment.CSIntegrationViewContactFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.SetCSContactsOrderRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSContactsOrderResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CSEmergencyContactsFragment extends AlarmFragment {
    /**
     * Each of these two codes is used twice: as the id of a menu item (the reorder icon or the
     * Done text) and as the request code of a dialog (add-contact or unsaved-changes).
     */
    private static final int ORDER_DIALOG_REQ_CODE = 1;
    private static final int CHANGES_NOT_SAVED_DIALOG_REQ_CODE = 2;

    /**
     * Request code for the system contact picker, checked in onActivityResult.
     */
    private static final int REQUEST_PICK_CONTACT = 20;
    protected CSContactDraggableAdapter mAdapter;

    /**
     * The contact order last confirmed by the server. shouldSendReorderRequest compares the
     * adapter against it to detect an unsaved drag.
     */
    private ArrayList<CSContact> mNewContactsList;
    private Menu mMenu;
    private FloatingActionButton mFab;
    private ProgressBar mProgressBar;
    private AlarmRecyclerView mRecyclerView;

    /**
     * A list restored from saved state. setContacts uses it once and then clears it.
     */
    private ArrayList<CSContact> mSavedList;
    private TextView mNoContactsText;

    /**
     * IDs from the cached list response seen in onStart. If there was no cached response it is
     * never built here, and the auto-open of a new contact is skipped.
     */
    private HashSet<String> mCachedListContactIds;

    /**
     * Limits from the latest successful list response, 0 until it arrives. With 0 phone numbers
     * allowed, a contact picked before the response would carry no numbers.
     */
    private int mMaxNumberOfContacts;
    private int mMaxNumOfPhoneNumbersPerContact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        CoordinatorLayout view = (CoordinatorLayout) inflater.inflate(R.layout.cs_integration_contacts_main, container, false);
        mNoContactsText = (TextView) view.findViewById(R.id.no_emergency_contacts);
        mRecyclerView = (AlarmRecyclerView) view.findViewById(R.id.cs_contacts_list_recycler_view);
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mFab = (FloatingActionButton) view.findViewById(R.id.fabButton);
        // Reads back the list stored under the same key by onSaveInstanceState. The raw cast
        // matches the serializable adapter item list.
        if (savedInstanceState != null) {
            mSavedList = (ArrayList) savedInstanceState.get("CONTACTS_LIST");
        }
        return view;
    }

    /**
     * Editing needs write access to both permissions, so lacking either one makes the account
     * read-only. This hides the FAB and the menu items.
     */
    private boolean isReadOnlyAccount() {
        return !hasWritePermission(PermissionEnum.VIEW_CHANGE_CENTRAL_STATION_INFO) ||
                !hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mAdapter is null before the first response and after onDestroyView; then nothing is
        // saved and the restored screen shows server order.
        if (mAdapter != null) {
            outState.putSerializable("CONTACTS_LIST", mAdapter.getAdapterItems());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The cached response is read before the fresh request is queued. For example, cached IDs
        // {a, b} followed by a fresh list a, b, c lets doHandleUpdate open c.
        final GetCSContactListResponse cachedResponse = getCachedResponse(GetCSContactListResponse.class);

        if (cachedResponse != null && cachedResponse.getContacts() != null) {
            mCachedListContactIds = new HashSet<>();
            final ArrayList<CSContact> contacts = cachedResponse.getContacts();
            for (final CSContact contact : contacts) {
                mCachedListContactIds.add(contact.getContactId());
            }
        }

        GetCSContactListRequest request = new GetCSContactListRequest(getSelectedCustomerId(), true, true, true);
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
        // The menu buttons stay hidden while the request is pending; doHandleUpdate shows them
        // again on any response.
        hideButtonsFromMenu();
    }

    @Override
    public void onPause() {
        if (mRecyclerView != null) {
            mRecyclerView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mRecyclerView != null) {
            mRecyclerView.onDestroyView();
            // Nulling both means the next setContacts takes the creation branch and attaches a new
            // adapter to the newly inflated list.
            mRecyclerView = null;
        }

        if (mAdapter != null) {
            mAdapter = null;
        }
        super.onDestroyView();
    }

    private void setContacts(final GetCSContactListResponse contactListResponse) {
        hideShowProgressBar(false);

        if (!isReadOnlyAccount()) {
            mFab.setVisibility(View.VISIBLE);
        }

        // The add listener is used only while below the limit. With a maximum of 5, a list of 4
        // gets the add dialog, and a list of 5 gets the limit toast because 5 > 5 is false.
        mFab.setOnClickListener(mMaxNumberOfContacts > contactListResponse.getContacts().size() ? launchFragmentListener: showToastMessageListener);
        ArrayList<CSContact> contacts = contactListResponse.getContacts();
        // A list restored from saved state wins over the server response, keeping an unsaved drag
        // order across recreation. It is used once and then cleared, so later responses use server
        // data.
        // The server order always stays the baseline in mNewContactsList.
        mNewContactsList = new ArrayList<>();
        for (final CSContact contact : contacts) {
            mNewContactsList.add(contact);
        }
        ArrayList<CSContact> adapterItems = mNewContactsList;
        if (mSavedList != null) {
            adapterItems = mSavedList;
            mSavedList = null;
        }

        // The first response creates the adapter; later responses swap its items in place and
        // refresh the list.
        if (mAdapter == null) {
            mAdapter = new CSContactDraggableAdapter(adapterItems);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setAdapterItems(adapterItems);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.refreshData();
        }
    }

    @Override
    public boolean isUpdateRelevant(String responseClass) {
        // Updates are accepted by matching the request class names; doHandleUpdate then branches
        // on the response type.
        return GetCSContactListRequest.class.getCanonicalName().equals(responseClass) ||
               SetCSContactsOrderRequest.class.getCanonicalName().equals(responseClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle updateExtras) {
        showButtonsFromMenu();

        if (response instanceof GetCSContactListResponse) {
            GetCSContactListResponse contactListResponse = (GetCSContactListResponse) response;

            if (contactListResponse.isSuccess()) {

                // The limits are stored before setContacts, because setContacts reads
                // mMaxNumberOfContacts to choose the FAB listener.
                mMaxNumberOfContacts = contactListResponse.getMaxAllowedNumOfEmergencyContacts();
                mMaxNumOfPhoneNumbersPerContact = contactListResponse.getMaxAllowedNumOfPhoneNumbersPerContact();

                if (contactListResponse.getContacts().isEmpty()) {
                    mNoContactsText.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mNoContactsText.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                setContacts(contactListResponse);

                // Open the first contact that was not in the cached list
                if (mCachedListContactIds != null && mCachedListContactIds.size() < contactListResponse.getContacts().size()) {
                    final ArrayList<CSContact> contacts = contactListResponse.getContacts();
                    for (final CSContact contact : contacts) {
                        if (!mCachedListContactIds.contains(contact.getContactId())) {
                            startNewFragment(CSIntegrationViewContactFragment.newInstance(contact), true);
                            break;
                        }
                    }
                }
            } else {
                // On a failed list load the user sees a generic error and the screen closes.
                showToastFromBackground(R.string.cs_generic_error_messsage);
                finishFragment();
            }
        }

        if (response instanceof SetCSContactsOrderResponse) {
            SetCSContactsOrderResponse setCSContactsOrderResponse = (SetCSContactsOrderResponse) response;

            // A successful save makes the current adapter order the new baseline.
            // shouldSendReorderRequest then reports no change until the next drag.
            if (setCSContactsOrderResponse.isSuccess()) {
                hideShowProgressBar(false);
                mNewContactsList = mAdapter.getAdapterItems();
            } else {
                showToastFromBackground(R.string.cs_generic_error_messsage);
                finishFragment();
            }
        }
    }

    /**
     * Given and family names win when either is present, and a missing one becomes "". If both are
     * blank, the display name goes into the first name and the last name is not set. For example,
     * given null and family "Smith" give first "" and last "Smith"; both null with display "Pat"
     * give first "Pat".
     */
    private void setFirstAndLastName(final CSContact csContact, final String firstName, final String lastName, final String fullName) {
        if (!StringUtils.isNullOrEmpty(firstName) || !StringUtils.isNullOrEmpty(lastName)) {
            csContact.setFirstName(StringUtils.isNullOrEmpty(firstName) ? "" : firstName);
            csContact.setLastName(StringUtils.isNullOrEmpty(lastName) ? "" : lastName);
        } else {
            csContact.setFirstName(StringUtils.isNullOrEmpty(fullName) ? "" : fullName);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_PICK_CONTACT) {
            getAlarmActivity();
            if (resultCode == Activity.RESULT_OK) {
                ContentResolver cr = getAlarmActivity().getContentResolver();
                // The picker result is a contact URI. Only its _ID is used afterwards, to key the
                // name and phone queries.
                Uri contactUri = data.getData();
                String[] projection = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
                Cursor cursor = cr.query(contactUri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {

                    final String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    final CSContact csContact = new CSContact();

                    // Selects the StructuredName data rows of this contact, sorted by given name.
                    // Only the first row is read.
                    final String nameWhere = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.RawContacts.CONTACT_ID + " = ?";
                    final String[] nameWhereParams = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, id};
                    final Cursor nameCur = cr.query(ContactsContract.Data.CONTENT_URI, null, nameWhere, nameWhereParams, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
                    if (nameCur != null && nameCur.moveToFirst()) {
                        final String firstName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                        final String lastName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                        final String fullName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
                        setFirstAndLastName(csContact, firstName, lastName, fullName);
                        nameCur.close();
                    }

                    // Every phone row of the contact is read in cursor order. Non-empty numbers
                    // are kept until the per-contact limit is reached, so with a limit of 2 and
                    // three numbers only the first two are kept.
                    final Cursor phonesCursor = cr.query(
                                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                null,
                                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    if (phonesCursor != null) {
                        int phoneNumberCounter = 0;
                        final ArrayList<CSContactPhoneNumber> csContactPhoneNumbers = new ArrayList<>();
                        while (phonesCursor.moveToNext()) {
                            final String formattedPhoneNumber = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if (!StringUtils.isNullOrEmpty(formattedPhoneNumber) && phoneNumberCounter < mMaxNumOfPhoneNumbersPerContact) {
                                CSContactPhoneNumber csContactPhoneNumber = new CSContactPhoneNumber();
                                csContactPhoneNumber.setPhoneNumber(formattedPhoneNumber);
                                csContactPhoneNumbers.add(csContactPhoneNumber);
                                phoneNumberCounter++;
                            }
                        }
                        phonesCursor.close();
                        csContact.setPhoneNumbers(csContactPhoneNumbers);

                        // The edit screen opens only when the phone query returned a cursor. A
                        // missing name row just leaves the names unset.
                        startNewFragment(CSIntegrationEditContactFragment.newInstance(csContact), true);
                    }
                    cursor.close();
                }
            }
        }
    }

    /**
     * Opens the add-contact dialog. Its result comes back to onDialogFinished under
     * ORDER_DIALOG_REQ_CODE.
     */
    private View.OnClickListener launchFragmentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFragmentDialog(createAddContactDialog());
        }
    };

    private View.OnClickListener showToastMessageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fills the limit into the format string, for example a maximum of 5.
            showToastFromBackground(String.format(getResources().getString(R.string.cs_max_number_of_contacts_reached), mMaxNumberOfContacts));
        }
    };

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (!isReadOnlyAccount()) {
            // Hides the reorder icon while a server response is pending. This relies on mMenu,
            // which is assigned in onCreateOptionsMenu.
            mMenu.findItem(ORDER_DIALOG_REQ_CODE).setVisible(!isFragmentWaitingResponseFromServer);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (!isReadOnlyAccount()) {
            // The item ids are the two dialog codes. toggleReorderIconShowDoneTextInMenu looks the
            // items up by these same ids.
            final View reorderIcon = addMenuItem(menu, ORDER_DIALOG_REQ_CODE, R.string.empty_string, R.drawable.icn_sort);
            final View doneText = addMenuItem(menu, CHANGES_NOT_SAVED_DIALOG_REQ_CODE, R.string.tutorial_done);

            reorderIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    setDraggable(true);
                    toggleReorderIconShowDoneTextInMenu(true);
                }
            });

            doneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Dragging ends before the comparison. If the order changed, the progress bar
                    // replaces the list and the menu is hidden until the order response re-shows
                    // it.
                    setDraggable(false);
                    toggleReorderIconShowDoneTextInMenu(false);
                    if (shouldSendReorderRequest()) {
                        hideShowProgressBar(true);
                        hideButtonsFromMenu();
                        sendReorderActionsRequest();
                    }
                }
            });

            mMenu = menu;

            // The menu starts in browse mode: reorder icon visible, Done hidden.
            toggleReorderIconShowDoneTextInMenu(false);
        }
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean handleBackArrow() {
        // Returning true consumes the back press and shows the unsaved-changes warning instead.
        // Confirming in that dialog closes the screen without sending the order.
        if (shouldSendReorderRequest() && !isFragmentWaitingResponseFromServer) {
            showFragmentDialog(createWarningDialog());
            return true;
        }
        return false;
    }

    private void setDraggable(final boolean canDrag) {
        mAdapter.setShowHideDragHandle(canDrag);
        mRecyclerView.setDraggable(canDrag);
    }

    private void toggleReorderIconShowDoneTextInMenu(final boolean showDoneText) {
        mMenu.findItem(CHANGES_NOT_SAVED_DIALOG_REQ_CODE).setVisible(showDoneText);
        mMenu.findItem(ORDER_DIALOG_REQ_CODE).setVisible(!showDoneText);
    }

    private void hideShowProgressBar(boolean shouldShowProgressBar) {
        mProgressBar.setVisibility(shouldShowProgressBar ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(!shouldShowProgressBar ? View.VISIBLE : View.GONE);
    }

    /**
     * Reports a change when the baseline or the adapter is missing, when the sizes differ, or when
     * any position holds a different contact ID. For example, a baseline a, b, c against an
     * adapter b, a, c differs at index 0.
     */
    private boolean shouldSendReorderRequest() {
        if (mNewContactsList == null || mAdapter == null) {
            return true;
        } else if (mNewContactsList.size() == mAdapter.getItemCount()) {
            ArrayList<CSContact> items = mAdapter.getAdapterItems();
            for (int i = 0; i < mNewContactsList.size(); i++) {
                if (!mNewContactsList.get(i).getContactId().equals(items.get(i).getContactId())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private void sendReorderActionsRequest() {
        final ArrayList<String> contactIds = new ArrayList<>();
        final ArrayList<CSContact> items =  mAdapter.getAdapterItems();
        // The request carries contact IDs in adapter order; an empty list queues nothing.
        if (items.size() > 0) {
            for (final CSContact contact : items) {
                contactIds.add(contact.getContactId());
            }
            SetCSContactsOrderRequest request= new SetCSContactsOrderRequest(getSelectedCustomerId(), contactIds);
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    private AlarmDialogFragmentNew createWarningDialog() {
        // Shown from handleBackArrow. onDialogFinished closes the screen only on result 1.
        final AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, CHANGES_NOT_SAVED_DIALOG_REQ_CODE)
                .message(R.string.scenes_save_changes_warning_text)
                .positiveButton(R.string.text_confirm)
                .negativeButton(R.string.cancel);
        return builder.build();
    }

    private AlarmDialogFragmentNew createAddContactDialog() {
        // onDialogFinished treats result 1 as picking from device contacts and result 0 as manual
        // entry; any other result does nothing.
        final AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, ORDER_DIALOG_REQ_CODE)
                .title(R.string.cs_add_emergency_contact_text)
                .positiveButton(R.string.cs_add_from_contacts_text)
                .neutralButton(R.string.cs_cancel_text_capital)
                .negativeButton(R.string.cs_add_manually_text)
                .stackButtons(true);
        return builder.build();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ORDER_DIALOG_REQ_CODE:
                if (resultCode == 1) {
                    // 32 is the permission request code that onRequestPermissionsResult checks
                    // before opening the picker.
                    requestPermission(32, Manifest.permission.READ_CONTACTS);
                } else if (resultCode == 0) {
                    // Manual entry opens the edit screen with no contact passed in.
                    startNewFragment(CSIntegrationEditContactFragment.newInstance(null), true);
                }
                break;
            case CHANGES_NOT_SAVED_DIALOG_REQ_CODE:
                if(resultCode == 1){
                    finishFragment();
                }
                break;
            default:
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The picker opens only when READ_CONTACTS is granted; a denial leaves the screen as it
        // is.
        if (requestCode == 32) {
            if (isPermissionGranted(permissions, grantResults, Manifest.permission.READ_CONTACTS)) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, REQUEST_PICK_CONTACT);
            }
        }
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new checker instance is returned on every call.
        return new EmergencyContactsPermissionsChecker();
    }

    /**
     * Row holder with the position number, a chevron and the name. The container and drag-handle
     * ids are supplied to the base holder through the two overrides.
     */
    public class CSContactDraggableViewHolder extends AlarmBaseDraggableItemViewHolder {
        public TextView mOrder;
        public ImageView mChevronRight;
        public TextView mFullName;

        public CSContactDraggableViewHolder(View view) {
            super(view);
            mOrder = (TextView) view.findViewById(R.id.order_number);
            mChevronRight  = (ImageView) view.findViewById(R.id.chevron_right);
            mFullName = (TextView) view.findViewById(R.id.text_to_show);
        }

        @Override
        protected int getContainerResourceId() {
            return R.id.container;
        }

        @Override
        protected int getDragHandleResourceId() {
            return R.id.drag_handle;
        }
    }

    public class CSContactDraggableAdapter extends AlarmDraggableItemAdapter<CSContactDraggableViewHolder, CSContact> {

        public CSContactDraggableAdapter(final List<CSContact> items) {
            super(items);
        }

        @Override
        public CSContactDraggableViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new CSContactDraggableViewHolder(inflater.inflate(R.layout.cs_integration_contact_row_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final CSContactDraggableViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            final CSContact item = mProvider.getDataItem(position);
            // Numbers are 1-based from the bound position, so rows renumber as they are rebound
            // after a drag.
            holder.mOrder.setText(Integer.toString(position + 1));
            holder.mFullName.setText(item.getFullName());
            // The chevron is hidden while drag handles are shown, so the two never appear
            // together.
            holder.mChevronRight.setVisibility(mShowDragHandle ? View.GONE : View.VISIBLE);
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click opens the item captured at bind time.
                    startNewFragment(CSIntegrationViewContactFragment.newInstance(item), true);
                }
            });
        }
    }

    @Override
    public boolean canRefresh() {
        // The list is reloaded only through the request queued in onStart.
        return false;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitleString() {
        // The title comes from a string resource, so it follows the device locale.
        return getString(R.string.emergency_contacts);
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
