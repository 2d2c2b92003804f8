/*
 * Stand-in for the window system's part in a TextureView (no hardware renderer runs here): once
 * the view is attached to a window, it gets a SurfaceTexture and its listener hears that the
 * surface texture is available, as the renderer does on the view's first frame. Nothing is
 * composited. Used where the app's video views run here, through
 * @Config(shadows = ShadowHostTextureView.class).
 */
package com.lorvirio.alarmmobile.standin;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;

/**
 * Runs the real onAttachedToWindow, then posts: if still attached without a texture, it sets a new
 * SurfaceTexture and tells the listener its size.
 */
@Implements(TextureView.class)
public class ShadowHostTextureView extends ShadowTextureView {

    @RealObject
    private TextureView mRealView;

    @Implementation
    protected void onAttachedToWindow() {
        org.robolectric.shadow.api.Shadow.directlyOn(mRealView, TextureView.class, "onAttachedToWindow");
        mRealView.post(() -> {
            if (mRealView.getSurfaceTexture() != null || !mRealView.isAttachedToWindow()) {
                return;
            }
            SurfaceTexture texture = new SurfaceTexture(0);
            mRealView.setSurfaceTexture(texture);
            TextureView.SurfaceTextureListener listener = mRealView.getSurfaceTextureListener();
            if (listener != null) {
                listener.onSurfaceTextureAvailable(texture, mRealView.getWidth(), mRealView.getHeight());
            }
        });
    }
}
