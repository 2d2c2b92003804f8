/*
 * Reads a list of integers from "r" text elements, and only sets the tag that IntegerListParser
 * looks for.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

/**
 * Parses the power outage radii, in meters, from "r" text elements such as {@code <r>500</r>}.
 */
public class RadiusListParser extends IntegerListParser
{
    public RadiusListParser()
    {
        super("r");
    }
}
