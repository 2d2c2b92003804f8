/*
 * Holds each customer's camera settings by customer id and hands out the entry for one customer.
 * The first time a customer is asked for, an empty entry is created and kept.
 */
package com.lorvirio.alarmmobile.android.businessobject.video;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera settings of every customer used on this phone, by customer id; stored as one JSON
 * text.
 */
public class MultiCustomerCameraSettings
{
    private Map<Integer, CustomerCameraSettings> mCustomers;

    public MultiCustomerCameraSettings()
    {
        mCustomers = new HashMap<>();
    }

    /**
     * A customer not seen before gets an entry without settings.
     */
    public CustomerCameraSettings getCameraSettingForCustomer(int customerId)
    {
        // Recreated when null, so a lookup never fails on a missing map.
        if (mCustomers == null)
        {
            mCustomers = new HashMap<>();
        }
        CustomerCameraSettings customerCameraSettings = mCustomers.get(customerId);
        // The new entry has an empty camera map and no selected MACs. It is put in the map, so
        // later changes to it stay in this object.
        if (customerCameraSettings == null)
        {
            customerCameraSettings = new CustomerCameraSettings();
            mCustomers.put(customerId, customerCameraSettings);
        }
        return customerCameraSettings;
    }
}
