/*
 * Normalises phone numbers to digits and checks them against three rules in turn, appending a
 * localised message for the first rule that fails.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;

public class CSPhoneNumberUtils
{
    private final static String REGEX_PATTERN = "[^\\d]";
    private final static String PLUS = "+";

    /**
     * Drops every non-digit and keeps a plus sign only when it is the first character. For
     * example, "+1 (555) 010-9999" becomes "+15550109999", while "1+555" becomes "1555". Null or
     * empty input gives an empty string.
     */
    public static String stripPhoneNumber(String phoneNumber)
    {
        if (!StringUtils.isNullOrEmpty(phoneNumber) && phoneNumber.length() > 0)
        {

            if (phoneNumber.indexOf(PLUS) == 0)
            {
                return PLUS + phoneNumber.replaceAll(REGEX_PATTERN, "");
            }

            return phoneNumber.replaceAll(REGEX_PATTERN, "");
        }
        else
        {
            return "";
        }
    }

    /**
     * Checks in order for an empty value, fewer than 6 characters, and a string made only of
     * lowercase letters. So "abcdefg" fails the third check while mixed input passes. After a
     * false result, the caller reads the reason from errorMessageHolder.
     */
    public static boolean isPhoneNumberValid(String phoneNumber, StringBuilder errorMessageHolder)
    {
        if (StringUtils.isNullOrEmpty(phoneNumber))
        {
            errorMessageHolder.append(AlarmMobile.getApplicationInstance().getResources().getString(R.string.cs_empty_phone_number_warning_text));
            return false;
        }
        else if (phoneNumber.length() < 6)
        {
            errorMessageHolder.append(AlarmMobile.getApplicationInstance().getResources().getString(R.string.cs_phone_number_too_short));
            return false;
        }
        else if (phoneNumber.matches("[a-z]+"))
        {
            errorMessageHolder.append(AlarmMobile.getApplicationInstance().getResources().getString(R.string.cs_valid_phone_number_characters));
            return false;
        }
        return true;
    }
}
