/*
 * Runs asynchronous web-service requests one at a time on a worker thread that drains a shared
 * queue, while each synchronous request gets its own short-lived thread. The worker picks the
 * first queued request that is neither postponed nor deferred, stamps token requests with the
 * session token, and sends it. It then removes the request unless the send left it postponed, in
 * which case every queued geo-fence request is postponed. After 110 idle polls the worker stops;
 * if entries remain they are saved to preferences storage and a retry is posted to a Handler with
 * a growing delay. Queuing, TFA restore and retries all go through ensureRunning, which clears
 * postponement and starts a worker if none is live.
 */
package com.lorvirio.alarmmobile.android.webservice.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.database.RequestPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener.BaseGeoFenceRequestListener;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.FenceCrossedRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.FenceCrossedResponse;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.android.webservice.request.TokenRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Handles background operations in a single thread.
 */
public class RequestProcessor implements IRequestProcessor
{

   /**
    * Shared between callers and the worker thread; compound reads and changes take its monitor,
    * and index 0 is the next to be considered for sending.
    */
   private final Vector<BaseRequest<?>> mQueue = new Vector<>();
   /**
    * Consecutive worker polls that found nothing runnable; reset by each send and by
    * ensureRunning, and at 110 the worker quits.
    */
   private int mNumCyclesWithoutRequests;

   /**
    * True while a RequestThread loop is meant to run; ensureRunning starts a new thread only when
    * it finds this false.
    */
   private boolean mMakeRequests;
   private String mServletUrl;
   private String mSessionToken;
   /**
    * Set while a delayed retry is posted, so repeated idle stops leave at most one retry pending.
    */
   private boolean mRetryScheduled;
   /**
    * Sends in a row that ended postponed; squared to size the retry delay and reset by any send
    * that is not postponed.
    */
   private int mRetryCount;
   /**
    * Bound to the looper of the thread that constructs the processor, so retry runnables run there
    * rather than on the worker.
    */
   private Handler mHandler = new Handler(Looper.myLooper());
   /**
    * Only set by the Context constructor; when null, nothing is read from or written to persistent
    * storage.
    */
   private RequestPreferencesAdapter mRequestPreferencesAdapter;

   public RequestProcessor(String servletUrl)
   {
      init(servletUrl);
   }

   /**
    * Rebuilds the queue from persistent storage; no worker is started here, so restored items wait
    * for the next queueRequest, queueRequestAsFirst or restoreQueueFromTfa call.
    */
   public RequestProcessor(String servletUrl, Context ctx)
   {
      init(servletUrl);
      mRequestPreferencesAdapter = new RequestPreferencesAdapter(ctx);
      // restoreAllButOutdated queues only FenceCrossedRequest instances, which is what lets the
      // loop below cast every entry without a type check.
      restoreAllButOutdated(mRequestPreferencesAdapter.getRequests());
      // Restored requests get a fresh listener:
      for (BaseRequest<?> r : mQueue)
      {
         ((FenceCrossedRequest) r).setListener(new FenceCrossedRequestListener());
      }
      AlarmLogger
         .v("Restored " + mQueue.size() + " postponed items from persistent storage");
   }

   private void init(String servletUrl)
   {
      mNumCyclesWithoutRequests = 0;
      mMakeRequests = false;
      mServletUrl = servletUrl;
   }

   @Override
   public void queueRequest(BaseRequest<?> request)
   {
      // Ensure the listener is not null
      if (request.getListener() == null)
      {
         // Fails with an unchecked exception before the request is queued or sent.
         throw new RuntimeException(
            String.format("RequestListener for %s is null", request.getClass().getCanonicalName()));
      }

      // Asynchronous requests go to the tail of the queue; synchronous ones skip the queue and TFA
      // deferral and start on their own thread at once.
      if (!request.isSynchronous())
      {
         if (AlarmMobile.getApplicationInstance().isTfaInProgress())
         {
            // Queued deferred while TFA is in progress, so the worker skips it until
            // restoreQueueFromTfa restores it.
            request.defer();
         }
         // The worker may poll before the add below; it then just finds nothing, and since the
         // idle count was reset it keeps polling.
         ensureRunning();
         synchronized (mQueue)
         {
            mQueue.add(request);
         }
      }
      else
      {
         startSynchronousRequest(request);
      }
   }

   /**
    * Same path as queueRequest, but index 0 makes the worker reach this request before every other
    * runnable entry.
    */
   @Override
   public void queueRequestAsFirst(BaseRequest<?> request)
   {
      if (!request.isSynchronous())
      {
         if (AlarmMobile.getApplicationInstance().isTfaInProgress())
         {
            request.defer();
         }
         ensureRunning();
         synchronized (mQueue)
         {
            mQueue.add(0, request);
         }
      }
      else
      {
         startSynchronousRequest(request);
      }
   }

   @Override
   public void pauseQueueForTfa()
   {
      synchronized (mQueue)
      {
         for (BaseRequest<?> request : mQueue)
         {
            request.defer();
         }
      }
   }

   @Override
   public void restoreQueueFromTfa()
   {
      synchronized (mQueue)
      {
         for (BaseRequest<?> request : mQueue)
         {
            request.restore();
         }
      }

      RequestProcessor.this.ensureRunning();
   }

   /**
    * Unpostpones first so the worker sees every non-deferred entry as runnable; resetting the idle
    * count under the processor lock gives a running worker another 110 polls.
    */
   private void ensureRunning()
   {
      unpostponeAll();
      synchronized (this)
      {
         mNumCyclesWithoutRequests = 0;
         if (!mMakeRequests)
         {
            mMakeRequests = true;

            Thread requestThread = new RequestThread();
            requestThread.setPriority(Thread.NORM_PRIORITY);
            requestThread.start();

            AlarmLogger.i("Starting request thread.");
         }
      }
   }

   private void unpostponeAll()
   {
      synchronized (mQueue)
      {
         for (BaseRequest<?> r : mQueue)
         {
            if (r.isPostponed())
            {
               r.unpostpone();
            }
         }
      }
   }

   /**
    * Only FenceCrossedRequest entries are postponed, so other queued requests stay runnable while
    * geo-fence sends back off.
    */
   private void postponeAll()
   {
      synchronized (mQueue)
      {
         for (BaseRequest<?> r : mQueue)
         {
            if (r instanceof FenceCrossedRequest)
            {
               // Do not postpone non geo-fence requests
               if (!r.isPostponed())
               {
                  r.postpone();
               }
            }
         }
      }
   }

   /**
    * Drops every stored entry that is not a FenceCrossedRequest, and any crossing whose timestamp
    * fails to parse; a crossing 25 hours old is ignored, one 23 hours old is queued.
    */
   private void restoreAllButOutdated(ArrayList<BaseRequest<?>> listFromStorage)
   {
      synchronized (mQueue)
      {
         for (BaseRequest<?> r : listFromStorage)
         {
            if (r instanceof FenceCrossedRequest)
            {
               String timeStamp = ((FenceCrossedRequest) r).getTimeStamp();
               DateFormat f = StringUtils.GMT_DATE_FORMAT;
               // The shared format gets UTC set before parsing, so stored timestamps are read as
               // UTC.
               f.setTimeZone(TimeZone.getTimeZone("UTC"));
               try
               {
                  Date crossingTime = f.parse(timeStamp);
                  // Drop crossings older than 24 hours:
                  Calendar cutoff = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                  // Cutoff is now minus 24 hours; a crossing exactly at the cutoff is kept because
                  // before is strict.
                  cutoff.add(Calendar.HOUR, -24);
                  if (crossingTime.before(cutoff.getTime()))
                  {
                     AlarmLogger.v("Ignored outdated request=" + toString());
                  }
                  else
                  {
                     mQueue.add(r);
                  }
               }
               catch (ParseException e)
               {
                  AlarmLogger.w(e, "Ignored malformed request=" + toString());
               }
            }
         }
      }
   }

   /**
    * Returns the first entry from index 0 that is neither postponed nor deferred, or null if none,
    * an empty queue included; the entry stays queued until the worker removes it.
    */
   private BaseRequest<?> getFirstExecutable()
   {

      BaseRequest<?> request = null;

      synchronized (mQueue)
      {
         for (BaseRequest<?> r : mQueue)
         {
            if (r.isPostponed() || r.isDeferred())
            {
               continue;
            }

            request = r;
            break;
         }
      }

      return request;
   }

   private void startSynchronousRequest(BaseRequest<?> request)
   {
      // Each synchronous request gets its own thread, so several can run at once and alongside the
      // worker.
      SynchronousRequestThread srt = new SynchronousRequestThread(request);
      srt.setPriority(Thread.NORM_PRIORITY);
      srt.start();

      AlarmLogger.v("Starting synchronous request.");
   }

   @Override
   public void clearQueueAndSession()
   {
      clearQueue();
      // After this, the next token request is stamped with the placeholder from
      // ensureSessionToken.
      setSessionToken(null);
   }

   @Override
   public void clearQueue()
   {
      AlarmLogger.v("Clearing request queue.");

      // Dump the entire queue.
      synchronized (mQueue)
      {
         mQueue.clear();
      }
   }

   @Override
   public void setSessionToken(String sessionToken)
   {
      AlarmLogger.v("Setting mSessionToken" + (sessionToken == null ? "=null" : ""));

      mSessionToken = sessionToken;
   }

   @Override
   public String getSessionToken()
   {
      return mSessionToken;
   }

   /**
    * Runs under the processor monitor, the same one ensureRunning and the worker's idle branch
    * take.
    */
   private synchronized void ensureSessionToken()
   {
      if (mSessionToken == null)
      {
         AlarmLogger.e("mSessionToken is empty");
         // Placeholder so that token requests can still be sent.
         mSessionToken = "NULL";
      }
   }

   private class SynchronousRequestThread extends Thread
   {

      private BaseRequest<?> mmRequest;

      public SynchronousRequestThread(BaseRequest<?> request)
      {
         mmRequest = request;
      }

      @Override
      public void run()
      {
         // Null requests are ignored; canceled ones still get the token stamp but are never sent.
         if (mmRequest != null)
         {
            // Make sure the session token is not null if we are going to need it
            if (mmRequest instanceof TokenRequest)
            {
               ensureSessionToken();
               TokenRequest tokenRequest = (TokenRequest) mmRequest;
               tokenRequest.setSessionToken(mSessionToken);
            }
            if (!mmRequest.isCanceled())
            {
               mmRequest.doRequestAndNotifyListener(mServletUrl);
            }
         }
      }
   }

   /**
    * Attached to geo-fence requests restored from storage; it only logs outcomes and, on HTTP
    * failure, first runs the base class handling.
    */
   private class FenceCrossedRequestListener
      extends BaseGeoFenceRequestListener<FenceCrossedResponse>
   {

      @Override
      protected void notifySuccess(FenceCrossedResponse response)
      {
         AlarmLogger.v("FenceCrossedResponse: " + response.toString());
      }

      @Override
      protected void notifyAuthenticationFailure(FenceCrossedResponse response)
      {
         AlarmLogger.v("FenceCrossedResponse: " + response.toString());
         AlarmLogger.w("FenceCrossed authentication failed");
      }

      @Override
      public void notifyHttpRequestFailed()
      {
         super.notifyHttpRequestFailed();

         AlarmLogger.w("FenceCrossed request failed");
      }

   }

   private class RequestThread extends Thread
   {

      /**
       * The entry taken in the current poll, or null; the uncaught-exception handler removes it so
       * the next worker does not send it again.
       */
      private volatile BaseRequest<?> mmCurrentRequest;

      public RequestThread()
      {
         // If a request throws, the worker stops and the request it was running is dropped.
         this.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
         {
            @Override
            public void uncaughtException(Thread thread, Throwable ex)
            {
               // Log an uncaught exception might otherwise crash the thread silently
               AlarmLogger.e(ex, "Uncaught exception thrown from request thread");

               // Stop making requests.
               mMakeRequests = false;

               // Dump the entry that threw the exception.
               synchronized (mQueue)
               {
                  if (mmCurrentRequest != null)
                  {
                     mQueue.removeElement(mmCurrentRequest);
                  }
               }
            }
         });
      }

      @Override
      public void run()
      {
         // Ends when mMakeRequests goes false, either from the idle branch below or from the
         // uncaught-exception handler.
         while (mMakeRequests)
         {
            // Take the first request that can run now.
            BaseRequest<?> request = getFirstExecutable();
            mmCurrentRequest = request;

            if (request != null)
            {
               mNumCyclesWithoutRequests = 0;

               // Make sure the session token is not null if we are going to need it

               if (request instanceof TokenRequest)
               {
                  ensureSessionToken();
                  TokenRequest tokenRequest = (TokenRequest) request;
                  tokenRequest.setSessionToken(mSessionToken);
               }

               if (!request.isCanceled())
               {
                  request.doRequestAndNotifyListener(mServletUrl);
                  // A request still postponed after the send stays queued; the retry count grows
                  // and every geo-fence entry is postponed until ensureRunning clears the marks.
                  if (request.isPostponed())
                  {
                     // Postpone all geo-fence requests so that other network requests can proceed.
                     mRetryCount++;
                     postponeAll();
                  }
                  else
                  {
                     // A send that is not postponed resets the backoff and leaves the queue.
                     mRetryCount = 0;
                     synchronized (mQueue)
                     {
                        mQueue.removeElement(request);
                     }
                  }
               } // else no request was made so simply remove it from the queue
               else
               {
                  synchronized (mQueue)
                  {
                     mQueue.removeElement(request);
                  }
               }
            }
            else
            {
               // Uses the lock ensureRunning holds, so a concurrent ensureRunning either resets
               // the count before this check or sees mMakeRequests false and starts a fresh
               // worker.
               synchronized (RequestProcessor.this)
               {
                  mNumCyclesWithoutRequests++;
                  // With a 10 ms sleep per pass, 110 idle polls means at least about 1.1 seconds
                  // with nothing runnable.
                  if (mNumCyclesWithoutRequests >= 110)
                  {
                     mMakeRequests = false;

                     // An empty queue means the stored copy is wiped; otherwise the queue holds
                     // only postponed or deferred entries, which are saved and retried later.
                     if (mQueue.isEmpty())
                     {
                        AlarmLogger
                           .v(mNumCyclesWithoutRequests + " cyles with an empty queue, stopping request thread.");
                        if (mRequestPreferencesAdapter != null)
                        {
                           mRequestPreferencesAdapter.clearRequests();
                           AlarmLogger.v("Cleared postponed items from persistent storage");
                        }
                     }
                     else
                     {
                        AlarmLogger.v(
                           mNumCyclesWithoutRequests + " cyles with " + mQueue.size()
                              + " postponed items in the queue, stopping request thread.");
                        if (mRequestPreferencesAdapter != null)
                        {
                           synchronized (mQueue)
                           {
                              mRequestPreferencesAdapter.saveRequests(mQueue);
                           }
                           AlarmLogger.v("Saved " + mQueue.size() + " postponed items to persistent storage");
                        }
                        // The flag is cleared inside the runnable before it calls ensureRunning,
                        // so the next idle stop can post again.
                        if (!mRetryScheduled)
                        {
                           // quadratic progression: 0, 10, 40, 90, 160... seconds with top boundary at 5 min
                           long delay = 10000L * mRetryCount * mRetryCount;
                           // With mRetryCount 3 the delay is 10000 × 9 = 90000 ms; at 6 it would
                           // be 360000 ms and is capped to 300000 ms; at 0 the retry is posted
                           // with no delay.
                           if (delay > 300 * 1000)
                           {
                              delay = 300 * 1000;
                           }
                           mHandler.postDelayed(new Runnable()
                           {
                              public void run()
                              {
                                 mRetryScheduled = false;
                                 AlarmLogger.v("Retry postponed requests.");
                                 ensureRunning();
                              }
                           }, delay);
                           mRetryScheduled = true;
                        }
                     }

                     // Leaves without sleeping; this thread ends and a later ensureRunning starts
                     // a new one.
                     return;
                  }
               }
            }

            try
            {
               sleep(10);
            }
            catch (InterruptedException e)
            {
               e.printStackTrace();
               Thread.currentThread().interrupt();
            }
         }
      }
   }
}
