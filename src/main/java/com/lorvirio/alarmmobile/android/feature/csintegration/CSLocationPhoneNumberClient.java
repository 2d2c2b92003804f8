/*
 * Declares the fetch and save requests for a customer's location phone numbers.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface CSLocationPhoneNumberClient extends AlarmClient
{
    void doGetCSLocationPhoneNumberRequest(int customerId);
    void doSaveCSLocationPhoneNumberRequest(int customerId, String phoneNumber);
}
