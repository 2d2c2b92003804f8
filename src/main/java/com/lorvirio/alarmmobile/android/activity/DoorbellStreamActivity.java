/*
 * Runs a live doorbell video call on a full screen. It first checks the account's live-video
 * permission and the platform level, then asks the server for a stream endpoint. Once both that
 * endpoint and the video surface are ready, it starts an SRTP or RTSP stream. A shared countdown
 * counter decides when a start or restart happens; surface callbacks, the endpoint response and
 * stream callbacks all change it. During the call it offers push-to-talk, an end-call button that
 * sends an end-stream request and finishes, and a toggle that previews lock and partition state.
 * Dialogs opened from that preview become lock and arming requests sent through the security
 * system interactor. The buttons live in one of two layouts, chosen by screen orientation.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.common.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetArmingStatesResponse;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoGestureListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoScaleListener;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoPlayerContainer;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.EndLiveStreamRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetLiveVideoStreamRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetLiveVideoStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.RtspStreamEndpoint;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SrtpStreamEndpoint;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.VideoStreamEndpoint;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.DialogListener;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.ArmingStateItemResourcesCollection;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.DoorbellSecuritySystemInteractor;
import com.lorvirio.alarmmobile.android.util.DoorbellSecuritySystemInteractorImpl;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.LockItemResourcesCollection;
import com.lorvirio.alarmmobile.android.util.ResTuple;
import com.lorvirio.alarmmobile.android.util.SecuritySystem;
import com.lorvirio.alarmmobile.android.util.SecuritySystemClient;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.lorvirio.alarmmobile.android.view.ToggleableFab;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity plays several roles for its collaborators. It listens to surface events, supplies
 * the surface to the stream as its adapter, and receives stream callbacks. It also receives dialog
 * results, lock and partition updates from the interactor, and web responses as a model delegate.
 */
public class DoorbellStreamActivity extends BaseAlarmFragmentActivity implements SynchronousSurfaceView.SurfaceListener, DialogListener,
        DoorbellSecuritySystemInteractor.SystemStatusListener, StreamAdapter, StreamListener, ModelDelegate {

    /**
     * Intent extra key for the analytics event source. getEventSource reads it and removes it from
     * the intent.
     */
    private static final String EVENT_SOURCE = "EVENT_SOURCE";
    /**
     * Intent extra key for the doorbell id. A missing extra reads as -1, which makes
     * attemptStreamSetup show an error and finish.
     */
    private static final String DEVICE_ID = "DEVICE_ID";

    /**
     * Request codes that onDialogFinished uses to tell the locks dialog, the stream warning dialog
     * and the disarm dialog apart.
     */
    private static final int LOCKS_DIALOG_REQUEST_CODE = 1;
    private static final int RETRY_STREAM_DIALOG_REQUEST_CODE = 2;
    private static final int DISARM_DIALOG_REQUEST_CODE = 201;

    /**
     * Bundle key under which the lock ids chosen in the locks dialog travel with the disarm
     * dialog, so those locks can still be unlocked after disarming.
     */
    private static final String SELECTED_LOCK_IDS_TO_UNLOCK = "SELECTED_LOCK_IDS_TO_UNLOCK";

    /**
     * Request code for the runtime RECORD_AUDIO prompt; onRequestPermissionsResult acts only on
     * this code.
     */
    private static final int CALL_STREAM_PERMISSIONS_REQUEST = 109;

    /**
     * These map lock and arming status values to tuples of icon, color and text for the preview
     * rows.
     */
    private LockItemResourcesCollection mLockItemRes;
    private ArmingStateItemResourcesCollection mArmingStateItemRes;

    private SynchronousSurfaceView mVideoView;
    private VideoPlayerContainer mDoorbellVideoContainer;

    /**
     * initButtons looks these up again in whichever orientation layout it receives, so after a
     * rotation they point at the layout now shown.
     */
    private FloatingActionButton mTalkButton;

    private FloatingActionButton mEndCallButton;
    private TextView mEndCallText;

    private TextView mSystemText;
    private ToggleableFab mSystemButton;

    private TextView mTalkText;
    /**
     * Popup panel that holds the locks row and the arming row. It is shown when the system toggle
     * opens.
     */
    private View mSystemStatusView;
    private View mLocksButton;
    private View mArmingButton;

    /**
     * Spinner laid centered over the video view in onCreate. It is hidden on stream start or when
     * the retry panel appears.
     */
    private ProgressBar mSpinner;
    /**
     * Error panel with the retry and troubleshoot buttons, shown by showRetryStream.
     */
    private LinearLayout mErrorLayout;
    private TextView mErrorText;
    private Button mRetryButton;
    private Button mTroubleshootButton;
    /**
     * Microphone badge, visible only while the talk button is held down.
     */
    private ImageView mMicImage;

    /**
     * Counts the readiness events still missing before startStream runs; onCreate sets it to 2.
     * surfaceCreated and a successful endpoint response each decrement it, and whichever brings it
     * to 0 starts the stream. Surface loss, stream end and stream error each add 1 back, so one
     * more ready event is needed before the next start. It is atomic because stream callbacks
     * change it before switching to the UI thread.
     */
    private AtomicInteger mIsSetup;
    /**
     * The current stream, or null. It is cleared by the stop, end and error callbacks, and
     * startStream creates no new stream while it is set.
     */
    private Stream mStream;
    /**
     * Last endpoint response without an error. startStream reads it, so it must be stored before
     * the counter can reach 0 through the response path.
     */
    private GetLiveVideoStreamResponse mStreamResponse;

    /**
     * Holds lock and partition state and pending-poll flags, and sends lock and arming requests.
     * This activity is passed in as its status listener.
     */
    private DoorbellSecuritySystemInteractor mSystemInteractor;

    /**
     * Doorbell id from the launch intent, or -1 when the extra is absent.
     */
    private int mDeviceId;

    /**
     * Set by the first onStreamStart. Until then showButtons does nothing, and the lock and
     * partition callbacks leave the UI alone.
     */
    private boolean mHasVideoPlayed;
    /**
     * Makes sendEndCall act only once, although the end button, onStop and surface loss all call
     * it.
     */
    private boolean mEndStreamRequestSent = false;
    /**
     * Cleared when showRetryStream hides the buttons, so a rotation does not rebuild them over the
     * error panel. onStreamStart sets it again.
     */
    private boolean mShowButtons = true;

    /**
     * Builds the launch intent with the doorbell id and the analytics source that this activity
     * reads later.
     */
    public static Intent getDoorbellStreamIntent(Activity callingActivity, int deviceId, String eventSource) {
        Intent i = new Intent(callingActivity, DoorbellStreamActivity.class);
        i.putExtra(DEVICE_ID, deviceId);
        i.putExtra(EVENT_SOURCE, eventSource);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlarmLogger.d("onCreate");

        // The interactor gets a model built from cached responses, a request client, and this
        // activity as its status listener.
        mSystemInteractor = new DoorbellSecuritySystemInteractorImpl(getApplicationInstance(), createModel(), createClient(), this);

        mLockItemRes = new LockItemResourcesCollection(this);
        mArmingStateItemRes = new ArmingStateItemResourcesCollection(this);

        // Keeps the screen awake for the call; onDestroy clears the flag again.
        setKeepScreenOn();

        // The stream starts once both the surface and the stream endpoint are ready.
        mIsSetup = new AtomicInteger(2);

        setContentView(R.layout.doorbell_call_fragment_vertical);

        mDoorbellVideoContainer = (VideoPlayerContainer) findViewById(R.id.doorbell_video_container);

        // Chooses the button layout for the current orientation. It must follow setContentView,
        // because it looks up views in that layout.
        initButtonsForConfiguration(getResources().getConfiguration());

        mErrorLayout = (LinearLayout) findViewById(R.id.stream_error_layout);
        mErrorText = (TextView) findViewById(R.id.error_text);
        mRetryButton = (Button) findViewById(R.id.retry_button);
        mTroubleshootButton  = (Button) findViewById(R.id.doorbell_troubleshoot_button);

        mDeviceId = getIntent().getIntExtra(DEVICE_ID, -1);

        mVideoView = (SynchronousSurfaceView) findViewById(R.id.video_view);
        // Surface created and destroyed events drive the readiness counter.
        mVideoView.setSurfaceListener(this);

        // The spinner is placed centered inside the video view so it covers the area where video
        // will appear.
        mSpinner = new BrandedProgressBar(this);
        mVideoView.addView(mSpinner,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setGestureListeners();

        // May finish the activity at once or show a warning dialog, in which case setup continues
        // only from onDialogFinished.
        attemptStream();
    }

    /**
     * Builds the security model from responses the application already has cached. A missing
     * cached response gives an empty list, so the system reports no locks or partitions and the
     * system button stays hidden.
     */
    private SecuritySystem createModel() {
        GetLocksListResponse lockItemsResponse = getApplicationInstance().getCachedResponse(GetLocksListResponse.class);
        GetArmingStatesResponse armingItemsResponse = getApplicationInstance().getCachedResponse(GetArmingStatesResponse.class);

        ArrayList<LockItem> lockItemList = lockItemsResponse == null ? new ArrayList<>() : lockItemsResponse.getLocksList();
        ArrayList<ArmingStateItem> armingStateItemList = armingItemsResponse == null ? new ArrayList<>() : armingItemsResponse.getArmingStatesList();

        return new SecuritySystem(lockItemList, armingStateItemList);
    }

    private SecuritySystemClient createClient() {
        return new SecuritySystemClient(getApplicationInstance());
    }

    private void setGestureListeners() {
        // Posted to the container's message queue so the detectors are attached after the views
        // are set up. One double-tap listener is shared by the scale and gesture listeners.
        mDoorbellVideoContainer.post(new Runnable() {
            @Override
            public void run() {
                VideoDoubleTapListener videoDoubleTapListener = new VideoDoubleTapListener(mVideoView);
                mDoorbellVideoContainer.setDoubleTapListener(videoDoubleTapListener);
                mDoorbellVideoContainer.setScaleGestureDetector(new ScaleGestureDetector(
                        DoorbellStreamActivity.this, new VideoScaleListener(mVideoView, mDoorbellVideoContainer, videoDoubleTapListener)));
                mDoorbellVideoContainer.setGestureDetector(new GestureDetector(
                        DoorbellStreamActivity.this, new VideoGestureListener(mVideoView, mDoorbellVideoContainer, videoDoubleTapListener)));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starts the analytics session that onStop ends.
        ADCAnalyticsUtils.startTrackingSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The interactor delegate is registered in onResume and unregistered in onPause, so its
        // updates arrive only while the activity is in the foreground.
        mSystemInteractor.registerModelDelegate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSystemInteractor.unregisterModelDelegate();

    }

    /**
     * Checks run in a fixed order: the account's live-video permission, then the platform level,
     * then the one-time warning. Failing either of the first two shows a toast and finishes.
     * Example: on a JELLY_BEAN_MR2 device that has never seen the warning, the dialog opens and
     * setup waits for its result.
     */
    private void attemptStream() {

        if (hasStreamingPermission()) {
            if (deviceSupportsStreaming()) {
                if (shouldShowStreamWarning()) {
                    showStreamWarning();
                } else {
                    attemptStreamSetup();
                }
            } else {
                showErrorMessageAndFinishActivity(R.string.skybell_streaming_not_supported);
            }
        } else {
            showErrorMessageAndFinishActivity(R.string.streaming_insufficient_permissions);
        }
    }

    /**
     * Streaming needs API level 18 (JELLY_BEAN_MR2) or newer.
     */
    private boolean deviceSupportsStreaming() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * True only on exactly that level, and only while the session info has not recorded the
     * warning as shown.
     */
    private boolean shouldShowStreamWarning() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 && !getApplicationInstance().getSessionInfoAdapter().hasDoorbellStreamWarningBeenShown();
    }

    private boolean hasStreamingPermission() {
        return new LiveVideoPermissionsChecker().hasSufficientPermissions(
                getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager());
    }

    private void showStreamWarning() {
        // The warning is recorded as shown before it appears, so later launches skip it even if
        // this dialog is dismissed.
        getApplicationInstance().getSessionInfoAdapter().setDoorbellStreamWarningShown(true);
        // Uses RETRY_STREAM_DIALOG_REQUEST_CODE, so any result from this dialog continues with
        // attemptStreamSetup.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, RETRY_STREAM_DIALOG_REQUEST_CODE)
                .message(R.string.stream_warning).positiveButton(R.string.okay);
        showFragmentDialog(builder.build());
    }

    /**
     * With a valid id, this registers as a model delegate so the endpoint response reaches
     * handleUpdate. It then requests the endpoint and refreshes the lock and partition items,
     * whose results arrive separately. With id -1 it shows an error and finishes.
     */
    private void attemptStreamSetup() {

        if (mDeviceId != -1) {
            getApplicationInstance().addModelDelegate(this);
            mSystemInteractor.registerModelDelegate();
            getStreamEndpoint();
            updatePartitionAndLockItems();
        } else {
            showErrorMessageAndFinishActivity(R.string.unkown_doorbell_error);
        }
    }

    /**
     * Shows the message through the background-safe toast helper and then finishes, so callers
     * need no further cleanup.
     */
    private void showErrorMessageAndFinishActivity(int messageResId) {
        showToastFromBackground(getString(messageResId));
        finish();
    }

    /**
     * Queues the endpoint request for the selected customer and this doorbell. The response
     * returns later through handleUpdate, where a success counts the counter down. The retry
     * button calls this too.
     */
    private void getStreamEndpoint() {
        GetLiveVideoStreamRequest request = new GetLiveVideoStreamRequest(
                getApplicationInstance().getSelectedCustomerId(), mDeviceId, LiveVideoDeviceEnum.DOORBELL);
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    private void updatePartitionAndLockItems() {
        mSystemInteractor.updatePartitionAndLockItems();
    }

    /**
     * Binds the button fields to the given layout, tints them, hides the mic badge and attaches
     * listeners. It then shows the buttons if video has already played.
     */
    private void initButtons(View parentLayout) {
        mTalkButton = (FloatingActionButton) parentLayout.findViewById(R.id.talk_button);
        mTalkButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));

        mEndCallButton = (FloatingActionButton) parentLayout.findViewById(R.id.end_call_button);
        mEndCallButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.button_red)));

        mSystemButton = (ToggleableFab) parentLayout.findViewById(R.id.locks_button);
        mSystemButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));

        mMicImage = (ImageView) parentLayout.findViewById(R.id.mic_image);
        mMicImage.setVisibility(View.GONE);
        BrandingUtils.setImageViewTint(mMicImage, getResources().getColor(R.color.white));

        mEndCallText = (TextView) parentLayout.findViewById(R.id.end_call_text);
        mSystemText = (TextView) parentLayout.findViewById(R.id.locks_text);
        mTalkText = (TextView) parentLayout.findViewById(R.id.talk_text);
        mSystemStatusView = parentLayout.findViewById(R.id.doorbell_system_status_view);
        mLocksButton = parentLayout.findViewById(R.id.lock_layout_button);
        mArmingButton = parentLayout.findViewById(R.id.arming_layout_button);

        init();
        showButtons();
    }

    /**
     * Hides the views in the layout that is not in use. It uses local variables only, so the
     * fields keep pointing at the layout initButtons last bound.
     */
    private void hideButtons(View parentLayout){
        FloatingActionButton talkButton = (FloatingActionButton) parentLayout.findViewById(R.id.talk_button);
        FloatingActionButton endCallButton = (FloatingActionButton) parentLayout.findViewById(R.id.end_call_button);
        FloatingActionButton lockButton = (FloatingActionButton) parentLayout.findViewById(R.id.locks_button);

        TextView mEndCallText = (TextView) parentLayout.findViewById(R.id.end_call_text);
        TextView mUnlockText = (TextView) parentLayout.findViewById(R.id.locks_text);
        TextView mTalkText = (TextView) parentLayout.findViewById(R.id.talk_text);

        View systemStatusView = parentLayout.findViewById(R.id.doorbell_system_status_view);

        talkButton.setVisibility(View.GONE);
        endCallButton.setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
        mEndCallText.setVisibility(View.GONE);
        mTalkText.setVisibility(View.GONE);
        mUnlockText.setVisibility(View.GONE);

        systemStatusView.setVisibility(View.GONE);
    }

    private boolean hasLocks() {
        return mSystemInteractor.systemHasLocks();
    }

    private boolean hasPartitions() {
        return mSystemInteractor.systemHasPartitions();
    }

    /**
     * The activity handles this configuration change itself. It rebuilds the buttons for the new
     * orientation and returns the video view to its default layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initButtonsForConfiguration(newConfig);
        mVideoView.resetLayoutToDefault();
    }

    /**
     * Landscape shows the vertical button column and portrait the horizontal row. Nothing happens
     * while mShowButtons is false, or for an undefined orientation.
     */
    private void initButtonsForConfiguration(Configuration newConfig) {

        LinearLayout verticalButtonLayout = (LinearLayout) findViewById(R.id.vertical_orientation_buttons);
        LinearLayout horizontalButtonLayout = (LinearLayout) findViewById(R.id.horizontal_orientation_buttons);

        if(mShowButtons)
        {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                verticalButtonLayout.setVisibility(View.VISIBLE);
                horizontalButtonLayout.setVisibility(View.GONE);
                // need to hide the buttons before we re-show them
                // to ensure focus only on one set of buttons at a time
                hideButtons(horizontalButtonLayout);
                initButtons(verticalButtonLayout);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                verticalButtonLayout.setVisibility(View.GONE);
                horizontalButtonLayout.setVisibility(View.VISIBLE);
                // need to hide the buttons before we re-show them
                // to ensure focus only on one set of buttons at a time
                hideButtons(verticalButtonLayout);
                initButtons(horizontalButtonLayout);
            }
        }
    }

    /**
     * Attaches every button listener. It runs on each initButtons call, so the views of the
     * current layout receive them.
     */
    private void init() {
        initTalkButton();

        mEndCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEndCall();
            }
        });

        // The toggle reports open and close. Opening refreshes and shows the status preview, and
        // closing hides it.
        mSystemButton.setOnClickListener(new ToggleableFab.ToggleClickListener() {
            @Override
            public void onOpen(View view) {
                showSystemStatusPreview();
            }

            @Override
            public void onClose(View view) {
                hideSystemStatusPreview();
            }
        });

        mLocksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the toggle here closes the preview before the locks dialog opens.
                mSystemButton.callOnClick();
                showLockDialog(mSystemInteractor.getLockItems());
            }
        });

        mArmingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSystemButton.callOnClick();
                // Only armed partitions are offered. With none, the tap just closes the preview.
                ArrayList<ArmingStateItem> armedPartitions = mSystemInteractor.getArmedPartitions();
                if (!armedPartitions.isEmpty()) {
                    showArmingDialogNoLocks(armedPartitions, new Bundle());
                }
            }
        });
    }

    /**
     * Both rows are rebuilt from interactor state each time the preview opens, so they reflect the
     * latest polling and item state.
     */
    private void showSystemStatusPreview() {
        updateLocksPopupButton();
        updatePartitionsPopupButton();
        mSystemStatusView.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses one summary for all locks, in this order: hidden with no locks, a pending unlock, a
     * pending lock, the single lock's own status, all unlocked, all locked, then a count. Example:
     * with three locks, one unlocked and two locked, the row shows "1" plus the unlocked text with
     * the status 3 icon, because unlocked counts are checked first.
     */
    private void updateLocksPopupButton() {

        if (!hasLocks()) {
            mLocksButton.setVisibility(View.GONE);
        } else if (mSystemInteractor.isPollingToUnlock()) {
            // Status 3 and status 2 are the values this class pairs with unlocking and locking
            // text; onLockItemStateChanged also reads 3 as unlocked.
            updateLocksPopupButton(3, getString(R.string.unlocking));
        } else if  (mSystemInteractor.isPollingToLock()) {
            updateLocksPopupButton(2, getString(R.string.locking));
        } else {
            ArrayList<LockItem> lockItems = mSystemInteractor.getLockItems();
            if (lockItems.size() == 1) {
                LockItem lockItem = lockItems.get(0);
                int status = lockItem.getItemStatus();
                // The row text comes from the tuple for the lock's own status; the overload below
                // picks the icon from that same status.
                ResTuple resTuple = mLockItemRes.getResTuple(status);
                updateLocksPopupButton(status, resTuple.str);
            } else {
                if (mSystemInteractor.systemHasAllLocksUnlocked()) {
                    updateLocksPopupButton(3, getString(R.string.all_unlocked));
                } else if (mSystemInteractor.systemHasAllLocksLocked()) {
                    updateLocksPopupButton(2, getString(R.string.all_locked));
                } else {
                    ArrayList<LockItem> unlockedItems = new ArrayList<LockItem>();
                    ArrayList<LockItem> lockedItems = new ArrayList<LockItem>();
                    ArrayList<LockItem> unknownItems = new ArrayList<LockItem>();
                    mSystemInteractor.populateLockStatusLists(unlockedItems, lockedItems, unknownItems);

                    if (!unlockedItems.isEmpty()) {
                        int lockItemCount = unlockedItems.size();
                        // Locale.US makes %d print ASCII digits whatever the device locale is.
                        String message = String.format(Locale.US, "%d %s", lockItemCount, getString(R.string.unlocked));
                        updateLocksPopupButton(3, message);
                    } else if (!lockedItems.isEmpty()) {
                        int lockItemCount = lockedItems.size();
                        String message = String.format(Locale.US, "%d %s", lockItemCount, getString(R.string.locked));
                        updateLocksPopupButton(2, message);

                    } else if (!unknownItems.isEmpty()) {
                        int lockItemCount = unknownItems.size();
                        String message = String.format(Locale.US, "%d %s", lockItemCount, getString(R.string.unknown));
                        // Status 0 selects the tuple this class pairs with unknown text.
                        updateLocksPopupButton(0, message);
                    }
                }
            }
        }
    }

    /**
     * Applies icon, tint and text for the given status and makes the row visible. If no branch
     * above calls it, the row keeps whatever state it had.
     */
    private void updateLocksPopupButton(int statusEnum, String message) {
        ImageView lockImage = (ImageView) mLocksButton.findViewById(R.id.lock_status_icon);
        TextView lockText = (TextView) mLocksButton.findViewById(R.id.lock_text);

        ResTuple lockRes = mLockItemRes.getResTuple(statusEnum);
        lockImage.setImageResource(lockRes.icon);
        BrandingUtils.setImageViewTint(lockImage, lockRes.color);

        lockText.setText(message);
        mLocksButton.setVisibility(View.VISIBLE);
    }

    /**
     * Works like the lock row, except the tuple is keyed by the enum's numeric value.
     */
    private void updatePartitionsPopupButton(ArmingStateEnum statusEnum, String message) {
        ImageView armingImage = (ImageView) mArmingButton.findViewById(R.id.arming_status_icon);
        TextView armingText = (TextView) mArmingButton.findViewById(R.id.arming_text);

        ResTuple armingRes = mArmingStateItemRes.getResTuple(statusEnum.getValue());
        armingImage.setImageResource(armingRes.icon);
        BrandingUtils.setImageViewTint(armingImage, armingRes.color);

        armingText.setText(message);
        mArmingButton.setVisibility(View.VISIBLE);
    }

    /**
     * Summarizes partitions in the same priority order as the lock row. The row is enabled first,
     * then disabled while a disarm or arm is pending, or when nothing is armed (one disarmed
     * partition, or all of them disarmed). Example: with two partitions, one disarmed and one
     * armed, the row shows "1" plus the disarmed text and stays enabled.
     */
    private void updatePartitionsPopupButton() {

        enableArmingStatusButton(true);

        if (!hasPartitions()) {
            mArmingButton.setVisibility(View.GONE);
        } else if (mSystemInteractor.isPollingToDisarm()) {
            updatePartitionsPopupButton(ArmingStateEnum.DISARM, getString(R.string.disarming));
            enableArmingStatusButton(false);
        } else if (mSystemInteractor.isPollingToArm()) {
            updatePartitionsPopupButton(ArmingStateEnum.ARM_AWAY, getString(R.string.arming));
            enableArmingStatusButton(false);
        } else {
            ArrayList<ArmingStateItem> armingStateItems = mSystemInteractor.getPartitionItems();
            if (armingStateItems.size() == 1) {  // If there is exactly one arming state item, show its status when selecting the badge.
                ArmingStateItem armingStateItem = armingStateItems.get(0);
                ArmingStateEnum status = armingStateItem.getArmingState();
                ResTuple resTuple = mArmingStateItemRes.getResTuple(status.getValue());
                updatePartitionsPopupButton(status, resTuple.str);
                if (status == ArmingStateEnum.DISARM) {
                    enableArmingStatusButton(false);
                }

            } else {   // If there are multiple partitions, show "all disarmed", "all armed",
                // or a count of disarmed, armed or unknown partitions

                if (mSystemInteractor.systemHasAllPartitionsDisarmed()) {  // All partitions are disarmed
                    updatePartitionsPopupButton(ArmingStateEnum.DISARM, getString(R.string.all_disarmed));
                    enableArmingStatusButton(false); // can't disarm because they're already disarmed
                } else if (mSystemInteractor.systemHasAllPartitionsArmed()) {  // All partitions are armed
                    updatePartitionsPopupButton(ArmingStateEnum.ARM_AWAY, getString(R.string.all_armed));
                } else {

                    // Set these up so we can tell if some are armed and some are disarmed, or some are known and some unknown.
                    ArrayList<ArmingStateItem> disarmedItems = new ArrayList<ArmingStateItem>();
                    ArrayList<ArmingStateItem> armedItems = new ArrayList<ArmingStateItem>();
                    ArrayList<ArmingStateItem> unknownItems = new ArrayList<ArmingStateItem>();
                    mSystemInteractor.populateArmingStatusLists(disarmedItems, armedItems, unknownItems);

                    if (!disarmedItems.isEmpty()) {
                        int armingStateItemCount = disarmedItems.size();
                        String message = String.format(Locale.US, "%d %s", armingStateItemCount, getString(R.string.disarmed));
                        updatePartitionsPopupButton(ArmingStateEnum.DISARM, message);

                    } else if (!armedItems.isEmpty()) {
                        int armingStateItemCount = armedItems.size();
                        String message = String.format(Locale.US, "%d %s", armingStateItemCount, getString(R.string.armed));
                        updatePartitionsPopupButton(ArmingStateEnum.ARM_AWAY, message);

                    } else if (!unknownItems.isEmpty()) {
                        int armingStateItemCount = unknownItems.size();
                        String message = String.format(Locale.US, "%d %s", armingStateItemCount, getString(R.string.unknown));
                        updatePartitionsPopupButton(ArmingStateEnum.UNKNOWN, message);
                    }
                }
            }
        }
    }

    /**
     * The disabled look halves the alpha of the icon and text and removes the chevron.
     */
    private void enableArmingStatusButton(boolean enable) {
        mArmingButton.setEnabled(enable);
        mArmingButton.findViewById(R.id.arming_status_icon).setAlpha(enable ? 1.0f : 0.5f);
        mArmingButton.findViewById(R.id.arming_text).setAlpha(enable ? 1.0f : 0.5f);
        mArmingButton.findViewById(R.id.arming_chevron_icon).setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * The rows are hidden too, so the next open shows only rows that were refreshed.
     */
    private void hideSystemStatusPreview() {
        mSystemStatusView.setVisibility(View.GONE);
        mLocksButton.setVisibility(View.GONE);
        mArmingButton.setVisibility(View.GONE);
    }

    /**
     * Push-to-talk. Returning true for ACTION_DOWN keeps the following UP or CANCEL events of the
     * same gesture coming to this view; other actions return false.
     */
    private void initTalkButton() {
        mTalkButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mMicImage.setVisibility(View.GONE);
                        if (mStream != null) {
                            mStream.playBack();
                        }
                        handled = true;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mMicImage.setVisibility(View.VISIBLE);
                        // Closes the status preview so it does not stay open while the user talks.
                        if (mSystemButton.isOpen()) {
                            mSystemButton.callOnClick();
                        }
                        if (mStream != null) {
                            // record() runs on press and playBack() on release. Both are skipped
                            // while no stream exists yet.
                            mStream.record();
                        }
                        handled = true;
                        break;
                }
                return handled;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CALL_STREAM_PERMISSIONS_REQUEST) {
            if (didGrantPermission(permissions, grantResults, Manifest.permission.RECORD_AUDIO)) {
                startStream();
            } else {
                finish();
            }
        }
    }

    /**
     * Ends the call at most once: it queues the end-stream request, stops any stream and finishes.
     * The end button, onStop and surface loss all reach it.
     */
    private void sendEndCall() {
        if (!mEndStreamRequestSent) {
            mEndStreamRequestSent = true;

            EndLiveStreamRequest request = new EndLiveStreamRequest(
                    getApplicationInstance().getSelectedCustomerId(), mDeviceId, LiveVideoDeviceEnum.DOORBELL);
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);

            if (mStream != null) {
                mStream.stop();
            }

            finish();
        }
    }

    /**
     * Whenever the activity is no longer visible, the call ends through sendEndCall; the stream
     * does not continue in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();

        ADCAnalyticsUtils.endTrackingSession(this);

        sendEndCall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag pairs with setKeepScreenOn in onCreate. Removing the delegate pairs
        // with addModelDelegate in attemptStreamSetup.
        clearKeepScreenOn();
        getApplicationInstance().removeModelDelegate(this);
    }

    /**
     * Switches to the error panel. errorOccurred chooses the error text; a normal end leaves the
     * text empty. The button hiding also clears mShowButtons.
     */
    private void showRetryStream(boolean errorOccurred) {
        hideButtons();
        mSpinner.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorText.setText(errorOccurred ? getString(R.string.doorbell_stream_error) : "");
        mRetryButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry only asks for the endpoint again. The end or error callback already raised
                // the counter, so the new response brings it back to 0 if the surface still
                // exists.
                getStreamEndpoint();
                mSpinner.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
            }
        });

        mTroubleshootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the troubleshooting page for this doorbell through attachFragment.
                attachFragment(TroubleshootWebViewFragment.newInstance(mDeviceId, 20), true, true);
            }
        });
    }

    /**
     * Does nothing when the response has no endpoint, so the spinner stays. Without RECORD_AUDIO
     * it asks for it and continues in onRequestPermissionsResult. SRTP endpoints use their SRTP
     * properties and any other type is treated as RTSP. Both streams receive the response's
     * default upstream audio volume, with this activity as adapter and listener.
     */
    private void startStream() {

        if (mStreamResponse.hasStreamEndpoint()) {

            if (hasPermission(Manifest.permission.RECORD_AUDIO)) {

                if (mStream == null) {

                    VideoStreamEndpoint videoStreamEndpoint = mStreamResponse.getVideoStreamEndpoint();

                    if (videoStreamEndpoint.getStreamType() == StreamProtocolEnum.SRTP) {
                        SrtpStreamEndpoint srtpProperties = videoStreamEndpoint.getSrtpProperties();

                        mStream = Stream.createSkybellStream(
                                this, srtpProperties.toStreamProperties(mStreamResponse.getDefaultUpstreamAudioVolume()),
                                this, this);
                    } else {
                        RtspStreamEndpoint rtspProperties = videoStreamEndpoint.getRtspProperties();

                        mStream = Stream.createRtspStream(
                                this, rtspProperties.toStreamProperties(mStreamResponse.getDefaultUpstreamAudioVolume()), this, this);
                    }

                    // Playback starts asynchronously; onStreamStart later hides the spinner and
                    // shows the buttons.
                    mStream.play();
                }
            } else {
                requestAndroidPermissions(CALL_STREAM_PERMISSIONS_REQUEST, new String[]{Manifest.permission.RECORD_AUDIO});
            }
        }
    }

    /**
     * Staggered scale-in after the first video: end call at 0 ms, the system button at 100 ms,
     * talk at 200 ms.
     */
    private void showButtons() {
        if (mHasVideoPlayed) {
            showFab(mEndCallButton, 0);
            mEndCallText.setVisibility(View.VISIBLE);
            showFab(mTalkButton, 200);
            mTalkText.setVisibility(View.VISIBLE);
            showSystemButton();
        }
    }

    /**
     * Also clears mShowButtons, so a rotation does not bring the buttons back while the error
     * panel is shown.
     */
    private void hideButtons() {
        mShowButtons = false;
        mEndCallButton.setVisibility(View.GONE);
        mEndCallText.setVisibility(View.GONE);
        mTalkButton.setVisibility(View.GONE);
        mTalkText.setVisibility(View.GONE);
        mSystemButton.setVisibility(View.GONE);
        mSystemText.setVisibility(View.GONE);
        mSystemStatusView.setVisibility(View.GONE);
    }

    /**
     * Uses the lock icon when any lock exists, or else the system icon when partitions exist. With
     * neither, the button stays hidden.
     */
    private void showSystemButton() {
        if (hasLocks()) {
            showSystemButton(true);
        } else if (hasPartitions()) {
            showSystemButton(false);
        }
    }

    private void showSystemButton(boolean useLockIcon) {
        mSystemButton.setImageDrawable(ContextCompat.getDrawable(this, useLockIcon ? R.drawable.icn_lock_locked : R.drawable.icn_system));
        mSystemText.setText(useLockIcon ? R.string.menu_locks : R.string.system);
        showFab(mSystemButton, 100);
        mSystemText.setVisibility(View.VISIBLE);
    }

    /**
     * Only animates a button that is not already visible, so repeated calls do not replay the
     * animation. The delay becomes the animation's start offset in milliseconds.
     */
    public void showFab(FloatingActionButton fab, long delay) {
        if (fab.getVisibility() != View.VISIBLE) {
            fab.setVisibility(View.INVISIBLE);
            Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
            fab.setVisibility(View.VISIBLE);
            mAnimation.setStartOffset(delay);
            fab.startAnimation(mAnimation);
        }
    }

    /**
     * Losing the surface ends the call and adds 1 back to the readiness counter.
     */
    private void onSurfaceDestroyed() {
        AlarmLogger.d("surface destroyed");
        sendEndCall();
        mIsSetup.incrementAndGet();
    }

    @Override
    public void surfaceCreated() {
        startStreamIfSetup();
    }

    /**
     * Example: the counter starts at 2; surfaceCreated makes it 1, and the endpoint response makes
     * it 0 and starts the stream. After onStreamEnd raises it to 1, a retry's response lowers it
     * to 0 again and restarts on the same surface.
     */
    private void startStreamIfSetup() {
        if (mIsSetup.decrementAndGet() == 0) {
            startStream();
        }
    }

    @Override
    public void surfaceDestroyed() {
        onSurfaceDestroyed();
    }

    /**
     * Container id this activity supplies for the fragments it hosts.
     */
    @Override
    public int getFragmentContainerId() {
        return R.id.doorbell_fragment_container;
    }

    /**
     * Identifies this delegate by its class name.
     */
    @Override
    public String getListenerTag() {
        return this.getClass().getCanonicalName();
    }

    /**
     * Only updates for the live video stream request are reported as relevant; any other request
     * class returns false.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return requestClass.equals(GetLiveVideoStreamRequest.class.getCanonicalName());
    }

    /**
     * The polling and retry callbacks are left empty. Lock and arming polling state is read from
     * the interactor instead.
     */
    @Override
    public void handlePollingStarted(Bundle extraArgs) {

    }

    /**
     * Ignores responses once finish() has been called, so a late endpoint response cannot start a
     * stream on a closing screen.
     */
    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle extraArgs) {
        if (!isFinishing()) {
            if (response instanceof GetLiveVideoStreamResponse) {
                handleGetStreamEndpointResponse((GetLiveVideoStreamResponse) response);
            }
        }
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extraArgs) {

    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extraArgs) {

    }

    @Override
    public void doRequestFinished(Bundle extraArgs) {

    }

    @Override
    public void onRetryDialogCanceled(String requestClass) {
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
    }

    /**
     * A lost connection gets no handling here, so the spinner simply stays up.
     */
    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
    }

    /**
     * A success stores the response and counts down. An error shows the retry panel and leaves the
     * counter alone, so the success after a retry still reaches 0. Example: with the surface ready
     * the counter is 1; an error keeps it at 1, and a successful retry brings it to 0 and starts
     * the stream.
     */
    private void handleGetStreamEndpointResponse(GetLiveVideoStreamResponse response) {
        if (!response.hasError()) {
            mStreamResponse = response;
            startStreamIfSetup();
        } else {
            showRetryStream(true);
        }
    }

    /**
     * The locks dialog reports back under LOCKS_DIALOG_REQUEST_CODE, with selected ids under
     * "selected_item_ids".
     */
    private void showLockDialog(ArrayList<LockItem> lockItems) {
        showFragmentDialog(DialogFactory.buildLocksDialog(this, getApplicationInstance().getBrandingManager().getAccentColor(), lockItems, LOCKS_DIALOG_REQUEST_CODE));
    }

    /**
     * Disarm dialog for the unlock flow. Its extras carry the chosen lock ids, and its extra label
     * lets the user proceed without disarming (result 0).
     */
    private void showArmingDialog(ArrayList<ArmingStateItem> armingStateItems, Bundle extrasArgs) {
        showFragmentDialog(DialogFactory.buildMultiplePartitionsArmingDialog(this, getApplicationInstance()
                .getBrandingManager().getAccentColor(), armingStateItems, DISARM_DIALOG_REQUEST_CODE, extrasArgs, R.string.arming_dialog_proceed_without_disarming, true));
    }

    /**
     * Variant used by the arming row. Its extras carry no lock ids, and it omits the proceed label
     * and the final true flag of showArmingDialog.
     */
    private void showArmingDialogNoLocks(ArrayList<ArmingStateItem> armingStateItems, Bundle extrasArgs) {
        showFragmentDialog(DialogFactory.buildMultiplePartitionsArmingDialog(this, getApplicationInstance()
                .getBrandingManager().getAccentColor(), armingStateItems, DISARM_DIALOG_REQUEST_CODE, extrasArgs, 0, false));
    }

    /**
     * Routes each dialog result by its request code.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent intent) {

        int[] selectedLockIds;
        switch (requestCode) {

            case LOCKS_DIALOG_REQUEST_CODE:
                // A Locks button was pressed and dialog was returned with either Cancel or OK selected.
                selectedLockIds = getSelectedItemIdsFromIntent(intent, "selected_item_ids");

                if (resultCode == 1) {  // The "Unlock" button was selected in the dialog.
                    boolean lockItemWasSelected = ensureItemWasSelected(selectedLockIds, R.string.locks_you_must_select_one_lock);
                    if (lockItemWasSelected) {  // If we have at least one lock item was selected.

                        // Unlocking while partitions are armed first asks to disarm, unless a
                        // disarm is already pending. Example: locks 5 and 7 with one armed
                        // partition open the disarm dialog, and the ids come back under
                        // SELECTED_LOCK_IDS_TO_UNLOCK.
                        ArrayList<ArmingStateItem> armedPartitions = mSystemInteractor.getArmedPartitions();
                        if (!armedPartitions.isEmpty()
                                && !mSystemInteractor.isPollingToDisarm()) {
                            Bundle extras = new Bundle();
                            extras.putIntArray(SELECTED_LOCK_IDS_TO_UNLOCK, selectedLockIds);
                            showArmingDialog(armedPartitions, extras);
                        } else {
                            // In sendLockRequest calls here, 3 is the target for unlocking and 2
                            // for locking.
                            sendLockRequest(selectedLockIds, 3);
                        }
                    }
                } else if (resultCode == 0) { // The "Lock" button was selected in the dialog.
                    boolean lockItemWasSelected = ensureItemWasSelected(selectedLockIds, R.string.locks_you_must_select_one_lock);
                    if (lockItemWasSelected) {  // if at least one item was selected.
                        sendLockRequest(selectedLockIds, 2);
                    }
                }

                break;
            case RETRY_STREAM_DIALOG_REQUEST_CODE:
                // Any result from the stream warning dialog continues setup.
                attemptStreamSetup();
                break;
            case DISARM_DIALOG_REQUEST_CODE:
                // A "Disarm" button was pressed and dialog was returned with either Cancel or "Disarm" selected.
                int[] locksToUnlock = getSelectedItemIdsFromIntent(intent, SELECTED_LOCK_IDS_TO_UNLOCK);
                // The array is empty when the disarm dialog came from the arming row, since that
                // path attaches no lock ids.
                boolean hasLockCommands = locksToUnlock.length > 0;

                if (resultCode == 1) {  // Disarm selected.
                    int[] selectedPartitionIds = getSelectedItemIdsFromIntent(intent, "selected_item_ids");
                    boolean armingItemsWereSelected = ensureItemWasSelected(selectedPartitionIds, R.string.arming_mp_you_must_select_a_partition);
                    if (armingItemsWereSelected) {  // If we have an armed partition(s) selected.
                        if (hasLockCommands) {
                            sendLockAndArmingRequests(selectedPartitionIds, ArmingStateEnum.DISARM, locksToUnlock, 3);
                        } else {
                            sendArmingRequest(selectedPartitionIds, ArmingStateEnum.DISARM);
                        }
                    }
                } else if (resultCode == 0) {// Proceed unlocking.
                    // Result 0 unlocks the carried locks without disarming.
                    sendLockRequest(locksToUnlock, 3);
                }
                break;

        }

    }

    /**
     * Never returns null: a missing intent, a missing "extra_args" bundle or a missing key all
     * give an empty array, so callers can read length directly.
     */
    private int[] getSelectedItemIdsFromIntent(final Intent intent, String argKey) {
        final int[] id;
        if (intent == null) {
            id = new int[0];
        } else {
            Bundle args = intent.getBundleExtra("extra_args");
            if (args != null) {
                id = args.getIntArray(argKey);
                if (id == null) {
                    return new int[0];
                }
            } else {
                id = new int[0];
            }
        }
        return id;
    }

    /**
     * The arming request is queued before the lock request.
     */
    private void sendLockAndArmingRequests(int[] selectedPartitionIds, ArmingStateEnum armingDesiredState, int[] selectedLockIds, int locksDesiredState) {
        sendArmingRequest(selectedPartitionIds, armingDesiredState);
        sendLockRequest(selectedLockIds, locksDesiredState);
    }

    private void sendLockRequest(int[] selected, int desiredState) {
        mSystemInteractor.sendLockRequest(selected, desiredState);
    }

    private void sendArmingRequest(int[] selectedPartitionIds, ArmingStateEnum armingDesiredState) {
        mSystemInteractor.sendPartitionRequest(selectedPartitionIds, armingDesiredState);
    }

    /**
     * A null or empty selection shows the given message dialog and returns false, and the caller
     * then sends nothing.
     */
    private boolean ensureItemWasSelected(int[] selectedItems, int dialogMessage) {
        if ((selectedItems == null) || (selectedItems.length == 0)) {
            showGenericFragmentDialog(dialogMessage);
            return false;
        }
        return true;
    }

    /**
     * The stream pulls its output surface from the video view through this adapter method.
     */
    @Override
    public Surface getSurfaceForVideoStream() {
        return mVideoView.getSurface();
    }

    /**
     * Reads the extra and removes it, so only the first call sees the launch source.
     */
    private String getEventSource() {
        return IntentUtils.getAndRemoveStringExtra(getIntent(), EVENT_SOURCE);
    }

    /**
     * Example: when launched with a source, the first start reports that source; after a retry the
     * extra is gone, so "Fullscreen" is reported instead.
     */
    private void trackStreamStart() {
        String flurryEventSource = getEventSource();
        if (StringUtils.isNullOrEmpty(flurryEventSource)) {
            flurryEventSource = "Fullscreen";
        }
        ADCAnalyticsUtilsActions.trackStreamStart("Doorbell", flurryEventSource);
    }

    /**
     * UI work is posted with runOnUiThread, so this callback may arrive on any thread.
     */
    @Override
    public void onStreamStart(Stream stream) {
        AlarmLogger.d("Stream did start");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHasVideoPlayed = true;
                // Turns the buttons back on after an earlier showRetryStream turned them off.
                mShowButtons = true;
                mSpinner.setVisibility(View.GONE);
                showButtons();
                trackStreamStart();
            }
        });
    }

    /**
     * A stop only clears the stream reference. Unlike end and error, it does not raise the
     * counter.
     */
    @Override
    public void onStreamStop(Stream stream) {
        AlarmLogger.d("Stream did stop");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStream = null;
            }
        });
    }

    @Override
    public void onStreamError(Stream stream) {
        // The counter is raised at once, on whatever thread calls back. The stream reference is
        // cleared and the error panel shown on the UI thread.
        mIsSetup.incrementAndGet();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStream = null;
                showRetryStream(true);
            }
        });
    }

    @Override
    public void onStreamEnd(Stream stream) {
        AlarmLogger.d("Stream did end");
        // A normal end shows the retry panel with empty error text.
        mIsSetup.incrementAndGet();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStream = null;
                showRetryStream(false);
            }
        });
    }

    @Override
    public void onStreamStabilityChanged(Stream stream, boolean isUnstable) {

    }

    @Override
    public void onStreamProgress(Stream stream, long MS) {

    }

    /**
     * Stream exceptions are only logged; the UI does not change.
     */
    @Override
    public void onException(Stream stream, Exception e) {
        AlarmLogger.w(e, "Exception caught when attempting to stop stream decoder");
    }

    @Override
    public void updateForFragmentProperties(AlarmFragment alarmFragment) {

    }

    @Override
    public void setFooterVisibility(int visibility) {

    }

    @Override
    public void setKeepScreenOn() {
        // Posted to the UI thread so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlarmLogger.v("Setting keep screen on flag");
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @Override
    public void clearKeepScreenOn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlarmLogger.v("Clearing keep screen on flag");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @Override
    public void onLockItemsUpdated() {
        // A refresh of the lock list closes an open preview, so the rows are rebuilt on the next
        // open.
        closeToggleableFabIfNeeded();
    }

    @Override
    public void onLockItemStateChanged(LockItem lockItem) {
        // Toasts a lock change only after video has started and while the activity is not
        // finishing. Status 3 picks the unlocked text; anything else picks the locked text.
        if (!isFinishing() && mHasVideoPlayed) {
            boolean isUnlocked = lockItem.getLockStatus() == 3;
            showToastFromBackground(String.format(getString(isUnlocked ? R.string.locks_door_unlocked : R.string.locks_door_locked), lockItem.getLockName()));
        }
    }

    /**
     * Clicks the toggle only when it is open, since a click on a closed toggle would open it.
     */
    private void closeToggleableFabIfNeeded() {
        if (!isFinishing() && mHasVideoPlayed) {
            if (mSystemButton.isOpen()) {
                mSystemButton.callOnClick();
            }
        }
    }

    @Override
    public void onPartitionItemsUpdated() {
        closeToggleableFabIfNeeded();
    }

    @Override
    public void onPartitionAndLockItemsUpdated() {
        // Once both lists have arrived, the system button appears with the right icon, but only
        // after video has started.
        if (!isFinishing() && mHasVideoPlayed) {
            showSystemButton();
        }
    }

    /**
     * Back stack changes need no handling here.
     */
    @Override
    public void onBackStackChanged() {

    }
}
