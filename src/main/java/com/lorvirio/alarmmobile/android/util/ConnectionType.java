/*
 * Names the ways a direct camera stream can be reached; the enum holds no other data.
 */
package com.lorvirio.alarmmobile.android.util;

/**
 * The way a direct camera stream is reached: not yet connected, on the local network, through the
 * camera's public address, or through the VPN.
 */
public enum ConnectionType
{
    TYPE_NONE,
    TYPE_LOCAL,
    TYPE_PUBLIC,
    TYPE_VPN
}
