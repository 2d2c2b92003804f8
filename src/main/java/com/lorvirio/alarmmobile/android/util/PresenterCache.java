/*
 * Holds presenters and one-shot mailbox objects for the whole process, through a single eagerly
 * created instance, each kind in its own map keyed by string. Presenters stay until remove or
 * clear is called. takeMailboxItem removes an item as it returns it, so each mailbox item is
 * handed out once. Every method is synchronized on the instance, so the maps are only touched
 * under that lock.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * A singleton class that holds AlarmPresenters and mailbox items by key.
 * Implemented here using a SimpleArrayMap.
 * 
 */
public class PresenterCache {

    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static PresenterCache instance = new PresenterCache();
    private SimpleArrayMap<String, AlarmPresenter<?, ?>> presenters = new SimpleArrayMap<String, AlarmPresenter<?, ?>>();
    private SimpleArrayMap<String, Object> presentersMailbox = new SimpleArrayMap<String, Object>();

    private PresenterCache() {
    };

    /**
     * @return Returns the single instance of {@link PresenterCache}.
     */
    public static PresenterCache getInstance() {
        return instance;
    }

    /**
     * @param key
     *            Will be used as the key for the presenter.
     * @param presenter
     *            Will be cached at the specified key.
     */
    public synchronized void cache(String key, AlarmPresenter<?, ?> presenter) {
        presenters.put(key, presenter);
    }

    /**
     * Views, Fragments and Activities are rejected with a RuntimeException.
     *
     * @param stringPresenterKey
     *            Will be used as the key for the mailbox object.
     * @param mailboxObject
     *            Will be cached at the specified key.
     */
    public synchronized void cacheMailboxItem(String stringPresenterKey, Object mailboxObject) {

        // The instance is static, so anything stored here lives as long as the process. This check
        // refuses UI objects with a RuntimeException that has no message, and only the
        // support-library Fragment type is tested.
        if (mailboxObject instanceof View || mailboxObject instanceof Fragment || mailboxObject instanceof Activity) {
            throw new RuntimeException();
        }

        presentersMailbox.put(stringPresenterKey, mailboxObject);
    }

    /**
     * @param key
     *            The key at which to remove the presenter.
     */
    public synchronized void remove(String key) {
        presenters.remove(key);
    }

    /**
     * @param key
     *            The key of the presenter.
     * @return Return the presenter specified by the key provided. returns null if no such presenter exists.
     */
    public final synchronized <T extends AlarmPresenter<?, ?>> T get(String key) {
        // This cast is unchecked, so a wrong T is not caught here but at the caller's first use of
        // the result.
        @SuppressWarnings("unchecked")
        T presenter = (T) presenters.get(key);

        return presenter != null ? presenter : null;
    }

    /**
     * Removes and returns the mailbox item specified by the key provided. Null if no such mailbox item exists.
     *
     * @param stringPresenterKey The presenter key to check against
     *
     */
    public synchronized Object takeMailboxItem(String stringPresenterKey) {

        // SimpleArrayMap.remove returns the removed value or null, so a single call both reads and
        // deletes the item.
        return presentersMailbox.remove(stringPresenterKey);
    }

    /**
     * Clear all presenters and mailbox items.
     */
    public synchronized void clear() {
        presenters.clear();
        presentersMailbox.clear();
    }

}
