package com.lorvirio.alarmmobile.android.util;

public class TableArrangement
{
    private int mMaxItemsPerRow;
    private int mNumOfRows;
    private int mTotalItems;

    /**
     * Construct the class with required inputs; calculate the parameters
     * for arranging items into a table.
     * @param totalNumOfItems total items to fill the table
     * @param maxItemsPerRow maximum number of cells per row
     */
    public TableArrangement(int totalNumOfItems, int maxItemsPerRow)
    {
        mTotalItems = totalNumOfItems;
        calculateArrangement(totalNumOfItems, maxItemsPerRow);
    }

    /**
     * If maxItemsPerRow is not positive, the row count and items per row stay 0, so the arranger
     * adds no rows.
     */
    private void calculateArrangement(int totalNumOfItems, int maxItemsPerRow)
    {
        if (maxItemsPerRow <= 0)
        {
            AlarmLogger.w("Non-positive maxItemsPerRow("+ maxItemsPerRow + ")");
            return;
        }

        int numOfItemsInLastRow = totalNumOfItems % maxItemsPerRow;

        // Number of items per row should be less than or equal to total number of items.
        if (maxItemsPerRow > totalNumOfItems)
        {
            maxItemsPerRow = totalNumOfItems;
        }

        // If number of items in last row does not fill half of a row,
        // we should lower the number of items per row.
        if (numOfItemsInLastRow > 0)
        {
            // This narrows rows until the last row is more than half full. For example, 7 items
            // with a maximum of 5 start at 5 per row with 2 left over and end at 4 per row,
            // filling rows of 4 and 3.
            while (maxItemsPerRow / 2 >= numOfItemsInLastRow)
            {
                numOfItemsInLastRow++;
                maxItemsPerRow--;
            }
        }
        mMaxItemsPerRow = maxItemsPerRow;

        // When totalNumOfItems is 0, maxItemsPerRow was cut to 0 above, so the table has no rows.
        if (maxItemsPerRow == 0)
        {
            return;
        }

        if (totalNumOfItems % maxItemsPerRow == 0)
        {
            // Every row will be filled.
            mNumOfRows = totalNumOfItems / maxItemsPerRow;
        }
        else
        {
            mNumOfRows = totalNumOfItems / maxItemsPerRow + 1;
        }
    }

    /**
     * Get the maximum items allowed on each row, which is pre-calculated in construction of this class.
     * @return maximum number of items per row
     */
    public int getMaxItemsPerRow()
    {
        return mMaxItemsPerRow;
    }

    /**
     * Get number of rows needed to fill the table, it's pre-calculated in construction of this class.
     * @return number of rows
     */
    public int getNumOfRows()
    {
        return mNumOfRows;
    }

    /**
     * Get the total number of items we designed to fill in the table.
     * @return total items
     */
    public int getTotalItems()
    {
        return mTotalItems;
    }
}
