/*
 * Lets each subclass name the child element to collect and how to build one item from it, while
 * parse walks the tags and gathers the results.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the matching child elements of the current tag into a list, in document order.
 */
public abstract class ArrayListParser<T>
{
   protected abstract String getListElementName();

   protected abstract T doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException;

   /**
    * Must be called with the parser on the container's start tag; returns once its end tag is
    * reached. An empty container gives an empty list.
    */
   public ArrayList<T> parse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      ArrayList<T> list = new ArrayList<T>();
      // The container's end tag is at this same depth, while the end tags of its children and
      // anything inside them are deeper and do not stop the loop.
      int startingDepth = parser.getDepth();

      while (true)
      {
         // nextTag skips whitespace text between tags and throws on any other text, so the list
         // content must be made of elements only.
         int nextTag = parser.nextTag();

         if (nextTag == XmlPullParser.START_TAG)
         {
            // Children with other names are stepped through without being parsed.
            if (parser.getName().equals(getListElementName()))
            {
               // doParseListElement may leave the parser on the child's start tag or move it
               // further into the child; either way the loop carries on from wherever the parser
               // now is.
               list.add(doParseListElement(parser));
            }
         }
         else if (nextTag == XmlPullParser.END_TAG)
         {
            if (parser.getDepth() == startingDepth)
            {
               break;
            }
         }
      }

      return list;
   }
}
