/*
 * Static helpers for billing screens. They format an amount in a currency for a locale and can
 * strip the symbol from that text, move a UTC timestamp string back one millisecond, and build or
 * split card expiry dates. They also turn a Bundle into a PaymentMethodInfo by its type code, mask
 * account numbers and pick currency resources by code. No state is kept between calls; getAmount
 * chains formatCurrency into trimCurrencySymbol, and the card conversion expands its expiry year
 * with getYear4digits.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BillingUtils {


    /**
     * The amount is parsed as a BigDecimal, so its decimal digits are formatted without binary
     * rounding. An unknown currency code or a non-numeric amount raises an
     * IllegalArgumentException (NumberFormatException is one), which is logged and rethrown, so
     * the empty starting value is never returned.
     */
    public static String formatCurrency(Locale locale, String isoCurrency, String amount) throws IllegalArgumentException, UnsupportedOperationException {
        String currencyExp = "";
        try {
            Currency curr = Currency.getInstance(isoCurrency);
            NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
            currencyFormatter.setCurrency(curr);
            currencyExp = currencyFormatter.format(new BigDecimal(amount));
        } catch (IllegalArgumentException | UnsupportedOperationException e) {
            AlarmLogger.e(e, "Failed formatting currency");
            throw e;
        }
        return currencyExp;
    }

    public static String getSymbol(Locale locale, String isoCurrency) throws IllegalArgumentException {
        Currency curr = Currency.getInstance(isoCurrency);
        return curr.getSymbol(locale);
    }

    /**
     * Uses {@link BillingUtils#formatCurrency(Locale, String, String)} then removes everything but the amount.
     */
    public static String getAmount(Locale locale,String isoCurrency, String amount) throws IllegalArgumentException, UnsupportedOperationException {
        String formattedCurrency = formatCurrency(locale, isoCurrency, amount);
        return trimCurrencySymbol(formattedCurrency);
    }

    /**
     * Keeps the span from the first digit to the last digit, so separators inside the number
     * survive. For example "$1,234.50" gives "1,234.50" and "1 234,50 $" gives "1 234,50". A
     * leading minus sign goes with the symbol, and text with no digits gives "".
     */
    public static String trimCurrencySymbol(String formattedCurrency) {
        char[] charArray = formattedCurrency.toCharArray();
        String trailing = "";
        for (int i = 0; i < charArray.length; i++) {
            if (Character.isDigit(charArray[i])){
                trailing = formattedCurrency.substring(i);
                break;
            }
        }
        charArray = trailing.toCharArray();
        // Scans from the end; i is one past the checked index, so substring(0, i) keeps that last
        // digit.
        for (int i = charArray.length; i > 0 ; i--) {
            if (Character.isDigit(charArray[i - 1])){
                trailing = trailing.substring(0, i );
                break;
            }
        }
        return trailing;
    }

    /**
     * Subtracts one millisecond from the given UTC date/time.
     */
    public static String subtractOneMilliSec(String dateUtc) throws ParseException, IllegalArgumentException {
        // The input must match StringUtils.GMT_PARSING_FORMAT, while the result is written with
        // GMT_DATE_FORMAT, so the output text need not have the input's layout.
        Date tempDate = StringUtils.GMT_PARSING_FORMAT.parse(dateUtc);
        // convert date to calendar to manipulate
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(tempDate);
        // Calendar carries the borrow into larger fields, so 00:00:00.000 becomes 23:59:59.999 of
        // the previous day.
        cal.add(Calendar.MILLISECOND, -1);
        // convert calendar to date
        tempDate = cal.getTime();
        return StringUtils.GMT_DATE_FORMAT.format(tempDate);
    }
    
    /**
     * Takes a month and a four digit year and formats them to the form MM/yy
     */
    public static String formatCreditCardExpDate(String month, String year){
        String expDate = "";
        if (!StringUtils.isNullOrEmpty(month) && !StringUtils.isNullOrEmpty(year)){
          //Allow single char months
            String formattedMonth = month; // MM
            // A one-character month is zero-padded, so "3" with "2025" gives "03/25". A
            // three-character month or a year that is not four characters gives "".
            if (month.length() == 1){
                formattedMonth = "0" + month;
            }
            if (formattedMonth.length() == 2 && year.length() == 4){
                expDate = String.format("%1$s/%2$s", formattedMonth,year.substring(2));
            }
        }
        return expDate;
    }

    /**
     * Takes bundle and converts it to a payment method info
     */
    public static PaymentMethodInfo convertToPaymentMethodInfo(Bundle newPaymentMethod){
        // Type 0 builds a bank account and 1 builds a credit card. Any other value gives an empty
        // PaymentMethodInfo. Bundle.getInt returns 0 for a missing key, so a bundle without a type
        // is read as a bank account.
        int paymentMethodType = newPaymentMethod.getInt("payment_method_type");
        PaymentMethodInfo convertedMethod;
        if (paymentMethodType == 0){
            convertedMethod = convertToBankAccount(newPaymentMethod);
        }
        else if (paymentMethodType == 1){
            convertedMethod = convertToCreditCard(newPaymentMethod);
        }
        else{
            convertedMethod = new PaymentMethodInfo();
        }
        return convertedMethod;

    }

    private static PaymentMethodInfo convertToBankAccount(Bundle paymentMethod){
        PaymentMethodInfo bankAccount = new PaymentMethodInfo();
        bankAccount.setPaymentMethodType(0);
        // The account type also defaults to 0 when the key is absent.
        bankAccount.setAchAccountType(paymentMethod.getInt("ach_account_type", 0));
        bankAccount.setNickname(paymentMethod.getString("nickname"));
        bankAccount.setNameOnPaymentMethod(paymentMethod.getString("name_on_payment_method"));
        bankAccount.setAchRoutingNumber(paymentMethod.getString("routing_number"));
        bankAccount.setAchAccountNumber(paymentMethod.getString("account_number"));
        return bankAccount;
    }

    private static PaymentMethodInfo convertToCreditCard(Bundle paymentMethod){
        PaymentMethodInfo creditCard = new PaymentMethodInfo();
        creditCard.setPaymentMethodType(1);
        creditCard.setNickname(paymentMethod.getString("nickname"));
        creditCard.setNameOnPaymentMethod(paymentMethod.getString("name_on_payment_method"));
        creditCard.setCreditCardNumber(paymentMethod.getString("credit_card_number"));
        String date = paymentMethod.getString("credit_card_exp_date");
        // Expects a month and a two-digit year split by "/", as produced by
        // formatCreditCardExpDate. A missing key fails here on null, and text without "/" fails
        // when exp[1] is read.
        String[] exp = date.split("/");
        String expMonth = exp[0];
        String expYear = getYear4digits(exp[1]);
        creditCard.setCreditCardExpMonth(expMonth);
        creditCard.setCreditCardExpYear(expYear);
        creditCard.setCvv(paymentMethod.getString("cvv"));
        creditCard.setCreditCardPostalCode(paymentMethod.getString("zip"));
        return creditCard;
    }

    /**
     * Prefixes a two digit year with the century of the current year
     */
    public static String getYear4digits(String year2digits){
        // Uses the device's current year in its default time zone.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String yearString = String.valueOf(currentYear);
        // Drops the last two digits of the current year and appends the input. In 2025 "27" gives
        // "2027". Input of any other length is appended unchanged.
        return yearString.substring(0, yearString.length() - 2) + year2digits;
    }

    /**
     * Returns the last four characters of the number, or an empty string if it is shorter
     */
    public static String getLast4(String number){
        int len = number.length();
        // "4111222233335678" gives "5678"; "123" gives "".
        return len >= 4 ? number.substring(len-4) : "";
    }

    /**
     * Masks the number but shows last four digits, e.g. {@code •••• •••• •••• 3215} or {@code •••• 3215}
     */
    public static String maskNumber(String number, boolean isCreditCard){
        // When the number is shorter than four characters, last4 is empty and the result ends with
        // a bare space.
        String last4 = BillingUtils.getLast4(number);
        String masked;
        if (isCreditCard){
            masked = String.format("%1$s %2$s %3$s %4$s", "••••", "••••", "••••", last4);
        }
        else{
            masked = String.format("%1$s %2$s", "••••", last4);
        }
        return masked;
    }

    /**
     * Joins title and number separated by two spaces
     */
    public static String formatPaymentMethod(String title,String number){
        String format = "%1$s  %2$s";
        return String.format(format, title, number);
    }

    /**
     * Returns false if the amount is not a number greater than zero
     */
    public static boolean isAmountGreaterThanZero(String amountPastDue) {
        boolean greaterThanZero = false;
        try {
            // Double.compare returns a positive value only when the parsed amount is above zero.
            // "0.01" gives true, while "0", "-5" and "abc" give false.
            greaterThanZero = 0 < Double.compare(Double.valueOf(amountPastDue), 0);
        } catch (NumberFormatException ignored){
        }
        return greaterThanZero;
    }

    /**
     * Converts '123' to '1.23'
     */
    public static String transformToDecimal(String amount){
        // Removes every non-digit character, so "$1,500" becomes "1500" and ends as "15.00".
        String onlyDigits = amount.replaceAll("[^0-9]", "");
        // The length test is on the original string, and any input under three characters becomes
        // "000", which yields "0.00".
        if (StringUtils.isNullOrEmpty(amount) || amount.length() < 3){
            onlyDigits = "000";// have to have atleast three
        }
        StringBuilder stringBuilder = new StringBuilder(onlyDigits);
        // The point goes before the last two digits, treating them as cents: "123" gives "1.23".
        stringBuilder.insert(stringBuilder.length() - 2, ".");
        return stringBuilder.toString();
    }

    public static CurrencyCodeResources getCurrencyCodeResources(Context context, String currencyCode){
        CurrencyCodeResources currencyCodeResources;
        // Null or empty codes fall back to US resources, as does any code other than "CAD".
        if (StringUtils.isNullOrEmpty(currencyCode)){
            currencyCodeResources = new USCurrencyCodeResources(context);
        }
        else {
            switch (currencyCode){
                case "CAD":
                    currencyCodeResources = new CanadianCurrencyCodeResources(context);
                    break;
                case "USD":
                default:
                    currencyCodeResources = new USCurrencyCodeResources(context);
                    break;
            }
        }
        return currencyCodeResources;
    }

}
