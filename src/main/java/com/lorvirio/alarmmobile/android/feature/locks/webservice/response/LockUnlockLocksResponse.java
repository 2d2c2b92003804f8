/*
 * Typed reply for lock and unlock commands; it adds nothing to the base command response.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

public class LockUnlockLocksResponse extends BaseCommandResponse
{
}
