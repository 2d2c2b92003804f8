/*
 * Declares the reads and writes of stored dealer branding, with a separate clear method for each
 * logo. BrandingPreferencesAdapter implements it over a preference file.
 */
package com.lorvirio.alarmmobile.android.database;

/**
 * Storage of the dealer branding: colors, logos, messages and the hash code the server compares
 * to tell whether the branding changed. A color of -1 means none is stored.
 */
public interface BrandingAdapter
{
    void setDealerId(int dealerId);

    String getDealerName();

    int getPrimaryColor();

    void setPrimaryColor(int primaryColor);

    int getAccentColor();

    /**
     * Logos pass as raw image bytes; the preference implementation returns null when none is
     * stored.
     */
    byte[] getLoginLogo();

    void setLoginLogo(byte[] loginLogo);

    void clearLoginLogo();

    byte[] getHeaderLogo();

    void setHeaderLogo(byte[] headerLogo);

    void clearHeaderLogo();

    byte[] getFooterLogo();

    void setFooterLogo(byte[] footerLogo);

    void clearFooterLogo();

    /**
     * Compared by callers against the server's value to decide whether the branding must be
     * fetched again.
     */
    int getHashCode();

    void setHashCode(int hashCode);

    String getInsufficientServicePlanMessage();

    void setInsufficientServicePlanMessage(String message);

    String getLegalAgreementsMessage();

    void setLegalAgreementsMessage(String message);
}
