/*
 * Runs a drawing loop that takes bitmaps from a blocking queue, scales each one to the surface
 * rectangle and paints it onto a Surface. The loop ends when it takes the poison-pill bitmap, when
 * it is interrupted, or when it finds the surface invalid. Before any drawing, one scaled frame is
 * used to size the player view. The first frame actually drawn is reported once through
 * setFirstFrameConsumed. Another thread can stop drawing by clearing canDraw while holding this
 * task's monitor, which the loop also holds for each draw.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Surface;

import com.lorvirio.alarmmobile.android.feature.video.live.view.VideoPlayerView;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BitmapUtils;

import java.util.concurrent.BlockingQueue;

/**
 * Thread used to draw bitmaps from the buffer on a surface
 *
 */
public class VideoFrameDrawingTask implements Runnable {
    private VideoPlayerView mVideoPlayerView;

    private BlockingQueue<Bitmap> mStream;

    private Surface mSurface;

    private Rect mAreaToDrawOnSurface;

    private Bitmap mPoison;

    private Paint mPaint;

    private boolean mSetSize;

    private boolean mFirstFrameConsumed;

    /**
     * While this is false, frames are still taken from the queue and dropped, until the poison
     * pill or an interrupt ends the loop.
     */
    public volatile boolean canDraw = true;

    /**
     * DrawingTask
     *
     * @param videoPlayerView The VideoPlayerView that requested the new Drawing Task
     * @param surface VideoPlayerView's Surface
     * @param stream    The stream of bitmaps
     * @param surfaceWidth  The surface's width
     * @param surfaceHeight The surface's height
     * @param poisonPill Bitmap that ends the drawing loop when taken from the stream
     */
    public VideoFrameDrawingTask(VideoPlayerView videoPlayerView, Surface surface, BlockingQueue<Bitmap> stream,
                                 int surfaceWidth, int surfaceHeight, Bitmap poisonPill) {
        mVideoPlayerView = videoPlayerView;

        mSurface = surface;

        mStream = stream;

        // Right and bottom equal the surface size and are passed as the scale target. A 640x480
        // surface gives Rect(0, 0, 640, 480), and that rectangle is also the dirty area locked for
        // each frame.
        mAreaToDrawOnSurface = new Rect(0, 0, surfaceWidth, surfaceHeight);

        mPoison = poisonPill;

        // Filtering and anti-aliasing smooth the bitmap when it is drawn.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
    }

    @Override
    public void run() {
        System.currentTimeMillis();

        while (true) {
            Bitmap currentVideoFrame;
            try {
                // Blocks until a frame or the poison pill arrives.
                currentVideoFrame = mStream.take(); // new frame to put on screen
            } catch (InterruptedException e) {
                AlarmLogger.w("Video: stream was interrupted");
                // An interrupt ends the task without drawing the frame it was waiting for.
                return;
            }
            // This is a reference comparison. Only the exact poison instance given to the
            // constructor stops the loop.
            if (currentVideoFrame == mPoison) {
                AlarmLogger.v("Video: exiting drawing loop");
                return;
            }
            Bitmap scaledVideoFrame = BitmapUtils.scaleBitmap(currentVideoFrame, mAreaToDrawOnSurface.right, mAreaToDrawOnSurface.bottom);

            if (scaledVideoFrame == null) {
                // Just don't draw the bitmap if null
                continue;
            }

            // The first frame only sizes the view; drawing starts with the next one
            if (!mSetSize) {
                mVideoPlayerView.setWidthAndHeight(scaledVideoFrame.getWidth(), scaledVideoFrame.getHeight());
                mSetSize = true;
                continue;
            }

            boolean surfaceValid = mSurface.isValid();
            if (!surfaceValid) {
                // Leaves the loop for good and logs below. Frames still in the queue are not
                // taken.
                break;
            }

            // Holding this monitor means a caller that clears canDraw under the same lock cannot
            // do so between lockCanvas and unlockCanvasAndPost.
            synchronized (this) {
                try {
                    if (!canDraw) {
                        // The continue exits the synchronized block and goes back to take the next
                        // frame.
                        continue;
                    }

                    Canvas canvas = mSurface.lockCanvas(mAreaToDrawOnSurface);
                    if (null == canvas) {
                        // If no canvas is returned, this frame is skipped and the loop waits for
                        // the next one.
                        continue;
                    }

                    try {
                        AlarmLogger.d("Video: drawing frame");

                        canvas.drawBitmap(scaledVideoFrame, 0, 0, mPaint);
                        // The flag lives in the task, so each new task reports its first drawn
                        // frame once.
                        if (!mFirstFrameConsumed) {
                            mFirstFrameConsumed = true;
                            mVideoPlayerView.setFirstFrameConsumed();
                        }
                    } finally {
                        // Runs even if drawBitmap throws, so the surface is never left locked.
                        mSurface.unlockCanvasAndPost(canvas);
                    }
                } catch (IllegalArgumentException iae) {
                    AlarmLogger.w("VideoFrameDrawingTask failed, IllegalArgumentException: " + (iae != null ? iae.getMessage() : ""));
                } catch (IllegalStateException ise) {
                    AlarmLogger.w("VideoFrameDrawingTask failed: IllegalStateException" + (ise != null ? ise.getMessage() : ""));
                } catch (Exception e) {
                    AlarmLogger.w("VideoFrameDrawingTask failed: Exception" + (e != null ? e.getMessage() : ""));
                }
            }
        }

        AlarmLogger.d("Video: surface is invalid");
        return;
    }
}
