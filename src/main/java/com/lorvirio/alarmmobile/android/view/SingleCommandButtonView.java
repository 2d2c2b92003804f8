/*
 * One button in a row of command buttons: an icon and a label filled from a CommandButton. build
 * gives the model a reference to this view and then calls update, which copies in text, icon,
 * color, background shape and enabled state. setEnabled greys the label when disabled and then
 * tints the icon with the label's resulting color, so the two match. The view sizes itself to
 * share the row's width equally with its siblings.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;

public class SingleCommandButtonView extends LinearLayout
{
	private ImageView mButtonImage;
	private TextView mButtonText;
	/**
	 * Set by build. Until then, setEnabled leaves the text color unchanged.
	 */
	private CommandButton mCommandButton;

	public SingleCommandButtonView(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		View view = inflate(context, R.layout.open_close_command_button, this);

		mButtonText = (TextView) view.findViewById(R.id.button_text);
		mButtonImage = (ImageView) view.findViewById(R.id.button_image);

		setLayoutParameters();
	}

	public void build(CommandButton commandButton)
	{
		mCommandButton = commandButton;
		mCommandButton.setButtonView(this);

		update(commandButton);
	}

	public void update(CommandButton commandButton)
	{
		setButtonText(commandButton.getButtonText());
		setButtonTextColor(commandButton.getButtonColor());
		setButtonImage(commandButton.getButtonImage());
		setButtonImageColor(commandButton.getButtonColor());
		setButtonDrawable(commandButton.getButtonType());
		// Enabled state is applied last because setEnabled recolors the text and icon; when
		// disabled, this replaces the colors set just above.
		setEnabled(commandButton.isEnabled());
	}

	public void setButtonText(String actionText)
	{
		mButtonText.setText(actionText);
	}

	public void setButtonTextColor(int actionColor)
	{
		mButtonText.setTextColor(actionColor);
	}

	public void setButtonImage(int buttonImageRes)
	{
		mButtonImage.setImageResource(buttonImageRes);
	}

	public void setButtonImageColor(int actionColor)
	{
		BrandingUtils.setImageViewTint(mButtonImage, actionColor);
	}

	@Override
	public void setEnabled(boolean isEnabled)
	{
		super.setEnabled(isEnabled);

		mButtonText.setEnabled(isEnabled);

		if(mCommandButton != null)
		{
			setButtonTextColor(isEnabled ? mCommandButton.getButtonColor() : getResources().getColor(R.color.gray));
		}

		// The icon takes the label's current color, which is the button color or gray. Before
		// build, it takes whatever color the label already had.
		BrandingUtils.setImageViewTint(mButtonImage, mButtonText.getCurrentTextColor());
		mButtonImage.setEnabled(isEnabled);
	}

	public void setButtonDrawable(int buttonType)
	{
		// Types 0, 1 and 2 select the left, center and right backgrounds. Type 3 and any other
		// value fall through to the single-button background.
		switch (buttonType)
		{
			case 0:
				setBackground(getResources().getDrawable(R.drawable.background_button_left));
				break;
			case 1:
				setBackground(getResources().getDrawable(R.drawable.background_button_center_with_left_right_lines));
				break;
			case 2:
				setBackground(getResources().getDrawable(R.drawable.background_button_right));
				break;
			case 3:
			default:
				setBackground(getResources().getDrawable(R.drawable.background_button_single_no_outline));
		}

	}

	private void setLayoutParameters()
	{
		// A zero width with weight 1 makes sibling buttons in a horizontal LinearLayout split the
		// row equally.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ScreenUtils.dpToPixels(0), ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

		layoutParams.setMargins(0, ScreenUtils.dpToPixels(3), 0, ScreenUtils.dpToPixels(3));
		// Start and end margins are cleared as well, so no side margin appears in either layout
		// direction.
		layoutParams.setMarginStart(0);
		layoutParams.setMarginEnd(0);

		setLayoutParams(layoutParams);

		// The inflated children are stacked vertically and centered along the vertical axis.
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}
}
