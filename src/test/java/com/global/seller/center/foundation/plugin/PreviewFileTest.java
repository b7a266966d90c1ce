/*
 * Tests of the previewFile event on QianNiuApi. The first test serves fixed bytes as a PNG from a
 * local HTTP server, calls caller with the url, polls until the callback answers, then checks that
 * the photo preview opened on a local copy with the same bytes. The second writes a PDF into the
 * files directory and checks that the viewer intent carries a content uri from the app's file
 * provider together with a read grant.
 */
package com.global.seller.center.foundation.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.global.seller.center.foundation.plugin.bridge.QianNiuApi;
import com.global.seller.center.foundation.plugin.module.photopicker.PhotoPreviewActivity;
import com.sun.net.httpserver.HttpServer;
import com.taobao.qianniu.qap.bridge.CallbackContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import qap.sdk.plugin.core.bridge.PluginResult;

@RunWith(RobolectricTestRunner.class)
public class PreviewFileTest {

    /** previewFile on a web picture downloads it into the attachment cache and opens it in the photo preview. */
    @Test
    public void previewFileDownloadsAWebPictureAndOpensThePreview() throws Exception {
        // Fixed bytes, compared byte for byte with the downloaded copy.
        final byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Port 0 lets the system pick a free port, which is read back when building the url. The
        // server listens only on loopback.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/42", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // The exact body length is sent, so the body written next must match it.
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(picture);
            }
        });
        server.start();
        // The finally block stops the server even when an assertion fails.
        try {
            // A plain Activity is enough as the page context the API needs.
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            QianNiuApi api = new QianNiuApi();
            api.initialize(page, null);
            // A one-element array lets the anonymous callback store the result for the test to
            // read.
            final PluginResult[] answer = new PluginResult[1];
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/42";
            api.caller("{\"event\":\"previewFile\",\"biz\":{\"url\":\"" + url + "\"}}", new CallbackContext() {
                @Override
                public void success(PluginResult result) {
                    answer[0] = result;
                }

                @Override
                public void fail(PluginResult result) {
                    answer[0] = result;
                }

                @Override
                public void notify(PluginResult result) {
                }
            });
            // Waits up to 1000 rounds of 10 ms, about 10 s, idling the looper each round so that
            // the callback can be delivered.
            for (int i = 0; i < 1000 && answer[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // The message is the whole result JSON, so a failure shows what the page received.
            assertEquals(answer[0].toJSONString(), "QAP_SUCCESS", answer[0].toJSONObject().get("status")); // what the page gets
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PhotoPreviewActivity.class.getName(), opened.getComponent().getClassName());
            File local = new File(opened.getStringExtra(PhotoPreviewActivity.EXTRA_PATH));
            // The url path has no extension, so the .png suffix must come from the response's
            // content type.
            assertTrue(local.getName(), local.getName().endsWith(".png"));
            assertTrue(Arrays.equals(picture, Files.readAllBytes(local.toPath())));
        } finally {
            server.stop(0);
        }
    }

    /** previewFile on a local document hands it to a viewer app by the app's file provider, which the viewer may read. */
    @Test
    public void previewFileOpensALocalDocumentByTheFileProvider() throws Exception {
        File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.pdf");
        // Only the file's existence and name matter here; its content is never read back.
        Files.write(report.toPath(), "%PDF-1.4".getBytes());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        QianNiuApi api = new QianNiuApi();
        api.initialize(page, null);
        // The mimeType is given explicitly, and this callback context does nothing with the
        // result.
        api.caller("{\"event\":\"previewFile\",\"biz\":{\"url\":\"" + report.getPath() + "\",\"mimeType\":\"application/pdf\"}}",
                new vendor.mobile.container.core.bridge.QAPCallbackContext());

        // Read without polling, so the viewer intent is expected to be started within the call
        // itself.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", opened.getData().getScheme());
        // The authority is the package name plus ".fileprovider".
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".fileprovider", opened.getData().getAuthority());
        // Without this grant flag, the viewer app could not open the content uri.
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
