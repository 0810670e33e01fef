/*
 * A local HttpServer serves one small HTML body for every path. Each test calls
 * shouldInterceptRequest directly with a hand-built request and waits for the download thread to
 * fill the cache folder. It then switches the shadow ConnectivityManager to no network and asks
 * again.
 */
package app.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.bangla.sathi.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppWebClient of the started app against a small HTTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {
    private static final String PAGE = "<html><body>Feed</body></html>";
    private HttpServer server;
    private String base;
    private MainActivity activity;
    private AppWebClient client;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            // Paths ending in ".png" get image/png; others get text/html with an explicit
            // ISO-8859-1 charset, which the meta file must keep.
            exchange.getResponseHeaders().add("Content-Type",
                    path.endsWith(".png") ? "image/png" : "text/html; charset=ISO-8859-1");
            // Paths under /missing answer 404, and the client must not cache them.
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Host.start();
        client = (AppWebClient) shadowOf(activity.webView).getWebViewClient();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private WebResourceResponse get(String path, String method, boolean mainFrame) {
        Uri uri = Uri.parse(base + path);
        return client.shouldInterceptRequest(activity.webView, new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Map.of("Accept", "*/*"); }
        });
    }

    /** Waits for the download thread to write the meta file, the last thing that it writes. */
    private File[] cached() throws InterruptedException {
        // Polls up to 100 × 50 ms = 5 s. Requiring a non-empty meta file skips one that is still
        // being created.
        for (int i = 0; i < 100 && activity.getCacheDir()
                .listFiles(f -> f.getName().endsWith(".meta") && f.length() > 0).length == 0; i++) {
            Thread.sleep(50);
        }
        return activity.getCacheDir().listFiles();
    }

    private void offline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static String read(InputStream in) throws Exception {
        // ISO-8859-1 maps every byte to one char, so enciphered bytes read without decoding errors
        // and the body compares exactly.
        return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void pageIsKeptEncryptedOnlineAndAnsweredOffline() throws Exception {
        assertNull(get("/feed", "GET", true));
        for (File f : cached()) {
            String text = read(new FileInputStream(f));
            // The meta file must hold exactly "mime|charset", and the data file must not show the
            // page text in the clear.
            assertTrue(f.getName().endsWith(".meta") ? text.equals("text/html|ISO-8859-1") : !text.contains("Feed"));
        }
        offline();
        WebResourceResponse response = get("/feed", "GET", true);
        assertEquals("text/html", response.getMimeType());
        // Decrypting the cached file gives back the whole page.
        assertEquals(PAGE, read(response.getData()));
    }

    @Test
    public void imageIsKeptWithItsOwnMime() throws Exception {
        assertNull(get("/logo.png", "GET", false));
        // There are two files: the image data and its meta.
        assertEquals(2, cached().length);
        offline();
        assertEquals("image/png", get("/logo.png", "GET", false).getMimeType());
    }

    @Test
    public void otherRequestsAreNotKeptOrAnswered() throws Exception {
        assertNull(get("/missing", "GET", true));
        // A non-image subresource and a POST are passed through. The 500 ms sleep gives any stray
        // download thread time to write.
        assertNull(get("/script.js", "GET", false));
        assertNull(get("/form", "POST", true));
        Thread.sleep(500);
        assertEquals(0, activity.getCacheDir().listFiles().length);

        offline();
        // Offline with nothing cached, even a cacheable page gets null, and a POST stays null too.
        assertNull(get("/feed", "GET", true));
        assertNull(get("/form", "POST", true));
    }
}
