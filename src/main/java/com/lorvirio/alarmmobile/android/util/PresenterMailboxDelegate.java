package com.lorvirio.alarmmobile.android.util;

import java.io.Serializable;

/**
 *
 * Puts and takes mailbox items of one type in a presenter cache.
 * 
 * @param <I> type of the mailbox item.
 */
public class PresenterMailboxDelegate<I> implements Serializable{
	
	/**
	 * Takes the mailbox item from given presenter cache by given mailbox item key.
	 * 
	 * @param cache the presenter cache.
	 * @param mailboxItemKey the mailbox item key.
	 * @return the mailbox item.
	 */
    public I takeMailboxItem(PresenterCache cache, String mailboxItemKey) {
        // This cast is unchecked, so if another type was stored under the key, the failure appears
        // wherever the caller uses the result.
        return (I) cache.takeMailboxItem(mailboxItemKey);
    }

    /**
     * Puts the mailbox item in the given presenter cache by given mailbox item key.
     * 
     * @param cache the presenter cache.
     * @param mailboxItemKey the mailbox item key.
     * @param mailboxItem the mailbox item to cache.
     */
    public void putMailboxItem(PresenterCache cache, String mailboxItemKey, I mailboxItem) {
        cache.cacheMailboxItem(mailboxItemKey, mailboxItem);
    }
}
