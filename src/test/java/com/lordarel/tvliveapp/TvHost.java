package com.lordarel.tvliveapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the channel server on port 8000 (the code's host names reach it through
 * stubs/hosts), D-pad keys delivered as the start does, and waiting for the server's answers on
 * the main looper.
 */
class TvHost {
    /**
     * Two groups: News has three programs, with a second url after # in N2's. Sports has two, and
     * S2 uses a p2p url with a query.
     */
    static final String CHANNELS = "[{\"name\":\"News\",\"code\":\"n\",\"items\":["
            + "{\"name\":\"N1\",\"url\":\"http://live.example/n1\"},"
            + "{\"name\":\"N2\",\"url\":\"http://live.example/n2#http://alt.example/n2\"},"
            + "{\"name\":\"N3\",\"url\":\"http://live.example/n3\"}]},"
            + "{\"name\":\"Sports\",\"code\":\"s\",\"items\":["
            + "{\"name\":\"S1\",\"url\":\"http://live.example/s1\"},"
            + "{\"name\":\"S2\",\"url\":\"p2p://p2p.example:9000/s2.ts?k=v\"}]}]";

    HttpServer mServer;
    /**
     * This is served to every version request, and the activities are expected to store its 1
     * after a download.
     */
    String mVersion = "{\"version\":\"1\"}";
    String mChannels = CHANNELS;
    int mVersionStatus = 200;
    /** 0 closes the connection without an answer. */
    int mChannelStatus = 200;
    /**
     * Counts every channel.json request, answered or not, so a cache read (no request) can be told
     * from a download.
     */
    int mChannelRequests;
    /**
     * The Host header of the latest version request, which shows the host name the activity used.
     */
    String mLastHost;

    void startServer() throws Exception {
        // Binding fails while port 8000 is still taken, so every test that starts the server must
        // stop it. Backlog 0 leaves the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 8000), 0);
        mServer.createContext("/json/version.json", exchange -> {
            mLastHost = exchange.getRequestHeaders().getFirst("Host");
            answer(exchange, mVersionStatus, mVersion);
        });
        mServer.createContext("/json/channel.json", exchange -> {
            mChannelRequests++;
            answer(exchange, mChannelStatus, mChannels);
        });
        mServer.start();
    }

    void stopServer() {
        if (mServer != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            mServer.stop(0);
        }
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws java.io.IOException {
        // Any other status is sent with length -1, which means no body. Status 0 sends no headers
        // at all, so the client only sees the connection close.
        if (status != 200) {
            if (status != 0) {
                exchange.sendResponseHeaders(status, -1);
            }
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The content length is the UTF-8 byte count, so it stays right for non-ASCII bodies.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** What an earlier run left: the stored version and the cached channel file. */
    static void cache(String version, String channels) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the version is stored before the next launch reads it.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("version", version).commit();
        FileUtils.write(app, "cacheChannel.txt", channels);
    }

    /** Runs the main looper until done holds, while the network threads answer. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s. The sleep gives the real network threads time, and
        // idle runs whatever they posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so one met in the last round still passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Lets the main looper run for a while when nothing is to be awaited. */
    static void settle() throws InterruptedException {
        // Fifty rounds of 10 ms, about half a second, with no condition to stop early.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idleFor(long millis) {
        // Moves the looper's clock ahead and runs whatever falls due, so delays such as the 3 s
        // hide pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * With the sampling started from 1000 bytes received: no bytes leave the labels as they are,
     * 100 KB in 200 ms show as KB/S, 400 KB as MB/S with two decimals. Needs the app's classes
     * instrumented, so that their clock is the looper's, and the frames paused, so none moves it.
     */
    static void assertSpeedSamples(TextView speed, TextView dot) {
        // After a second with no new bytes, the label is still empty.
        idleFor(1000);
        assertEquals("", speed.getText().toString());
        // 102400 bytes, which is 100 KB, in 200 ms gives 500 KB per second.
        ShadowTrafficStats.setTotalRxBytes(1000 + 102400);
        idleFor(200);
        assertEquals("500KB/S", speed.getText().toString());
        assertEquals("500", dot.getText().toString());
        // 409600 bytes, which is 400 KB, in 200 ms gives 2000 KB per second. 2000 / 1024 = 1.953,
        // shown as 1.95 MB/S.
        ShadowTrafficStats.setTotalRxBytes(1000 + 102400 + 409600);
        idleFor(200);
        assertEquals("1.95MB/S", speed.getText().toString());
        // The dot label is read after a further 200 ms with no new bytes, yet it must still show
        // 1.95.
        idleFor(200);
        assertEquals("1.95", dot.getText().toString());
    }

    /** Once the activity is destroyed, no sample runs. */
    static void assertNoSampleAfterDestroy(ActivityController<?> controller, TextView dot) {
        String shown = dot.getText().toString();
        // After destroy the byte count drops back to 1000, which any further sample would turn
        // into a new value. The label must stay as it was.
        controller.pause().stop().destroy();
        ShadowTrafficStats.setTotalRxBytes(1000);
        idleFor(1000);
        assertEquals(shown, dot.getText().toString());
    }

    static void press(Activity activity, int... keyCodes) {
        for (int keyCode : keyCodes) {
            StartApp.press(activity, keyCode);
        }
    }

    static String focusedText(ViewGroup list) {
        View focused = list.getFocusedChild();
        // Returns null when no child holds focus, so a test's equality check fails instead of
        // throwing.
        return focused == null ? null : ((TextView) focused).getText().toString();
    }

    /** Keys that no view consumed: both activities log each key that reaches onKeyDown. */
    static int keysReachingActivity() {
        int count = 0;
        for (String message : logs("LiveChanelActivity")) {
            // Only messages that start with onKeyDown count, so other lines under the same tag are
            // ignored.
            count += message.startsWith("onKeyDown") ? 1 : 0;
        }
        return count;
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps every line since the test began, so counts include earlier launches in
        // the same test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
