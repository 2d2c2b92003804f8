/*
 * Supplies a CardOverlay with its content and receives its clicks. Subclasses provide the title,
 * the buttons, the check boxes and a malfunction flag with its text, and override only the click
 * hooks they need. The constructor registers the adapter with its overlay, and from then on update
 * and updateButtons pass straight through to that overlay. CardButton and CardCheckBox are inner
 * classes, so each one is created through an adapter instance.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import java.util.ArrayList;

public abstract class CardOverlayAdapter
{
	private CardOverlay mCardOverlay;
	private Context mContext;
	
	public abstract String getTitleText();
	public abstract ArrayList<CardButton> getCardButtons();
	public abstract ArrayList<CardCheckBox> getCardCheckBoxes();
	public abstract boolean isDeviceInMalfunction();
	public abstract String deviceMalfunctionText();
	/**
	 * The three hooks do nothing by default, so a subclass overrides only the events it handles.
	 */
	public void buttonTitleClicked(){ }
	public void buttonAtPositionClicked(int position){ }
	public void checkBoxAtPositionChecked(int position, boolean checked){ }
	
	
	public class CardButton
	{
		private String mmText;
		private int mmColor;
		private int mmGlyphRes;
		private boolean mmIsEnabled;
		
		public CardButton(String buttonText, int buttonColor, int glyphRes)
		{
			mmText = buttonText;
			mmColor = buttonColor;
			mmGlyphRes = glyphRes;
			// New buttons start enabled until setEnabled is called.
			mmIsEnabled = true;
		}
		
		public String getButtonText()
		{
			return mmText;
		}
		
		public int getButtonColor()
		{
			return mmColor;
		}
		
		public int getButtonGlyphRes()
		{
			return mmGlyphRes;
		}
		
		public boolean getButtonEnabled()
		{
			return mmIsEnabled;
		}
		
		public void setEnabled(boolean isEnabled)
		{
			mmIsEnabled = isEnabled;
		}
	}
	
	public class CardCheckBox
	{
		private String mmText;
		private boolean mmIsChecked;
		
		public CardCheckBox(String checkBoxText, boolean isChecked)
		{
			mmText = checkBoxText;
			mmIsChecked = isChecked;
		}
		
		public String getCheckBoxText()
		{
			return mmText;
		}
		
		public boolean isChecked()
		{
			return mmIsChecked;
		}
	}
	
	public CardOverlayAdapter(CardOverlay cardOverlay, Context context)
	{
		// The overlay receives this adapter before mContext is assigned, so getString and getColor
		// work only once the constructor has returned.
		mCardOverlay = cardOverlay;
		mCardOverlay.setCardOverlayAdapter(this);
		mContext = context;
	}
	
	public void update()
	{
		mCardOverlay.update();
	}
	
	public void updateButtons() 
	{
		mCardOverlay.updateButtons();
	}
	
	public String getString(int resId)
	{
		return mContext.getResources().getString(resId);
	}
	
	public int getColor(int resId)
	{
		return mContext.getResources().getColor(resId);
	}
}
