package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.feature.video.live.util.VideoFrameDrawingTask;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;

import java.util.concurrent.BlockingQueue;

/**
 * View class used when we need to use a TextureView and draw inside a thread with the {@link com.lorvirio.alarmmobile.android.feature.video.live.util.VideoFrameDrawingTask}.
 *
 */
public class VideoPlayerTextureView extends TextureView implements VideoPlayerView {

	private VideoFrameDrawingTask mDrawingTask;

	// Must be the same referenced bitmap, to compare them inside the drawing loop
	private final Bitmap POISON = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private BlockingQueue<Bitmap> mVideoFrameStream;

    /**
     * mOnFirstFrameConsumedListener
     * Keep a reference to the listener so that the drawing thread can notify the
     * client that something (the firs mjpeg frame) has been consumed.
     */
    private OnFirstFrameConsumedListener onFirstFrameConsumedListener;

	/**
	 * Constructor
	 * 
	 * @param context The context of the current activity
	 */
	public VideoPlayerTextureView(Context context) {
		super(context);
	}
	
	/**
	 * Surface texture events drive when bindStream can be called, since it needs an available
	 * texture.
	 */
	public void setListener(SurfaceTextureListener listener)
	{
		setSurfaceTextureListener(listener);
	}
	
	/**
	 * Used to bind the View to a stream of bitmaps coming at a specific rate.
	 * 
	 * @param stream
	 *            Used to pass frames to display to the VideoPlayerView's
	 *            surface.
	 */
	@Override
	public void bindStream(BlockingQueue<Bitmap> stream) {

        mVideoFrameStream = stream;
		// A new Surface wraps the current texture on each bind; getSurfaceTexture is null until
		// the texture is available.
		mDrawingTask = new VideoFrameDrawingTask(this, new Surface(getSurfaceTexture()), stream, getWidth(), getHeight(), POISON);
		new Thread(mDrawingTask).start();
	}

	@Override
	public void unbindStream() {
		// put may block on a bounded full queue, so the poison is queued from its own thread and
		// the caller returns at once.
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

		// Synchronized the run() drawing thread
		synchronized (mDrawingTask) {
			mDrawingTask.canDraw= false;
		}
	}

	/*
	setWidthAndHeight
		Sets the width and height of the view
	 */
	@Override
	public void setWidthAndHeight(final int width, final int height)
	{
		// The drawing thread calls this, so the layout change is posted to the UI thread.
		post(new Runnable(){public void run(){
            setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
		}});
	}

    public void setFirstFrameConsumed() {
        // Posted so the listener always runs on the UI thread.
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
}
