package com.lorvirio.alarmmobile.android.webservice.parser;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the matching child elements of the current tag into a Set.
 */
public abstract class SetParser<T>
{
   protected abstract String getListElementName();

   protected abstract T doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException;

   /**
    * Call this with the cursor on the container's start tag; that depth is taken as the exit
    * point. For an empty container, the first nextTag returns the closing tag at the same depth,
    * and the result is an empty set.
    */
   public Set<T> parse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      Set<T> list = new HashSet<T>();
      int startingDepth = parser.getDepth();

      while (true)
      {
         // Advancing before the check skips the container's own start tag. It also means nextTag
         // throws XmlPullParserException on any non-whitespace text.
         int nextTag = parser.nextTag();

         if (nextTag == XmlPullParser.START_TAG)
         {
            String tag = parser.getName();
            if (tag.equals(getListElementName()))
            {
               // Because the result is a HashSet, elements equal under T's equals and hashCode are
               // kept only once, and document order is lost. Tags with other names are stepped
               // through and ignored.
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
