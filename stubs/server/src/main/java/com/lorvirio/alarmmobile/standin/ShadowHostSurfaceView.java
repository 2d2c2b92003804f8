/*
 * Stand-in for the window system's part in a SurfaceView (no compositor runs here): Robolectric's
 * SurfaceView shadow, with a holder that hands out a surface (Robolectric's, over a
 * SurfaceTexture) and that tells the view's callbacks the surface was created once the view is
 * attached to a window, as the window system does. Nothing is composited. Used where the app's
 * video views run here, through @Config(shadows = ShadowHostSurfaceView.class).
 */
package com.lorvirio.alarmmobile.standin;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * After attach, a posted call makes the holder's surface and calls only surfaceCreated on each
 * callback, unlike Android, where surfaceChanged always follows at least once.
 */
@Implements(SurfaceView.class)
public class ShadowHostSurfaceView extends ShadowSurfaceView {

    @RealObject
    private SurfaceView mRealView;

    private final HostSurfaceHolder mHolder = new HostSurfaceHolder();

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The window system creates the surface after the view is attached, on the next frame.
        mRealView.post(mHolder::create);
    }

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return mHolder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return mHolder;
    }

    public static class HostSurfaceHolder extends FakeSurfaceHolder {
        private Surface mSurface;

        @Override
        public synchronized Surface getSurface() {
            if (mSurface == null) {
                mSurface = new Surface(new SurfaceTexture(0));
            }
            return mSurface;
        }

        void create() {
            getSurface();
            for (Callback callback : new ArrayList<>(getCallbacks())) {
                callback.surfaceCreated(this);
            }
        }
    }
}
