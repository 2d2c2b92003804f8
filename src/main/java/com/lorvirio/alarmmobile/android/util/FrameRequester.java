/*
 * Streams video frames by polling: start queues a single VideoFrameRequest, and every
 * VideoFrameResponse delivered to handleUpdate queues that same request again while mMakeRequests
 * is set, so one request is in flight at a time. Successful frames are decoded with
 * DirectStreamRequester.VideoFrameDecoder and passed to the listener. stop only clears the flag,
 * so the loop ends when the response already in flight arrives, and the listener is then told the
 * stream ended.
 */
package com.lorvirio.alarmmobile.android.util;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.VideoFrameRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponse;

import java.util.concurrent.atomic.AtomicReference;

public class FrameRequester implements VideoStreamerClient {
    
    private AlarmApplication                                     mAppInstance;
    private AtomicReference<VideoStreamerClient.VideoStreamerListener> mListener;
    private String                                               mMacAddress;
    private VideoFrameRequest                                    mRequest;
    /**
     * Gates the polling loop: start and stop flip it, and handleVideoFrameResponse reads it to
     * choose between re-queueing and ending.
     */
    private boolean                                              mMakeRequests;
    
    public FrameRequester(final AlarmApplication appInstance, 
                          final VideoStreamerClient.VideoStreamerListener listener,
                          final String macAddress,
                          final int customerId) {
        mListener = new AtomicReference<>(listener);
        mMacAddress = macAddress;
        mAppInstance = appInstance;
        // One request object is built here and reused for every poll, carrying the customer id and
        // MAC address.
        mRequest = new VideoFrameRequest( customerId, macAddress, 1, 1 );
        mRequest.setListener(new BaseModelRequestListener<>(mRequest, mAppInstance));
    }

    @Override
    public void start() {
        
        // Guards against a second start while polling, so only one request chain runs.
        if ( !mMakeRequests ) {
            mMakeRequests = true;
            mAppInstance.getRequestProcessor().queueRequest( mRequest );
        }
    }

    @Override
    public void stop() {
        mMakeRequests = false;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Matches on the canonical class name, so only VideoFrameRequest results count as updates
        // for this client.
        return requestClass.equals( VideoFrameRequest.class.getCanonicalName() );
    }

    @Override
    public void handlePollingStarted(Bundle extraData) {
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle extraData) {
        
        if ( response instanceof VideoFrameResponse ) {

            handleVideoFrameResponse((VideoFrameResponse) response );
            
        }
        
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T mostRecentReponse, Bundle extraData) {
        
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extraData) {

    }

    private void handleVideoFrameResponse( VideoFrameResponse response ) {
        
        if ( mMakeRequests ) {
            
            // Status 0 is the only one treated as a frame; any other status re-queues without
            // telling the listener anything, so polling goes on until stop.
            if (response.getCameraRequestStatus() == 0) {
    
                mListener.get().onStateConnected();
                
                Bitmap decodedImage = DirectStreamRequester.VideoFrameDecoder.decode(response.getRawBytes());
    
                // decode may return null; such a frame is dropped, but the connected state has
                // already been reported.
                if(decodedImage != null) {
                    mListener.get().onVideoFrameProduced(decodedImage);
                }
                
                // The MAC address is set again before each re-queue, keeping the reused request
                // pointed at the same device.
                mRequest.setMacAddress( mMacAddress );
                mAppInstance.getRequestProcessor().queueRequest( mRequest );
                
            } else {
    
                mRequest.setMacAddress( mMacAddress );
                mAppInstance.getRequestProcessor().queueRequest( mRequest );
                
            }
            
        } else {
            
            // Reached on the first response after stop; no request is queued here, so this ends
            // the loop.
            mListener.get().onStateStreamEnded();
            
        }
        
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T failedRequest) {
        
    }

    @Override
    public void doRequestFinished(Bundle extraData) {
        
    }

    @Override
    public void onRetryDialogCanceled(String requestClass) {
        
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
        
    }

}
