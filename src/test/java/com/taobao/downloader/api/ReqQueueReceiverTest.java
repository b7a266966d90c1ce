/*
 * Checks that a connectivity broadcast updates ReqQueueReceiver.curNetwork and lets a wifi-only
 * download continue. The helper networkChangesTo swaps the shadow active network, sends
 * CONNECTIVITY_ACTION and idles the main looper so the receiver runs. The test first reports
 * mobile and queues a WIFI request against a local HttpServer, and it expects an onPaused with the
 * network-limit flag and no file. After the test reports wifi, the same request must complete with
 * the served bytes. The order matters, because the request must be queued while the network is
 * still mobile.
 */
package com.taobao.downloader.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taobao.downloader.inner.ILoaderListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReqQueueReceiverTest {

    /**
     * Sets the network that ConnectivityManager reports before broadcasting, so any receiver that
     * reads the active network sees the new type.
     */
    private static void networkChangesTo(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast synchronously, so curNetwork is already updated when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A wifi-only download on a mobile network waits, and the broadcast of wifi resumes it. */
    @Test
    public void networkChangeBroadcastTellsTheQueuesTheNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        networkChangesTo(context, ConnectivityManager.TYPE_MOBILE);
        // curNetwork is static, so its value carries across requests and queues in the same
        // process.
        assertEquals(Request.Network.MOBILE, ReqQueueReceiver.curNetwork);

        final byte[] body = "package-bytes".getBytes("UTF-8");
        // Port 0 lets the OS choose a free loopback port, and the URL below reads it back from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/p.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // setAutoResumeLimitReq(true) is what lets a request paused by the network limit start
            // again on its own once wifi arrives, and the second half of the test depends on it.
            DLFactory.getInstance().init(context, new QueueConfig.Build().setAutoResumeLimitReq(true).build());
            final CountDownLatch paused = new CountDownLatch(1);
            final CountDownLatch completed = new CountDownLatch(1);
            // A one-element array lets the anonymous listener record the pause flag for the test
            // thread.
            final boolean[] networkLimit = new boolean[1];
            File dir = new File(context.getCacheDir(), "wifi-only");
            Request request = new Request.Build().setUrl("http://localhost:" + server.getAddress().getPort() + "/p.zip")
                    .setName("p.zip").setCachePath(dir.getAbsolutePath()).setNetwork(Request.Network.WIFI)
                    .setListener(new ILoaderListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(long finished, long total) {
                        }

                        @Override
                        public void onPaused(boolean isNetworkLimit) {
                            networkLimit[0] = isNetworkLimit;
                            paused.countDown();
                        }

                        @Override
                        public void onCanceled() {
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                        }

                        @Override
                        public void onCompleted(boolean hitCache, long costTime) {
                            completed.countDown();
                        }
                    }).build();
            DLFactory.getInstance().getRequestQueue().add(request);
            // The listener may run on another thread, so the latches bound each wait to 10 s
            // instead of assuming timing.
            assertTrue(paused.await(10, TimeUnit.SECONDS));
            // The flag shows that the pause came from the network rule, not from a user pause.
            assertTrue(networkLimit[0]);
            // Nothing is written while paused on mobile.
            assertFalse(new File(dir, "p.zip").exists());

            networkChangesTo(context, ConnectivityManager.TYPE_WIFI);
            assertEquals(Request.Network.WIFI, ReqQueueReceiver.curNetwork);
            // The download completes only after the wifi broadcast, which shows the broadcast
            // triggered the resume.
            assertTrue(completed.await(10, TimeUnit.SECONDS));
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "p.zip").toPath()));
        } finally {
            // Stopping in finally frees the port and the server thread even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
