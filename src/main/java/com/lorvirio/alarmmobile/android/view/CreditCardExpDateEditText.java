/*
 * Guides entry of a card expiry month by rewriting the text as it is typed. A TextWatcher pads a
 * lone digit above 1 with a zero, drops a second digit that makes an invalid month, and adds a
 * slash after a valid month. The cursor is pinned to the end, so every edit happens at the tail.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class CreditCardExpDateEditText extends BrandedEditText
{

	public CreditCardExpDateEditText(Context context)
	{
		super(context);
		init();
	}

	public CreditCardExpDateEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CreditCardExpDateEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		this.addTextChangedListener(new CreditCardExpDateTextWatcher());
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd)
	{
		// Any cursor move is undone by putting the selection back at the end of the text.
		this.setSelection(this.getText().length());
	}
	
	private class CreditCardExpDateTextWatcher implements TextWatcher
	{
		private String mmPrevious;
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			mmPrevious = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String input = s.toString();
			int length = input.length();
			
			// The user deleted the slash, for example "05/" became "05", so the month digit goes
			// too, leaving "0".
			if (mmPrevious.endsWith("/") && length == 2)
			{
				chopLastChar(input);
			}
			else if (length != 0)
			{
				if (length == 1)
				{
					// A first digit from 2 to 9 can only be a single-digit month, so "5" becomes
					// "05/".
					if (input.charAt(0) > '1')
						setInput("0" + input + "/");
				}
				else if (length == 2)
				{
					// Both digits are checked together: "00" drops back to "0" and "13" to "19"
					// drop back to "1"; anything else, such as "07" or "12", gets its slash.
					if (input.charAt(0) == '0')
					{
						if (input.charAt(1) < '1')
						{
							chopLastChar(input);
							return;
						}
					}
					else if (input.charAt(0) == '1')
					{
						if (input.charAt(1) > '2')
						{
							chopLastChar(input);
							return;
						}
					}
					
					setInput(input + "/");
				}
			}
		}	
		
		private void chopLastChar(String input)
		{
			setInput(input.substring(0, input.length() - 1));
		}
		
		private void setInput(String input)
		{
			// The watcher detaches itself around setText so its own rewrite does not run
			// afterTextChanged again.
			CreditCardExpDateEditText.this.removeTextChangedListener(this);
			CreditCardExpDateEditText.this.setText(input);
			CreditCardExpDateEditText.this.addTextChangedListener(this);
		}
	}
}
