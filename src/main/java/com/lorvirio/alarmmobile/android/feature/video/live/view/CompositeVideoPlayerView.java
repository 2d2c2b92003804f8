/*
 * Describes a composite live-video view that can be built for RTSP, MJPEG or live-view playout. It
 * shows status overlays and exposes the surfaces used for RTSP and enhanced-mode rendering. User
 * actions, touch decisions, scale changes and surface lifecycle events flow back through the
 * nested listener, which also supplies the queue of MJPEG frames. setLivePlayerViewEventListener
 * binds that listener.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.graphics.Bitmap;
import android.view.Surface;
import android.widget.ImageView;

import java.util.concurrent.BlockingQueue;

public interface CompositeVideoPlayerView {

    /**
     * Callbacks run by the view. Some of them also answer questions the view asks, such as
     * supplying the frame queue and whether a touch belongs to the live player.
     */
    public interface LivePlayerViewEventListener {
        public void onEnhanceAnimationEnd();
        public void onRetryClicked();
        public void onTroubleshootClicked();
        public void onRestartButtonClicked();
        public void onMjpegSurfaceDestroyed();
        public void onRtspSurfaceDestroyed();
        public void onScaleChanged(float scaleFactor);
        /**
         * Gives the new scale and both position coordinates together, so they can be applied as
         * one change.
         */
        public void onSynchronizedScaleOrPositionChanged(float newScale,float newPosX,float newPosY);
        public void onLongPressed(int int_x, int int_y);
        public void onLivePlayerSingleTap();
        public void onFirstMjpegFrameConsumed();
        public BlockingQueue<Bitmap> getVideoFrameStream();

        /* Whether the current touch event is meant for the live player. */
        public boolean isLivePlayerTouchEventRelevant();

        public void onRtspSurfaceCreated();
        public void onMjpegSurfaceCreated();

        public void enhancedModeSurfaceCreated();
    }

    /**
     * The three flags choose which kinds of video view are built.
     */
    public void createVideoView(boolean isRtspPlayout,boolean isMjepgPlayout,boolean isLiveView);
    void blockGesturesOnVideoPlayer(boolean block);
    void setLivePlayerViewEventListener(LivePlayerViewEventListener listener);
    void showSlowConnectionMessage(boolean show);
    void showUnableToConnect(boolean show);
    void showRestartLayoutWithDarkOverlay(boolean show);
    void setVideoBackgroundColor(int color);
    void showNotSupported(int resourceId);
    void createEnhancedModeSurface();
    void clearPreviewImage(boolean gone);
    void showLiveVideoPlayer();
    void detachSurfaceView();

    Surface getRtspSurface();
    Surface getEnhancedModeSurface();

    ImageView getPreviewImageView();
    void showEnhancedModeView(int visibility);
}
