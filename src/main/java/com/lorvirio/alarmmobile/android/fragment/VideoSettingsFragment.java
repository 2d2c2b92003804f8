/*
 * Builds the video settings screen with three collapsible sections: a live-view resolution choice
 * per camera, recording schedules with on/off switches, and speaker volume sliders for cameras
 * with two-way audio. onStart fills the two camera sections from a cached camera list, or queues a
 * camera list request if none is cached, and always queues a recording schedules request.
 * Responses come back through isUpdateRelevant and doHandleUpdate, which rebuild the matching
 * section. Each section stores its height after its first layout, and its header toggles the slide
 * animation only once that height is known. Resolution choices and speaker volumes are held in
 * memory and written out in onStop.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.database.LocalCameraSettingsManager;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ViewChangeVideoSettingsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.VideoResolutionMap;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.CameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.EnableDisableRecordingScheduleRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetRecordingSchedulesRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.EnableDisableRecordingScheduleResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetRecordingSchedulesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListCameraItem;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Presents the user with the Video settings.
 * Allows the user to adjust the video feed resolution for each camera.
 */
public class VideoSettingsFragment extends AlarmFragment {



    /**
     * Resolution choices keyed by camera MAC address. They are loaded from the session's stored
     * string in onCreateView and written back with toPrefString in onStop.
     */
    private VideoResolutionMap mResolutionMap;
    private LinearLayout mResolutionLayout;
    private SlideUpDownAnimationHelper mResolutionAnimation;
    /**
     * Height of the resolution section. It stays 0 until a layout pass reports a positive height,
     * and while it is 0 the header click does nothing.
     */
    private int mResolutionLayoutHeight;

    private LinearLayout mSchedulesLayout;
    private SlideUpDownAnimationHelper mSchedulesAnimation;
    /**
     * Set by the layout listener in initSchedulesLayout. It gates the schedules header click in
     * the same way.
     */
    private int mSchedulesLayoutHeight;

    private LinearLayout mCameraSpeakerLayout;
    private LinearLayout mCameraSpeakerButton;
    private SlideUpDownAnimationHelper mCameraSpeakerAnimation;
    /**
     * Set only when initCameraSpeakerLayout finds a camera with two-way audio. Otherwise the
     * header is hidden and this stays 0.
     */
    private int mCameraSpeakerLayoutHeight;

    /**
     * The camera and setting text of the resolution row tapped last. Both are set together before
     * the dialog opens, and onDialogFinished applies the chosen value to this pair.
     */
    private CameraListItem mCurrentCamera;
    private TextView mCurrentCameraSetting;
    /**
     * Schedules header glyph and progress bar. initSchedulesLayout shows the glyph and hides the
     * progress bar once the schedule rows are built.
     */
    private ImageView mSchedulesButtonGlyph;
    private ProgressBar mSchedulesProgressBar;

    private LocalCameraSettingsManager mCameraSettingsManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.video_settings_fragment, container, false);

        final LinearLayout resolutionButton = (LinearLayout) view.findViewById(R.id.video_settings_resolution_button);
        final ImageView resolutionButtonGlyph = (ImageView) view.findViewById(R.id.video_settings_resolution_button_glyph);
        mResolutionLayout = (LinearLayout) view.findViewById(R.id.video_settings_resolution_layout);

        final LinearLayout schedulesButton = (LinearLayout) view.findViewById(R.id.video_settings_schedules_button);
        mSchedulesButtonGlyph = (ImageView) view.findViewById(R.id.video_settings_schedules_button_glyph);
        mSchedulesProgressBar = (ProgressBar) view.findViewById(R.id.video_settings_schedules_progress_bar);

        mSchedulesLayout = (LinearLayout) view.findViewById(R.id.video_settings_schedules_layout);

        mCameraSpeakerButton = (LinearLayout) view.findViewById(R.id.video_settings_camera_speaker_button);
        final ImageView cameraSpeakerGlyph = (ImageView) view.findViewById(R.id.video_settings_camera_speaker_button_glyph);
        mCameraSpeakerLayout = (LinearLayout) view.findViewById(R.id.video_settings_camera_speaker_layout);

        // The map is created here from the session's stored resolutions, so onStop relies on
        // onCreateView having run first.
        mResolutionMap = new VideoResolutionMap(getApplicationInstance().getSessionInfoAdapter().getVideoResolutions());

        // Each helper ties a collapsible layout to its header button and glyph. The layout
        // listeners read isExpanded to choose the section's final visibility.
        mResolutionAnimation = new SlideUpDownAnimationHelper(mResolutionLayout, resolutionButton, resolutionButtonGlyph);
        mSchedulesAnimation = new SlideUpDownAnimationHelper(mSchedulesLayout, schedulesButton, mSchedulesButtonGlyph);
        mCameraSpeakerAnimation = new SlideUpDownAnimationHelper(mCameraSpeakerLayout, mCameraSpeakerButton, cameraSpeakerGlyph);

        resolutionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until the section's layout listener has stored a positive
                // height.
                if (mResolutionLayoutHeight > 0) {
                    mResolutionAnimation.performAnimation();
                }
            }
        });

        schedulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSchedulesLayoutHeight > 0) {
                    mSchedulesAnimation.performAnimation();
                }
            }
        });

        mCameraSpeakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCameraSpeakerLayoutHeight > 0) {
                    mCameraSpeakerAnimation.performAnimation();
                }
            }
        });

        // Must be set before onStart(), which may build the camera speaker layout.
        mCameraSettingsManager = getApplicationInstance().getLocalCameraSettingsManager();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();

        // Get the camera list and initialize the UI
        GetCameraListResponse getCameraListResponse = getCachedResponse(GetCameraListResponse.class);
        // With a cached camera list, both camera sections are built at once. Otherwise the request
        // result reaches doHandleUpdate, and handleGetCameraListResponse builds them.
        if (getCameraListResponse != null) {
            initResolutionLayout(getCameraListResponse.getCameraList());
            initCameraSpeakerLayout(getCameraListResponse.getCameraList());
        } else {
            CameraListRequest cameraListRequest = new CameraListRequest(getSelectedCustomerId());
            cameraListRequest.setListener(new BaseModelRequestListener<GetCameraListResponse>(cameraListRequest, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(cameraListRequest);
        }

        // Get the recordings list and initialize the UI
        GetRecordingSchedulesRequest recordingSchedulesRequest = new GetRecordingSchedulesRequest(getSelectedCustomerId());
        recordingSchedulesRequest.setListener(new BaseModelRequestListener<GetRecordingSchedulesResponse>(recordingSchedulesRequest, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(recordingSchedulesRequest);
    }

    @Override
    public void onStop(){
        super.onStop();
        // Resolution choices and speaker volumes are persisted here. Slider changes are only held
        // in mCameraSettingsManager until saveCameraSettings runs.
        getApplicationInstance().getSessionInfoAdapter().setVideoResolutions(mResolutionMap.toPrefString());
        mCameraSettingsManager.saveCameraSettings();
    }

    @Override
    public void onDialogFinished(int requestCode, int result, Intent data) {
        switch (requestCode) {
            // Request code 0 is the code getResolutionDialog passes to the dialog builder. Result
            // 1 is taken as a confirmed choice; any other result leaves the settings unchanged.
            case 0:
                if (result == 1) {
                    // Example: position 0 gives setting -1, which clears the camera's entry and
                    // shows auto. Position 2 gives setting 1, shown as medium.
                    int spinnerPosition = data.getIntExtra("selected_single_choice_item", 0);
                    // Both fields are set only by a click on a resolution row, so this skips
                    // results that arrive before any row was chosen.
                    if (mCurrentCamera != null && mCurrentCameraSetting != null) {
                        int resolutionSetting = spinnerPositionToResolutionSetting(spinnerPosition);
                        if (resolutionSetting >= 0) {
                            mResolutionMap.setResolution(mCurrentCamera.getMacAddress(), resolutionSetting);
                        } else {
                            mResolutionMap.clearResolutionSetting(mCurrentCamera.getMacAddress());
                        }
                        // The label comes from the same setting value, so any negative setting
                        // shows the auto text.
                        mCurrentCameraSetting.setText(getResolutionResourceIdFromValue(resolutionSetting));

                        HashMap<String, String> attributes = new HashMap<>();
                        // The analytics attribute is the label text as displayed, resolved from
                        // the app's string resources.
                        attributes.put("Resolution", getString(getResolutionResourceIdFromValue(resolutionSetting)));
                        ADCAnalyticsUtilsActions.feature("Video", "Setting Screen", "Live View Camera Resolution", attributes);
                    }
                }
                break;
        }
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new ViewChangeVideoSettingsPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_video;
    }

    private void initResolutionLayout(ArrayList<CameraListItem> cameras) {
        // Old rows are cleared because this runs for each cached camera list in onStart and for
        // each camera list response.
        mResolutionLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());
        for (final CameraListItem camera : cameras) {
            if (camera.supportsMobileResolutionCommands()) {
                final View row = inflater.inflate(R.layout.video_settings_item, mResolutionLayout, false);
                TextView cameraName = (TextView) row.findViewById(R.id.row_camera_name);
                final TextView setting = (TextView) row.findViewById(R.id.row_setting);
                cameraName.setText(camera.getCameraDescription());
                // Values other than 0, 1 and 2 display as auto, so the label shows auto whenever
                // getResolution returns anything outside that range.
                setting.setText(getResolutionResourceIdFromValue(mResolutionMap.getResolution(camera.getMacAddress())));

                // Without write permission the rows are still listed, but tapping them opens no
                // dialog.
                if (hasWritePermission(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS)) {
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCurrentCamera = camera;
                            mCurrentCameraSetting = setting;
                            showFragmentDialog(getResolutionDialog());
                        }
                    });
                }
                mResolutionLayout.addView(row);
                // A divider follows every row, including the last.
                mResolutionLayout.addView(createDivider());
            }
        }
        // Views have no size until they are measured, so the height is read in a layout listener.
        // Once a positive height is seen, it is stored, the section is set visible or gone to
        // match the helper's expanded state, and the listener removes itself. A pass that reports
        // height 0 leaves the listener attached.
        mResolutionLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mResolutionLayout.getHeight() > 0) {
                    mResolutionLayoutHeight = mResolutionLayout.getHeight();
                    mResolutionLayout.setVisibility(mResolutionAnimation != null && mResolutionAnimation.isExpanded() ?
                            View.VISIBLE :
                            View.GONE);
                    mResolutionLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void initSchedulesLayout(ArrayList<RecordingsListItem> response) {
        mSchedulesLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());

        for (final RecordingsListItem item : response) {
            final View row = inflater.inflate(R.layout.recordings_list_item, mSchedulesLayout, false);
            TextView scheduleDesc = (TextView) row.findViewById(R.id.recordings_list_item_desc);
            TextView schedulerTimeframe = (TextView) row.findViewById(R.id.recordings_list_item_timeframe);
            TextView cameras = (TextView) row.findViewById(R.id.recordings_list_item_cameras);
            TextView atHome = (TextView) row.findViewById(R.id.recordings_list_item_at_home);
            final Switch enabledToggle = (Switch) row.findViewById(R.id.recordings_list_item_toggle_switch);

            if (getApplicationInstance().getBrandingManager().hasCustomBrandingColor()) {
                atHome.setTextColor(getApplicationInstance().getBrandingManager().getBrandingColor());
            }

            scheduleDesc.setText(item.getRecordingDescription());
            schedulerTimeframe.setText(item.getTimeframe());

            StringBuilder sb = new StringBuilder();
            boolean first = true;
            // Camera names are joined with newlines, and a non-negative channel is shown
            // one-based. For example, channel 0 of "Front" becomes "Front-1", and channel -1 shows
            // the name alone.
            for (RecordingsListCameraItem cameraItem : item.getCameraList()) {
                if (first) {
                    first = false;
                } else {
                    sb.append("\n");
                }
                sb.append(cameraItem.getCameraDescription());
                if (cameraItem.getChannel() >= 0) {
                    sb.append("-");
                    sb.append(String.valueOf(cameraItem.getChannel() + 1));
                }
            }
            cameras.setText(sb.toString());

            // INVISIBLE, unlike GONE, keeps the label's space in the row when the schedule is not
            // an exception.
            atHome.setVisibility(item.isException() ? View.VISIBLE : View.INVISIBLE);

            // Returning false lets the switch handle the touch as usual; the tag only marks the
            // next checked change as made by the user.
            enabledToggle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setTag(new Object()); // Set a flag indicating the user touched the switch.
                                            // This is necessary because switches will fire the checked
                                            // listener when their checked status is programmatically
                                            // changed.  We need to distinguish between programmatic
                                            // changes and user-generated input.
                    return false;
                }
            });

            if (hasWritePermission(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS)) {
                enabledToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only changes tagged by a touch send a request. The setChecked call below
                        // can also fire this listener, but finds no tag.
                        if (buttonView.getTag() != null) {
                            String mac = "";
                            int channel = -1;
                            // For type 0 schedules with cameras, the first listed camera's MAC and
                            // channel are sent. All other cases send an empty MAC and channel -1.
                            if (item.getType() == 0 && item.getCameraList().size() > 0) {
                                mac = item.getCameraList().get(0).getMacAddress();
                                channel = item.getCameraList().get(0).getChannel();
                            }
                            // The item's enabled flag is changed locally before the server
                            // replies.
                            item.setEnabled(isChecked);

                            EnableDisableRecordingScheduleRequest liveViewRequest = new EnableDisableRecordingScheduleRequest(getSelectedCustomerId(), item.getScheduleId(), channel, item.getType(), isChecked, mac);
                            // The bundle carries the requested state, so
                            // handleEnableDisableRecordingSchedules can choose the on or off toast
                            // text.
                            liveViewRequest.setListener(new BaseModelRequestListener<EnableDisableRecordingScheduleResponse>(liveViewRequest, getApplicationInstance(), createEnableDisableRecordingSchedulesBundle(isChecked)));
                            getApplicationInstance().getRequestProcessor().queueRequest(liveViewRequest);
                        }

                        // The tag is cleared after every change, so a later programmatic
                        // setChecked is not taken as user input.
                        buttonView.setTag(null);

                        // The analytics event is sent for every change that reaches this listener,
                        // whether or not it was tagged.
                        HashMap<String, String> attributes = new HashMap<>();
                        attributes.put("Recording", isChecked ? "True" : "False");
                        ADCAnalyticsUtilsActions.feature("Video", "Setting Screen", "Pause/Resume Recording Schedules", attributes);
                    }
                });
            }

            // Runs after the listener is attached, so a change from the switch's current state
            // fires the listener without a tag, and no request is sent.
            enabledToggle.setChecked(item.isEnabled());

            // Since && binds tighter than ||, type 0 needs the motion-triggered permission and
            // type 1 the event-triggered one. Any other type leaves the switch disabled.
            if ((item.getType() == 0 && hasWritePermission(PermissionEnum.VIEW_CHANGE_MOTION_TRIGGERED_RECORDING))
                    || item.getType() == 1 && hasWritePermission(PermissionEnum.VIEW_CHANGE_EVENT_TRIGGERED_RECORDING)) {
                enabledToggle.setEnabled(true);
            } else {
                enabledToggle.setEnabled(false);
            }

            mSchedulesLayout.addView(row);
            mSchedulesLayout.addView(createDivider());
        }
        mSchedulesLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mSchedulesLayout.getHeight() > 0) {
                    mSchedulesLayoutHeight = mSchedulesLayout.getHeight();
                    mSchedulesLayout.setVisibility(mSchedulesAnimation != null && mSchedulesAnimation.isExpanded() ?
                            View.VISIBLE :
                            View.GONE);
                    mSchedulesLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // The progress bar is swapped for the glyph only after the rows and layout listener are in
        // place.
        mSchedulesButtonGlyph.setVisibility(View.VISIBLE);
        mSchedulesProgressBar.setVisibility(View.GONE);
    }

    private void initCameraSpeakerLayout(ArrayList<CameraListItem> cameraListItems) {
        // Show the speaker section if any cameras support 2-way audio
        if (!VideoUtils.containsTwoWayAudioCamera(cameraListItems)) {
            // With no two-way audio camera only the header is hidden, and
            // mCameraSpeakerLayoutHeight is not updated.
            mCameraSpeakerButton.setVisibility(View.GONE);
        } else {
            mCameraSpeakerButton.setVisibility(View.VISIBLE);
            mCameraSpeakerLayout.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());

            for (final CameraListItem camera : cameraListItems) {
                if (camera.supportsTwoWayAudio()) {
                    View row = inflater.inflate(R.layout.seekbar_settings_layout, mCameraSpeakerLayout, false);
                    TextView cameraDescription = (TextView) row.findViewById(R.id.settings_title);
                    cameraDescription.setText(camera.getCameraDescription());

                    ImageView icon = (ImageView) row.findViewById(R.id.settings_image_view);
                    icon.setImageResource(R.drawable.icn_sound);
                    setGlyphTintColor(icon, getColor(R.color.menu_icon_color));

                    SeekBar seekBar = (SeekBar) row.findViewById(R.id.settings_seekbar);
                    // The slider counts half-unit steps from the camera's minimum volume;
                    // getCameraBarMaxProgress gives the step count.
                    seekBar.setMax(getCameraBarMaxProgress(camera));
                    final float minVolume = camera.getDefaultUpstreamAudioVolume().getMinValue();
                    // Reads the stored volume for this customer and camera and converts it to a
                    // step count. This setProgress runs before the listener is attached, so it
                    // records nothing.
                    float upstreamCameraSpeakerVolume = mCameraSettingsManager.getUpstreamCameraSpeakerVolume(getSelectedCustomerId(), camera);
                    seekBar.setProgress(speakerVolumeToCameraBarProgress(upstreamCameraSpeakerVolume, minVolume));

                    if (hasWritePermission(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS)) {
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Every progress change writes the volume to the manager,
                                // including each step of a drag. The manager saves to storage only
                                // in onStop.
                                float cameraSpeakerVolume = cameraBarProgressToSpeakerVolume(progress, minVolume);
                                mCameraSettingsManager.setUpstreamCameraSpeakerVolume(getSelectedCustomerId(), camera, cameraSpeakerVolume);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });
                    } else {
                        // Without write permission the row is dimmed and the slider disabled, but
                        // it still shows the stored volume.
                        cameraDescription.setAlpha(0.5f);
                        icon.setAlpha(0.5f);
                        seekBar.setEnabled(false);
                    }

                    mCameraSpeakerLayout.addView(row);
                    mCameraSpeakerLayout.addView(createDivider());
                }
            }

            mCameraSpeakerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mCameraSpeakerLayout.getHeight() > 0) {
                        mCameraSpeakerLayoutHeight = mCameraSpeakerLayout.getHeight();
                        mCameraSpeakerLayout.setVisibility(mCameraSpeakerAnimation != null && mCameraSpeakerAnimation.isExpanded() ?
                                View.VISIBLE :
                                View.GONE);
                        mCameraSpeakerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Example: min -10 and max 5 give (5 - -10) / 0.5 = 30 steps. The cast drops any part of a
     * step left over when the span is not a multiple of 0.5.
     */
    private int getCameraBarMaxProgress(CameraListItem camera) {
        float minUpstreamVolume = camera.getDefaultUpstreamAudioVolume().getMinValue();
        float maxUpstreamVolume = camera.getDefaultUpstreamAudioVolume().getMaxValue();

        return (int) ((maxUpstreamVolume - minUpstreamVolume) / .5f);
    }

    /**
     * Inverse of speakerVolumeToCameraBarProgress: progress 7 with min -10 gives -10 + 3.5 = -6.5.
     */
    private float cameraBarProgressToSpeakerVolume(int progress, float minVolume) {
        return minVolume + (progress / 2.0f);
    }

    private int speakerVolumeToCameraBarProgress(float speakerVolume, float minVolume) {
        // Example: volume -6.5 with min -10 gives 3.5 * 2 = 7. Volumes between half steps are
        // truncated toward zero.
        return (int) ((speakerVolume - minVolume) * 2);
    }

    private int spinnerPositionToResolutionSetting(int position) {
        // A resolution setting of -1 means auto, so the spinner position must account for that
        return position - 1;
    }

    /**
     * 0, 1 and 2 map to low, medium and high. Every other value, including -1, falls back to auto.
     */
    private int getResolutionResourceIdFromValue(int resolution) {
        int resId = R.string.live_video_res_auto;
        if (resolution == 0) {
            resId = R.string.live_video_res_low;
        } else if (resolution == 1) {
            resId = R.string.live_video_res_medium;
        } else if (resolution == 2) {
            resId = R.string.live_video_res_high;
        }
        return resId;
    }

    //region Dialogs
    private AlarmDialogFragmentNew getResolutionDialog() {
        // Request code 0 must match the case handled in onDialogFinished.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 0)
                .basicSingleChoiceItems(getResources().getStringArray(R.array.live_video_resolutions));

        return builder.build();
    }

    private Bundle createEnableDisableRecordingSchedulesBundle(boolean enable) {
        Bundle extras = new Bundle();
        // The same key is read back in handleEnableDisableRecordingSchedules.
        extras.putBoolean("EXTRA_ENABLE", enable);
        return extras;
    }
    //endregion


    //region Webservice

    @Override
    public boolean isUpdateRelevant(String canonicalClassName) {
        // Accepts only the three request types this screen queues; updates from any other request
        // are ignored.
        return canonicalClassName.equals(CameraListRequest.class.getCanonicalName())
                || canonicalClassName.equals(GetRecordingSchedulesRequest.class.getCanonicalName())
                || canonicalClassName.equals(EnableDisableRecordingScheduleRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        // Routes each response type to its handler. A response of any other type is ignored.
        if (response instanceof GetCameraListResponse) {
            handleGetCameraListResponse((GetCameraListResponse) response);
        } else if (response instanceof GetRecordingSchedulesResponse) {
            handleGetRecordingSchedules((GetRecordingSchedulesResponse) response);
        } else if (response instanceof EnableDisableRecordingScheduleResponse) {
            handleEnableDisableRecordingSchedules((EnableDisableRecordingScheduleResponse) response, extras);
        }
    }

    private void handleGetCameraListResponse(GetCameraListResponse response) {
        initResolutionLayout(response.getCameraList());
        initCameraSpeakerLayout(response.getCameraList());
    }

    private void handleGetRecordingSchedules(GetRecordingSchedulesResponse response) {
        initSchedulesLayout(response.getRecordingsList());
    }

    private void handleEnableDisableRecordingSchedules(EnableDisableRecordingScheduleResponse response, Bundle extras) {
        // If the key is missing, it reads as false, which selects the turn-off texts.
        boolean enable = extras.getBoolean("EXTRA_ENABLE");

        if (response.getSuccess()) {
            showToastFromBackground(enable ? R.string.recordings_schedule_turned_on : R.string.recordings_schedule_turned_off);
        } else {
            showToastFromBackground(enable ? R.string.recordings_schedule_turn_on_failed : R.string.recordings_schedule_turn_off_failed);
        }

        // Update the recordings list after enabling or disabling a recording schedule
        initSchedulesLayout(getCachedResponse(GetRecordingSchedulesResponse.class).getRecordingsList());
    }
    //endregion
}
