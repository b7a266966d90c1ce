/*
 * Serves package bytes from a loopback HTTP server and runs QAPDownloader against it, waiting on a
 * latch for its callback. The expected MD5 is computed from a temp copy of the same bytes, so a
 * correct download matches it. One test checks where the file lands and what it holds. The other
 * checks that a version string beyond int range still ends in success.
 */
package com.taobao.qianniu.qap.plugin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.taobao.downloader.util.Md5Util;
import com.taobao.qianniu.qap.QAP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QAPDownloaderTest {

    @Test
    public void downloadsAPackageAndChecksItsMd5() throws Exception {
        byte[] body = "package-bytes".getBytes("UTF-8");
        File done = download("7", body);
        assertEquals(new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pkg"), "p.zip"), done);
        assertArrayEquals(body, Files.readAllBytes(done.toPath()));
    }

    @Test
    public void aVersionBeyondIntStillDownloads() throws Exception {
        // Fourteen digits exceed Integer.MAX_VALUE (2147483647, ten digits). A failed download
        // makes the helper return null, so getName would throw and the test would fail.
        assertEquals("p.zip", download("20240101120000", "package-bytes".getBytes("UTF-8")).getName());
    }

    /** Serves body from a loopback server and downloads it as p.zip under that version; null if it fails. */
    private static File download(String version, final byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the url below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/p.zip", exchange -> {
            // The fixed length equals the body, so the response carries a Content-Length rather
            // than chunks.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            QAP.b(app);
            String dir = new File(app.getCacheDir(), "pkg").getAbsolutePath();
            // Md5Util.computeFileMD5 takes a file, so the body is written out to get the digest
            // the download is checked against.
            File tmp = File.createTempFile("md5", null);
            Files.write(tmp.toPath(), body);
            // A one-slot array lets the anonymous callback hand the file back to this thread.
            final File[] done = new File[1];
            // Success and failure both count down, so the wait ends as soon as either arrives.
            final CountDownLatch latch = new CountDownLatch(1);
            new QAPDownloader().download(app, version, "http://localhost:" + server.getAddress().getPort() + "/p.zip",
                    Md5Util.computeFileMD5(tmp), dir, "p.zip", new UpdateCallback() {
                        @Override
                        public void onDownloadStart() {
                        }

                        @Override
                        public void onDownloadSuccess(File file) {
                            done[0] = file;
                            latch.countDown();
                        }

                        @Override
                        public void onDownloadFail(String code, String msg) {
                            latch.countDown();
                        }

                        @Override
                        public void onUnzipFail(String code, String msg) {
                        }

                        @Override
                        public void onUnzipSuccess(File file) {
                        }
                    });
            // If ten seconds pass with no callback, done[0] is still null and null is returned.
            latch.await(10, TimeUnit.SECONDS);
            return done[0];
        } finally {
            // In finally so the server stops even when download throws.
            server.stop(0);
        }
    }
}
