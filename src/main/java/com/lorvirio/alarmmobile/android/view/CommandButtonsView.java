/*
 * Lays out a horizontal row of SingleCommandButtonView children, one for each CommandButton that a
 * ButtonsAdapter returns, and sends each child's clicks back to that adapter. The constructors
 * only fix the layout parameters. The buttons appear when setButtonsAdapter stores the adapter and
 * builds them, and passing null there throws as soon as getButtons is called.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;

import java.util.List;

public class CommandButtonsView extends LinearLayout
{
	private ButtonsAdapter mButtonsAdapter;

	public CommandButtonsView(Context context)
	{
		super(context);

		init();
	}

	public CommandButtonsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	public CommandButtonsView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		init();
	}

	public CommandButtonsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);

		init();
	}

	private void init()
	{
		setLayoutParameters();
	}

	private void buildButtons()
	{
		final List<CommandButton> commandButtons = mButtonsAdapter.getButtons();
		// Buttons are built only while the view is empty, so a later adapter does not replace the
		// existing children, though their clicks go to whichever adapter the field then holds.
		if (getChildCount() <= 0)
		{
			for (int i = 0; i < commandButtons.size(); i++)
			{
				final SingleCommandButtonView singleCommandButtonView = new SingleCommandButtonView(getContext());
				final CommandButton button = commandButtons.get(i);
				singleCommandButtonView.build(button);
				singleCommandButtonView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The listener reads mButtonsAdapter at click time and passes the
						// CommandButton captured for this child.
						mButtonsAdapter.buttonClicked(button);
					}
				});
				addView(singleCommandButtonView);
			}
		}
	}

	private void setLayoutParameters()
	{
		// The row takes the full parent width, and its height fits the buttons.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setButtonsAdapter(ButtonsAdapter buttonsAdapter)
	{
		mButtonsAdapter = buttonsAdapter;
		buildButtons();
	}
}
