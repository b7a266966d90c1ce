/*
 * Builds the multipart request body by hand: a boundary line, part headers naming the file, the
 * raw file bytes copied in 8 KB chunks, then the closing boundary. The request stream is closed by
 * try-with-resources before the response is read. uploadFile reads the response body, taking it
 * from the error stream on 4xx and 5xx statuses. The connection is disconnected in finally,
 * whether the upload returns or throws.
 */
package com.taobao.qianniu.qap.app.weex.upload.image;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a file to a server url as multipart/form-data (field "file") and answers the server's
 * response text; progress goes to the listener as a fraction (0..1).
 */
public class FS2FileUploadAsync {
    private static final String BOUNDARY = "----QAPUploadBoundary";
    private final String serverUrl;
    private final UploadListener listener;

    public interface UploadListener {
        void onProgress(float percentage);
    }

    public FS2FileUploadAsync(String serverUrl, UploadListener listener) {
        this.serverUrl = serverUrl;
        this.listener = listener;
    }

    public String uploadFile(String filePath) throws IOException {
        File file = new File(filePath);
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                 InputStream in = new FileInputStream(file)) {
                out.writeBytes("--" + BOUNDARY + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
                out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                byte[] buf = new byte[8192];
                long sent = 0;
                // Math.max keeps the divisor at least 1, so an empty file cannot divide by zero.
                // For example, a 20000-byte file read in full 8192-byte chunks reports about 0.41,
                // then 0.82, then 1.0 after the last 3616 bytes.
                long total = Math.max(1, file.length());
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    sent += n;
                    if (listener != null) {
                        listener.onProgress((float) sent / total);
                    }
                }
                // The leading CRLF ends the file bytes before the delimiter, and the trailing "--"
                // marks this as the last part.
                out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            }
            int status = conn.getResponseCode();
            // For statuses of 400 and above the body comes from the error stream, which may be
            // null, hence the check below.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            // The error body is read and then dropped; the exception carries only the status code.
            if (status >= 400) {
                throw new IOException("upload failed, http " + status);
            }
            // Decodes the body as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
