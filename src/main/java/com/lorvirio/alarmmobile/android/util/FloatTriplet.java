/*
 * Holds three floats that are set together through setValues and read back one at a time; each is
 * 0 until setValues is first called.
 */
package com.lorvirio.alarmmobile.android.util;

public class FloatTriplet {
    private float mLeft;
    private float mMiddle;
    private float mRight;
    
    public void setValues(float left, float middle, float right){
        mLeft = left;
        mMiddle = middle;
        mRight = right;
    }

    /**
     * @return the left
     */
    public float getLeft() {
        return mLeft;
    }


    /**
     * @return the middle
     */
    public float getMiddle() {
        return mMiddle;
    }

    /**
     * @return the right
     */
    public float getRight() {
        return mRight;
    }
}
