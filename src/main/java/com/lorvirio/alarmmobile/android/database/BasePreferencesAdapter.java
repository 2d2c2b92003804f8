/*
 * Wraps one SharedPreferences file behind synchronized getters and setters that share a single
 * pending editor. Each write goes into that editor, created on first use. A write with commit=true
 * applies the editor and drops it, taking every write held back before it along. Reads go straight
 * to the stored values, so held-back writes are not seen by the getters until a storing write
 * applies them.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads and writes one preferences file. A write passed commit=false is held back with the later
 * writes until one passes commit=true, so a run of writes is stored together; the plain put
 * methods store at once.
 */
public class BasePreferencesAdapter
{
    private final SharedPreferences mSharedPreferences;

    /**
     * The writes held back since the last stored one, or null when there are none.
     */
    private SharedPreferences.Editor mPendingEditor;

    public BasePreferencesAdapter(SharedPreferences sharedPreferences)
    {
        mSharedPreferences = sharedPreferences;
    }

    public synchronized String getString(String key, String defaultValue)
    {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue)
    {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public synchronized long getLong(String key, long defaultValue)
    {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue)
    {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * A copy of the stored set, so changing it changes nothing stored until it is put back.
     */
    public synchronized Set<String> getStringSet(String key, Set<String> defaultValues)
    {
        Set<String> values = mSharedPreferences.getStringSet(key, defaultValues);
        // A null default with nothing stored gives null, which is passed through rather than
        // copied.
        return values == null ? null : new HashSet<>(values);
    }

    public synchronized Set<String> getKeySet()
    {
        // Copies the keys of everything stored; held-back writes are not counted.
        return new HashSet<>(mSharedPreferences.getAll().keySet());
    }

    public void putString(String key, String value)
    {
        // Stores at once, together with any writes held back by earlier calls.
        putString(key, value, true);
    }

    public synchronized void putString(String key, String value, boolean commit)
    {
        getEditor().putString(key, value);
        // With commit=false the value stays in the pending editor. For example, putString(a, x,
        // false) followed by putInt(b, 1, true) stores both in one apply.
        storeIf(commit);
    }

    public void putInt(String key, int value)
    {
        putInt(key, value, true);
    }

    public synchronized void putInt(String key, int value, boolean commit)
    {
        getEditor().putInt(key, value);
        storeIf(commit);
    }

    public synchronized void putLong(String key, long value)
    {
        // No commit flag here: this write always stores, taking any held-back writes with it.
        getEditor().putLong(key, value);
        storeIf(true);
    }

    public synchronized void putBoolean(String key, boolean value)
    {
        getEditor().putBoolean(key, value);
        storeIf(true);
    }

    /**
     * Stores a copy, so later changes to the caller's set are not stored by accident.
     */
    public synchronized void putStringSet(String key, Set<String> values)
    {
        getEditor().putStringSet(key, values == null ? null : new HashSet<>(values));
        storeIf(true);
    }

    public synchronized void remove(String key)
    {
        // Also stores any held-back writes, since it goes through the same pending editor.
        getEditor().remove(key);
        storeIf(true);
    }

    /**
     * Removes every key of the file. Writes held back are kept and stored after the clearing.
     */
    public synchronized void clear()
    {
        getEditor().clear();
        storeIf(true);
    }

    private SharedPreferences.Editor getEditor()
    {
        // Created lazily and reused until storeIf applies it, so all writes since the last store
        // share one editor.
        if (mPendingEditor == null)
        {
            mPendingEditor = mSharedPreferences.edit();
        }
        return mPendingEditor;
    }

    private void storeIf(boolean commit)
    {
        if (commit)
        {
            // apply updates the in-memory values at once and writes the file in the background.
            // Clearing the field makes the next write start a new editor. This method is only
            // called from synchronized methods, so the field is always read and changed under this
            // object's lock.
            mPendingEditor.apply();
            mPendingEditor = null;
        }
    }
}
