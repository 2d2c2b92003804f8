/*
 * Builds and manages a live-video widget: one container holding the video surface, with preview,
 * message, restart, connection-error and pan-tilt target overlays stacked above it. A player
 * (RTSP, or MJPEG on a SurfaceView or TextureView) is created on request and tagged so later
 * lookups can find it, and gesture detectors are attached each time a player becomes the active
 * one. Touches, surface lifecycle events and button clicks are all forwarded to a single
 * LivePlayerViewEventListener. Enhanced mode adds a second surface under the current one and then
 * clips the old one away from the left before promoting the new surface to the active tag.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.common.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.OnPositionChangedListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.OnScaleChangedListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoGestureListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoScaleListener;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoPlayerContainer;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;

/**
 * Owns every child view and keeps exactly one visible-state per overlay; the show methods each set
 * all overlays they touch explicitly, so calling them in any order leaves a consistent screen.
 */
public class CompositeVideoPlayerViewImpl extends FrameLayout implements CompositeVideoPlayerView, VideoPlayerView.OnFirstFrameConsumedListener {

    /**
     * Position inside mVideoPlayerContainer where new players are inserted; index 0 puts a new
     * player beneath any existing child, which is what lets the enhanced-mode surface sit under
     * the frame being wiped away.
     */
    private static int CURRENT_PLAYER_INDEX = 0;

    private VideoPlayerContainer mVideoPlayerContainer;
    private ImageView mPreviewOverlay;
    private ImageView mPanTiltClickTargetView;
    /**
     * Set while the pan-tilt target animation is running so a second long press during the 2000 ms
     * sequence repositions the target but does not start overlapping animations.
     */
    private boolean mAnimatingTapToCenter;
    private RelativeLayout mRestartLiveVideoLayout;
    private RelativeLayout mRestartButtonContainer;
    private ProgressBar mProgressBar;
    /**
     * Receives every event this view produces; most callers check
     * isLivePlayerEventListenerRegistered first because it stays null until
     * setLivePlayerViewEventListener is called.
     */
    private LivePlayerViewEventListener mLivePlayerTouchListener;
    private TextView mNotSupportedView;
    private FrameLayout mConnectionTextContainer;
    private LinearLayout mCantConnectLayout;
    /**
     * Created by createVideoView and read only when a single tap is confirmed, so it is null until
     * a player has been created.
     */
    private View.OnTouchListener mVideoPlayerOnTouchListener;

    /**
     * Construction builds all children at once; after it returns every field except the two
     * listeners is non-null.
     */
    public CompositeVideoPlayerViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mVideoPlayerContainer = new VideoPlayerContainer(getContext());
        // A blank placeholder frame so the container has a child before any player exists;
        // createVideoView clears it.
        mVideoPlayerContainer.addView(new FrameLayout(getContext()));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mPreviewOverlay = new ImageView(getContext());
        mPreviewOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
        // Inflated with this as parent but not attached, so the XML layout attributes are
        // resolved; addChildViews attaches it later with its own params.
        mNotSupportedView = (TextView) inflater.inflate(R.layout.live_video_text_view_layout, this, false);
        int padding = ScreenUtils.dpToPixels(8);
        mNotSupportedView.setPaddingRelative(padding, 0, padding, 0);

        mPanTiltClickTargetView = new ImageView(getContext());

        mRestartLiveVideoLayout = (RelativeLayout) inflater.inflate(R.layout.live_video_restart_layout, this, false);
        mProgressBar = (BrandedProgressBar) mRestartLiveVideoLayout.findViewById(R.id.live_video_progress_bar);
        mRestartButtonContainer = (RelativeLayout) mRestartLiveVideoLayout.findViewById(R.id.live_video_restart_button);
        ImageView restartButton = (ImageView) mRestartLiveVideoLayout.findViewById(R.id.live_video_restart_glyph);
        // Restart also reports a scale of 1, resetting any zoom the listener was tracking for the
        // previous stream.
        restartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLivePlayerEventListenerRegistered()) {
                    mLivePlayerTouchListener.onRestartButtonClicked();
                    mLivePlayerTouchListener.onScaleChanged(1);
                }
            }
        });

        // Wraps the connection text so showSlowConnectionMessage can toggle the whole block; the
        // text itself stays VISIBLE and only the container changes.
        mConnectionTextContainer = new FrameLayout(getContext());
        TextView connectionText = (TextView) inflater.inflate(R.layout.live_video_connection_text, this, false);
        connectionText.setVisibility(View.VISIBLE);
        mConnectionTextContainer.addView(connectionText);
        mConnectionTextContainer.setVisibility(View.GONE);

        mCantConnectLayout = (LinearLayout) inflater.inflate(R.layout.live_video_cant_connect_layout, this, false);
        Button troubleshootButton = (Button) mCantConnectLayout.findViewById(R.id.live_troubleshoot);
        troubleshootButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLivePlayerEventListenerRegistered()) {
                    mLivePlayerTouchListener.onTroubleshootClicked();
                }
            }
        });

        Button retryButton = (Button) mCantConnectLayout.findViewById(R.id.live_retry);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLivePlayerEventListenerRegistered()) {
                    mLivePlayerTouchListener.onRetryClicked();
                }

            }
        });

        mPanTiltClickTargetView.setImageResource(R.drawable.icon_video_click_target);
        // An INVISIBLE view still takes part in layout, unlike GONE, so the target gets a size
        // that onLiveVideoLongPressed later uses to center it; the posted runnable then hides it
        // fully.
        mPanTiltClickTargetView.setVisibility(INVISIBLE);
        mPanTiltClickTargetView.post(new Runnable() {
            @Override
            public void run() {
                mPanTiltClickTargetView.setVisibility(GONE);
            }
        });

        mRestartLiveVideoLayout.setVisibility(GONE);
        mCantConnectLayout.setVisibility(GONE);

        addChildViews();
    }

    /**
     * Child index sets drawing order: the video container is at the bottom, then connection text,
     * preview, not-supported text, pan-tilt target, restart layout, and the can't-connect layout
     * on top.
     */
    private void addChildViews() {
        this.addView(mVideoPlayerContainer, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.addView(mConnectionTextContainer, 1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.addView(mPreviewOverlay, 2, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.addView(mNotSupportedView, 3, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.addView(mPanTiltClickTargetView, 4, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        this.addView(mRestartLiveVideoLayout, 5, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Added without params, so FrameLayout's defaults apply, which are MATCH_PARENT in both
        // directions; showUnableToConnect may later replace them.
        this.addView(mCantConnectLayout, 6);
    }

    private boolean isLivePlayerEventListenerRegistered() {
        return mLivePlayerTouchListener != null ? true : false;
    }

    /**
     * Timeline: fade in to 0.75 alpha over 0–500 ms, hold (fillAfter keeps the alpha), fade out
     * starting at 1500 ms and ending at 2000 ms, then hide and clear the flag.
     */
    private void doTapToCenterAnimation() {
        if (!mAnimatingTapToCenter) {
            mAnimatingTapToCenter = true;
            // Created on the calling thread, so that thread must have a Looper; both delayed
            // runnables run on it.
            final Handler handler = new Handler();

            final Animation fadeIn = new AlphaAnimation(0F, .75F);
            fadeIn.setDuration(500);
            fadeIn.setFillAfter(true);

            final Animation fadeOut = new AlphaAnimation(.75F, 0F);
            fadeOut.setDuration(500);
            fadeOut.setFillAfter(true);

            mPanTiltClickTargetView.startAnimation(fadeIn);
            mPanTiltClickTargetView.setVisibility(VISIBLE);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPanTiltClickTargetView.startAnimation(fadeOut);
                }
            }, 1500);

            // Clearing the flag only here means the guard above covers the whole 2000 ms,
            // including the fade-out.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPanTiltClickTargetView.setVisibility(GONE);
                    mAnimatingTapToCenter = false;
                }
            }, 2000);
        }
    }

    @Override
    public void setLivePlayerViewEventListener(final LivePlayerViewEventListener listener) {
        mLivePlayerTouchListener = listener;
    }

    @Override
    public void setVideoBackgroundColor(@ColorRes int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        mVideoPlayerContainer.setBackgroundColor(color);
    }

    @Override
    public void showLiveVideoPlayer() {
        mConnectionTextContainer.setVisibility(GONE);
        mPreviewOverlay.setVisibility(GONE);
        mNotSupportedView.setVisibility(GONE);
        mRestartLiveVideoLayout.setVisibility(GONE);
        mCantConnectLayout.setVisibility(GONE);
    }

    /**
     * With autostart the preview and a spinner are shown and the restart button hidden; without it
     * the button is shown and the preview's visibility is left as it was.
     */
    public void showRestartLayout(boolean autostart) {
        mConnectionTextContainer.setVisibility(GONE);
        mNotSupportedView.setVisibility(GONE);
        mRestartLiveVideoLayout.setVisibility(VISIBLE);
        if (autostart) {
            mPreviewOverlay.setVisibility(VISIBLE);
            mProgressBar.setVisibility(VISIBLE);
            mRestartButtonContainer.setVisibility(GONE);
        }
        else {
            mProgressBar.setVisibility(GONE);
            mRestartButtonContainer.setVisibility(VISIBLE);
        }
        mCantConnectLayout.setVisibility(GONE);
    }

    @Override
    public void showRestartLayoutWithDarkOverlay(boolean autostart) {
        mPreviewOverlay.setVisibility(VISIBLE);
        showRestartLayout(autostart);
    }

    @Override
    public ImageView getPreviewImageView() {
        return mPreviewOverlay;
    }

    @Override
    public void showEnhancedModeView(int scrubberColor) {
        final SynchronousSurfaceView inactiveFrame = getSynchronousSurfaceView();
        if (inactiveFrame != null) {
            doEnhancedModeAnimation(inactiveFrame, scrubberColor, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    // Removing the wiped frame leaves only the enhanced surface; gestures are
                    // unblocked and the new frame gets detectors because the old frame's detectors
                    // referenced the removed view.
                    mVideoPlayerContainer.removeView(inactiveFrame);
                    mLivePlayerTouchListener.onEnhanceAnimationEnd();

                    blockGesturesOnVideoPlayer(false);

                    final SynchronousSurfaceView activeFrame = getEnhancedModeView();
                    if (activeFrame != null) {
                        // Reset the tag of the frame to match that of the original full screen stream.
                        activeFrame.setTag("SURFACE_TAG");
                        setGestureDetectors(activeFrame);
                    }
                }
            });
        }
    }

    /**
     * Animates a vertical edge from left to right over 3000 ms: the old frame is clipped away from
     * the left, uncovering the surface beneath, with a strip of scrubberColor along the moving
     * edge.
     */
    private void doEnhancedModeAnimation(final SynchronousSurfaceView inactiveFrame, int scrubberColor, AnimatorListenerAdapter animEndListener) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        final float scaleFactor = inactiveFrame.getScaleX();
        final Rect childClipArea = new Rect(0, 0, width, height);
        final Rect parentClipArea = new Rect(0, 0, width, height);
        // Clip bounds are in the frame's unscaled coordinates, so dividing by the scale keeps the
        // strip near 5 on screen: scale 1 gives 5, scale 2 gives (int) 2.5 = 2.
        final int scrubberWidth = (int) (5.0f / scaleFactor);
        inactiveFrame.setBackgroundColor(scrubberColor);

        // The value runs from width down to 0, so width - value runs from 0 up to width.
        final ValueAnimator anim = ValueAnimator.ofInt(width, 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int decreasingVal = (int) valueAnimator.getAnimatedValue();
                // Keep the clip starting at 0.
                int dynamicWidth = width - decreasingVal;
                // Example with width 1000 and scale 1 halfway through: value 500, child clip left
                // 500, parent clip left 495, so 5 columns of the parent's scrubberColor background
                // show left of the video.
                childClipArea.left = dynamicWidth;
                parentClipArea.left = dynamicWidth - scrubberWidth;
                // Compensate for loss of width caused by the scrubber and clip the parent view from the left
                inactiveFrame.getTextureView().setClipBounds(childClipArea);
                inactiveFrame.setClipBounds(parentClipArea);
            }
        });
        anim.addListener(animEndListener);
        anim.setDuration(3000);
        anim.start();
    }

    @Override
    public void createEnhancedModeSurface() {
        final SynchronousSurfaceView backgroundPlayer = new SynchronousSurfaceView(getContext(), true);
        backgroundPlayer.setTag("ENHANCED_MODE_SURFACE_TAG");
        backgroundPlayer.setSurfaceListener(new SynchronousSurfaceView.SurfaceListener() {
            @Override
            public void surfaceCreated() {
                // Called without the null check used elsewhere, so the event listener must be set
                // before the enhanced surface is created.
                mLivePlayerTouchListener.enhancedModeSurfaceCreated();

                final SynchronousSurfaceView inactiveFrame = getSynchronousSurfaceView();
                // The binder is moved rather than shared: the old frame loses it and the new one
                // gets it, replacing the one-shot listener set above.
                final SynchronousSurfaceView.SurfaceListener rtspSurfaceBinder = inactiveFrame.getSurfaceListener();
                // Remove the rtsp surface listener.
                inactiveFrame.removeSurfaceListener();
                // Add back to the background player.
                backgroundPlayer.setSurfaceListener(rtspSurfaceBinder);
            }

            @Override
            public void surfaceDestroyed() {
            }
        });
        // Index 0 places the new surface under the existing frame, which stays on top until the
        // wipe animation removes it.
        mVideoPlayerContainer.addView(backgroundPlayer, CURRENT_PLAYER_INDEX, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public Surface getEnhancedModeSurface() {
        return getEnhancedModeView().getSurface();
    }

    @Override
    public void blockGesturesOnVideoPlayer(boolean block) {
        mVideoPlayerContainer.disallowTouchEvents(block);
    }

    @Override
    public void clearPreviewImage(boolean isFullscreen) {
        mPreviewOverlay.setBackgroundColor(isFullscreen ? Color.BLACK : Color.WHITE);
        mPreviewOverlay.setImageResource(R.drawable.video_card_default_camera_preview);
        mCantConnectLayout.setVisibility(GONE);
    }

    @Override
    public void showUnableToConnect(boolean isFullscreen) {
        mConnectionTextContainer.setVisibility(GONE);
        mPreviewOverlay.setImageDrawable(null);
        mPreviewOverlay.setBackgroundColor(Color.WHITE);
        mPreviewOverlay.setVisibility(GONE);
        mNotSupportedView.setVisibility(GONE);
        mRestartLiveVideoLayout.setVisibility(GONE);
        mCantConnectLayout.setVisibility(VISIBLE);

        // Fullscreen gets 16 dp margins on the top and both sides and 64 dp at the bottom; the
        // non-fullscreen path leaves whatever params the layout already had.
        if (isFullscreen) {
            int defaultMargin = ScreenUtils.dpToPixels(16);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, defaultMargin, 0, defaultMargin + ScreenUtils.dpToPixels(48));
            params.setMarginStart(defaultMargin);
            params.setMarginEnd(defaultMargin);
            mCantConnectLayout.setLayoutParams(params);
        }
    }

    @Override
    public void showNotSupported(int message) {
        mConnectionTextContainer.setVisibility(GONE);
        mPreviewOverlay.setVisibility(GONE);
        mNotSupportedView.setVisibility(VISIBLE);
        mNotSupportedView.setText(getContext().getString(message));
        mRestartLiveVideoLayout.setVisibility(GONE);
        mCantConnectLayout.setVisibility(GONE);
    }

    @Override
    public void showSlowConnectionMessage(boolean show) {
        mConnectionTextContainer.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Uses this view's measured size, so it must run after a measure pass; at 0 by 0 both
     * quotients are 0 and the container becomes 0 by 0.
     */
    private void letterboxIfNeeded(final boolean shouldLetterbox) {
        FrameLayout.LayoutParams letterboxParams = (FrameLayout.LayoutParams) mVideoPlayerContainer.getLayoutParams();
        if (shouldLetterbox) {
            // Fit the largest 16:9 area into the measured size.
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            // Integer division picks the smaller unit: 1080 by 1920 gives 67 and 213, so 67 is
            // used and the container is 1072 by 603.
            int widthQuotient = width / 16;
            int heightQuotient = height / 9;

            int letterBoxCoefficient = (widthQuotient > heightQuotient) ? heightQuotient : widthQuotient;

            letterboxParams.width = 16 * letterBoxCoefficient;
            letterboxParams.height = 9 * letterBoxCoefficient;
        }
        else {
            // Without letterboxing the container fills this view and the player keeps its own
            // scaling.
            letterboxParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            letterboxParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        mVideoPlayerContainer.setLayoutParams(letterboxParams);
    }

    @Override
    public void createVideoView(final boolean rtsp, final boolean useTextureView, final boolean letterbox) {
        // Removes the placeholder or previous player so only one SURFACE_TAG view exists at a
        // time.
        mVideoPlayerContainer.removeAllViews();

        letterboxIfNeeded(letterbox);

        View videoPlayer;
        if (rtsp) {
            RtspSurfaceBinder rtspSurfaceBinder = new RtspSurfaceBinder();
            SynchronousSurfaceView newVideoPlayer = new SynchronousSurfaceView(getContext(), useTextureView);
            newVideoPlayer.setSurfaceListener(rtspSurfaceBinder);
            videoPlayer = newVideoPlayer;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !useTextureView) {
            VideoPlayerSurfaceView newVideoPlayer = new VideoPlayerSurfaceView(getContext());
            newVideoPlayer.setFirstFrameConsumedListener(this);
            newVideoPlayer.setSurfaceHolderCallback(new MJpegSurfaceBinder(newVideoPlayer));
            videoPlayer = newVideoPlayer;
        }
        else {
            VideoPlayerTextureView newVideoPlayer = new VideoPlayerTextureView(getContext());
            newVideoPlayer.setFirstFrameConsumedListener(this);
            newVideoPlayer.setListener(new MJpegSurfaceBinder(newVideoPlayer));
            videoPlayer = newVideoPlayer;
        }
        // Every lookup, the enhanced-mode wipe and the position callbacks find the active player
        // by this tag.
        videoPlayer.setTag("SURFACE_TAG");

        // The tap listener must exist before a tap can be confirmed, because the single-tap
        // callback reads the field at tap time.
        setVideoPlayerOnTouchListener();
        setGestureDetectors(videoPlayer);
        // Add the new video player to the container.
        mVideoPlayerContainer.addView(videoPlayer, CURRENT_PLAYER_INDEX, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public Surface getRtspSurface() {
        return getSynchronousSurfaceView().getSurface();
    }

    /**
     * Returns null when no player has been created or after detachSurfaceView.
     */
    private View getVideoPlayerView() {
        return mVideoPlayerContainer.findViewWithTag("SURFACE_TAG");
    }

    private SynchronousSurfaceView getSynchronousSurfaceView() {
        return (SynchronousSurfaceView) getVideoPlayerView();
    }

    private SynchronousSurfaceView getEnhancedModeView() {
        return (SynchronousSurfaceView) mVideoPlayerContainer.findViewWithTag("ENHANCED_MODE_SURFACE_TAG");

    }

    @Override
    public void detachSurfaceView() {
        mVideoPlayerContainer.removeAllViews();
        // Add back a blank frame.
        mVideoPlayerContainer.addView(new FrameLayout(getContext()));
    }

    /**
     * Forwards surface creation and destruction to the event listener so the RTSP pipeline can
     * attach to or release the surface.
     */
    public class RtspSurfaceBinder implements SynchronousSurfaceView.SurfaceListener {

        @Override
        public void surfaceCreated() {
            if (isLivePlayerEventListenerRegistered()) {
                mLivePlayerTouchListener.onRtspSurfaceCreated();
            }
        }

        @Override
        public void surfaceDestroyed() {
            if (isLivePlayerEventListenerRegistered()) {
                mLivePlayerTouchListener.onRtspSurfaceDestroyed();
            }
        }

    }

    /**
     * Feeds both SurfaceView and TextureView callbacks into two shared steps, so the MJPEG stream
     * binding is the same for either view type.
     */
    public class MJpegSurfaceBinder implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

        private VideoPlayerView mmVideoPlayerView;

        public MJpegSurfaceBinder(VideoPlayerView videoPlayerView) {
            mmVideoPlayerView = videoPlayerView;
        }

        /**
         * Notifies first, then binds the stream the listener supplies; with no listener nothing is
         * bound.
         */
        private void onSurfaceCreated() {
            if (isLivePlayerEventListenerRegistered()) {
                mLivePlayerTouchListener.onMjpegSurfaceCreated();
                mmVideoPlayerView.bindStream(mLivePlayerTouchListener.getVideoFrameStream());
            }
        }

        /**
         * Unbinds only when a listener is registered, mirroring onSurfaceCreated.
         */
        private void onSurfaceDestroyed() {
            if (isLivePlayerEventListenerRegistered()) {
                mLivePlayerTouchListener.onMjpegSurfaceDestroyed();
                mmVideoPlayerView.unbindStream();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            onSurfaceCreated();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            onSurfaceDestroyed();
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            onSurfaceCreated();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            onSurfaceDestroyed();
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    private void setVideoPlayerOnTouchListener() {
        // Consumes every touch and reports it as a single tap; it is invoked only through the
        // confirmed-tap path in setGestureDetectors.
        mVideoPlayerOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isLivePlayerEventListenerRegistered()) {
                    mLivePlayerTouchListener.onLivePlayerSingleTap();
                }
                return true;
            }
        };
    }

    /**
     * Requires the camera to support pan-tilt and the press to be strictly inside the view after
     * subtracting its left and top offsets.
     */
    private void onLiveVideoLongPressed(View v, float x, float y) {
        boolean cameraSupportPanTilt = mLivePlayerTouchListener.isLivePlayerTouchEventRelevant();
        float localX = x - v.getLeft();
        float localY = y - v.getTop();
        if (cameraSupportPanTilt && localX > 0 && localX < v.getWidth() && localY > 0 && localY < v.getHeight()) {
            // Subtracting half the target's size centers the icon on the press point.
            int panTiltTargetX = ((int) x) - (mPanTiltClickTargetView.getWidth() / 2);
            int panTiltTargetY = ((int) y) - (mPanTiltClickTargetView.getHeight() / 2);
            mPanTiltClickTargetView.setX(panTiltTargetX);
            mPanTiltClickTargetView.setY(panTiltTargetY);
            doTapToCenterAnimation();

            // Example: localX 270 on a 1080-wide view gives 25, and localY 480 on 1920 gives 25,
            // so the listener receives (25, 25).
            int xPercent = (int) ((localX / v.getWidth()) * 100);
            int yPercent = (int) ((localY / v.getHeight()) * 100);
            mLivePlayerTouchListener.onLongPressed(xPercent, yPercent);
        }
    }

    /**
     * Passes the two values from VideoUtils.computeCenterCoordinates as x and y together with the
     * scale; skipped when no listener or no tagged player exists.
     */
    private void onSynchronizedScaleOrPositionChanged(float scaleFactor) {
        View videoPlayerView = getVideoPlayerView();
        if (isLivePlayerEventListenerRegistered() && videoPlayerView != null) {
            double[] XYCenterPercentage = VideoUtils.computeCenterCoordinates(mVideoPlayerContainer, videoPlayerView, scaleFactor);
            mLivePlayerTouchListener.onSynchronizedScaleOrPositionChanged((float) XYCenterPercentage[0], (float) XYCenterPercentage[1], scaleFactor);
        }
    }

    /**
     * Wires double tap, long press, pinch and pan for the given view, then installs all detectors
     * on the container, which dispatches the touch stream.
     */
    private void setGestureDetectors(final View video) {
            OnScaleChangedListener onScaleChangedListener = new OnScaleChangedListener() {
                @Override
                public void onScaleChanged(float scaleFactor) {
                    if (isLivePlayerEventListenerRegistered()) {
                        mLivePlayerTouchListener.onScaleChanged(scaleFactor);
                    }
                }

                @Override
                public void onSynchronizedScaleChanged(float scaleFactor) {
                    onSynchronizedScaleOrPositionChanged(scaleFactor);
                }
            };
            // Reports scale 1 immediately so the listener's zoom state matches the freshly
            // attached, unzoomed view.
            onScaleChangedListener.onScaleChanged(1);

            OnPositionChangedListener onPositionChangedListener = new OnPositionChangedListener () {
                @Override
                public void onPositionChanged() {
                    // Reads the scale from the current tagged player, which after an enhanced-mode
                    // swap is the promoted surface.
                    View videoPlayerView = getVideoPlayerView();
                    if (videoPlayerView != null) {
                        float scaleFactor = videoPlayerView.getScaleX();
                        onSynchronizedScaleOrPositionChanged(scaleFactor);
                    }
                }
            };

            // Set up video gestures
            // Handle double tap:
            VideoDoubleTapListener videoDoubleTapListener = new VideoDoubleTapListener(video, onScaleChangedListener);
            videoDoubleTapListener.setOnSingleTapConfirmedListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Taps only count as single taps while the view is unzoomed; at any other
                    // scale the tap is ignored here.
                    if (v.getScaleX() == 1) {
                        mVideoPlayerOnTouchListener.onTouch(v, event);
                    }
                    return false;
                }
            });

            // Checks the listener here because onLiveVideoLongPressed calls it without a null
            // check.
            videoDoubleTapListener.setOnLongPressedListener(new VideoDoubleTapListener.OnLongPressedListener() {
                @Override
                public void onLongPressed(View v, MotionEvent event) {
                    if (isLivePlayerEventListenerRegistered()) {
                        onLiveVideoLongPressed(v, event.getX(), event.getY());
                    }
                }
            });

            // Handle Scale and Pan
            VideoScaleListener videoScaleListener = new VideoScaleListener(video, mVideoPlayerContainer, videoDoubleTapListener, onScaleChangedListener);
            GestureDetector videoGestureDetector = new GestureDetector(getContext(), new VideoGestureListener(video, mVideoPlayerContainer, videoDoubleTapListener, onPositionChangedListener));

            // Each call replaces the container's detectors, so only the most recently wired view
            // responds to gestures.
            mVideoPlayerContainer.setOnScaleChangedListener(onScaleChangedListener);
            mVideoPlayerContainer.setDoubleTapListener(videoDoubleTapListener);
            mVideoPlayerContainer.setScaleGestureDetector(new ScaleGestureDetector(getContext(), videoScaleListener));
            mVideoPlayerContainer.setGestureDetector(videoGestureDetector);

    }

    @Override
    public void onFirstMjpegFrameConsumed() {
        mLivePlayerTouchListener.onFirstMjpegFrameConsumed();
    }

}
