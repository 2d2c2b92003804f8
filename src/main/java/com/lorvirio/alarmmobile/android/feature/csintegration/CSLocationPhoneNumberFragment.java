/*
 * Shows one editable input per required location phone number and leaves every decision to
 * CSLocationPhoneNumberPresenterImpl. onStart asks the presenter to load or restore the numbers.
 * The presenter then calls back setupPhoneNumberInputs, setUpInstructions and the progress and
 * menu methods. The done button and both back handlers read the inputs in order through
 * getPhoneNumbersFromUI, so list positions match the indices the presenter uses for errors.
 * onSaveInstanceState hands the current text to the presenter so the inputs can be refilled when
 * the view is rebuilt.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.csintegration.permissions.LocationPhoneNumberPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.csintegration.views.PhoneNumberInputLayout;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

import java.util.ArrayList;

public class CSLocationPhoneNumberFragment
        extends AlarmMvpFragment<CSLocationPhoneNumberClient, CSLocationPhoneNumberView, CSLocationPhoneNumberPresenter>
        implements CSLocationPhoneNumberView
{
    private LinearLayout mMainContentLayout; // Linear layout that holds the phone number inputs.
    /**
     * Holds the inputs in display order. It is replaced whenever setupPhoneNumberInputs runs and
     * is empty until then, so reading the UI before loading gives an empty list.
     */
    private ArrayList<PhoneNumberInputLayout> mListOfPhoneNumberLayouts;
    private ProgressBar mProgressBar;
    private TextView mInstructionsText;
    private ScrollView mMainScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.cs_location_phone_number, container, false);
        mMainScrollView = (ScrollView) view.findViewById(R.id.main_scroll_view);
        mMainContentLayout = (LinearLayout) view.findViewById(R.id.main_content);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mInstructionsText = (TextView) view.findViewById(R.id.instructions_text);
        mListOfPhoneNumberLayouts = new ArrayList<>();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Called on every start; the presenter decides whether to fetch from the server or rebuild
        // from the numbers it already holds.
        getPresenter().onStartCalled(getSelectedCustomerId());
    }

    @Override
    public boolean handleBackArrow()
    {
        // The result comes straight from the presenter, which also shows the warning dialog itself
        // when the inputs differ from the last loaded or sent numbers.
        return getPresenter().shouldShowChangesLostWarningDialog(getPhoneNumbersFromUI());
    }

    @Override
    public boolean handleBackButton()
    {
        return getPresenter().shouldShowChangesLostWarningDialog(getPhoneNumbersFromUI());
    }

    @Override
    public void showChangesLostWarningDialog()
    {
        showFragmentDialog(createWarningDialog());
    }

    private AlarmDialogFragmentNew createWarningDialog()
    {
        // Request code 1 ties this dialog to the matching case in onDialogFinished.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 1)
               .message(R.string.scenes_save_changes_warning_text)
               .positiveButton(R.string.text_confirm)
               .negativeButton(R.string.cancel);
        return builder.build();
    }

    @Override
    public void onDialogFinished(final int requestCode, final int resultCode, final Intent data)
    {
        switch (requestCode)
        {
            case 1:
                // Leaves the screen only on result 1, dropping the unsaved edits; any other result
                // keeps the user editing.
                if (resultCode == 1)
                {
                    finishFragment();
                }
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // The done item exists only when onCreateOptionsMenu added it, under the same read-only
        // check.
        if (!isReadOnlyAccount())
        {
            // Hides the done item while a request is pending, using the waiting flag from the base
            // fragment.
            menu.findItem(Menu.FIRST).setVisible(!isFragmentWaitingResponseFromServer);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        if (!isReadOnlyAccount())
        {
            initializeMenuGlyphButton(menu,
                                      Menu.FIRST,
                                      R.string.scenes_done,
                                      R.string.scenes_done,
                                      R.drawable.icn_check,
                                      new View.OnClickListener()
            {
                @Override
                public void onClick(final View view)
                {
                    // Sends the raw input text; stripping and validation happen in the presenter.
                    getPresenter().saveAndSendPhoneNumbers(getPhoneNumbersFromUI(),
                                                           getSelectedCustomerId());
                }
            });
        }
    }

    /**
     * Collects each input's text in display order; index i here is the position later passed to
     * setErrorForInput.
     */
    private ArrayList<String> getPhoneNumbersFromUI()
    {
        ArrayList<String> phoneNumbers = new ArrayList<>();
        for (int i = 0; i < mListOfPhoneNumberLayouts.size(); i++)
        {
            phoneNumbers.add(mListOfPhoneNumberLayouts.get(i).getText());
        }

        return phoneNumbers;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the typed text so the next setPhoneNumberInputs refills the inputs with it
        // instead of with the loaded values.
        getPresenter().updatePhoneNumbersFromUI(getPhoneNumbersFromUI());
    }

    @Override
    public void showHideProgressBar(final boolean shouldShowProgressBar)
    {
        // The scroll view and the progress bar are always set to opposite states, so the content
        // is hidden while loading.
        mMainScrollView.setVisibility(shouldShowProgressBar ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(shouldShowProgressBar ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showGenericError()
    {
        showToastFromBackground(R.string.cs_error_while_saving);
    }

    @Override
    public void showToast(final String errorMessage)
    {
        showToastFromBackground(errorMessage);
    }

    @Override
    public void showSuccessToastAndFinishFragment()
    {
        showToastFromBackground(R.string.cs_phone_number_updated);
        finishFragment();
    }

    @Override
    public void showTheButtonsFromMenu()
    {
        showButtonsFromMenu();
    }

    @Override
    public void hideTheButtonsFromMenu()
    {
        hideButtonsFromMenu();
    }

    @Override
    public void hideTheKeyboard()
    {
        getAlarmActivity().hideKeyboard();
    }

    @Override
    public void setErrorForInput(final int position, final String errorMessage)
    {
        // position must be a valid index into the current list of inputs.
        mListOfPhoneNumberLayouts.get(position).setError(errorMessage);
    }

    @Override
    public void setErrorEnabled(final int position)
    {
        // Clears the input's error by turning error display off; the presenter calls this for each
        // number that passes validation.
        mListOfPhoneNumberLayouts.get(position).setErrorEnabled(false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        getAlarmActivity().hideKeyboard();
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
        return getString(R.string.location_phone_number);
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new LocationPhoneNumberPermissionsChecker();
    }

    @Override
    public CSLocationPhoneNumberPresenter createPresenter()
    {
        return new CSLocationPhoneNumberPresenterImpl(getAlarmApplication());
    }

    @Override
    public void setupPhoneNumberInputs(final int phoneNumbersCount, final ArrayList<String> phoneNumbers)
    {
        // Clears the old views and the list together, so positions restart at 0 and line up with
        // the new phoneNumbers list.
        mMainContentLayout.removeAllViews();
        mListOfPhoneNumberLayouts = new ArrayList<>();

        // phoneNumbers must hold at least phoneNumbersCount entries, and the presenter pads it
        // with blanks to ensure this. Example: count 2 with numbers ["5551234", ""] makes two
        // inputs, with the second left empty.
        for (int i = 0; i < phoneNumbersCount; i++)
        {
            // Each input is created read-only or editable according to the current write
            // permissions.
            PhoneNumberInputLayout phoneNumberInputLayout = new PhoneNumberInputLayout(getContext(),
                                                                                       isReadOnlyAccount());

            // Empty strings skip setText, leaving the input in its blank state.
            if (!phoneNumbers.get(i).equals(""))
            {
                phoneNumberInputLayout.setText(phoneNumbers.get(i));
            }

            mMainContentLayout.addView(phoneNumberInputLayout);
            mListOfPhoneNumberLayouts.add(phoneNumberInputLayout);
        }
    }

    @Override
    public void setUpInstructions(final boolean isSinglePhoneNumber)
    {
        // true from the presenter means at most one number is required, which selects the singular
        // prompt.
        mInstructionsText.setText(isSinglePhoneNumber ? getString(R.string.cs_please_enter_phone_number) :
                                                        getString(R.string.cs_please_enter_phone_numbers));
    }

    /**
     * An account counts as read-only unless it has write permission on both central station info
     * and the automated service provider. Missing either one removes the done button and makes the
     * inputs read-only.
     */
    private boolean isReadOnlyAccount()
    {
        return !hasWritePermission(PermissionEnum.VIEW_CHANGE_CENTRAL_STATION_INFO) ||
               !hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER);
    }

}
