/*
 * Saves a preferred language and country as two strings in their own private SharedPreferences
 * file; nothing in this class reads them back.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

public class LocalePreferencesAdapter extends BasePreferencesAdapter
{
    private static final String LOCALE_PREFERENCE_KEY = "LOCALE_PREFERENCE_KEY";

    private static final String LOCALE_LANGUAGE = "LOCALE_LANGUAGE";
    private static final String LOCALE_COUNTRY = "LOCALE_COUNTRY";

    public LocalePreferencesAdapter(final Context context)
    {
        super(context.getSharedPreferences(LOCALE_PREFERENCE_KEY, 0));
    }

    public void savePreferredLocale(String language, String country)
    {
        // The two values are written by separate puts, as given, with no validation.
        putString(LOCALE_LANGUAGE, language);
        putString(LOCALE_COUNTRY, country);
    }
}
