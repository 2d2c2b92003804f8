/*
 * Builds a DateResponse by stepping through every start tag inside the element the parser begins
 * on, filling one item per recognized name from its attributes. Missing numbers become 0.0 and
 * missing labels an empty string. The walk ends on the end tag at the starting depth, so the
 * parser is left on the period's own end tag. Names are matched at any depth, and points are tied
 * to the most recent production item rather than to their parent element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DataPoint;
import com.lorvirio.alarmmobile.android.webservice.response.DateResponse;
import com.lorvirio.alarmmobile.android.webservice.response.OutputItem;
import com.lorvirio.alarmmobile.android.webservice.response.ProductionItem;
import com.lorvirio.alarmmobile.android.webservice.response.SavingsItem;
import com.lorvirio.alarmmobile.android.webservice.response.TotalProductionItem;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses one period of the solar dashboard ("today", "yesterday", "thirtyDays" or
 * "twelveMonths"). The period element itself carries no attributes; its children "output",
 * "production" (with "point" children), "totalProduction" and "savings" each fill one item. A
 * child that is absent leaves its item null.
 */
public class DateResponseParser extends BaseParser<DateResponse>
{
    @Override
    protected DateResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Each item stays null unless its element appears.
        DateResponse response = new DateResponse();

        // Walks the period's subtree up to its own end tag.
        final int depth = parser.getDepth();
        // The current event is checked before moving, so the first pass sees the period's own
        // start tag, which matches no case.
        while (true)
        {
            final int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG)
            {
                // If an element appears twice, the later one replaces the item built from the
                // earlier one.
                switch (parser.getName())
                {
                    case "output":
                        OutputItem output = new OutputItem();
                        output.setKw(getDouble(parser, "kw", 0.0));
                        output.setAvg(getDouble(parser, "avg", 0.0));
                        response.setOutputItem(output);
                        break;
                    case "production":
                        ProductionItem production = new ProductionItem();
                        production.setStartLabel(getString(parser, "startLabel", ""));
                        production.setMidLabel(getString(parser, "midLabel", ""));
                        production.setEndLabel(getString(parser, "endLabel", ""));
                        // Each production element starts a new, empty point list, so a second
                        // production element drops the points gathered for the first.
                        production.setDataPoints(new ArrayList<DataPoint>());
                        response.setProductionItem(production);
                        break;
                    case "point":
                        // Points belong to the production element they sit in.
                        if (response.getProductionItem() != null)
                        {
                            DataPoint point = new DataPoint();
                            point.setXValue(getDouble(parser, "x", 0.0));
                            point.setYValue(getDouble(parser, "y", 0.0));
                            response.getProductionItem().getDataPoints().add(point);
                        }
                        break;
                    case "totalProduction":
                        TotalProductionItem total = new TotalProductionItem();
                        total.setTotalProduction(getDouble(parser, "total", 0.0));
                        response.setTotalProductionItem(total);
                        break;
                    case "savings":
                        SavingsItem savings = new SavingsItem();
                        savings.setTreesSaved(getDouble(parser, "treesSaved", 0.0));
                        savings.setGallonsSaved(getDouble(parser, "gallonsSaved", 0.0));
                        response.setSavingsItem(savings);
                        break;
                    default:
                        break;
                }
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
            {
                break;
            }

            // nextTag skips whitespace and throws on any other text between tags, so the period's
            // content must be elements only.
            parser.nextTag();
        }

        return response;
    }
}
