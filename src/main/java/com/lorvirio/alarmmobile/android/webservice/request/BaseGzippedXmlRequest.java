/*
 * Turns a response stream into a typed result. doExtractResponse buffers the stream, peeks at two
 * bytes to choose gzip or plain reading, creates an Android pull parser over the result and passes
 * it to the subclass's doParseXml. The stream is closed however doParseXml ends.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of every web service request: all requests post to the same URL, so the action name goes
 * into the form as the "Action" field. The answer is one gzip-compressed XML document; a body that
 * does not start with the gzip magic bytes is read as plain XML.
 */
public abstract class BaseGzippedXmlRequest<T> extends BaseRequest<T> {

    /**
     * 0x1F followed by 0x8B are the fixed first two bytes of every gzip stream.
     */
    private static final int GZIP_MAGIC_FIRST_BYTE = 0x1F;
    private static final int GZIP_MAGIC_SECOND_BYTE = 0x8B;

    /**
     * Set here rather than when sending, so a request rebuilt by deserialize carries it as well.
     */
    public BaseGzippedXmlRequest() {
        setPostData("Action", getAction());
    }

    /**
     * Name of the web service action; called from the constructor, so it must not depend on
     * fields of the subclass.
     */
    protected abstract String getAction();

    protected abstract T doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException;

    @Override
    protected T doExtractResponse(InputStream inputStream) throws XmlPullParserException, IOException {
        BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);

        // Peek at the first two bytes to tell gzip from plain XML.
        bufferedStream.mark(2);
        // On an empty body both reads return -1, which matches neither magic byte, so the empty
        // stream goes straight to the XML parser.
        int firstByte = bufferedStream.read();
        int secondByte = bufferedStream.read();
        // reset returns to the mark, so the peeked bytes are read again by GZIPInputStream or the
        // parser; mark(2) covers exactly these two reads.
        bufferedStream.reset();

        InputStream xmlStream = bufferedStream;
        if (firstByte == GZIP_MAGIC_FIRST_BYTE && secondByte == GZIP_MAGIC_SECOND_BYTE) {
            xmlStream = new GZIPInputStream(bufferedStream);
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take it from the XML declaration (UTF-8 by default).
            parser.setInput(xmlStream, null);
            return doParseXml(parser);
        } finally {
            // Closing the outer stream also closes the buffered and original streams beneath it.
            xmlStream.close();
        }
    }
}
