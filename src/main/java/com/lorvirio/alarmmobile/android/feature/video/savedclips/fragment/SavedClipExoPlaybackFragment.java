/*
 * Drives the platform VideoView through a list of clip event ids. loadClip either plays a cached
 * file or downloads the clip, and the download listener starts playback or shows a message.
 * onCompletion advances to the next index, and only that index survives recreation. The delete
 * menu queues a DeleteSavedClipsRequest for the clip on screen, and doHandleUpdate closes the
 * screen with a result once the delete response arrives.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ViewSavedClipsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteSavedClipsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteSavedClipsResponse;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Plays saved clips one after the other. Each clip is fetched from the video clip endpoint into a
 * ".mov" file of the app's files folder (AlarmMobile deletes those when the app goes to the
 * background) and played by the platform's VideoView.
 */
public class SavedClipExoPlaybackFragment extends AlarmFragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Request code of the delete confirmation dialog, matched again in onDialogFinished.
     */
    private static final int DELETE_DIALOG_REQUEST_CODE = 1;
    private static final int DELETE_MENU_ITEM_ID = 1;

    private long[] mEventIds;
    private boolean mAllowDelete;
    /**
     * Index into mEventIds of the clip shown. It is saved in onSaveInstanceState, so a recreated
     * fragment resumes at that clip, but from the clip's beginning.
     */
    private int mCurrentClip;

    private VideoView mVideoView;
    private ProgressBar mProgressBar;
    private TextView mMessageText;
    private TextView mPositionText;

    /**
     * @param eventIds    the clips, played in this order
     * @param allowDelete true to offer deleting the clip (with one clip only)
     * @param eventSource where the playback was opened from, for analytics
     */
    public static SavedClipExoPlaybackFragment newInstance(long[] eventIds, boolean allowDelete, String eventSource) {
        // The keys written here are the ones read back in onCreate.
        Bundle args = new Bundle();
        args.putLongArray("EVENT_IDS", eventIds);
        args.putBoolean("ALLOW_DELETE", allowDelete);
        args.putString("EVENT_SOURCE", eventSource);
        SavedClipExoPlaybackFragment fragment = new SavedClipExoPlaybackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mEventIds = args.getLongArray("EVENT_IDS");
        mAllowDelete = args.getBoolean("ALLOW_DELETE");
        // Analytics is logged only on first creation, so a recreated fragment does not count the
        // same playback twice.
        if (savedInstanceState != null) {
            mCurrentClip = savedInstanceState.getInt("CURRENT_CLIP");
        } else {
            ADCAnalyticsUtilsActions.feature("Video", args.getString("EVENT_SOURCE"), "Play Saved Clip");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.saved_clip_playback_fragment, container, false);
        mVideoView = (VideoView) view.findViewById(R.id.saved_clip_playback_video);
        mProgressBar = (ProgressBar) view.findViewById(R.id.saved_clip_playback_progress);
        mMessageText = (TextView) view.findViewById(R.id.saved_clip_playback_message);
        mPositionText = (TextView) view.findViewById(R.id.saved_clip_playback_position);

        // This fragment receives completion to chain clips and errors to show its own message.
        mVideoView.setMediaController(new MediaController(getContext()));
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);

        // Loading here means every new view restarts the saved clip from its start, since no
        // playback position is kept.
        loadClip(mCurrentClip);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CURRENT_CLIP", mCurrentClip);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The guard covers a call before the view exists or after it was released. Playback is
        // paused, not stopped, so the player keeps the clip.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        if (mVideoView != null) {
            // Releases the player before the view goes away, so no completion or error callback
            // reaches fields of a dead view.
            mVideoView.stopPlayback();
        }
        super.onDestroyView();
    }

    private void loadClip(int clipIndex) {
        // An out-of-range index or missing ids does nothing, which leaves the last clip's state on
        // screen.
        if (mEventIds == null || clipIndex >= mEventIds.length) {
            return;
        }

        mCurrentClip = clipIndex;
        mMessageText.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        // The position label shows only for two or more clips. For example, index 1 of 3 clips
        // passes 2 and 3 to the format string.
        if (mEventIds.length > 1) {
            mPositionText.setText(getString(R.string.saved_clip_playback_position, clipIndex + 1, mEventIds.length));
            mPositionText.setVisibility(View.VISIBLE);
        }

        // The file name depends only on the event id, so a clip already on disk plays without
        // another download.
        final File clipFile = new File(getContext().getFilesDir(), "SavedClip_" + mEventIds[clipIndex] + ".mov");
        if (clipFile.exists()) {
            playClip(clipFile);
            return;
        }

        // The download runs asynchronously; into starts it and the listener reports a status once
        // it ends.
        getAlarmApplication().getUrlBuilder()
                .getVideoClipFrameUrl(getAlarmApplication().getSelectedCustomerId(), mEventIds[clipIndex])
                .downloadFileWith(getApplicationInstance())
                .onComplete(new ImageLoader.OnCompleteListener<Integer>() {
                    @Override
                    public void onComplete(Integer status) {
                        // The download can end after the user has left this screen.
                        if (!isAdded() || mVideoView == null) {
                            return;
                        }
                        // Status 0 means the file is ready to play, and 1 shows the storage full
                        // message. Every other value shows the generic failure.
                        switch (status) {
                            case 0:
                                playClip(clipFile);
                                break;
                            case 1:
                                showMessage(R.string.saved_clip_playback_storage_full);
                                break;
                            default:
                                showMessage(R.string.saved_clip_playback_failed);
                                break;
                        }
                    }
                })
                .into(clipFile);
    }

    /**
     * Hides the spinner first, then points the player at the downloaded file and starts it.
     */
    private void playClip(File clipFile) {
        mProgressBar.setVisibility(View.GONE);
        mVideoView.setVideoPath(clipFile.getAbsolutePath());
        mVideoView.start();
    }

    private void showMessage(int messageResId) {
        mProgressBar.setVisibility(View.GONE);
        mMessageText.setText(messageResId);
        mMessageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Moves on only while a next clip exists; after the last clip the player simply stays on
        // its final frame.
        if (mCurrentClip + 1 < mEventIds.length) {
            loadClip(mCurrentClip + 1);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        showMessage(R.string.saved_clip_playback_failed);
        // Handled here, so the platform shows no dialog of its own.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Delete is offered only when the caller allowed it, exactly one clip is loaded, and the
        // user can delete saved clips.
        if (mAllowDelete && mEventIds.length == 1 && hasWritePermission(PermissionEnum.DELETE_SAVED_VIDEO_CLIPS)) {
            initializeMenuGlyphButton(menu, DELETE_MENU_ITEM_ID, R.string.delete, R.string.delete, R.drawable.icn_trash,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFragmentDialog(DialogFactory.buildDeleteDialog(SavedClipExoPlaybackFragment.this,
                                    getString(R.string.saved_clip_playback_title), DELETE_DIALOG_REQUEST_CODE));
                        }
                    });
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // A result code of 1 is the confirm button. The current clip's id is sent alone as a
        // one-element set.
        if (requestCode == DELETE_DIALOG_REQUEST_CODE && resultCode == 1) {
            Set<Long> clipIds = new HashSet<>();
            clipIds.add(mEventIds[mCurrentClip]);
            queueBaseModelRequest(new DeleteSavedClipsRequest(getSelectedCustomerId(), clipIds));
            showProgressIndicator(false);
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only updates from the delete request reach doHandleUpdate for this screen.
        return DeleteSavedClipsRequest.class.getCanonicalName().equals(requestClass);
    }

    /**
     * The saved clips list reloads when it gets "CLIP_DELETED" back.
     */
    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        // Runs once the delete response arrives. It hides the indicator shown in onDialogFinished,
        // hands the result back and closes this screen.
        if (response instanceof DeleteSavedClipsResponse) {
            hideProgressIndicator();
            Bundle results = new Bundle();
            results.putBoolean("CLIP_DELETED", true);
            setFragmentResults(results);
            finishFragment();
        }
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A fresh checker on each call decides what this screen may show.
        return new ViewSavedClipsPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.saved_clip_playback_title;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_video;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean handleBackArrow() {
        // The back arrow closes only this fragment and reports the press as handled.
        finishFragment();
        return true;
    }
}
