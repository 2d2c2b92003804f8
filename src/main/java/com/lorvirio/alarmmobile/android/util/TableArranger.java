package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;

/**
 * Arranges items/cells in a table layout.
 */

public class TableArranger
{
    // Arrangement of how is filling the table.
    TableArrangement mTableArrangement;

    public TableArranger(TableArrangement tableArrangement)
    {
        mTableArrangement = tableArrangement;
    }

    /**
     * Arrange a list of view items into a table layout with tableArrangement
     * specified.
     * @param ctx context, needed for layout inflater
     * @param viewItems list of view items to fill the table
     * @param targetTable the table layout to fill
     * @param rowLayoutId layout of each row; must have TableRow as root
     *                    and matches with how items are arranged in the table
     */
    public void arrange(Context ctx, ArrayList<View> viewItems, TableLayout targetTable, int rowLayoutId)
    {
        // The arrangement was computed for a fixed count, so a list of any other size would leave
        // cells empty or drop views.
        if(mTableArrangement.getTotalItems() != viewItems.size())
        {
            throw new IllegalStateException("Table arranger provided should have the same totalItems number as the size of view items list provided here.");
        }

        int totalItems = viewItems.size();

        int processingItemIndex = -1;

        for (int i = 0; i < mTableArrangement.getNumOfRows(); i++)
        {
            // Create a new TableRow and add views to it.
            TableRow row = (TableRow) LayoutInflater.from(ctx).inflate(rowLayoutId, targetTable, false);

            // Fill the rows first
            for (int j = 0; j < mTableArrangement.getMaxItemsPerRow(); j++)
            {
                processingItemIndex++;

                if (processingItemIndex < totalItems)
                {
                    row.addView(viewItems.get(processingItemIndex));
                }
                else
                {
                    // Only the last row can run out of items, so it may hold fewer cells than the
                    // others.
                    break;
                }
            }

            // Add filled table row to the table
            targetTable.addView(row);
        }
    }
}
