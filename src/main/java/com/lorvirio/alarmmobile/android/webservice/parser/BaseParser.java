/*
 * Base for the XML parsers here. parse moves a fresh XmlPullParser onto its first start tag and
 * hands it to the subclass's doParse. The helper methods each read one attribute and substitute a
 * default when it is absent; primitive defaults are turned into strings and parsed back, so the
 * typed getters share one path through getAttributeValue.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseParser<T> {
    public final T parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh parser sits on START_DOCUMENT and nextTag moves it to the root start tag. A
        // parser already inside a document, as when a list parser delegates an item, is left where
        // it is.
        if (parser.getEventType() == XmlPullParser.START_DOCUMENT) {
            parser.nextTag();
        }

        return doParse(parser);
    }

    protected abstract T doParse(XmlPullParser parser) throws XmlPullParserException, IOException;

    /**
     * A present but empty attribute comes back as the empty string; only a missing one takes the
     * default.
     */
    public String getAttributeValue(XmlPullParser parser, String namespace, String alias, String defaultValue) {
        String value = parser.getAttributeValue(namespace, alias);

        if (value == null) {
            value = defaultValue;
        }

        return value;
    }

    public String getString(XmlPullParser parser, String alias, String defaultValue) {
        return getAttributeValue(parser, null, alias, defaultValue);
    }

    /**
     * The typed overloads differ only in how the default is turned into text, and the static type
     * of the default decides which one runs.
     */
    public String getAttributeValue(XmlPullParser parser, String namespace, String alias, int defaultValue) {
        String value = parser.getAttributeValue(namespace, alias);

        if (value == null) {
            value = String.valueOf(defaultValue);
        }

        return value;
    }

    /**
     * A present non-numeric value throws NumberFormatException; only absence falls back to the
     * default.
     */
    public Integer getInteger(XmlPullParser parser, String alias, int defaultValue) {
        return Integer.parseInt(getAttributeValue(parser, null, alias, defaultValue));
    }

    public Long getLong(XmlPullParser parser, String alias, long defaultValue) {
        return Long.parseLong(getAttributeValue(parser, null, alias, defaultValue));
    }

    /**
     * A short default widens to int and uses the int overload; for example, 5 becomes "5" before
     * Short.parseShort.
     */
    public short getShort(XmlPullParser parser, String alias, short defaultValue) {
        return Short.parseShort(getAttributeValue(parser, null, alias, defaultValue));
    }

    public String getAttributeValue(XmlPullParser parser, String namespace, String alias, boolean defaultValue) {
        String value = parser.getAttributeValue(namespace, alias);

        if (value == null) {
            value = String.valueOf(defaultValue);
        }

        return value;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" ignoring case, so a present "1" or "yes"
     * gives false, not the default.
     */
    public Boolean getBoolean(XmlPullParser parser, String alias, boolean defaultValue) {
        return Boolean.parseBoolean(getAttributeValue(parser, null, alias, defaultValue));
    }

    public String getAttributeValue(XmlPullParser parser, String namespace, String alias, double defaultValue) {
        String value = parser.getAttributeValue(namespace, alias);

        if (value == null) {
            value = String.valueOf(defaultValue);
        }

        return value;
    }

    public String getAttributeValue(XmlPullParser parser, String namespace, String alias, long defaultValue) {
        String value = parser.getAttributeValue(namespace, alias);

        if (value == null) {
            value = String.valueOf(defaultValue);
        }

        return value;
    }

    public Double getDouble(XmlPullParser parser, String alias, double defaultValue) {
        return Double.parseDouble(getAttributeValue(parser, null, alias, defaultValue));
    }

    /**
     * With no float overload the default widens to double and goes through String.valueOf(double).
     * For example, 0.1f becomes "0.10000000149011612", which Float.parseFloat rounds back to 0.1f.
     */
    public float getFloat(XmlPullParser parser, String alias, float defaultValue) {
        return Float.parseFloat(getAttributeValue(parser, null, alias, defaultValue));
    }
}
