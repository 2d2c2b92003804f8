/*
 * Holds three values in public final fields.
 */
package com.lorvirio.alarmmobile.android.util;

import java.io.Serializable;

/**
 * Three values kept together. Written to parcels as a Serializable, so the values must be
 * serializable too.
 */
public class Triplet<L, M, R> implements Serializable
{
    public final L left;
    public final M middle;
    public final R right;

    /**
     * Any value may be null; equals and hashCode are not overridden, so two triplets compare by
     * identity.
     */
    public Triplet(L left, M middle, R right)
    {
        this.left = left;
        this.middle = middle;
        this.right = right;
    }
}
