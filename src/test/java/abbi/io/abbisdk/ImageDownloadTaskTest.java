/*
 * Tests ImageDownloadTask against a local HTTP server that answers any path ending in .png with
 * the bytes in png and anything else with 404, logging each request's path and WM-Origin-Url
 * header. download runs one task with the given arguments, waits for its background work, drains
 * the main looper so the callback runs, and checks the cache key and thread. Each test then checks
 * the bitmap handed on, the stored file or the request log.
 */
package abbi.io.abbisdk;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadTaskTest {
    /**
     * Each entry is the path and the WM-Origin-Url header joined by a space, with null when the
     * header was absent; tests compare the whole list's toString.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    /**
     * The handler reads this field on every request, so a test may replace it before calling
     * download.
     */
    private byte[] png;
    private String base;
    private Application app;
    private String key;
    private Bitmap loaded;
    private boolean onMainThread;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        Bitmap image = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        png = toPng(image);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("WM-Origin-Url"));
            boolean found = exchange.getRequestURI().getPath().endsWith(".png");
            // A length of -1 sends the 404 with no body; a found file gets its exact length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) {
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] toPng(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored.
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void download(Object... urls) throws Exception {
        ImageDownloadTask task = new ImageDownloadTask((cacheKey, bitmap) -> {
            key = cacheKey;
            loaded = bitmap;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }, "key");
        task.execute(urls);
        // get waits for the background work, but the callback has run only once the main looper is
        // idled, which is why the key and thread are checked after that.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("key", key);
        assertTrue(onMainThread);
    }

    @Test
    public void storesDecodesAndHandsOnTheImage() throws Exception {
        download(base + "/logo.png", "logo.png", null);
        assertNotNull(loaded);
        File stored = new File(app.getFilesDir(), "logo.png");
        assertArrayEquals(png, java.nio.file.Files.readAllBytes(stored.toPath()));
        assertEquals("[/logo.png null]", requests.toString());
    }

    @Test
    public void fetchesTheDownloadUrlWithTheOriginHeader() throws Exception {
        String origin = base + "/origin/logo.png";
        download(origin, "cdn.png", base + "/cdn/logo.png");
        assertNotNull(loaded);
        assertEquals("[/cdn/logo.png " + origin + "]", requests.toString());
    }

    @Test
    public void aLargeImageIsDecodedAtItsSampleSize() throws Exception {
        // Random opaque pixels barely compress: 1024 × 1024 × 4 bytes is 4 MiB raw, and the
        // assertion below keeps the PNG between 2 and 8 MiB.
        int[] pixels = new int[1024 * 1024];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt() | 0xFF000000;
        }
        png = toPng(Bitmap.createBitmap(pixels, 1024, 1024, Bitmap.Config.ARGB_8888));
        assertTrue(png.length > 2 * 1024 * 1024 && png.length < 8 * 1024 * 1024);
        download(base + "/large.png", "large.png", null);
        // A 1024-pixel-wide image coming back 512 wide means it was decoded with a sample size of
        // 2.
        assertEquals(512, loaded.getWidth());
    }

    @Test
    public void aFailedDownloadHandsOnNull() throws Exception {
        // /missing does not end in .png, so the server answers 404; the key still arrives, with a
        // null bitmap and no file left behind.
        download(base + "/missing", "missing.png", null);
        assertNull(loaded);
        assertFalse(new File(app.getFilesDir(), "missing.png").exists());
    }
}
