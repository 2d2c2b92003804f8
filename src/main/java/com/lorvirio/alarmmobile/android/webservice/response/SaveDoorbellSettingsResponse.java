package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to the save doorbell settings command.
 */
public class SaveDoorbellSettingsResponse extends BaseCommandResponse
{
}
