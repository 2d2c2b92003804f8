/*
 * Lets the user set a verbal passcode, either for one central station contact or for the customer
 * account as a whole. On each start it asks for the passcode rules and shows them as a numbered
 * list when the answer arrives. The save menu item checks that both fields are filled and match.
 * It then sends a contact update when a contact came in the arguments, or a customer update when
 * none did. Every relevant response goes through doHandleUpdate, which brings back the form and
 * menu, then either closes the screen on success or shows a toast. Two text watchers copy the
 * typed text into string fields, which are saved with the instance state and decide whether
 * backing out asks for confirmation.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.feature.csintegration.permissions.UpdateVerbalPasscodePermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSVerbalPasscodeRequest;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSVerbalPasscodeResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.SetCSVerbalPasscodeContactRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetCSVerbalPasscodeCustomerRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSVerbalPasscodeContactResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSVerbalPasscodeCustomerResponse;

import java.util.ArrayList;

public class CSUpdateVerbalPasswordFragment extends AlarmFragment {

    private EditText mMainPasswordEdit;
    private EditText mConfirmPasswordEdit;
    private TextInputLayout mMainPasswordInput;
    private TextInputLayout mConfirmPasswordInput;
    private TextView mPasscodeMustText;
    /**
     * Null when the screen was opened without a contact; that choice picks the customer-level
     * request on save.
     */
    private CSContact mContact;
    /**
     * Trimmed copy of the main field, kept current by its text watcher; never null after
     * onCreateView.
     */
    private String mMainPasswordText;
    private String mConfirmPasswordText;
    private TextView mPasscodeRestrictions;
    private RelativeLayout mMainLayout;
    private ProgressBar mProgressBar;
    /**
     * Keys under which the two copied field values are kept in the saved instance state.
     */
    private final String MAIN_PASSWORD = "MAIN_PASSWORD";
    private final String CONFIRM_PASSWORD = "CONFIRM_PASSWORD";

    /**
     * The contact may be null; it is stored under "CS_CONTACT" and read back in onCreateView.
     */
    public static CSUpdateVerbalPasswordFragment newInstance(CSContact csContact) {
        Bundle args = new Bundle();
        args.putParcelable("CS_CONTACT", csContact);

        CSUpdateVerbalPasswordFragment frag = new CSUpdateVerbalPasswordFragment();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cs_update_verbal_password, container, false);

        mMainPasswordEdit = (EditText) view.findViewById(R.id.main_password_field);
        mConfirmPasswordEdit = (EditText) view.findViewById(R.id.confirm_passcode_field);
        mPasscodeMustText = (TextView)view.findViewById(R.id.passcode_must);
        mPasscodeRestrictions = (TextView) view.findViewById(R.id.passcode_restrictions_instructions);
        mMainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        mMainPasswordInput = (TextInputLayout) view.findViewById(R.id.main_password_field_layout);
        mConfirmPasswordInput = (TextInputLayout) view.findViewById(R.id.confirm_passcode_field_layout);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // The text is set here before the watchers are added further down, so setText does not
        // fire them; that is why the string fields are also assigned directly.
        if (savedInstanceState != null) {
            mMainPasswordText = savedInstanceState.getString(MAIN_PASSWORD);
            mConfirmPasswordText = savedInstanceState.getString(CONFIRM_PASSWORD);
            mConfirmPasswordEdit.setText(mConfirmPasswordText);
            mMainPasswordEdit.setText(mMainPasswordText);
            // Makes sure the form, not the spinner, is visible after a restore.
            showHideProgressBar(false);
        } else {
            // Starting from empty strings lets shouldShowWarningDialog call equals before anything
            // is typed.
            mMainPasswordText = "";
            mConfirmPasswordText = "";
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            mContact = bundle.getParcelable("CS_CONTACT");
        }

        mMainPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means a field holding only spaces counts as empty for the
                // back-navigation warning.
                mMainPasswordText = mMainPasswordEdit.getText().toString().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mConfirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mConfirmPasswordText = mConfirmPasswordEdit.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    public boolean handleBackArrow() {
        return shouldShowWarningDialog();
    }

    @Override
    public boolean handleBackButton() {
        return shouldShowWarningDialog();
    }

    /**
     * Both fields must hold text; for example, main "1234" with confirm empty returns false, and
     * the dialog is not shown. Returns true only after the dialog has been shown.
     */
    private boolean shouldShowWarningDialog() {
        if (!mMainPasswordText.equals("") && !mConfirmPasswordText.equals("")) {
            showFragmentDialog(createWarningDialog());
            return true;
        }
        return false;
    }

    private AlarmDialogFragmentNew createWarningDialog() {
        // Request code 1 is what onDialogFinished matches on.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 1)
                .message(R.string.scenes_save_changes_warning_text)
                .positiveButton(R.string.text_confirm)
                .negativeButton(R.string.cancel);

        return builder.build();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Result code 1 is taken as the confirm button; the screen then closes without
                // saving.
                if (resultCode == 1) {
                    finishFragment();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the rules are fetched again each time the screen becomes
        // visible. The save button stays hidden until doHandleUpdate calls showButtonsFromMenu.
        GetCSVerbalPasscodeRequest getCSVerbalPasscodeRequest = new GetCSVerbalPasscodeRequest(getSelectedCustomerId());
        getCSVerbalPasscodeRequest.setListener(new BaseModelRequestListener<>(getCSVerbalPasscodeRequest, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(getCSVerbalPasscodeRequest);
        hideButtonsFromMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the copied strings rather than reading the widgets, so the values match what the
        // warning check sees.
        outState.putString(MAIN_PASSWORD, mMainPasswordText);
        outState.putString(CONFIRM_PASSWORD, mConfirmPasswordText);
        super.onSaveInstanceState(outState);
    }

    private void showHideProgressBar(boolean shouldShowProgressbar) {
        // The form and the spinner are always shown one at a time.
        mMainLayout.setVisibility(shouldShowProgressbar ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(shouldShowProgressbar ? View.VISIBLE : View.GONE);

    }

    private boolean arePasscodesValid() {
        // Emptiness is tested on the raw text, but the match below uses trimmed text, so "12 " and
        // "12" count as equal. Only the first failing check sets an error message.
        if (StringUtils.isNullOrEmpty(mMainPasswordEdit.getText().toString())) {
            mMainPasswordInput.setError(getString(R.string.cs_empty_field_error));
        } else if (StringUtils.isNullOrEmpty(mConfirmPasswordEdit.getText().toString())) {
            mConfirmPasswordInput.setError(getString(R.string.cs_empty_field_error));
        } else if (mMainPasswordEdit.getText().toString().trim().length() == mConfirmPasswordEdit.getText().toString().trim().length() &&
                   mMainPasswordEdit.getText().toString().trim().equals(mConfirmPasswordEdit.getText().toString().trim()))
        {
            // Error messages on both fields are cleared only when the check passes.
            mMainPasswordInput.setErrorEnabled(false);
            mConfirmPasswordInput.setErrorEnabled(false);
            return true;
        } else {
            mMainPasswordInput.setError(getString(R.string.cs_passcodes_do_not_match));
            mConfirmPasswordInput.setError(getString(R.string.cs_passcodes_do_not_match));
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Item id 1 is the save item added in onCreateOptionsMenu; it is hidden while a server
        // reply is awaited.
        MenuItem saveBtn = menu.findItem(1);
        saveBtn.setVisible(!isFragmentWaitingResponseFromServer);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // addMenuItem returns a view, so the click is handled by a listener on that view rather
        // than through menu item selection.
        View saveBtn = addMenuItem(menu, 1, R.string.scenes_done, R.drawable.icn_check);

        if (saveBtn != null) {
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (arePasscodesValid()) {
                        if (mContact != null) {
                            // Sends the untrimmed field text, not the trimmed copy, together with
                            // the contact's id.
                            SetCSVerbalPasscodeContactRequest setCSVerbalPasscodeContactRequest = new SetCSVerbalPasscodeContactRequest(getSelectedCustomerId(), mContact.getContactId(), mMainPasswordEdit.getText().toString());
                            setCSVerbalPasscodeContactRequest.setListener(new BaseModelRequestListener<>(setCSVerbalPasscodeContactRequest, getApplicationInstance()));
                            getApplicationInstance().getRequestProcessor().queueRequest(setCSVerbalPasscodeContactRequest);
                        } else {
                            SetCSVerbalPasscodeCustomerRequest setCSVerbalPasscodeCustomerRequest = new SetCSVerbalPasscodeCustomerRequest(getSelectedCustomerId(), mMainPasswordEdit.getText().toString());
                            setCSVerbalPasscodeCustomerRequest.setListener(new BaseModelRequestListener<>(setCSVerbalPasscodeCustomerRequest, getApplicationInstance()));
                            getApplicationInstance().getRequestProcessor().queueRequest(setCSVerbalPasscodeCustomerRequest);
                        }
                        // Hides the form and save button until doHandleUpdate restores them.
                        showHideProgressBar(true);
                        hideButtonsFromMenu();
                    }
                }
            });
        }
    }

    @Override
    public boolean isUpdateRelevant(String responseClass) {
        // Responses are matched by the canonical names of the three request classes this screen
        // queues.
        return GetCSVerbalPasscodeRequest.class.getCanonicalName().equals(responseClass) ||
                SetCSVerbalPasscodeCustomerRequest.class.getCanonicalName().equals(responseClass) ||
                SetCSVerbalPasscodeContactRequest.class.getCanonicalName().equals(responseClass);
    }

    public void setInstructions(ArrayList<String> instructions) {
        // A null or empty list leaves the current text and visibility as they are.
        if (instructions != null && instructions.size() > 0) {
            mPasscodeRestrictions.setText("");
            // Numbering starts at 1; for example, rules "A" and "B" give "1. A", then "2. B", each
            // followed by the platform line separator, including after the last one.
            Integer counter = 1;
            for (String s : instructions) {
                String counterString = counter.toString();
                String property = System.getProperty("line.separator");

                mPasscodeRestrictions.append(counterString + ". " + s + property);

                counter++;
            }
            mPasscodeRestrictions.setVisibility(View.VISIBLE);
            mPasscodeMustText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T returnData, Bundle errorBundle) {
        // The menu and form come back for every relevant response, success or failure, before the
        // result is examined.
        showButtonsFromMenu();
        showHideProgressBar(false);
        getAlarmActivity().hideKeyboard();

        // The error bundle is not read here; only the response object decides what happens.
        if (returnData instanceof GetCSVerbalPasscodeResponse) {
            setInstructions(((GetCSVerbalPasscodeResponse) returnData).getInstructions());
        } else if (returnData instanceof SetCSVerbalPasscodeCustomerResponse || returnData instanceof SetCSVerbalPasscodeContactResponse) {
            // Both update responses are handled through their shared central station response type
            // for the success flag and error message.
            BaseCentralStationResponse response = (BaseCentralStationResponse) returnData;

            if (response.isSuccess()) {
                if (mContact != null) {
                    // Marks the contact held from the arguments as having a passcode.
                    mContact.setPasscodeHasBeenSet(true);
                }

                showToastFromBackground(R.string.cs_verbal_password_updated);
                finishFragment();
            } else {
                // The server's own message is preferred; a generic saving-error string is used
                // when it is null or empty.
                if (!StringUtils.isNullOrEmpty(response.getErrorMessage())) {
                    showToastFromBackground(response.getErrorMessage());
                } else {
                    showToastFromBackground(R.string.cs_error_while_saving);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen pauses, as well as after each response.
        getAlarmActivity().hideKeyboard();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.update_verbal_password);
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new checker is created on every call.
        return new UpdateVerbalPasscodePermissionsChecker();
    }
}
