package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.feature.video.live.util.VideoFrameDrawingTask;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;

import java.util.concurrent.BlockingQueue;

/**
 * View class used when we need to use a Surface and to draw inside a Thread by the {@link com.lorvirio.alarmmobile.android.feature.video.live.util.VideoFrameDrawingTask}.
 *
 */
public class VideoPlayerSurfaceView extends SurfaceView implements VideoPlayerView {

    private VideoFrameDrawingTask mDrawingTask;

    // Must be the same referenced bitmap, to compare them inside the drawing loop
    private final Bitmap POISON = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);;

    private BlockingQueue<Bitmap> mVideoFrameStream;

    /**
     * mOnFirstFrameConsumedListener
     * Keep a reference to the listener so that the drawing thread can notify the
     * client that something (the first mjpeg frame) has been consumed.
     */
    private OnFirstFrameConsumedListener onFirstFrameConsumedListener;

    /**
     * Constructor
     *
     * @param context The context of the current activity
     */
    public VideoPlayerSurfaceView(Context context) {
        super(context);
    }

    /**
     * Used to bind the View to a stream of bitmaps coming at a specific rate.
     *
     * @param videoFrameStream Used to pass frames to display to the VideoPlayerView's surface.
     */
    @Override
    public void bindStream(BlockingQueue<Bitmap> videoFrameStream) {
        mVideoFrameStream = videoFrameStream;
        // The size is read now, so binding before layout gives a 0x0 drawing area for the whole
        // task.
        mDrawingTask = new VideoFrameDrawingTask(this, getHolder().getSurface(), videoFrameStream, getWidth(), getHeight(), POISON);
        new Thread(mDrawingTask).start();
    }

    @Override
    public void unbindStream() {
        // put may block on a bounded full queue, so the poison is queued from its own thread
        // rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mVideoFrameStream.put(POISON);
                    AlarmLogger.v("Video: poison pill queued");
                } catch (InterruptedException e) {
                }
            }
        }).start();

        // Sync the run() drawing thread
        synchronized (mDrawingTask) {
            mDrawingTask.canDraw= false;
        }
    }

    /*
        setWidthAndHeight
            Sets the width and height of the view
         */
    @Override
    public void setWidthAndHeight(final int width, final int height) {
        // Called from the drawing thread; layout changes must run on the UI thread.
        post(new Runnable() {
            public void run() {
                setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
            }
        });
    }

    public void setFirstFrameConsumed() {
        // Hops to the UI thread so the listener is never called from the drawing thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (onFirstFrameConsumedListener != null) {
                    onFirstFrameConsumedListener.onFirstMjpegFrameConsumed();
                }
            }
        });
    }

    public void setFirstFrameConsumedListener(OnFirstFrameConsumedListener listener) {
        onFirstFrameConsumedListener = listener;
    }

    public void setSurfaceHolderCallback(SurfaceHolder.Callback listener){
        // Adds to the holder's callbacks, so calling this again registers another listener rather
        // than replacing one.
        getHolder().addCallback(listener);
    }
}
