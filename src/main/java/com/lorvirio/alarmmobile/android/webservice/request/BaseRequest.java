package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds form fields, listener and state flags for one web request; subclasses supply the response
 * extraction.
 */
public abstract class BaseRequest<T> {
    /**
     * Hashtable refuses null keys and values, so every setPostData call needs non-null arguments.
     */
    private final Hashtable<String, String> mPostData;
    private RequestListener<T> mRequestListener;
    /**
     * Only stops listener callbacks; the HTTP call still runs to completion.
     */
    private boolean mCanceled;
    private boolean mHasRetried;
    private boolean mPostponed;
    private boolean mHasNoConnection;

    /**
     * No-argument constructor is required because deserialize builds instances by reflection.
     */
    public BaseRequest() {
        mPostData = new Hashtable<String, String>();
    }

    public void setListener(RequestListener<T> listener) {
        mRequestListener = listener;
    }

    public RequestListener<T> getListener() {
        return mRequestListener;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void cancel() {
        mCanceled = true;
    }

    public void setHasRetried(boolean retried) {
        mHasRetried = retried;
    }

    public boolean hasRetried() {
        return mHasRetried;
    }

    public boolean isPostponed() {
        return mPostponed;
    }

    /** Empty method to defer, this will alter behavior for extending classes.
     *
     * @return Boolean, false for this class, always.
     */
    public boolean isDeferred() {
        return false;
    }

    /**
     * These are empty methods because they have no use for this class or any of its extending classes that aren't
     * TokenRequests.
     */
    @SuppressWarnings("EmptyMethod")
    public void defer() {
    }

    @SuppressWarnings("EmptyMethod")
    public void restore() {
    }

    public void postpone() {
        mPostponed = true;
    }

    public void unpostpone() {
        mPostponed = false;
    }

    public boolean hasNoConnection() {
        return mHasNoConnection;
    }

    /**
     * Override this only for things that you absolutely, positively need to do when there is a failure.
     */
    protected void onFailure() {
    }

    /**
     * Override this to run this request synchronously.
     *
     * @return Boolean indicating if the request should run synchronously.
     */
    public boolean isSynchronous() {
        return false;
    }

    /**
     * Runs the POST and reports the outcome to the listener exactly once, unless canceled; a
     * listener must be set first.
     */
    public void doRequestAndNotifyListener(final String url) {

        try {

            // Create the request
            Response response = HttpUtils.executeHttpRequest(createHttpPost(url), isSynchronous());

            // Open up inputStream
            InputStream inputStream = response.body().byteStream();

            // The body is read only when not canceled; a canceled request discards it.
            if (!mCanceled) {
                // Call the code that does the actual parsing
                mRequestListener.notifyHttpRequestComplete(doExtractResponse(inputStream));
            }

        } catch (UnsupportedEncodingException e) {
            if (!mCanceled) {
                mRequestListener.notifyHttpRequestFailed();
            }

            AlarmLogger.w("UnsupportedEncodingException while performing a web request: " + e.getMessage());
        } catch (IOException e) {
            // Marks a connectivity failure only for host-resolution or timeout messages, e.g.
            // "timed out"; other IO errors leave the flag false.
            mHasNoConnection = e.getMessage() != null
                    && (e.getMessage().contains("resolve host") || e.getMessage().contains("timed out"));
            if (!mCanceled) {
                mRequestListener.notifyHttpRequestFailed();
            }

            AlarmLogger.w("IOException while performing a web request: " + e.getMessage());

            // Only IO failures and out-of-memory errors run onFailure; the other error branches
            // skip it.
            onFailure();
        } catch (IllegalStateException e) {
            if (!mCanceled) {
                mRequestListener.notifyHttpRequestFailed();
            }

            AlarmLogger.w("IllegalStateException while performing a web request: " + e.getMessage());
        } catch (XmlPullParserException e) {
            if (!mCanceled) {
                mRequestListener.notifyHttpRequestFailed();
            }

            AlarmLogger.w("XmlPullParserException while performing a web request: " + e.getMessage());
        } catch (OutOfMemoryError e) {
            if (!mCanceled) {
                mRequestListener.notifyHttpRequestFailed();
            }

            AlarmLogger.w("OutOfMemoryError while performing a web request: " + e.getMessage());
            onFailure();
        }
    }

    /**
     * Setting an existing key overwrites its earlier value, so the last write wins.
     */
    protected void setPostData(String key, String value) {
        mPostData.put(key, value);
    }

    protected String getPostData(String key) {
        return mPostData.get(key);
    }

    protected abstract T doExtractResponse(InputStream inputStream) throws XmlPullParserException, IOException;

    /**
     * Creates the HTTPPost given the URL.
     *
     * @param url
     *            The URL to link to.
     * @return The HTTPPost configured with the given URL.
     */
    private Request createHttpPost(final String url) {
        // Locks the post data so the form is built from a consistent map.
        synchronized (mPostData) {
            return HttpUtils.createHttpPost(url, mPostData);
        }
    }

    /**
     * Serialize the request to a JSONObject.
     * @return the object, or null if we could not serialize.
     */
    public JSONObject serialize() {
        // Output is a flat object: "Class" plus every post field, which is what deserialize reads
        // back.
        JSONObject o;
        try {
            o = new JSONObject();
            o.put("Class", (getClass().getName()));

            for (Map.Entry<String, String> entry : mPostData.entrySet()) {
                o.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            o = null;
            AlarmLogger.e(e.getMessage());
        }

        return o;
    }

    /**
     * Deserialize a BaseRequest.
     * @param o The JSONObject representing the serialized request.
     * @return The request, or null if we could not deserialize.
     */
    public static BaseRequest<?> deserialize(JSONObject o) {
        BaseRequest<?> b;
        try {
            // Recreates the request through its no-argument constructor, so subclass constructor
            // arguments and listener are not restored; only post fields are.
            b = (BaseRequest<?>) Class.forName(o.getString("Class")).newInstance();

            Iterator<String> i = o.keys();

            while (i.hasNext()) {
                String s = i.next();
                // A post field literally named "Class" could not survive this round trip.
                if (!s.equals("Class")) {
                    b.setPostData(s, o.getString(s));
                }
            }

        } catch (IllegalAccessException e) {
            AlarmLogger.e(e.getMessage());
            b = null;
        } catch (InstantiationException e) {
            AlarmLogger.e(e.getMessage());
            b = null;
        } catch (ClassNotFoundException e) {
            AlarmLogger.e(e.getMessage());
            b = null;
        } catch (JSONException e) {
            AlarmLogger.e(e.getMessage());
            b = null;
        }

        return b;
    }

    /**
     * Builds a key=value list joined by '&' in table order, masking the Password value.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        Enumeration<String> e = mPostData.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("&");
            }

            sb.append(key).append("=");

            if (key.equals("Password")) {
                sb.append("*******");
            } else {
                sb.append(mPostData.get(key));
            }
        }

        return sb.toString();
    }
}
