/*
 * Static helpers for the audio screens, with no state of their own. They look up a source by
 * controller and remote id and decide between the playback and provisioning fragments from the
 * cached controllers response. They flatten that response into zone, source and favorite lists,
 * and build labels and play-state glyphs. They also load favorite images into views and query the
 * polling manager on the application object.
 */
package com.lorvirio.alarmmobile.android.feature.audio.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioProvisioningFragment;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.List;

public class AudioUtils
{
    /**
     * Maps each handled connection type to a package id and asks IntentUtils to launch that app or
     * show its store page. Other types only log an error.
     */
    public static void launchSecondaryApp(Context context, ConnectionTypeEnum type)
    {
        switch (type)
        {
            case LEGRAND:
                IntentUtils.attemptApplicationLaunchOrShowStorePage("us.legrand.android", context);
                break;
            case SONOS:
                IntentUtils.attemptApplicationLaunchOrShowStorePage("com.sonos.acr", context);
                break;
            default:
                AlarmLogger.e("Unknown connection type");
                break;
        }
    }

    /**
     * Returns the first source that matches both the controller device id and the remote source
     * id. Returns null when the list is null or empty, remoteSourceId is null, or nothing matches.
     */
    public static AudioSourceItem getSource(List<AudioSourceItem> sourceList, int deviceId, String remoteSourceId)
    {
        if (sourceList != null && !sourceList.isEmpty() && remoteSourceId != null)
        {
            for (AudioSourceItem source : sourceList)
            {
                if (deviceId == source.getControllerDeviceId() && remoteSourceId.equals(source.getRemoteSourceId()))
                {
                    return source;
                }
            }
        }

        return null;
    }

    /**
     * True only for a powered zone on the same controller as the source whose remote source id
     * equals the source's. The id comparison runs only after the first two checks pass.
     */
    public static boolean zoneIsPlayingSource(AudioZoneItem zoneItem, AudioSourceItem sourceItem)
    {
        return zoneItem.isPowered()
                && zoneItem.getControllerDeviceId() == sourceItem.getControllerDeviceId()
                && zoneItem.getRemoteSourceId().equals(sourceItem.getRemoteSourceId());
    }

    /**
     * The playback fragment is chosen only when controllers are not initializing and the cached
     * response has a controller with at least one zone. A missing response or no zones gives the
     * provisioning fragment.
     */
    public static AlarmFragment getAudioFragmentToLaunch(AlarmApplication app)
    {
        boolean initialized = false;

        GetAudioControllersResponse response = app.getCachedResponse(GetAudioControllersResponse.class);

        if (!app.getUberPollingManager().isInitializingAudioControllers())
        {
            if (audioControllersResponseHasZone(response))
            {
                for (AudioControllerItem item : response.getAudioControllersList())
                {
                    if (!item.getZones().isEmpty())
                    {
                        initialized = true;
                        break;
                    }
                }
            }
        }

        return initialized ? new AudioPlaybackFragment() : new AudioProvisioningFragment();
    }

    /**
     * False for a null response or an empty controller list; true as soon as any controller has a
     * non-empty zone list.
     */
    public static boolean audioControllersResponseHasZone(GetAudioControllersResponse response)
    {
        if (response == null || response.getAudioControllersList().isEmpty())
        {
            return false;
        }
        else
        {
            for (AudioControllerItem item : response.getAudioControllersList())
            {
                if (!item.getZones().isEmpty())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The lists are cleared and refilled only when the response has controllers, so a null or
     * empty response keeps their earlier contents. Null list arguments are skipped. Items are
     * appended in controller order, each controller's zones, sources and favorites together.
     */
    public static void initResponse(GetAudioControllersResponse response, List<AudioSourceItem> audioSourcesList,
                                    List<AudioZoneItem> audioZonesList, List<AudioFavoriteItem> audioFavoritesList)
    {
        if (response != null && !response.getAudioControllersList().isEmpty())
        {
            if (audioSourcesList != null)
            {
                audioSourcesList.clear();
            }

            if (audioZonesList != null)
            {
                audioZonesList.clear();
            }

            if (audioFavoritesList != null)
            {
                audioFavoritesList.clear();
            }

            for (AudioControllerItem item : response.getAudioControllersList())
            {
                if (audioZonesList != null)
                {
                    audioZonesList.addAll(item.getZones());
                }
                if (audioSourcesList != null)
                {
                    audioSourcesList.addAll(item.getSources());
                }
                if (audioFavoritesList != null)
                {
                    audioFavoritesList.addAll(item.getFavorites());
                }
            }
        }
    }

    public static boolean isRefreshingAudioControllers(AlarmApplication app)
    {
        return app.getUberPollingManager().isRefreshingAudioControllers();
    }

    /**
     * Uses the source name when the source supports the rooms screen. Otherwise it uses the zone
     * name, formatted with the count of other running zones when the zone is powered and more than
     * one zone runs. Example: 3 running zones pass the zone name and 2. That branch needs a
     * non-null selectedZoneItem.
     */
    public static String getZoneSelectorText(Context context, AudioSourceItem selectedSourceItem, AudioZoneItem selectedZoneItem, int numOfRunningZones)
    {
        if (selectedSourceItem != null && selectedSourceItem.supportsRoomsScreen())
        {
            return selectedSourceItem.getName();
        }
        else
        {
            if (selectedZoneItem.isPowered() && numOfRunningZones > 1)
            {
                return String.format(context.getString(R.string.audio_source_multiple_zones), selectedZoneItem.getName(), numOfRunningZones - 1);
            }

            return selectedZoneItem.getName();
        }
    }

    /**
     * Each view argument may be null and is then skipped. A missing display name shows the unknown
     * string, and a missing content creator hides the subtitle instead of leaving it blank.
     */
    public static void updateSourceFavoriteView(Fragment fragment, AudioSourceFavoriteItem sourceFavoriteItem, TextView titleLabel, TextView subtitleLabel, ImageView figure)
    {
        if (figure != null)
        {
            loadImage(fragment, sourceFavoriteItem, figure);
        }

        if (titleLabel != null)
        {
            if (StringUtils.isNullOrEmpty(sourceFavoriteItem.getDisplayName()))
            {
                titleLabel.setText(R.string.unknown);
            }
            else
            {
                titleLabel.setText(sourceFavoriteItem.getDisplayName());
            }
        }

        if (subtitleLabel != null)
        {
            if (StringUtils.isNullOrEmpty(sourceFavoriteItem.getContentCreator()))
            {
                subtitleLabel.setVisibility(View.GONE);
            }
            else
            {
                subtitleLabel.setVisibility(View.VISIBLE);
                subtitleLabel.setText(sourceFavoriteItem.getContentCreator());
            }
        }
    }

    public static void loadImage(Fragment fragment, AudioSourceFavoriteItem sourceFavoriteItem, ImageView... views)
    {
        loadImage(fragment, sourceFavoriteItem.getDisplayImageUrl(), sourceFavoriteItem.getDefaultImageRes(), views);
    }

    /**
     * A null or empty URL sets the default resource on every view directly. Otherwise one loader
     * is built from a thumbnail URL, shows the gradient placeholder while loading and falls back
     * to the default resource on error. Each view is cleared through ImageLoader before that
     * loader targets it.
     */
    public static void loadImage(Fragment fragment, String url, int defaultImageRes, ImageView... views)
    {
        if (views != null)
        {
            if (StringUtils.isNullOrEmpty(url))
            {
                for (ImageView view : views)
                {
                    view.setImageResource(defaultImageRes);
                }
            }
            else
            {
                ImageLoader.DrawableImageLoader loader = ImageUrl.getGenericThumbnailUrl(url, true)
                        .downloadDrawableWith(fragment)
                        .placeholder(R.drawable.audio_gradient_background)
                        .error(defaultImageRes)
                        .crossFade();

                for (ImageView view : views)
                {
                    ImageLoader.clear(fragment, view);
                    loader.into(view);
                }
            }
        }
    }

    public static boolean isShortPollingAudioControllers(AlarmApplication app)
    {
        return app.getUberPollingManager().isShortPollingAudioControllers();
    }

    /**
     * True when any of the five audio command polls (play/pause, volume, mute, favorite, source
     * change) is active.
     */
    public static boolean isPollingForAudioCommand(AlarmApplication app)
    {
        return app.getUberPollingManager().isPollingPlayPauseAudioSource() ||
                app.getUberPollingManager().isPollingVolumeZone() ||
                app.getUberPollingManager().isPollingMuteUnmuteZone() ||
                app.getUberPollingManager().isPollingActivateFavorite() ||
                app.getUberPollingManager().isPollingChangeAudioSource();
    }

    /**
     * Shows play when the zone is off or the source is not playing. Otherwise it shows pause if
     * the source can pause, else stop if it can stop. If the source can do neither, it shows pause
     * and logs an error. Both arguments must be non-null.
     */
    public static int getPlayStateControlGlyph(AudioZoneItem selectedZone, AudioSourceItem selectedSource)
    {
        int playButtonRes;

        if (!selectedZone.isPowered() || !selectedSource.isPlaying())
        {
            playButtonRes = R.drawable.icn_play;
        }
        else
        {
            if (selectedSource.canPause())
            {
                playButtonRes = R.drawable.icn_pause;
            }
            else if (selectedSource.canStop())
            {
                playButtonRes = R.drawable.icn_stop;
            }
            else
            {
                playButtonRes = R.drawable.icn_pause;
                AlarmLogger.e("Invalid playback properties for audio source");
            }
        }

        return playButtonRes;
    }
}
