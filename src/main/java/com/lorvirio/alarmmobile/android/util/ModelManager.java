/*
 * Fans request lifecycle events out to registered model delegates and fronts a response cache.
 * Each notify method asks every delegate whether an event is relevant by passing it a request
 * class name. For relevant delegates it posts the matching callback to the main thread. The retry
 * dialog callbacks are the exception and run directly on the caller's thread. The cache methods
 * only forward to a PersistentCache owned by this instance.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Manages registered delegates. Caches API responses and notifies handlers via the delegates to handle
 * received data. 
 */
public class ModelManager {
	
	private PersistentCache mCache = new PersistentCache();
	/**
	 * Copy-on-write, so the notify loops iterate over a snapshot: delegates added or removed
	 * during a loop, even from a callback, do not disturb it, and adding an equal delegate twice
	 * keeps a single entry.
	 */
	private CopyOnWriteArraySet<ModelDelegate> mModelDelegates = new CopyOnWriteArraySet<>();
	
	public void addDelegate(ModelDelegate delegate) {
		mModelDelegates.add(delegate);
	}
	
	public void removeDelegate(ModelDelegate delegate) {
		mModelDelegates.remove(delegate);
	}
	
	public void notifyPollingStarted(final Bundle data) {
		for (final ModelDelegate delegate : mModelDelegates) {
			// The relevance check runs on the calling thread; only the callback is deferred. The
			// key is the REQUEST_CLASS entry of data, so data must not be null, and the same
			// Bundle instance goes to every delegate.
			if (delegate.isUpdateRelevant(data.getString("REQUEST_CLASS"))) {
				// The Runnable runs later on the UI thread, after this method returns, so a
				// delegate removed in the meantime still receives the callback it has already been
				// posted.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
	                @Override
	                public void run() {
	                    delegate.handlePollingStarted(data);
	                }
	            });
			}
		}
	}
	
	public <T extends BaseResponse> void notifyModelUpdated(final T response, final Bundle data) {
		for (final ModelDelegate delegate : mModelDelegates) {
			if (delegate.isUpdateRelevant(data.getString("REQUEST_CLASS"))) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
	                @Override
	                public void run() {
	                    delegate.handleUpdate(response, data );
	                }
	            });
			}
		}
	}
	
	public <T extends BaseResponse> void notifyUberPollingSucceeded(final T response, final Bundle data) {
		for (final ModelDelegate delegate : mModelDelegates) {
			if (delegate.isUpdateRelevant(data.getString("REQUEST_CLASS"))) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
	                @Override
	                public void run() {
	                    delegate.uberPollingSucceeded(response, data);
	                }
	            });
			}
		}
	}
	
	public <T extends BaseResponse> void notifyUberPollingTimedOut(final T response, final Bundle data) {
		for (final ModelDelegate delegate : mModelDelegates) {
			if (delegate.isUpdateRelevant(data.getString("REQUEST_CLASS"))) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
	                @Override
	                public void run() {
	                    delegate.uberPollingTimedOut(response, data);
	                }
	            });
			}
		}
	}
	
	public void doRequestFinished(final Bundle data) {
		for (final ModelDelegate delegate : mModelDelegates) {
			if (delegate.isUpdateRelevant(data.getString("REQUEST_CLASS"))) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
	                @Override
	                public void run() {
	                    delegate.doRequestFinished(data);
	                }
	            });
			}
		}
	}

	public void notifyOnRetryDialogCanceled(String callerId) {
		for (ModelDelegate delegate : mModelDelegates) {
			if (delegate.isUpdateRelevant(callerId)) {
				// Called synchronously on whatever thread invoked this method, with callerId
				// serving as both the relevance key and the argument.
				delegate.onRetryDialogCanceled(callerId);
			}
		}
	}

	public void notifyOnRetryDialogConfirmed(String callerId) {
		for (ModelDelegate delegate : mModelDelegates) {
			if (delegate.isUpdateRelevant(callerId)) {
				delegate.onRetryDialogConfirmed(callerId);
			}
		}
	}

	public <T extends BaseTokenRequest> void notifyNoConnection(T tokenRequest) {
		for (final ModelDelegate delegate : mModelDelegates) {
			// Final copy for capture by the posted Runnable; here the relevance key is the
			// request's canonical class name rather than a Bundle entry.
			final T request = tokenRequest;
			if (delegate.isUpdateRelevant(request.getClass().getCanonicalName())) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
	                @Override
	                public void run() {
	                    delegate.handleNoConnection(request);
	                }
	            });
			}
		}
	}
	
	/*
	 * Cache options
	 */
	
	public <T extends BaseResponse> void cacheResponse(T response) {
		// Storage, lookup and refresh decisions are all handled by mCache; the companion methods
		// identify entries by response class.
		mCache.cacheResponse(response);
	}
	
	public <T extends BaseResponse> T getCachedResponse(Class<T> responseClass) {
		return mCache.getCachedResponse(responseClass);
	}
	
	public <T extends BaseResponse> void clearCachedResponse(Class<T> responseClass) {
		mCache.clearCachedResponse(responseClass);
	}
	
	public <T extends BaseResponse> boolean shouldRefreshCachedResponse(Class<T> responseClass) {
		return mCache.shouldRefreshCachedResponse(responseClass);
	}
	
	public <T extends BaseResponse> void invalidateCachedResponse(Class<T> responseClass) {
		mCache.invalidateCachedResponse(responseClass);
	}

	public void clearCache() {
		mCache.clearCache();
	}
}
