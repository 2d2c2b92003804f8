package com.lorvirio.alarmmobile.android.presenter;

/**
 * Client for MVP views that don't need a client of their own.
 */
public interface AlarmNoClient extends AlarmClient {

}
