/*
 * A pair whose two public fields are fixed at construction and may be null.
 */
package com.lorvirio.alarmmobile.android.util;

/**
 * Two values kept together.
 */
public class AdcTuple<X, Y>
{
    public final X x;
    public final Y y;

    public AdcTuple(X x, Y y)
    {
        this.x = x;
        this.y = y;
    }
}
