/*
 * Splits a framed response body into its XML and binary parts before the parent's gzip and XML
 * parsing runs. doExtractResponse reads the whole stream into memory, keeps the binary tail and
 * passes only the XML bytes to the parent. Last, cacheRequest receives the full body.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Request whose answer carries binary data (an image or a PDF) next to the XML. The body is framed
 * as a 4-byte big-endian length N, then N bytes of gzip-compressed XML, then the raw bytes up to the
 * end. The XML part is parsed by doParseXml, which reads the binary part through getRawBytes().
 */
public abstract class BaseRawBytesRequest<T extends BaseResponse> extends BaseTokenRequest<T> {

    /**
     * Empty until a response is read; an empty raw part stays an empty array, never null.
     */
    private byte[] mRawBytes = new byte[0];

    public BaseRawBytesRequest(int customerId) {
        super(customerId);
    }

    /**
     * Public so that a stored body can be read again, e.g. from a cache file. The whole body,
     * exactly as received, is handed to cacheRequest once it has been parsed.
     */
    @Override
    public T doExtractResponse(InputStream inputStream) throws XmlPullParserException, IOException {
        // With the whole body in a ByteArrayInputStream, available() below gives the exact number
        // of bytes left.
        byte[] body = readFully(inputStream);

        DataInputStream bodyStream = new DataInputStream(new ByteArrayInputStream(body));
        // For example, a body of 4 + 1000 + 2048 bytes that begins with the int 1000 yields 1000
        // XML bytes and 2048 raw bytes. A body shorter than 4 bytes, or shorter than its stated
        // length, makes the reads throw EOFException.
        byte[] xmlBytes = new byte[bodyStream.readInt()];
        bodyStream.readFully(xmlBytes);
        byte[] rawBytes = new byte[bodyStream.available()];
        bodyStream.readFully(rawBytes);
        // Stored before super.doExtractResponse runs, so the parse sees this response's bytes and
        // not those of an earlier one.
        mRawBytes = rawBytes;

        T response = super.doExtractResponse(new ByteArrayInputStream(xmlBytes));
        // Reached only if parsing succeeded; an exception from the parse skips caching.
        cacheRequest(body);
        return response;
    }

    /**
     * The binary part of the last response read.
     */
    protected byte[] getRawBytes() {
        return mRawBytes;
    }

    /**
     * Gets the complete body of each response read, to store it or not.
     */
    protected abstract void cacheRequest(byte[] response);

    private static byte[] readFully(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } finally {
            // The input stream is closed even if a read fails.
            inputStream.close();
        }
        return outputStream.toByteArray();
    }
}
