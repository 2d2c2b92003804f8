/*
 * Part of the stand-in for the vendor's web service (see StandInServer): a tiny element tree that
 * the answers are built with and that serialises to the attribute-only XML the app's pull parsers
 * read.
 */
package com.lorvirio.alarmmobile.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one element in memory: a(), add(), addFirst() and text() fill the tree, and document()
 * writes it after an XML declaration, with attributes in the order first set, elements without
 * text or children self-closed, and &, <, > and double quotes escaped in values and text.
 */
final class Xml {
    final String name;
    private final Map<String, String> mAttributes = new LinkedHashMap<>();
    private final List<Xml> mChildren = new ArrayList<>();
    private String mText;

    Xml(String name) {
        this.name = name;
    }

    /** Sets an attribute; a null value leaves it out. */
    Xml a(String attribute, Object value) {
        if (value != null) {
            mAttributes.put(attribute, String.valueOf(value));
        }
        return this;
    }

    /** Adds a child element and returns the child. */
    Xml add(String childName) {
        Xml child = new Xml(childName);
        mChildren.add(child);
        return child;
    }

    /** Adds a built child element and returns it. */
    Xml add(Xml child) {
        mChildren.add(child);
        return child;
    }

    /** Adds a built child element before all others and returns it. */
    Xml addFirst(Xml child) {
        mChildren.add(0, child);
        return child;
    }

    /** Text content, only for the few list elements the app reads with nextText(). */
    Xml text(String text) {
        mText = text;
        return this;
    }

    String attribute(String attribute) {
        return mAttributes.get(attribute);
    }

    String document() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        write(sb);
        return sb.toString();
    }

    private void write(StringBuilder sb) {
        sb.append('<').append(name);
        for (Map.Entry<String, String> attribute : mAttributes.entrySet()) {
            sb.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
        }
        if (mChildren.isEmpty() && mText == null) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        if (mText != null) {
            sb.append(escape(mText));
        }
        for (Xml child : mChildren) {
            child.write(sb);
        }
        sb.append("</").append(name).append('>');
    }

    private static String escape(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
