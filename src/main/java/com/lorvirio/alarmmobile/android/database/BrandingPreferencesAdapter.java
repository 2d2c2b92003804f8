/*
 * Implements the branding storage over a private preference file of its own, with one key per
 * value. Numbers and text are stored as they are. Logo bytes become Base64 text on the way in and
 * bytes again on the way out, since preferences hold no byte arrays. Every setter stores at once
 * through the inherited one-argument put methods, and each getter supplies the value that stands
 * for nothing stored.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;
import android.util.Base64;

/**
 * Stores the dealer branding in its own preference file; logos are kept as Base64 text.
 */
public class BrandingPreferencesAdapter extends BasePreferencesAdapter implements BrandingAdapter
{
    /**
     * Name of the preference file; the other constants are keys inside it.
     */
    private static final String BRANDING_PREFERENCE_KEY = "BRANDING_PREFERENCE_KEY";

    private static final String BRANDING_DEALER_ID_KEY = "BRANDING_DEALER_ID_KEY";
    private static final String BRANDING_DEALER_NAME_KEY = "BRANDING_DEALER_NAME_KEY";
    private static final String BRANDING_PRIMARY_COLOR_KEY = "BRANDING_PRIMARY_COLOR_KEY";
    private static final String BRANDING_ACCENT_COLOR_KEY = "BRANDING_ACCENT_COLOR_KEY";
    private static final String BRANDING_LOGIN_LOGO_KEY = "BRANDING_LOGIN_LOGO_KEY";
    private static final String BRANDING_HEADER_LOGO_KEY = "BRANDING_HEADER_LOGO_KEY";
    private static final String BRANDING_FOOTER_LOGO_KEY = "BRANDING_FOOTER_LOGO_KEY";
    private static final String BRANDING_HASH_CODE_KEY = "BRANDING_HASH_CODE_KEY";
    private static final String BRANDING_INSUFFICIENT_SERVICE_PLAN_MESSAGE_KEY = "BRANDING_INSUFFICIENT_SERVICE_PLAN_MESSAGE_KEY";
    private static final String BRANDING_LEGAL_AGREEMENTS_MESSAGE_KEY = "BRANDING_LEGAL_AGREEMENTS_MESSAGE_KEY";

    public BrandingPreferencesAdapter(final Context context)
    {
        // MODE_PRIVATE keeps the file readable only by this app.
        super(context.getSharedPreferences(BRANDING_PREFERENCE_KEY, Context.MODE_PRIVATE));
    }

    @Override
    public void setDealerId(int dealerId)
    {
        // Goes through the one-argument putInt, so it stores at once along with any writes held
        // back on this adapter.
        putInt(BRANDING_DEALER_ID_KEY, dealerId);
    }

    /**
     * The empty string while no dealer name is stored.
     */
    @Override
    public String getDealerName()
    {
        return getString(BRANDING_DEALER_NAME_KEY, "");
    }

    @Override
    public int getPrimaryColor()
    {
        return getInt(BRANDING_PRIMARY_COLOR_KEY, -1);
    }

    @Override
    public void setPrimaryColor(int primaryColor)
    {
        putInt(BRANDING_PRIMARY_COLOR_KEY, primaryColor);
    }

    @Override
    public int getAccentColor()
    {
        // Read with the same -1 default as the primary color.
        return getInt(BRANDING_ACCENT_COLOR_KEY, -1);
    }

    @Override
    public byte[] getLoginLogo()
    {
        return getLogo(BRANDING_LOGIN_LOGO_KEY);
    }

    @Override
    public void setLoginLogo(byte[] loginLogo)
    {
        putLogo(BRANDING_LOGIN_LOGO_KEY, loginLogo);
    }

    @Override
    public void clearLoginLogo()
    {
        // Removes the key, so getLoginLogo returns null afterwards. remove also stores any
        // held-back writes.
        remove(BRANDING_LOGIN_LOGO_KEY);
    }

    @Override
    public byte[] getHeaderLogo()
    {
        return getLogo(BRANDING_HEADER_LOGO_KEY);
    }

    @Override
    public void setHeaderLogo(byte[] headerLogo)
    {
        putLogo(BRANDING_HEADER_LOGO_KEY, headerLogo);
    }

    @Override
    public void clearHeaderLogo()
    {
        remove(BRANDING_HEADER_LOGO_KEY);
    }

    @Override
    public byte[] getFooterLogo()
    {
        return getLogo(BRANDING_FOOTER_LOGO_KEY);
    }

    @Override
    public void setFooterLogo(byte[] footerLogo)
    {
        putLogo(BRANDING_FOOTER_LOGO_KEY, footerLogo);
    }

    @Override
    public void clearFooterLogo()
    {
        remove(BRANDING_FOOTER_LOGO_KEY);
    }

    /**
     * 0 while no branding is stored.
     */
    @Override
    public int getHashCode()
    {
        // A stored hash of 0 cannot be told apart from nothing stored.
        return getInt(BRANDING_HASH_CODE_KEY, 0);
    }

    @Override
    public void setHashCode(int hashCode)
    {
        putInt(BRANDING_HASH_CODE_KEY, hashCode);
    }

    @Override
    public String getInsufficientServicePlanMessage()
    {
        // Null while no message is stored, unlike the dealer name, which defaults to the empty
        // string. Callers must check for it.
        return getString(BRANDING_INSUFFICIENT_SERVICE_PLAN_MESSAGE_KEY, null);
    }

    @Override
    public void setInsufficientServicePlanMessage(String message)
    {
        putString(BRANDING_INSUFFICIENT_SERVICE_PLAN_MESSAGE_KEY, message);
    }

    @Override
    public String getLegalAgreementsMessage()
    {
        return getString(BRANDING_LEGAL_AGREEMENTS_MESSAGE_KEY, null);
    }

    @Override
    public void setLegalAgreementsMessage(String message)
    {
        putString(BRANDING_LEGAL_AGREEMENTS_MESSAGE_KEY, message);
    }

    /**
     * Null when no logo is stored.
     */
    private byte[] getLogo(String key)
    {
        String encodedLogo = getString(key, null);
        // Decodes the stored text back into the bytes that were given to putLogo.
        return encodedLogo == null ? null : Base64.decode(encodedLogo, Base64.DEFAULT);
    }

    private void putLogo(String key, byte[] logo)
    {
        // Expects a logo array; removing a logo goes through the clear methods instead. Every 3
        // bytes become 4 characters, and DEFAULT flags also add line breaks, so a 3,000-byte logo
        // takes a little over 4,000 characters of preference text.
        putString(key, Base64.encodeToString(logo, Base64.DEFAULT));
    }
}
