/*
 * Runs the photo upload queue against the file-backed gateway: a system property points Gateway at
 * a temporary folder holding a canned answer for the image migrate API, so the remote URL comes
 * from that file. The queue holds a missing path first and a real three-byte file second, and the
 * listener turns each outcome into one line of text. The test polls the main looper until two
 * lines arrive, then checks their order and the urls parameter of the first recorded request.
 */
package com.sc.lazada.addproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sc.lazada.addproduct.adapter.PhotoProcessor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class PhotoProcessorTest {
    /**
     * A fresh folder per test holds both the gateway answers and the photo.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The property is JVM-wide, so clearing it keeps other tests from reading answers out of
        // this test's folder.
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /** Queued photos are uploaded, migrated to product image urls on the server, and a missing file fails alone. */
    @Test
    public void queueUploadsAndMigratesEachPhoto() throws Exception {
        File data = folder.newFolder("gateway");
        System.setProperty(Gateway.DIR_PROPERTY, data.getPath());
        // Drops requests recorded by earlier tests so that index 0 below belongs to this one.
        Gateway.clearRequests();
        // The answer file is named after the API with .json appended; its model list is the
        // migrated URL the success line expects.
        Files.write(new File(data, "mtop.lazada.lsms.images.migrate.json").toPath(),
                "{\"data\":{\"model\":[\"https://img.example/p1.jpg\"]}}".getBytes(StandardCharsets.UTF_8));
        File photo = folder.newFile("p1.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        final List<String> results = new ArrayList<>();
        LinkedList<String> queue = new LinkedList<>();
        // The missing path is queued first, so the success line can only be second if a failure
        // does not stop the queue.
        queue.add(new File(folder.getRoot(), "missing.jpg").getPath());
        queue.add(photo.getPath());

        PhotoProcessor.newInstance().uploadQueue(queue, new PhotoProcessor.Listener() {
            public void onSuccess(String localPath, String remotePath) {
                results.add("ok " + remotePath);
            }

            public void onFail(String localPath, Throwable error) {
                results.add("fail " + error.getMessage());
            }

            public void onTimeout(String localPath, Throwable error) {
                results.add("timeout");
            }
        });
        // Uploads finish off the main thread: up to 50 rounds of 20 ms sleep plus a looper drain,
        // about one second, ending early once both lines are in; if time runs out, results.get
        // throws.
        for (int i = 0; i < 50 && results.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("fail file not exist", results.get(0));
        assertEquals("ok https://img.example/p1.jpg", results.get(1));
        // The request's urls value ends with the file's name plus a prefix.
        assertTrue(Gateway.requests().get(0).params.optString("urls").endsWith("lsa-product-add-p1.jpg"));
    }
}
