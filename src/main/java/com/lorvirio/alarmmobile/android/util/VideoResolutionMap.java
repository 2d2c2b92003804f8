package com.lorvirio.alarmmobile.android.util;

import java.util.ArrayList;

/**
 * This class performs functions on video resolutions.
 * 
 */
public class VideoResolutionMap
{
	/**
	 * mMacs and mResolutions are parallel lists; index i in one always belongs to index i in the
	 * other, so every change must touch both.
	 */
	private ArrayList<String> mMacs = new ArrayList<String>();
	private ArrayList<Integer> mResolutions = new ArrayList<Integer>();

	public VideoResolutionMap()
	{}

	public VideoResolutionMap(String prefString)
	{
		this();
		this.initFromPrefString(prefString);
	}

	/**
	 * Set the map from a provided preference string.
	 */
	private void initFromPrefString(String prefString)
	{
		if (prefString != null && prefString.length() > 0)
		{
			// Stored format is "mac%res;mac%res", e.g. "aa:bb%2;cc:dd%1", matching toPrefString.
			String[] parts = prefString.split(";");
			for (String part : parts)
			{
				String[] pair = part.split("%");
				// Entries without exactly one '%' or with a non-numeric resolution are dropped
				// silently, so a damaged string yields a partial map rather than an error.
				if (pair.length == 2)
				{
					try
					{
						int res = Integer.parseInt(pair[1]);
						// The resolution is parsed before either list is added to, so a failed
						// parse never leaves the lists out of step.
						this.mMacs.add(pair[0]);
						this.mResolutions.add(res);
					}
					catch (NumberFormatException ignore)
					{}
				}
			}
		}
	}

	/**
	 * Get the resolution stored for the provided camera mac address, if a
	 * resolution is set.
	 * 
	 * @return The stored resolution, or -1 if none is set.
	 */
	public int getResolution(String mac)
	{
		for (int i = 0; i < this.mMacs.size(); i++)
		{
			if (this.mMacs.get(i).equals(mac))
			{
				return this.mResolutions.get(i);
			}
		}

		// -1 means no stored setting; callers use it to fall back to automatic mode.
		return -1;
	}

	/**
	 * Set the resolution for a specific camera.
	 */
	public void setResolution(String mac, int resolution)
	{
		for (int i = 0; i < this.mMacs.size(); i++)
		{
			if (this.mMacs.get(i).equals(mac))
			{
				this.mResolutions.set(i, resolution);
				return;
			}
		}

		// A new mac is appended only when no existing entry matched, so each mac appears at most
		// once after this call.
		this.mMacs.add(mac);
		this.mResolutions.add(resolution);
	}

	/**
	 * Clear the resolution setting for a specific camera.
	 */
	public void clearResolutionSetting(String mac)
	{
		for (int i = 0; i < this.mMacs.size(); i++)
		{
			if (this.mMacs.get(i).equals(mac))
			{
				this.mMacs.remove(i);
				// remove(i) on the Integer list removes by index, since i is an int, not the
				// Integer value.
				this.mResolutions.remove(i);
				break;
			}
		}
	}

	/**
	 * Generates a string stored in the preferences.
	 */
	public String toPrefString()
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < this.mMacs.size(); i++)
		{
			if (i > 0)
			{
				result.append(";");
			}
			result.append(this.mMacs.get(i) + "%" + mResolutions.get(i));
		}
		return result.toString();
	}
}
