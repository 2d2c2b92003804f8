/*
 * A fixed-aspect frame that hosts either a SurfaceView or a TextureView as a full-size child and
 * exposes one Surface and one two-method SurfaceListener, whichever child it chose. Each
 * constructor calls init once, and the choice made there fixes which child field is set and which
 * group of callbacks fires. SurfaceHolder and SurfaceTexture callbacks both map to the same
 * surfaceCreated and surfaceDestroyed calls. Size changes and frame updates are ignored. The
 * listener is optional and can be swapped or cleared at any time.
 */
package com.lorvirio.alarmmobile.android.feature.common.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.view.FixedAspectRatioFrameLayout;

public class SynchronousSurfaceView extends FixedAspectRatioFrameLayout implements
        SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

    private boolean mUsingTextureView;
    private SurfaceView mSurfaceView;
    private TextureView mTextureView;

    private SurfaceListener mSurfaceListener;

    public SynchronousSurfaceView(Context context) {
        super(context);
        init(context, false);
    }

    public SynchronousSurfaceView(Context context, boolean useTextureView) {
        super(context);
        init(context, useTextureView);
    }
    public SynchronousSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, false);
    }

    private void init(Context context, boolean useTextureView) {
        // TextureView is used when the caller asks for it or when the SDK is below N. For example,
        // SDK 23 with false gives TextureView, while SDK 24 with false gives SurfaceView.
        mUsingTextureView = useTextureView || Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
        if (!mUsingTextureView) {
            mSurfaceView = new SurfaceView(context);
            // Registering this view routes holder events to the SurfaceView callbacks below.
            mSurfaceView.getHolder().addCallback(this);
            addView(mSurfaceView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            mTextureView = new TextureView(context);
            mTextureView.setSurfaceTextureListener(this);
            addView(mTextureView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        mSurfaceListener = surfaceListener;
    }

    public void removeSurfaceListener() {
        mSurfaceListener = null;
    }

    public Surface getSurface() {
        // On the TextureView path, each call wraps the current SurfaceTexture in a new Surface
        // object rather than reusing one.
        return !mUsingTextureView ? mSurfaceView.getHolder().getSurface() :
                new Surface(mTextureView.getSurfaceTexture());
    }

    // Resets scale, position and pivot to their default values.
    public void resetLayoutToDefault() {
        setScaleX(1);
        setScaleY(1);
        // Setting x to left clears any translation, because x equals left plus translationX.
        setX(getLeft());
        setY(getTop());
        // The pivot goes back to the center using integer division, so a 301-pixel width gives a
        // pivot of 150.
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // SurfaceView

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceDestroyed();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // TextureView

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceCreated();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) { }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceDestroyed();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) { }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Getters

    public View getTextureView() {
        // This returns whichever view hosts the surface, so it is the SurfaceView when TextureView
        // is not in use.
        return mUsingTextureView ? mTextureView : mSurfaceView;
    }

    public SurfaceListener getSurfaceListener() {
        return mSurfaceListener;
    }

    /**
     * The implementer is told only when the surface becomes usable and when it goes away, with no
     * size details.
     */
    public interface SurfaceListener {
        void surfaceCreated();
        void surfaceDestroyed();
    }
}
