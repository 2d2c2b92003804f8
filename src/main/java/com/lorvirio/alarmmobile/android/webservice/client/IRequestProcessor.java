/*
 * Contract for a request sender: queue requests normally or ahead of the rest, hold and release
 * them around TFA, clear them, and store the session token.
 */
package com.lorvirio.alarmmobile.android.webservice.client;

import com.lorvirio.alarmmobile.android.webservice.request.BaseRequest;

public interface IRequestProcessor
{

   void queueRequest(BaseRequest<?> request);

   void queueRequestAsFirst(BaseRequest<?> request);

   void pauseQueueForTfa();

   void restoreQueueFromTfa();

   void clearQueueAndSession();

   void clearQueue();

   void setSessionToken(String sessionToken);

   String getSessionToken();
}
