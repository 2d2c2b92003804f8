// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): a function object.
package com.telerik.android.common;

public interface Function<T, R> {
    R apply(T argument);
}
