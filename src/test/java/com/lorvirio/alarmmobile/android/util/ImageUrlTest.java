/*
 * Checks the query parameters of URLs built by ImageUrl's factory methods. The application is a
 * pair of dynamic proxies, and they supply nothing but a session token. uriOf reads ImageUrl's
 * private mUrl field by reflection and parses it. ImageLoaderTest reuses applicationWithSession to
 * build its URLs.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Application;
import android.net.Uri;

import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUrlTest {

    /**
     * An application whose request processor holds the given session token; nothing else is used.
     */
    static AlarmApplication applicationWithSession(final String sessionToken) {
        // Every call on this processor returns null except getSessionToken, which returns the
        // given token.
        final IRequestProcessor processor = (IRequestProcessor) Proxy.newProxyInstance(
                IRequestProcessor.class.getClassLoader(), new Class<?>[]{IRequestProcessor.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "getSessionToken".equals(method.getName()) ? sessionToken : null;
                    }
                });
        // Proxy works only for interfaces, so AlarmApplication here is an interface. Its only
        // answering method hands out the processor above.
        return (AlarmApplication) Proxy.newProxyInstance(
                AlarmApplication.class.getClassLoader(), new Class<?>[]{AlarmApplication.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "getRequestProcessor".equals(method.getName()) ? processor : null;
                    }
                });
    }

    private static Uri uriOf(ImageUrl imageUrl) throws Exception {
        // The test depends on the private field name mUrl, so renaming that field breaks these
        // tests.
        java.lang.reflect.Field url = ImageUrl.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        return Uri.parse((String) url.get(imageUrl));
    }

    @Test
    public void anImageSensorFrameIsAskedForWithTheSessionCustomerEventAndFrame() throws Exception {
        // 1001, 77L, 2 and true come back as CustomerId, EventId, FrameIndex and Thumbnail.
        Uri uri = uriOf(ImageUrl.getImageSensorEventUrl(applicationWithSession("token-1"), 1001, 77L, 2, true));

        assertEquals("token-1", uri.getQueryParameter("SessionToken"));
        assertEquals("1001", uri.getQueryParameter("CustomerId"));
        assertEquals("77", uri.getQueryParameter("EventId"));
        assertEquals("2", uri.getQueryParameter("FrameIndex"));
        assertEquals("true", uri.getQueryParameter("Thumbnail"));
    }

    @Test
    public void aLiveFrameNamesTheCameraByItsMacAddress() throws Exception {
        Uri uri = uriOf(ImageUrl.getLiveVideoFrameUrl(applicationWithSession("token-2"), 1002, "00:11:22:33:44:55"));

        assertEquals("token-2", uri.getQueryParameter("SessionToken"));
        // getQueryParameter decodes the value, so the MAC must come back with its colons as given.
        assertEquals("00:11:22:33:44:55", uri.getQueryParameter("MacAddress"));
    }
}
