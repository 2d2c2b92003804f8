// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): reads a value through the getter of a property of the data item, e.g. "Id" -> getId().
package com.telerik.widget.chart.engine.databinding;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PropertyNameDataPointBinding extends DataPointBinding {

    private final String mPropertyName;

    public PropertyNameDataPointBinding(String propertyName) {
        mPropertyName = propertyName;
    }

    @Override
    public Object getValue(Object instance) {
        try {
            Method getter = instance.getClass().getMethod("get" + mPropertyName);
            // The data classes are often not public, which reflection refuses without this.
            getter.setAccessible(true);
            return getter.invoke(instance);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalArgumentException("Cannot read property " + mPropertyName + " of " + instance.getClass(), e);
        }
    }
}
