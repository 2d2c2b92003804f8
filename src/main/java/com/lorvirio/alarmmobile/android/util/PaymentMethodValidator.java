/*
 * Checks the fields of a bank account or credit card add/edit form, read from a Bundle under fixed
 * string keys, and reports each problem by adding an integer error code to a list the caller
 * supplies. Each validating method returns true only when that list is empty afterwards, so the
 * caller must pass an empty list or leftover entries make the result false. The two has-user-input
 * methods read the same keys to tell whether any form field holds text. isCreditCardExpDateValid
 * is public but is also the expiry check that the credit card validator relies on.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;

import java.util.List;

/**
 *
 * A class with static methods for validating ACH (New Checking/Savings) and Credit Card payment method add/edit form input.
 *
 */
public class PaymentMethodValidator {

    // validation errors for new/edit ACH form
    public static final Integer EMPTY_NICKNAME = 0;
    /**
     * Codes 0 and 1 are added by both validators, codes 10 to 14 only by the bank account check,
     * and codes 20 to 23 only by the credit card check.
     */
    public static final Integer EMPTY_NAME_ON_PAYMENT_METHOD = 1;
    public static final Integer EMPTY_ROUTING_NUMBER = 10;
    public static final Integer EMPTY_ACCOUNT_NUMBER = 11;
    public static final Integer INVALID_ROUTING_NUMBER = 12; // wrong length
    public static final Integer ROUTING_NUMBERS_DONT_MATCH = 13;
    public static final Integer ACCOUNT_NUMBERS_DONT_MATCH = 14;

    // validation errors for new/edit Credit Card form
    public static final Integer EMPTY_CREDIT_CARD_NUMBER = 20;
    /**
     * Added when the expiry string is not exactly five characters or has no slash, as judged by
     * isCreditCardExpDateValid.
     */
    public static final Integer INVALID_CREDIT_CARD_EXP_DATE = 21;
    /**
     * Added when the CVV is shorter than 3 or longer than 4 characters, so an empty CVV also gets
     * this code rather than an "empty" code.
     */
    public static final Integer INVALID_CVV_LENGTH = 22;
    public static final Integer EMPTY_ZIP = 23;

    /**
     *
     * Returns whether "Nickname", "Name on Payment Method", "Routing Number", and "Account Number" are valid
     * for the given bank and ACH account type selected.
     *
     * @param newPayMethodInfo The information in the new ach bundle
     * @param whyNotValid the List<Integer> of validation errors to be populated. will be empty if validation passes.
     *
     * @return Whether all form logic and fields are valid.
     */
    public static boolean isBankAccountInputValid(Bundle newPayMethodInfo, List<Integer> whyNotValid) {
        // A missing key reads as an empty string, so an absent field is reported the same way as a
        // blank one.
        String nickname = newPayMethodInfo.getString("nickname", "");
        String paymentMethodName = newPayMethodInfo.getString("name_on_payment_method", "");
        String routingNumber = newPayMethodInfo.getString("routing_number", "");
        String confirmRoutingNumber = newPayMethodInfo.getString("confirm_routing_number", "");
        String accountNumber = newPayMethodInfo.getString("account_number", "");
        String confirmAccountNumber = newPayMethodInfo.getString("confirm_account_number", "");
        // A missing account type reads as 0, which passes the 0-or-1 check below.
        int accountType = newPayMethodInfo.getInt("ach_account_type", 0);
        // No default is given, so a Bundle without this key yields 0 and any non-empty routing
        // number then fails the length check.
        int requiredRoutingNumberLength = newPayMethodInfo.getInt("routing_number_length");

        boolean nicknameEmpty = nickname.equals("");
        boolean paymentMethodNameEmpty = paymentMethodName.equals("");
        boolean routingNumberEmpty = routingNumber.equals("");
        boolean accountNumberEmpty = accountNumber.equals("");
        boolean routingNumberValidLength = routingNumber.length() == requiredRoutingNumberLength;

        boolean accountNumbersMatch = accountNumber.equals(confirmAccountNumber);
        boolean routingNumbersMatch = routingNumber.equals(confirmRoutingNumber);
        // only account types 0 and 1 are valid
        boolean accountTypeInvalid = accountType != 0 && accountType != 1;
        
        // add each validation error to the list.
        if (nicknameEmpty) {
            whyNotValid.add(EMPTY_NICKNAME);
        }

        if(paymentMethodNameEmpty) {
            whyNotValid.add(EMPTY_NAME_ON_PAYMENT_METHOD);
        }

        // The routing checks are chained, so at most one routing code is added, in the order
        // empty, wrong length, mismatch. For example, with a required length of 9, an 8-character
        // number gets INVALID_ROUTING_NUMBER even if the confirmation differs.
        if(routingNumberEmpty) {
            whyNotValid.add(EMPTY_ROUTING_NUMBER);
        }
        else if(!routingNumberValidLength) {
            whyNotValid.add(INVALID_ROUTING_NUMBER);
        }
        else if(!routingNumbersMatch) {
            whyNotValid.add(ROUTING_NUMBERS_DONT_MATCH);
        }

        // The same rule applies here: at most one account code, empty before mismatch. Account
        // number length is never checked.
        if (accountNumberEmpty) {
            whyNotValid.add(EMPTY_ACCOUNT_NUMBER);
        }
        else if (!accountNumbersMatch) {
            whyNotValid.add(ACCOUNT_NUMBERS_DONT_MATCH);
        }

        // An out-of-range account type is only logged; it adds no code and does not make the form
        // invalid.
        if(accountTypeInvalid) {
            AlarmLogger.w("Invalid ACH account type detected");
        }

        return whyNotValid.isEmpty();
    }
    
    

    /**
     *
     * Returns whether "Nickname", "Name on Payment Method", Credit Card Number, Expiration Date, CVV, and Zip Code are all valid form fields.
     *
     * @param newPayMethodInfo The information in the new credit card bundle
     * @param whyNotValid the List<Integer> of validation errors to be populated. will be empty if validation passes.
     *
     * @return Whether all form logic and fields are valid.
     */
    public static boolean isCreditCardInputValid(Bundle newPayMethodInfo, List<Integer> whyNotValid) {

        String nickname = newPayMethodInfo.getString("nickname", "");
        String paymentMethodName = newPayMethodInfo.getString("name_on_payment_method", "");
        String creditCardNumber = newPayMethodInfo.getString("credit_card_number", "");
        String creditCardExpirationDate = newPayMethodInfo.getString("credit_card_exp_date", "");
        String cvv = newPayMethodInfo.getString("cvv", "");
        String zipCode = newPayMethodInfo.getString("zip", "");

        boolean nicknameEmpty = nickname.equals("");
        boolean paymentMethodNameEmpty = paymentMethodName.equals("");
        boolean creditCardNumberEmpty = creditCardNumber.equals("");
        // Only shape is checked, so any five characters that include a slash, such as ab/cd, pass.
        boolean creditCardExpirationDateInvalid = !isCreditCardExpDateValid(creditCardExpirationDate);
        // For example, "12" (2 chars) and "12345" (5 chars) fail, while "123" and "1234" pass; the
        // characters themselves are not checked.
        boolean cvvInvalid = cvv.length() < 3 || cvv.length() > 4;
        boolean zipCodeEmpty = StringUtils.isNullOrEmpty(zipCode);
        
        // add each validation error to the list.
        if (nicknameEmpty) {
            whyNotValid.add(EMPTY_NICKNAME);
        }

        if(paymentMethodNameEmpty) {
            whyNotValid.add(EMPTY_NAME_ON_PAYMENT_METHOD);
        }

        // Unlike the bank account routing and account checks, each card check stands alone, so
        // every failing field adds its own code.
        if(creditCardNumberEmpty) {
            whyNotValid.add(EMPTY_CREDIT_CARD_NUMBER);
        }

        if(creditCardExpirationDateInvalid) {
            whyNotValid.add(INVALID_CREDIT_CARD_EXP_DATE);
        }

        if (cvvInvalid) {
            whyNotValid.add(INVALID_CVV_LENGTH);
        }

        if(zipCodeEmpty) {
            whyNotValid.add(EMPTY_ZIP);
        }

        return whyNotValid.isEmpty();
    }

    /**
     *
     * Returns whether user has entered text into any form fields.
     *
     * @param newPaymentMethod the new payment method data.
     * @return whether user has entered text into any form fields.
     */
    public static boolean bankAccountViewHasUserInput(Bundle newPaymentMethod) {

        // Nickname is not consulted, so a form holding only a nickname counts as having no input.
        return !newPaymentMethod.getString("name_on_payment_method", "").isEmpty() ||
                !newPaymentMethod.getString("routing_number", "").isEmpty() ||
                !newPaymentMethod.getString("confirm_routing_number", "").isEmpty() ||
                !newPaymentMethod.getString("account_number", "").isEmpty() ||
                !newPaymentMethod.getString("confirm_account_number", "").isEmpty();
    }

    /**
     *
     * Returns whether user has entered text into any form fields.
     *
     * @param newPaymentMethod the new payment method data.
     * @return whether user has entered text into any form fields.
     */
    public static boolean creditCardViewHasUserInput(Bundle newPaymentMethod) {

        // Nickname is again ignored; any of the five card fields being non-empty returns true.
        return !newPaymentMethod.getString("name_on_payment_method", "").isEmpty() ||
                !newPaymentMethod.getString("credit_card_number", "").isEmpty() ||
                !newPaymentMethod.getString("credit_card_exp_date", "").isEmpty() ||
                !newPaymentMethod.getString("cvv", "").isEmpty() ||
                !newPaymentMethod.getString("zip", "").isEmpty();
    }

    /**
     * Returns whether the expiration date is five characters long and contains a "/".
     */
    public static boolean isCreditCardExpDateValid(String creditCardExpDate) {
        // The null-or-empty test short-circuits before length() is called; after it, a
        // five-character value with a slash passes, while a four-character value, or one using a
        // dash instead of a slash, fails.
        return !StringUtils.isNullOrEmpty(creditCardExpDate) && creditCardExpDate.length() == 5 && creditCardExpDate.contains("/");
    }
}
