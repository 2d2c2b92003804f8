/*
 * A streaming source that is also a model delegate; start and stop control it, and the nested
 * listener receives frames and connection-state callbacks.
 */
package com.lorvirio.alarmmobile.android.util;

import android.graphics.Bitmap;

import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;

public interface VideoStreamerClient extends ModelDelegate
{
	public interface VideoStreamerListener
	{
		public void onVideoFrameProduced(Bitmap frame);

		public void onStateConnecting();

		public void onStateConnected();

		public void onStateStreamEnded();

		public void onStateCantConnect();
	}

	public void start();

	public void stop();
}
