/*
 * Feeds the app's raw-bytes request classes answers built by framed: a 4-byte big-endian length,
 * that many bytes of gzip XML, then the raw bytes. One test reuses a single VideoFrameRequest for
 * two answers. The other lets an EnergyUsageImageRequest store its answer under a TemporaryFolder.
 * A second request with the same arguments then reads that file back.
 */
package com.lorvirio.alarmmobile.android.webservice;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.request.EnergyUsageImageRequest;
import com.lorvirio.alarmmobile.android.webservice.request.VideoFrameRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetEnergyUsageImageResponse;
import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Raw-bytes answers: [4-byte big-endian length N][N bytes gzip XML][raw bytes], read by the app's
 * BaseRawBytesRequest subclasses, and a stored answer read again from the cache as the energy
 * graph downloader reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class RawBytesResponseTest {

    /**
     * A fixed raw part; the tests only compare it byte for byte, so nothing rests on its values.
     */
    private static final byte[] IMAGE = {(byte) 0xFF, (byte) 0xD8, 0x01, 0x00, 0x02, (byte) 0xFF, (byte) 0xD9};

    @Rule
    public TemporaryFolder mCacheDirectory = new TemporaryFolder();

    @Test
    public void xmlPartAndRawPartAreSplitAtTheLength() throws Exception {
        // FrameRequester sends one request object again and again.
        VideoFrameRequest request = new VideoFrameRequest(1001, "00:0F:7C:00:00:01", 1, 1);

        // crs 0 with the seven raw bytes: everything after the XML part comes back as the raw
        // bytes.
        VideoFrameResponse frame = request.doExtractResponse(new ByteArrayInputStream(framed("<vfrwf ts=\"0\" crs=\"0\"/>", IMAGE)));
        assertEquals(0, frame.getCameraRequestStatus());
        assertArrayEquals(IMAGE, frame.getRawBytes());

        // The same request object with an empty raw part: the status comes from the XML, and the
        // raw bytes are an empty array, not null.
        VideoFrameResponse noFrame = request.doExtractResponse(new ByteArrayInputStream(framed("<vfrwf ts=\"0\" crs=\"2\"/>", new byte[0])));
        assertEquals(2, noFrame.getCameraRequestStatus());
        assertEquals(0, noFrame.getRawBytes().length);
    }

    @Test
    public void cachedAnswerReadsBackAsTheSameResponse() throws Exception {
        byte[] answer = framed("<gegrwi ts=\"0\"><l><le t=\"Heating\" c=\"FF0000\"/></l></gegrwi>", IMAGE);
        // The same formatted time serves as both ends of the range, so both requests describe the
        // identical graph.
        String now = StringUtils.getGmtDateFormatted(new Date());
        File cacheDirectory = mCacheDirectory.getRoot();

        EnergyUsageImageRequest request = new EnergyUsageImageRequest(1001, 5, 300, 400, "GMT", now, now, null, cacheDirectory);
        // Extracting the answer also stores it, and the next line shows the cache file holds the
        // whole framed answer, length prefix included.
        request.doExtractResponse(new ByteArrayInputStream(answer));
        assertArrayEquals(answer, Files.readAllBytes(request.getCacheFile().toPath()));

        // As EnergyUsageImageDownloader.getCachedResponse: a new request for the same graph, fed the file.
        EnergyUsageImageRequest again = new EnergyUsageImageRequest(1001, 5, 300, 400, "GMT", now, now, null, cacheDirectory);
        again.setCached(true);
        GetEnergyUsageImageResponse cached = again.doExtractResponse(new FileInputStream(again.getCacheFile()));
        assertEquals("Heating", cached.getLegend().get(0).getText());
        assertArrayEquals(IMAGE, cached.getRawBytes());
    }

    private static byte[] framed(String xml, byte[] raw) throws IOException {
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        // The try block closes the gzip stream before size() is taken, so the trailer is counted.
        // Measured earlier, the length prefix would cut the XML short.
        try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream framed = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(framed);
        // writeInt writes four bytes, high byte first; a 30-byte gzip part gives 00 00 00 1E.
        out.writeInt(gzipped.size());
        out.write(gzipped.toByteArray());
        out.write(raw);
        return framed.toByteArray();
    }
}
