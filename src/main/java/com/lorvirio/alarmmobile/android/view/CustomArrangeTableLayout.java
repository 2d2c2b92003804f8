/*
 * Lays a list of views out as table rows by handing them to a TableArranger.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.TableArrangement;
import com.lorvirio.alarmmobile.android.util.TableArranger;

import java.util.ArrayList;

public class CustomArrangeTableLayout extends TableLayout
{

	public CustomArrangeTableLayout(Context context)
	{
		super(context);
	}
	
	public CustomArrangeTableLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void addViews(ArrayList<View> views, int maxItemsPerRow)
	{
		// Passing null and 0 selects the defaults below: an arrangement built from the view count
		// and maxItemsPerRow, and the custom_arrange_table_row layout for each row.
		addViews(views, maxItemsPerRow, null, 0);
	}
	
	
	private void addViews(ArrayList<View> views, int maxItemsPerRow, TableArrangement tableArrangement, int rowLayoutResource)
	{
		TableArrangement arrangement = tableArrangement == null ? new TableArrangement(views.size(), maxItemsPerRow) : tableArrangement;
		
		TableArranger tableArranger = new TableArranger(arrangement);
		
		// A value of 0 means no row layout was given, so the bundled default is used.
		if (rowLayoutResource == 0)
		{
			tableArranger.arrange(this.getContext(), views, this, R.layout.custom_arrange_table_row);
		}
		else
		{
			tableArranger.arrange(this.getContext(), views, this, rowLayoutResource);
		}
	}
}
