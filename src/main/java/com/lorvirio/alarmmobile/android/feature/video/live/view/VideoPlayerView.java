package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.graphics.Bitmap;

import java.util.concurrent.BlockingQueue;

/**
 * Class used to handle a Bitmap stream inside it's surface. 
 *
 */
public interface VideoPlayerView {

    /**
     * Used to bind the View to a stream.
     * @param videoFrameStream
     */
    void bindStream(BlockingQueue<Bitmap> videoFrameStream);

    /**
     * Used to unbind the View from a stream.
     */
    void unbindStream();

    /*
    setWidthAndHeight
        Sets the width and height of the view
     */
    void setWidthAndHeight(final int width, final int height);

    /**
     * Notifies that the first frame has been drawn.
     */
    void setFirstFrameConsumed();

    /**
     * OnFirstFrameConsumedListener
     *
     * Listener that informs of the first jpeg frame consumud.
     *
     */
    interface OnFirstFrameConsumedListener {
        /**
         * Runs on the UI thread in both views shown here.
         */
        void onFirstMjpegFrameConsumed();
    }
}
