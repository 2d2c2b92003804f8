package com.lorvirio.alarmmobile.android.util;

import java.io.Serializable;

/**
 * For instances to serialize, implementations must keep their fields serializable.
 */
public abstract class Executable<I, O> implements Serializable
{
	public abstract O exec(I input);
}
