/*
 * Helpers shared by the store tests. Server binds the port named in the app's server_url string,
 * so the store reaches it through its own configured URL, and only one can be open at a time.
 * await lets work on other threads finish and post back to the main looper before a test checks
 * its results.
 */
package com.minovex.themelibrary;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.minovex.themelibrary.common.ui.CommonActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: a content server on the server_url port, waiting, the log, the store. */
class TestSupport {

    /** Answers each path with its query from answers with status, 404 otherwise, and notes the requests. */
    static class Server implements AutoCloseable {
        /**
         * Keys are path and query together, as in "skins?page=0".
         */
        final Map<String, String> answers = new ConcurrentHashMap<>();
        /**
         * Applies only to keys found in answers; a missing key always gets 404.
         */
        volatile int status = 200;
        /**
         * Handler threads add to this while the test thread reads it, hence a concurrent list.
         */
        final List<String> requests = new CopyOnWriteArrayList<>();
        private final HttpServer mServer;

        Server() throws IOException {
            // A server_url without a port gives -1 here, which InetSocketAddress rejects.
            mServer = HttpServer.create(new InetSocketAddress("localhost", Uri.parse(serverUrl()).getPort()), 0);
            mServer.createContext("/", ex -> {
                // toString keeps the query, so "/skins?page=0" becomes "skins?page=0".
                String key = ex.getRequestURI().toString().substring(1);
                String body = answers.get(key);
                byte[] bytes = (body == null ? "not found" : body).getBytes(UTF_8);
                ex.sendResponseHeaders(body == null ? 404 : status, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
                // Noted only after the response is written and the exchange closed, so a listed
                // request has already been answered.
                requests.add(key);
            });
            mServer.start();
        }

        @Override
        public void close() {
            mServer.stop(0);
        }
    }

    static String serverUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.server_url);
    }

    static String skin(String name, int likeCount) {
        return "{\"name\":\"" + name + "\",\"likeCount\":" + likeCount + ",\"packageName\":\"skin." + name
                + "\",\"url\":\"https://example.com/" + name + "\",\"thumbnail\":\"" + serverUrl() + name + ".png\"}";
    }

    /** Runs the main looper, 20 ms of its clock at a time, until the condition holds (5 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // idleFor runs the tasks due in the next 20 ms of the looper's clock. The real sleep gives
        // the server and background threads time to post their results.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static boolean logged(String event) {
        // The match is exact against the whole message AnalyzeUtil logs, "event key=value".
        return ShadowLog.getLogsForTag("AnalyzeUtil").stream().anyMatch(l -> l.msg.equals(event));
    }

    /** Opens the store from an activity, as the splash does, and returns its list. */
    static RecyclerView openStore() {
        Activity from = Robolectric.setupActivity(Activity.class);
        CommonActivity.toSkinActivity(from);
        // The store is started from the intent toSkinActivity fired, so whatever that intent
        // carries reaches CommonActivity as it would on a device.
        Intent i = shadowOf(from).getNextStartedActivity();
        CommonActivity store = Robolectric.buildActivity(CommonActivity.class, i).setup().get();
        // The list is expected to be the first child of root_framelayout; otherwise the cast
        // fails.
        return (RecyclerView) ((ViewGroup) store.findViewById(R.id.root_framelayout)).getChildAt(0);
    }
}
