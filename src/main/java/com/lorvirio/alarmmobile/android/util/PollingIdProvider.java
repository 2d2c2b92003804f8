package com.lorvirio.alarmmobile.android.util;

import java.util.Set;

/**
 *
 * Provides the IDs an object is polling for.
 * 
 */
public interface PollingIdProvider {
	
	/**
	 * Returns whether this Polling Id Provider is currently polling for the given polledForId.
	 * 
	 * @param polledForId the ID to check polling for.
	 * @return whether this Polling Id Provider is currently polling for the given polledForId. false otherwise.
	 */
    boolean isPollingForId(int polledForId);

    /**
     *
     * Returns whether we're currently polling for any IDs.
     * 
     * @return whether we're currently polling for any IDs.
     */
    boolean isPolling();

    /**
     * Get the IDs of which the associated object is polling for.
     * 
     * @return the Set of Polling IDs that the provider is polling for.
     */
    Set<Integer> getPollingIds();
}
