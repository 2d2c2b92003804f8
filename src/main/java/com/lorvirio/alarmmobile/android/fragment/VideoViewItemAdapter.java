/*
 * Builds and binds video page holders for camera items, keeps a record of every holder it has
 * bound, and stops a page's video when that page leaves the window. Each holder is created with
 * the shared live-video listener, the application object and the default sound flag. Binding
 * records the holder in a set and passes it the camera at that position. Detaching runs the base
 * handling first and then stops the page.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.HashSet;
import java.util.Set;

public class VideoViewItemAdapter extends CameraViewItemAdapter<VideoPageViewHolder, CameraListItem> {

    private final VideoPageViewHolder.LiveVideoListener mVideoListener;
    private final AlarmApplication mAlarmApplication;
    private boolean mShouldPlaySoundByDefault;
    /**
     * Grows on each bind and is never pruned here; being a HashSet, a holder rebound to another
     * position is stored once. getBoundViewHolders returns this same live set.
     */
    private Set<VideoPageViewHolder> mBoundViewHolders;

    VideoViewItemAdapter(VideoPageViewHolder.LiveVideoListener videoListener,
                                int pageLayout, AlarmApplication alarmApplication,
                                boolean shouldPlaySoundByDefault) {
        super(pageLayout);
        mVideoListener = videoListener;
        mAlarmApplication = alarmApplication;
        mShouldPlaySoundByDefault = shouldPlaySoundByDefault;
        mBoundViewHolders = new HashSet<>();
    }

    public Set<VideoPageViewHolder> getBoundViewHolders() {
        return mBoundViewHolders;
    }

    @Override
    public VideoPageViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {

        VideoPageViewHolder vh = new VideoPageViewHolder(layoutInflater.inflate(mLayout, parent, false), mVideoListener, mAlarmApplication, mShouldPlaySoundByDefault);

        // The autostart choice is read when each holder is created, so every new holder starts
        // with the restart icon already in its autostart state.
        if (mVideoListener.shouldAutostartWhenSwiping()) {
            vh.updateRestartLayoutIcon(true);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(VideoPageViewHolder holder, int position) {
        // The holder is recorded before it binds, so it is in the set even if binding the camera
        // fails.
        mBoundViewHolders.add(holder);
        CameraListItem camera = mItems.get(position);
        holder.onBindViewHolder(camera);
    }

    @Override
    public void onViewDetachedFromWindow(VideoPageViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Runs on every detach, so a page swiped off screen stops playing; nothing here restarts
        // it when the page comes back.
        holder.stopVideoPage();
    }
}
