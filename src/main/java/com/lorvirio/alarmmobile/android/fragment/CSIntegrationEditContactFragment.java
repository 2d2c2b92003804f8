/*
 * Lets the user create or edit a CS contact (first and last name, a role chosen from a spinner,
 * and a list of phone numbers that each have a type), then queues an add or edit request to save
 * it. The contact passed in through the arguments is kept as the original, while a deep copy,
 * mCSContactModified, receives every edit from the text watchers and spinners. Comparing the copy
 * with the original decides whether leaving needs a discard warning. Phone rows are rebuilt from
 * the copy's list whenever the list changes shape, and each row finds its entry by the order
 * number written into it when the row is built. onStart reads the cached contact list response,
 * which supplies role values, phone types and the per-contact phone limit; server replies come
 * back through doHandleUpdate, which either closes the fragment or shows an error and restores the
 * menu.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber;
import com.lorvirio.alarmmobile.android.businessobject.CSContactRole;
import com.lorvirio.alarmmobile.android.businessobject.CSPhoneNumberType;
import com.lorvirio.alarmmobile.android.feature.csintegration.permissions.EmergencyContactsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSContactListResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.CSIntegrationReorderPhoneNumbersDialogFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.CSPhoneNumberUtils;
import com.lorvirio.alarmmobile.android.util.ParcelableUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.AddCSContactRequest;
import com.lorvirio.alarmmobile.android.webservice.request.EditCSContactRequest;
import com.lorvirio.alarmmobile.android.webservice.response.AddCSContactResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EditCSContactResponse;

import java.util.ArrayList;

public class CSIntegrationEditContactFragment extends AlarmFragment {

    /**
     * Request codes given to the dialogs and matched again in onDialogFinished, so the two values
     * must stay distinct.
     */
    private static final int REQUEST_DISCARD_CHANGES_WARNING = 1;
    private static final int REQUEST_REORDER_PHONE_NUMBERS = 2;
    /**
     * Id of the save menu item, used both when the item is added and when its visibility is
     * toggled.
     */
    private static final int MENU_INDEX_MAIN_OPTION_1 = 1;

    /**
     * Stores the contact under the key that onCreateView reads back. A null contact leads onStart
     * to create an empty contact, so the screen then acts as an add form.
     */
    public static CSIntegrationEditContactFragment newInstance(CSContact csContact) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("CS_CONTACT_EDIT", csContact);

        CSIntegrationEditContactFragment contactFragment = new CSIntegrationEditContactFragment();
        contactFragment.setArguments(bundle);
        return contactFragment;
    }

    /**
     * Original contact as received. It is only compared against the working copy, and it is
     * updated after a successful save.
     */
    private CSContact mCSContactPassedIn;
    /**
     * Working copy that every input widget writes into; it is what gets validated, sent to the
     * server and kept across recreation.
     */
    private CSContact mCSContactModified;

    /**
     * Cached server data with role values, phone number types and the phone number limit. While it
     * is null, phone type spinners are hidden and the add and reorder icons are not updated.
     */
    private GetCSContactListResponse mCSContactListResponse;

    private LinearLayout mPhoneNumbersLinearLayout;
    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private TextInputLayout mFirstNameLayout;
    private TextInputLayout mLastNameLayout;
    private PhoneTypesListAdapter mPhoneNumberTypeAdapter;
    private RolesListAdapter mRolesListAdapter;
    private Spinner mRolesSpinner;
    private ImageView mAddPhoneNumberImage;
    private ImageView mReorderPhoneNumberImage;
    private TextView mContactRoleText;
    private LinearLayout mMainContent;
    private ProgressBar mProgressbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View viewMainContent = inflater.inflate(R.layout.cs_integration_edit_contact_main, container, false);
        mPhoneNumbersLinearLayout = (LinearLayout) viewMainContent.findViewById(R.id.phone_numbers_linear_layout);
        mReorderPhoneNumberImage = (ImageView) viewMainContent.findViewById(R.id.icon_reorder);

        mMainContent = (LinearLayout) viewMainContent.findViewById(R.id.main_content);
        mFirstNameEditText = (EditText) viewMainContent.findViewById(R.id.first_name);
        mLastNameEditText = (EditText) viewMainContent.findViewById(R.id.last_name);
        mFirstNameLayout = (TextInputLayout) viewMainContent.findViewById(R.id.first_name_layout);
        mLastNameLayout = (TextInputLayout)  viewMainContent.findViewById(R.id.last_name_layout);
        mRolesSpinner = (Spinner) viewMainContent.findViewById(R.id.spinner_contact_role);
        mAddPhoneNumberImage = (ImageView) viewMainContent.findViewById(R.id.icon_add_phone_number);
        mContactRoleText = (TextView) viewMainContent.findViewById(R.id.cs_contact_role_text);
        mProgressbar = (ProgressBar) viewMainContent.findViewById(R.id.progress_bar);

        // The copy is made through ParcelableUtils so that edits land on a separate object and the
        // original stays available for the change check in shouldShowWarningDialog.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCSContactPassedIn = (CSContact) bundle.getParcelable("CS_CONTACT_EDIT");
            if (mCSContactPassedIn != null) {
                mCSContactModified = (CSContact) ParcelableUtils.immediateDeepCopy(mCSContactPassedIn);
            } else {
                mCSContactModified = null;
            }
        }

        // After recreation the saved working copy replaces the fresh copy and keeps unsaved edits;
        // the original is still re-read from the arguments above.
        if (savedInstanceState != null) {
            mCSContactModified = (CSContact) savedInstanceState.getParcelable("CS_CONTACT");
        }

        mAddPhoneNumberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new entry starts blank, and createPhoneNumberRow gives it an order from its
                // position in the list.
                CSContactPhoneNumber contactPhNumber = CSContactPhoneNumber.initializeEmptyContactPhoneNumber();
                mCSContactModified.getPhoneNumbers().add(contactPhNumber);
                // Rows are rebuilt so every entry's order matches its 1-based position again.
                mPhoneNumbersLinearLayout.removeAllViews();
                for (int i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++) {
                    mPhoneNumbersLinearLayout.addView(createPhoneNumberRow
                            (mCSContactModified.getPhoneNumbers().get(i), i + 1));
                }
                // Re-checks the limit now that there is one more row; with a limit of 3, adding
                // the third row dims and disables the add icon.
                enableDisableAddReorderButtons();

            }
        });

        mReorderPhoneNumberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank entries are dropped before the dialog opens, so only real numbers are
                // offered for reordering; onDialogFinished rebuilds the rows when the dialog
                // returns confirmed or cancelled.
                mCSContactModified.removeEmptyPhoneNumbers();
                showFragmentDialog(createReorderDialog());
            }
        });

        mFirstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence firstName, int start, int before, int count) {
                // Each change writes the whole field into the working copy. The setText calls in
                // onStart also fire this watcher, and it writes back the same value.
                mCSContactModified.setFirstName(firstName.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence lastName, int start, int before, int count) {
                mCSContactModified.setLastName(lastName.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The adapter starts with an empty list that setItems later fills in place, so the adapter
        // and the field share one list object.
        mRolesListAdapter = new RolesListAdapter(R.layout.spinner_item, new ArrayList<CSContactRole>());
        mRolesListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRolesSpinner.setAdapter(mRolesListAdapter);

        mRolesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the role id is stored. When onStart runs again,
                // getPositionFromContactRoleValue maps that id back to a spinner position.
                CSContactRole role = (CSContactRole) parent.getItemAtPosition(position);
                mCSContactModified.setContactRoleValue(role.getRoleId());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return viewMainContent;
    }


    /**
     * Inflates one phone row and binds it to an entry through rowID, which is both the displayed
     * label and the entry's order. The listeners look the entry up by order instead of holding a
     * reference to it, so they act on whichever entry currently carries that order.
     */
    private View createPhoneNumberRow(CSContactPhoneNumber csContactPhNumber, int rowID) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.cs_contact_edit_phone_number_row,
                null, false);

        final TextView orderID = (TextView) row.findViewById(R.id.order_number);
        EditText phoneNumberEditText = (EditText) row.findViewById(R.id.phone_number);
        Spinner phoneNumberTypeSpinner = (Spinner) row.findViewById(R.id.phone_type);
        ImageView deleteButton = (ImageView) row.findViewById(R.id.delete_handle);

        orderID.setText(String.valueOf(rowID));
        // Writing the order here makes the entry's order equal its displayed position when the
        // rows are rebuilt; every lookup in the listeners below depends on this.
        csContactPhNumber.setOrder(rowID);

        phoneNumberEditText.setText(csContactPhNumber.getPhoneNumber());

        phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence phoneNumber, int start, int before, int count) {
                // Updates each entry whose order equals this row's rowID. After a full rebuild the
                // orders are 1..n, so exactly one entry matches.
                for (CSContactPhoneNumber phNumber : mCSContactModified.getPhoneNumbers()) {
                    if (rowID == phNumber.getOrder()) {
                        phNumber.setPhoneNumber(phoneNumber.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The reorder icon depends on the count of non-empty numbers, so it is
                // re-evaluated after each edit. For example, two rows with one of them blank keep
                // the icon disabled.
                enableDisableReorderButton();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clicked view's parent is the row. The remaining rows are relabelled 1..n by
                // position, which needs the first child of each row to be the order label.
                mPhoneNumbersLinearLayout.removeView((View)v.getParent());
                for (int i = 0; i < mPhoneNumbersLinearLayout.getChildCount(); i++) {
                    LinearLayout child = (LinearLayout) mPhoneNumbersLinearLayout.getChildAt(i);
                    TextView phoneNumberOrderID = (TextView) child.getChildAt(0);
                    phoneNumberOrderID.setText(String.valueOf(i + 1));
                }
                // Removes the data entry that carries this row's rowID. The remaining entries keep
                // their stored order until the next full rebuild.
                for (int i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++) {
                    if (mCSContactModified.getPhoneNumbers().get(i).getOrder() == rowID) {
                        mCSContactModified.getPhoneNumbers().remove(i);
                    }
                }
                enableDisableAddReorderButtons();

            }
        });

        // Without cached phone types the type spinner is hidden and the entry's type is left as it
        // is.
        if (mCSContactListResponse != null && mCSContactListResponse.getAvailablePhoneNumberTypes().size() > 0) {
            // A new adapter is built for each row, and the field keeps only the most recent one.
            mPhoneNumberTypeAdapter = new PhoneTypesListAdapter
                    (R.layout.spinner_item, mCSContactListResponse.getAvailablePhoneNumberTypes());
            mPhoneNumberTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            phoneNumberTypeSpinner.setAdapter(mPhoneNumberTypeAdapter);
            // Selects the position for the entry's stored type id and then writes the selected
            // item's id back. An entry whose type maps to some position therefore always holds a
            // type id taken from the list.
            phoneNumberTypeSpinner.setSelection(mCSContactListResponse.getPositionFromPhoneNumberTypeId
                    (csContactPhNumber.getPhoneNumberType()));
            csContactPhNumber.setPhoneNumberType(((CSPhoneNumberType)
                    phoneNumberTypeSpinner.getSelectedItem()).getPhoneNumberTypeId());

            phoneNumberTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Type changes reach the entry by order, in the same way as the phone number
                    // watcher.
                    for (CSContactPhoneNumber phNumber : mCSContactModified.getPhoneNumbers()) {
                        if (phNumber.getOrder() == rowID) {
                            phNumber.setPhoneNumberType(((CSPhoneNumberType) parent.getItemAtPosition(position)).getPhoneNumberTypeId());
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            phoneNumberTypeSpinner.setVisibility(View.GONE);
        }
        return row;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Read on every start and before the rows are built, because createPhoneNumberRow and the
        // button checks use it.
        mCSContactListResponse = getCachedResponse(GetCSContactListResponse.class);
        // A null copy means no contact was passed in and no state was saved. An empty contact is
        // then created, and the action bar title and the name fields are left as they are.
        if (mCSContactModified != null) {
            setActionBarText(mCSContactModified.getFullName());
            mFirstNameEditText.setText(mCSContactModified.getFirstName());
            mLastNameEditText.setText(mCSContactModified.getLastName());
        } else {
            mCSContactModified = CSContact.initializeEmptyContact();
        }
        // Rows are cleared first because onStart can run again on the same view, and the rows
        // would otherwise be added twice.
        mPhoneNumbersLinearLayout.removeAllViews();
        for (int i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++) {
            mPhoneNumbersLinearLayout.addView(createPhoneNumberRow
                    (mCSContactModified.getPhoneNumbers().get(i), i + 1));
        }

        if (mCSContactListResponse != null) {
            if (mCSContactListResponse.getContactRoleValues() != null && mCSContactListResponse.
                    getContactRoleValues().size() > 0) {
                // Order matters here: load the items, select the stored role's position, notify
                // the adapter, then write the selected role's id back so the copy holds a role
                // that exists in the list.
                mRolesListAdapter.setItems(mCSContactListResponse.getContactRoleValues());
                mRolesSpinner.setSelection(mCSContactListResponse.getPositionFromContactRoleValue(mCSContactModified.getContactRoleValue()));
                mRolesListAdapter.notifyDataSetChanged();
                mCSContactModified.setContactRoleValue(
                        ((CSContactRole) mRolesSpinner.getSelectedItem()).getRoleId());
            } else {
                // With no role values the role picker and its label are hidden, and the contact's
                // role value stays unchanged.
                mRolesSpinner.setVisibility(View.GONE);
                mContactRoleText.setVisibility(View.GONE);
            }
        }
        // Sets the add and reorder icons for the rows that were just built.
        enableDisableAddReorderButtons();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the fragment pauses, including when it leaves after a
        // save or a confirmed discard.
        getAlarmActivity().hideKeyboard();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the working copy is saved, because the original is restored from the arguments.
        outState.putParcelable("CS_CONTACT", mCSContactModified);
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean handleBackArrow() {
        // Returns true only when the discard warning was shown.
        return shouldShowWarningDialog();
    }


    @Override
    public boolean handleBackButton() {
        return shouldShowWarningDialog();
    }

    /**
     * Warns in two cases: an existing contact whose copy no longer equals it, or a new contact
     * whose copy is no longer empty. In every other case, including a null copy, the result is
     * false and no dialog is shown. CSContact.equals decides what counts as a change.
     */
    private boolean shouldShowWarningDialog() {
        boolean showWarning = true;
        if (mCSContactPassedIn != null && mCSContactModified != null &&
                !mCSContactPassedIn.equals(mCSContactModified)) {
            showFragmentDialog(createWarningDialog());
        } else if (mCSContactPassedIn == null && mCSContactModified != null &&
                !mCSContactModified.isEmptyContact()) {
            showFragmentDialog(createWarningDialog());
        } else {
            showWarning = false;
        }
        return showWarning;
    }

    private AlarmDialogFragmentNew createReorderDialog() {
        // Gives the reorder dialog this fragment as target and the working copy. Its answer
        // returns to onDialogFinished under REQUEST_REORDER_PHONE_NUMBERS.
        return CSIntegrationReorderPhoneNumbersDialogFragment
                .newInstance(this, REQUEST_REORDER_PHONE_NUMBERS,  mCSContactModified);
    }

    private AlarmDialogFragmentNew createWarningDialog() {
        // Only a confirmation closes the fragment, and the working copy's edits are not sent.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, REQUEST_DISCARD_CHANGES_WARNING)
                .message(R.string.scenes_save_changes_warning_text)
                .positiveButton(R.string.text_confirm)
                .negativeButton(R.string.cancel);
        return builder.build();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent resultData) {
        switch (requestCode) {
            case REQUEST_DISCARD_CHANGES_WARNING:
                if (resultCode == 1) { // confirmed
                    finishFragment();
                }
                break;
            case REQUEST_REORDER_PHONE_NUMBERS: // reorder
                if (resultCode == 1) { // confirmed
                    mPhoneNumbersLinearLayout.removeAllViews(); // detach views
                    // apply the reordered phone numbers returned by the dialog
                    Bundle extraData = resultData.getBundleExtra("extra_args");
                    ArrayList<CSContactPhoneNumber> csPhoneNumbers =
                            extraData.getParcelableArrayList("CS_PHONE_NUMBERS");
                    // The returned list replaces the working list. The rows are then rebuilt so
                    // the orders become 1..n in the new sequence.
                    mCSContactModified.setPhoneNumbers(csPhoneNumbers);
                    for (int i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++) {
                        mPhoneNumbersLinearLayout.addView(createPhoneNumberRow
                                (mCSContactModified.getPhoneNumbers().get(i), i + 1));
                    }
                }
                if (resultCode == 0) { // cancelled
                    mPhoneNumbersLinearLayout.removeAllViews(); // detach views
                    // On cancel the list keeps its earlier order. The rows are rebuilt without
                    // blank entries, because those entries were removed from the data before the
                    // dialog opened.
                    mCSContactModified.removeEmptyPhoneNumbers();
                    for (int i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++){
                        mPhoneNumbersLinearLayout.addView(createPhoneNumberRow
                                (mCSContactModified.getPhoneNumbers().get(i), i + 1));
                    }
                }
                // Runs for every reorder result so the icons match the rows that now exist.
                enableDisableAddReorderButtons();
                break;
            default:
                break;
        }
    }


    /**
     * Spinner adapter for phone number types. The closed spinner uses ArrayAdapter's default view,
     * while each drop-down row shows the type's value text from the list passed in.
     */
    private class PhoneTypesListAdapter extends ArrayAdapter<CSPhoneNumberType> {

        private ArrayList<CSPhoneNumberType> mmCSPhoneNumbertypes;

        public PhoneTypesListAdapter(int resource, ArrayList<CSPhoneNumberType> items) {
            super(getAlarmActivity(), resource, items);
            // Keeps the same list the superclass uses, so positions in getDropDownView match the
            // adapter's items.
            mmCSPhoneNumbertypes = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; a new row is inflated only when none is given.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.spinner_dropdown_item, parent, false);
            }
            TextView rowTextView = (TextView) convertView.findViewById(android.R.id.text1);
            rowTextView.setText(mmCSPhoneNumbertypes.get(position).getPhoneNumberTypeValue());
            return convertView;
        }
    }

    /**
     * Spinner adapter for contact roles, built like the phone type adapter; the drop-down shows
     * each role's value text.
     */
    private class RolesListAdapter extends ArrayAdapter<CSContactRole> {

        private ArrayList<CSContactRole> mmCSContactRoles;

        public RolesListAdapter(int resource, ArrayList<CSContactRole> items) {
            super(getAlarmActivity(), resource, items);
            mmCSContactRoles = items;
        }

        /**
         * Replaces the contents of the shared list in place, keeping duplicates. The caller must
         * call notifyDataSetChanged afterwards, as onStart does.
         */
        public void setItems(ArrayList<CSContactRole> list) {
            mmCSContactRoles.clear();
            for (int i = 0; i < list.size(); i++) {
                mmCSContactRoles.add(list.get(i));
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.spinner_dropdown_item, parent, false);
            }
            TextView rowTextView = (TextView) convertView.findViewById(android.R.id.text1);
            rowTextView.setText(mmCSContactRoles.get(position).getRoleValue());
            return convertView;
        }
    }


    /**
     * The add icon is active while the row count is below the server limit and is dimmed to 0.4
     * alpha otherwise; with a limit of 5, four rows leave it active and five disable it. Without a
     * cached response neither icon is changed.
     */
    private void enableDisableAddReorderButtons() {

        if (mCSContactListResponse != null) {
            mAddPhoneNumberImage.setAlpha(mPhoneNumbersLinearLayout.getChildCount()
                    < mCSContactListResponse.getMaxAllowedNumOfPhoneNumbersPerContact() ? 1.0f : 0.4f);
            mAddPhoneNumberImage.setClickable(mPhoneNumbersLinearLayout.getChildCount()
                    < mCSContactListResponse.getMaxAllowedNumOfPhoneNumbersPerContact());

            enableDisableReorderButton();
        }
    }

    private void enableDisableReorderButton() {

        // Reordering needs at least two rows and at least two non-empty numbers; three rows with
        // only one number filled in stay disabled.
        if (mPhoneNumbersLinearLayout.getChildCount() > 1 && mCSContactModified.getNonEmptyPhoneNumbersCount() > 1) {
            mReorderPhoneNumberImage.setAlpha(1.0f);
            mReorderPhoneNumberImage.setClickable(true);

        } else {
            mReorderPhoneNumberImage.setAlpha(0.4f);
            mReorderPhoneNumberImage.setClickable(false);
        }
    }

    /**
     * Checks the first name, then the last name, then the phone numbers, and stops at the first
     * group that fails, so later fields' errors are neither set nor cleared. Names are trimmed, so
     * input made only of spaces counts as empty.
     */
    private boolean isContactInputValid() {
        boolean valid = true;

        if (StringUtils.isNullOrEmpty(mCSContactModified.getFirstName().trim())) {
            mFirstNameLayout.setError(getString(R.string.cs_empty_field_error));
            valid = false;
        } else {
            mFirstNameLayout.setErrorEnabled(false);
            if(StringUtils.isNullOrEmpty(mCSContactModified.getLastName().trim())){
                mLastNameLayout.setError(getString(R.string.cs_empty_field_error));
                valid = false;
            } else {
                mLastNameLayout.setErrorEnabled(false);
            // At least one non-empty number is required; blank entries are skipped during
            // validation instead of failing it.
            if (mCSContactModified.getPhoneNumbers().size() != 0) {
                boolean allPhoneNumbersAreEmpty = true;

                for (CSContactPhoneNumber phoneNumber : mCSContactModified.getPhoneNumbers()) {
                    if (!StringUtils.isNullOrEmpty(phoneNumber.getPhoneNumber()))
                        allPhoneNumbersAreEmpty = false;

                }
                if (allPhoneNumbersAreEmpty) {
                    showToastFromBackground(R.string.cs_no_phone_numbers_warning);
                    valid = false;
                } else {
                    // Each non-empty number is stripped before it is checked, and the builder
                    // collects the validator's message. The loop stops at the first invalid
                    // number, so the toast shows only that message.
                    StringBuilder error = new StringBuilder();
                    for (CSContactPhoneNumber phoneNumber : mCSContactModified.getPhoneNumbers()) {
                        if (!StringUtils.isNullOrEmpty(phoneNumber.getPhoneNumber())) {
                            String strippedPhoneNumber = CSPhoneNumberUtils.stripPhoneNumber(phoneNumber.getPhoneNumber());
                            if (!CSPhoneNumberUtils.isPhoneNumberValid(strippedPhoneNumber, error)) {
                                showToastFromBackground(error.toString());
                                valid = false;
                                break;
                            }
                        }
                    }
                }

            } else {
                showToastFromBackground(R.string.cs_no_phone_numbers_warning);
                valid = false;
            }
        }
        }
        return valid;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The save item is hidden while isFragmentWaitingResponseFromServer is set, so the request
        // cannot be sent twice from the menu.
        menu.findItem(MENU_INDEX_MAIN_OPTION_1).setVisible(!isFragmentWaitingResponseFromServer);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // addMenuItem can return null, and then no click handler is attached.
        View saveBtn = addMenuItem(menu, MENU_INDEX_MAIN_OPTION_1, R.string.save, R.drawable.icn_check);
        if (saveBtn != null) {
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isContactInputValid()) {
                        // The contact is cleaned up after validation and before sending, and
                        // isAddContact then chooses between an add request and an edit request for
                        // the selected customer. The responses are handled in doHandleUpdate.
                        mCSContactModified.cleanUpCustomerBeforeSaving();
                        if (mCSContactModified.isAddContact()) {
                            AddCSContactRequest request = new AddCSContactRequest(getSelectedCustomerId(),
                                    mCSContactModified);
                            request.setListener(new BaseModelRequestListener<AddCSContactResponse
                                    >(request, getApplicationInstance()));
                            getApplicationInstance().getRequestProcessor().queueRequest(request);

                        } else {
                            EditCSContactRequest request = new EditCSContactRequest(getSelectedCustomerId(),
                                    mCSContactModified);
                            request.setListener(new BaseModelRequestListener<EditCSContactResponse
                                    >(request, getApplicationInstance()));
                            getApplicationInstance().getRequestProcessor().queueRequest(request);
                        }
                        getAlarmActivity().hideKeyboard();
                        // The form is replaced by the progress bar and the menu buttons are hidden
                        // until a reply arrives.
                        showHideProgressBar(true);
                        hideButtonsFromMenu();

                    }
                }
            });
        }
    }

    private void showHideProgressBar(boolean shouldShowProgressbar){
        // Exactly one of the form and the progress bar is visible at any time.
        mMainContent.setVisibility(shouldShowProgressbar? View.GONE: View.VISIBLE);
        mProgressbar.setVisibility(shouldShowProgressbar? View.VISIBLE: View.GONE);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {

        // Accepts only updates whose request class name equals the add or edit contact request's
        // canonical name.
        return AddCSContactRequest.class.getCanonicalName().equals(requestClass) ||
                EditCSContactRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        // The form is shown again first, so it is visible if the save failed.
        showHideProgressBar(false);
        getAlarmActivity().hideKeyboard();
        if (response instanceof AddCSContactResponse) {
            AddCSContactResponse addCSContactResponse = (AddCSContactResponse) response;
            if (addCSContactResponse.isSuccess()) {
                // On a successful add, the new contact id is copied into the original when one was
                // passed in.
                if (mCSContactPassedIn != null) {
                    mCSContactPassedIn.setContactId(((AddCSContactResponse) response).getContactId());
                }
                showToastFromBackground(String.format(getResources().getString(R.string.cs_contact_x_was_added),
                        mCSContactModified.getFullName()));
                finishFragment();
                return;
            }
            // A failed add shows the server's message when there is one, and a generic save error
            // otherwise.
            if(!StringUtils.isNullOrEmpty(addCSContactResponse.getErrorMessage())) {
                showToastFromBackground(addCSContactResponse.getErrorMessage());
            } else {
                showToastFromBackground(R.string.cs_error_while_saving);
            }
        }
        if (response instanceof EditCSContactResponse) {
            EditCSContactResponse editCSContactResponse = (EditCSContactResponse) response;
            if (editCSContactResponse.isSuccess()) {
                showToastFromBackground(R.string.changes_have_been_saved_sucess_text);
                // On a successful edit, the saved name, role and phone numbers are copied onto the
                // original contact object before the fragment closes.
                mCSContactPassedIn.setFirstName(mCSContactModified.getFirstName());
                mCSContactPassedIn.setLastName(mCSContactModified.getLastName());
                mCSContactPassedIn.setContactRoleValue(mCSContactModified.getContactRoleValue());
                mCSContactPassedIn.setPhoneNumbers(mCSContactModified.getPhoneNumbers());
                finishFragment();
                return;
            }
            if (!editCSContactResponse.isSuccess() && !StringUtils.isNullOrEmpty(editCSContactResponse.getErrorMessage())) {
                showToastFromBackground(editCSContactResponse.getErrorMessage());
            } else {
                showToastFromBackground(R.string.cs_error_while_saving);
            }
        }
        // Reached only after a failed add or edit, or after a response of neither type. The menu
        // comes back so the user can try again.
        showButtonsFromMenu();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new checker is created on every call.
        return new EmergencyContactsPermissionsChecker();
    }
}
