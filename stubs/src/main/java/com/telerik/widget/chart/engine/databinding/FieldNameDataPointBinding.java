// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): reads a value from a field of the data item, by field name.
package com.telerik.widget.chart.engine.databinding;

import java.lang.reflect.Field;

public class FieldNameDataPointBinding extends DataPointBinding {

    private final String mFieldName;

    public FieldNameDataPointBinding(String fieldName) {
        mFieldName = fieldName;
    }

    @Override
    public Object getValue(Object instance) {
        try {
            Field field = instance.getClass().getField(mFieldName);
            // The data classes are often not public, which reflection refuses without this.
            field.setAccessible(true);
            return field.get(instance);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot read field " + mFieldName + " of " + instance.getClass(), e);
        }
    }
}
