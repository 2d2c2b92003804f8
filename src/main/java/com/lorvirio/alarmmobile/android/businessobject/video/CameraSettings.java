/*
 * Holds per-camera settings chosen on this phone, letting a caller-supplied default stand in for
 * any value the user never set.
 */
package com.lorvirio.alarmmobile.android.businessobject.video;

/**
 * Settings of one camera kept on the phone. Stored as JSON through LocalCameraSettingsManager.
 */
public class CameraSettings
{
    /**
     * Null until the user sets a volume on this phone.
     */
    private Float mUpstreamCameraSpeakerVolume;

    public CameraSettings()
    {
    }

    /**
     * @param defaultVolume the volume to use while none is set on this phone, such as the camera's
     * default from the server
     */
    public float getUpstreamCameraSpeakerVolume(float defaultVolume)
    {
        // The boxed Float is checked before unboxing, which would throw on null. With nothing set
        // and a default of 0.8, 0.8 is returned; after a set of 0.5, 0.5 is returned whatever the
        // default.
        return mUpstreamCameraSpeakerVolume != null ? mUpstreamCameraSpeakerVolume : defaultVolume;
    }

    public void setUpstreamCameraSpeakerVolume(float upstreamCameraSpeakerVolume)
    {
        mUpstreamCameraSpeakerVolume = upstreamCameraSpeakerVolume;
    }
}
