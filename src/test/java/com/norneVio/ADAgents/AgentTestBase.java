/*
 * Before each test it makes sure a loopback HTTP server and an inventory file exist. It resets the
 * SDK singletons so the SDK starts out unstarted, cancels leftover AQuery requests, and builds a
 * fresh activity. The static helpers build ADParams from key-value pairs and move the main
 * looper's clock. They also wait for work finished on other threads, read back the ADParam and
 * ADManager log lines, and tap views by their text.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.norneVio.ADParam;
import com.norneVio.VivoUtils.VivoADAPI;
import com.sun.net.httpserver.HttpServer;
import com.vivo.mobilead.manager.VivoAdManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The host's side for the agent tests: an activity, a fresh SDK, an inventory whose images come
 * from a server on the loopback address, and the log of statuses and statistics.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AgentTestBase {
    static HttpServer server;
    Activity activity;

    @Before
    public void setUpHost() throws Exception {
        // The server and inventory are built only while server is null, so tests that see the same
        // static field reuse them.
        if (server == null) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            final byte[] bytes = png.toByteArray();
            // Port 0 lets the system pick a free port; the real one is read back below to build
            // the image URLs.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // Only /img.png is served, with status 200 and the PNG bytes. Any other path gets
                // 404 and length -1, which means no body.
                boolean found = exchange.getRequestURI().getPath().equals("/img.png");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
                if (found) {
                    exchange.getResponseBody().write(bytes);
                }
                exchange.close();
            });
            server.start();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File inventory = File.createTempFile("inventory", ".properties");
            inventory.deleteOnExit();
            try (FileWriter out = new FileWriter(inventory)) {
                // The tests depend on code ad producing Ad title in the views they tap, and on
                // code none, which has no keys here, failing.
                out.write("ad.title=Ad title\nad.desc=Ad description\nad.length=10\n"
                        + "ad.icon=" + base + "/img.png\nad.img=" + base + "/img.png\n"
                        + "noimg.title=No image\nbadimg.title=Bad image\nbadimg.img=" + base + "/missing.png\n");
            }
            System.setProperty("vivo.inventory", inventory.getPath());
        }
        // Clears VivoADAPI's private inited flag and VivoAdManager's static instance field, so a
        // test can watch loadAdSource start the SDK from scratch.
        Field inited = VivoADAPI.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.set(VivoADAPI.getInstance(), false);
        Field sdk = VivoAdManager.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        sdk.set(null, null);
        // Image requests of an earlier test, whose answers the looper dropped, would hold up AQuery's queue.
        AjaxCallback.cancel();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * keyValues alternate key and value; an odd count throws ArrayIndexOutOfBoundsException, and a
     * repeated key keeps its last value.
     */
    static ADParam param(int id, String code, String... keyValues) {
        HashMap<String, String> values = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        return new ADParam(id, code, values);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until done, while images load on other threads. */
    static void await(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of a 10 ms sleep and a looper run, roughly five seconds, before the
        // assert below fails the test.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.call());
    }

    /** The statuses and statistics logged since the last clear, one a line. */
    static String log() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Keeps only status changes and statistics; lines with any other tag are left out.
            if (item.tag.equals("ADParam") || item.tag.equals("ADManager")) {
                out.append(item.msg).append('\n');
            }
        }
        return out.toString();
    }

    /** Taps the view under root that shows text, as a user would. */
    static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Android matches views whose text contains the string, ignoring case. The assert message
        // names text when nothing matches, and only the first match is clicked.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, found.size() > 0);
        found.get(0).performClick();
    }
}
