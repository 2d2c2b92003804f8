/*
 * Names the route a stream connects over: the VPN endpoint or the direct endpoint.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public enum StreamEndpointEnum {
    VPN,
    DIRECT
}
