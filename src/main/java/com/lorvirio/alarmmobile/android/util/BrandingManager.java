/*
 * Wraps a BrandingAdapter, created as a BrandingPreferencesAdapter on the given context, and turns
 * its stored dealer values into the colors the UI uses. When no primary color is stored, it falls
 * back to app color resources. A stored primary of -1 means none, and the color getters OR in
 * 0xFF000000 so a stored 24-bit value becomes opaque. Logo, message, dealer id and hash code calls
 * pass straight through to the adapter.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.database.BrandingAdapter;
import com.lorvirio.alarmmobile.android.database.BrandingPreferencesAdapter;
import com.lorvirio.alarmmobile.android.net.R;

/**
 * A wrapper for handling all branding related tasks.
 */
public class BrandingManager
{
	private BrandingAdapter mBrandingAdapter;
	private Context mContext;

	public BrandingManager(Context context)
	{
		mContext = context;
		mBrandingAdapter = new BrandingPreferencesAdapter(context);
	}

	public boolean hasCustomBrandingColor()
	{
		// Compares the resolved opaque color with -1 (0xFFFFFFFF), so a stored primary whose low
		// 24 bits are all set, or an opaque-white fallback resource, also reads as no custom
		// color.
		return (getBrandingColor() != -1);
	}

	public boolean hasDarkBrandingColor()
	{
		// True exactly when no primary color is stored; getRefreshColor and
		// getNotificationBarColor then use their resource defaults.
		return (mBrandingAdapter.getPrimaryColor() == -1);
	}

	/**
	 * Returns the pull-to-refresh color.
	 *
	 * @return the refresh color.
	 */
	public int getRefreshColor()
	{
		int pullRefreshColor;

		if (!hasDarkBrandingColor())
		{
			final int brandingColor = getBrandingColor();

			// Halve the lower bits of each channel, keeping its high bit.
			final int refreshColor = (0x7E7E7E & brandingColor) >> 1 | 0x808080 & brandingColor;

			// Masking with 0x7E drops bit 0 before the shift, so it cannot leak into the channel
			// below. For example, 0xFF4080C0 gives 0x200020 from the shift and 0x008080 from the
			// high bits, so the result is 0xFF2080A0.
			pullRefreshColor = 0xFF000000 | refreshColor;
		}
		else
		{
			// Use default
			pullRefreshColor = mContext.getResources().getColor(R.color.pull_to_refresh_color);
		}

		return pullRefreshColor;
	}

	public String getDealerName()
	{
		return mBrandingAdapter.getDealerName();
	}

	public int getNotificationBarColor()
	{
		return (!hasDarkBrandingColor())
				? BrandingUtils.darkenHexColor(getBrandingColor())
				: mContext.getResources().getColor(R.color.notification_bar_color);
	}

	public int getBrandingColor()
	{
		// A stored value is made opaque, e.g. 0x3366CC becomes 0xFF3366CC.
		return mBrandingAdapter.getPrimaryColor() != -1
				? (0xFF000000 | mBrandingAdapter.getPrimaryColor())
				: mContext.getResources().getColor(R.color.branding_primary);
	}

	public int getAccentColor()
	{
		// With a primary stored, a stored accent wins and otherwise the branding color is reused;
		// the accent is returned as stored, without forcing alpha.
		return mBrandingAdapter.getPrimaryColor() != -1
				? mBrandingAdapter.getAccentColor() != -1
						? mBrandingAdapter.getAccentColor()
						: getBrandingColor()
				: mContext.getResources().getColor(R.color.branding_accent);
	}

	public int getToolbarColor()
	{
		return (mBrandingAdapter.getPrimaryColor() != -1)
				? (0xFF000000 | mBrandingAdapter.getPrimaryColor())
				: mContext.getResources().getColor(R.color.toolbar_color);
	}

	public int getToolbarIconColor()
	{
		return mContext.getResources().getColor(R.color.action_bar_icon_color);
	}

	public boolean hasHeaderLogo()
	{
		return mBrandingAdapter.getHeaderLogo() != null;
	}

	public byte[] getHeaderLogo()
	{
		return mBrandingAdapter.getHeaderLogo();
	}

	public byte[] getFooterLogo()
	{
		return mBrandingAdapter.getFooterLogo();
	}

	public byte[] getLoginLogo()
	{
		return mBrandingAdapter.getLoginLogo();
	}

	public int getHashCode()
	{
		return mBrandingAdapter.getHashCode();
	}

	public String getInsufficientServicePlanMessage()
	{
		return mBrandingAdapter.getInsufficientServicePlanMessage();
	}

	public String getLegalAgreementsMessage()
	{
		return mBrandingAdapter.getLegalAgreementsMessage();
	}

	public void setDealerId(int dealerId)
	{
		mBrandingAdapter.setDealerId(dealerId);
	}

	public void setPrimaryColor(int primaryColor)
	{
		mBrandingAdapter.setPrimaryColor(primaryColor);
	}

	public void setLoginLogo(byte[] loginLogo)
	{
		mBrandingAdapter.setLoginLogo(loginLogo);
	}

	public void setHeaderLogo(byte[] headerLogo)
	{
		mBrandingAdapter.setHeaderLogo(headerLogo);
	}

	public void setFooterLogo(byte[] footerLogo)
	{
		mBrandingAdapter.setFooterLogo(footerLogo);
	}

	public void setHashCode(int hashCode)
	{
		mBrandingAdapter.setHashCode(hashCode);
	}

	public void setInsufficientServicePlanMessage(String message)
	{
		mBrandingAdapter.setInsufficientServicePlanMessage(message);
	}

	public void setLegalAgreementsMessage(String message)
	{
		mBrandingAdapter.setLegalAgreementsMessage(message);
	}

	public void clearLoginLogo()
	{
		mBrandingAdapter.clearLoginLogo();
	}

	public void clearHeaderLogo()
	{
		mBrandingAdapter.clearHeaderLogo();
	}

	public void clearFooterLogo()
	{
		mBrandingAdapter.clearFooterLogo();
	}
}
