/*
 * Reads "mi" meter elements exactly as device elements, reusing DeviceItemListParser's "did" and
 * "dt" handling under a different tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

/**
 * Parses the "mi" power meter elements of a meter list; each meter is a device with an id and type.
 */
public class MeterListItemListParser extends DeviceItemListParser
{
    public MeterListItemListParser()
    {
        super("mi");
    }
}
