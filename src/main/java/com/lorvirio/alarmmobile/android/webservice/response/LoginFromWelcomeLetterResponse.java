/*
 * Reuses LoginNewResponse unchanged under its own type, adding no fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class LoginFromWelcomeLetterResponse extends LoginNewResponse {
}
