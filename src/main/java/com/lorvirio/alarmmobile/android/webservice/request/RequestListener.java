/*
 * A pair of callbacks through which request results reach callers, typed by the response class T.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

/**
 * Receives the outcome of a web request: BaseRequest calls exactly one of these methods, on the
 * request thread, unless the request was canceled.
 */
public interface RequestListener<T> {

    void notifyHttpRequestComplete(T response);

    void notifyHttpRequestFailed();
}
