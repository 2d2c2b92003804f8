package com.lorvirio.alarmmobile.android.util;

import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class Utils
{
    public static boolean areAllFalse(boolean[] array)
    {
        // An empty array returns true.
        for(boolean b : array) if(b) return false;
        return true;
    }

    public static Integer[] booleanListToIntegerList(boolean[] booleanList) {
        if (booleanList == null) {
            // A null input gives null, but an input with nothing selected gives an empty array.
            return null;
        }

        List<Integer> selectedItemIndexes = new ArrayList<>();
        for (int i = 0; i < booleanList.length; ++i) {
            if (booleanList[i]) {
                selectedItemIndexes.add(i);
            }
        }

        return selectedItemIndexes.toArray(new Integer[selectedItemIndexes.size()]);
    }
    
    /**
     * Converts list to an array of longs  
     * @param vals Values to be converted.
     * @return Array of longs.
     */
    public static long[] longListToLongArray(List<Long> vals)
    {
        long[] returnVals;
        if (vals == null) {
            returnVals = new long[0];
        } else {
            returnVals = new long[vals.size()];
            for (int i = 0; i < vals.size(); i++) {
                // Unboxing a null element throws NullPointerException.
                returnVals[i] = vals.get(i);
            }
        }
        return returnVals;
    }

    /**
    * This method converts from collection to array.
    * @param list: The collection to be converted.
     * @return: The int array that was created.
     */
    public static int[] collectionToIntArray(Collection<Integer> list){
        int[] array;

        if (list == null){
            // A null collection gives an empty array, not null.
            array = new int[0];
        }else {
            array = new int[list.size()];
            int i = 0;
            //put the ints from the list into their new array positions!
            for (int curIteration : list) {
                //can assume that i is a valid index of the present array, as
                //the array's length was set to the size of the collection.
                array[i] = curIteration;
                ++i;
            }
        }
        return array;
    }

    /**
     * Converts an ArrayList<Integer> to an ArrayList<Double>
     */
    public static ArrayList<Double> integerArrayListToDoubleArrayList(ArrayList<Integer> listOfInts) {
    	ArrayList<Double> listOfDoubles = new ArrayList<Double>();

    	// A null input list throws, unlike the array helpers above.
    	for (Integer int_: listOfInts) {
    		listOfDoubles.add((double)int_);
    	}
    	return listOfDoubles;
    }

    /**
     *  process a typed array of resources, returning an array of resource IDs
     */
    public static int[] typedArrayToResourceIdArray(int typedArrayResId, Resources res) {
    	TypedArray resourceArray = res.obtainTypedArray(typedArrayResId);
    	int len = resourceArray.length();
    	int[] ids = new int[len];
    	for (int i = 0; i < len; i++) {
    		ids[i] = resourceArray.getResourceId(i, 0);
    	}
    	
    	// A TypedArray must be recycled after use, so it is recycled after all ids are read. A
    	// missing id reads as 0.
    	resourceArray.recycle(); // Pay attention to this!
    	
    	return ids;
    }
    
    /**
     * determine whether an array of ints contains a certain integer
     */
    public static boolean integerExistsInIntArray(int integer, int[] intArray) {
    	boolean matchFound = false;
    	for (int i = 0; i < intArray.length; i++) {
    		if (integer == intArray[i]) {
    			matchFound = true;
    			break;
    		}
    	}
    	return matchFound;
    }

    /**
     * Check if an integer lies between a start and end integer
     */
    public static boolean isBetween(int numberToCheck, int rangeStart, int rangeEnd)
    {
        // Both ends of the range are inclusive.
        if (rangeStart <= numberToCheck && numberToCheck <= rangeEnd)
        {
            return true;
        }

        return false;
    }

    public static LinkedHashMap<Integer, String> getHashMapFromString(String unFormattedArray)
    {
        LinkedHashMap<Integer, String> returnValueHashMap;

        returnValueHashMap = new LinkedHashMap<Integer, String>();

        if (!StringUtils.isNullOrEmpty(unFormattedArray))
        {
            // The format is "key,value;key,value". Items without a comma are skipped, text after a
            // second comma is dropped, and a later duplicate key replaces the value but keeps the
            // first insertion position.
            String[] GroupedList = unFormattedArray.split(";");

            if (GroupedList.length > 0)
            {
                for (String currentKVP : GroupedList)
                {
                    String[] itemKVP = currentKVP.split(",");

                    if (itemKVP.length > 1)
                    {
                        // A key that is not an integer throws NumberFormatException.
                        returnValueHashMap.put(Integer.parseInt(itemKVP[0]), itemKVP[1]);
                    }
                }
            }
        }

        return returnValueHashMap;
    }

    public static ArrayList<Integer> integerListFromString(String unFormattedArray)
    {
        ArrayList<String> unFormattedList;
        ArrayList<Integer> formattedList;

        if (!StringUtils.isNullOrEmpty(unFormattedArray))unFormattedList = new ArrayList<String>(Arrays
                .asList(unFormattedArray.split(";")));
        else unFormattedList = new ArrayList<String>();

        formattedList = new ArrayList<>();

        for (String groupValue : unFormattedList)
        {
            // Entries are not trimmed, so "1; 2" throws NumberFormatException.
            formattedList.add(Integer.parseInt(groupValue));
        }

        return formattedList;
    }

    /**
     * This method converts an int[] into an ArrayList<Integer> by copying elements 1-by-1.
     * @param intArray the ints to copy
     * @return the list of copied values
     */
    public static ArrayList<Integer> intArrayToIntegerArrayList(int[] intArray){

        ArrayList<Integer> arrayListedIntegers;

        // A null array throws here.
        if (intArray.length == 0){
            arrayListedIntegers = new ArrayList<Integer>();
        }
        else{

            arrayListedIntegers = new ArrayList<Integer>();

            for(int i = 0; i < intArray.length; ++i){
                arrayListedIntegers.add(i, intArray[i]);
            }
        }
        return arrayListedIntegers;
    }
}
