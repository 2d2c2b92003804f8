/*
 * Declares a nested base type for data items that expose long ids.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public abstract class AbstractDataProvider<T> {

    public static abstract class Data<T>{
        public abstract long getId();
    }
}
