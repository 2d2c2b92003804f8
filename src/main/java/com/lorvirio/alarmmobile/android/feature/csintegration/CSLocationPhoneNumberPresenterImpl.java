/*
 * Holds the location phone number state and drives the fragment through its view interface. The
 * first onStartCalled sends a get request and shows the progress bar. onUpdate then stores the
 * required count and the numbers, pads the list with blanks and builds the inputs. Saving strips
 * and validates each input in order and sends one combined request only when all of them pass. The
 * set response then leads to a success message, the server's message or a generic error. Any
 * response clears the first-time flag, after which onStartCalled rebuilds the inputs from held
 * state without calling the server.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSLocationPhoneNumberResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.CSPhoneNumberUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSLocationPhoneNumberResponse;

import java.util.ArrayList;

public class CSLocationPhoneNumberPresenterImpl extends AlarmPresenterImpl<CSLocationPhoneNumberView, CSLocationPhoneNumberClient> implements CSLocationPhoneNumberPresenter
{
    /**
     * Stays true until any response arrives; while it is true, onStartCalled fetches from the
     * server instead of rebuilding.
     */
    private boolean mIsComingForTheFirstTime = true;
    /**
     * The number of inputs the server requires; a value of 1 or less selects the single-number
     * instructions.
     */
    private int mPhoneNumbersCount;
    private ArrayList<String> mPhoneNumbers;
    /**
     * The numbers last loaded or sent, which back compares the inputs with; mPhoneNumbers also
     * takes the edits kept while the view is recreated.
     */
    private ArrayList<String> mLastSavedOrLoadedPhoneNumbers;

    public CSLocationPhoneNumberPresenterImpl(final AlarmApplication applicationContext) {
        super(applicationContext);
    }

    @Override
    protected CSLocationPhoneNumberClient createClient()
    {
        return new CSLocationPhoneNumberClientImpl(mAlarmApplication,
                                                   mAlarmApplication.getRequestProcessor(),
                                                   this);
    }

    /**
     * Pads mPhoneNumbers with empty strings up to the required count before building the inputs,
     * so the view can index every position. Example: count 3 with one loaded number gives
     * ["5551234", "", ""]. A list longer than the count is kept as is, and the view reads only the
     * first count entries.
     */
    private void setPhoneNumberInputs()
    {
        if (mPhoneNumbers == null)
        {
            mPhoneNumbers = new ArrayList<>();
        }

        if (mPhoneNumbersCount > mPhoneNumbers.size())
        {
            for (int i = mPhoneNumbers.size(); i < mPhoneNumbersCount; i++)
            {
                mPhoneNumbers.add("");
            }
        }
        getView().setupPhoneNumberInputs(mPhoneNumbersCount, mPhoneNumbers);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(final T response, final Bundle extraData)
    {
        mIsComingForTheFirstTime = false;
        if (response instanceof GetCSLocationPhoneNumberResponse)
        {
            GetCSLocationPhoneNumberResponse theResponse = (GetCSLocationPhoneNumberResponse) response;
            mPhoneNumbersCount = theResponse.getRequiredNumberOfPhoneNumbers();
            mPhoneNumbers = theResponse.getLocationPhoneNumbers();
            // Both fields refer to the same list, so the padding added by setPhoneNumberInputs
            // also appears in the comparison list. As a result, blank inputs the user leaves
            // unchanged do not trigger the warning.
            mLastSavedOrLoadedPhoneNumbers = mPhoneNumbers;
            // Without a view the data is still stored, and the inputs are built on the next
            // onStartCalled because the first-time flag is already cleared.
            if (getView() != null)
            {
                setPhoneNumberInputs();
                getView().setUpInstructions(mPhoneNumbersCount <= 1);
            }
        }
        else if (response instanceof SetCSLocationPhoneNumberResponse)
        {
            SetCSLocationPhoneNumberResponse locationResponse = (SetCSLocationPhoneNumberResponse) response;
            if (getView() != null)
            {
                if (locationResponse.isSuccess())
                {
                    getView().showSuccessToastAndFinishFragment();
                }
                else if (!StringUtils.isNullOrEmpty(locationResponse.getErrorMessage()))
                {
                    getView().showToast(locationResponse.getErrorMessage());
                }
                else
                {
                    getView().showGenericError();
                }
            }
        }
        // Runs for every response type, bringing back the menu buttons and the content and hiding
        // the keyboard.
        if (getView() != null)
        {
            getView().showTheButtonsFromMenu();
            getView().showHideProgressBar(false);
            getView().hideTheKeyboard();
        }


    }

    @Override
    public void onStartCalled(final int selectedCustomerId)
    {
        // Nothing happens without an attached view; in particular, no request is sent.
        if (getView() != null)
        {
            if (!mIsComingForTheFirstTime)
            {
                setPhoneNumberInputs();
                getView().setUpInstructions(mPhoneNumbersCount <= 1);
                getView().showHideProgressBar(false);
                getView().showTheButtonsFromMenu();
            }
            else if (getClient() != null)
            {
                getClient().doGetCSLocationPhoneNumberRequest(selectedCustomerId);
                getView().showHideProgressBar(true);
                getView().hideTheButtonsFromMenu();
            }
        }

    }

    @Override
    public void saveAndSendPhoneNumbers(final ArrayList<String> phoneNumbers, final int customerId)
    {
        mPhoneNumbers = phoneNumbers;
        mLastSavedOrLoadedPhoneNumbers = phoneNumbers;
        // Validation and sending need both a view and a client; the fields above are still updated
        // when either one is missing.
        if (getView() != null & getClient() != null)
        {
            ArrayList<String> strippedPhoneNumbers = new ArrayList<>();
            for (int i = 0; i < phoneNumbers.size(); i++)
            {
                // Each input is trimmed and stripped before validation, and the stripped form is
                // what gets sent.
                final String strippedPhoneNumber = CSPhoneNumberUtils.stripPhoneNumber(phoneNumbers.get(i).trim());
                strippedPhoneNumbers.add(strippedPhoneNumber);

                StringBuilder error = new StringBuilder();
                // Stops at the first invalid number: that input shows the message written into
                // error, and nothing is sent. Earlier inputs have already had their errors
                // cleared, and later ones are left untouched. Example: with three inputs and the
                // second invalid, input 0 is cleared, input 1 shows the error and input 2 keeps
                // its previous state.
                if (!CSPhoneNumberUtils.isPhoneNumberValid(strippedPhoneNumber, error))
                {
                    getView().setErrorForInput(i, error.toString());
                    return;
                }

                getView().setErrorEnabled(i);
            }

            // StringUtils.buildStringList joins all the stripped numbers into the single string
            // the save request takes.
            getClient().doSaveCSLocationPhoneNumberRequest(customerId, StringUtils.buildStringList(strippedPhoneNumbers));
            getView().hideTheButtonsFromMenu();
            getView().showHideProgressBar(true);
            getView().hideTheKeyboard();
        }


    }

    @Override
    public boolean shouldShowChangesLostWarningDialog(final ArrayList<String> phonesFromUI)
    {
        // Until a load completes the comparison list is null, so leaving the screen never warns.
        if (getView() != null && mLastSavedOrLoadedPhoneNumbers != null)
        {
            // The dialog is shown, and true returned, when the count differs or when the text at
            // any position differs from the stored value.
            if (phonesFromUI.size() != mLastSavedOrLoadedPhoneNumbers.size())
            {
                getView().showChangesLostWarningDialog();
                return true;
            }
            for (int i = 0; i < mLastSavedOrLoadedPhoneNumbers.size(); i++)
            {
                if (!mLastSavedOrLoadedPhoneNumbers.get(i).equals(phonesFromUI.get(i)))
                {
                    getView().showChangesLostWarningDialog();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void updatePhoneNumbersFromUI(final ArrayList<String> phoneNumbersFromUI)
    {
        // Only the working list is replaced; the comparison list keeps the loaded or sent values.
        mPhoneNumbers = phoneNumbersFromUI;
    }
}
